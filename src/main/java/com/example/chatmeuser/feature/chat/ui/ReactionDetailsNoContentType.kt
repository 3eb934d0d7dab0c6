/*
 * Content-type function that returns null for every reaction item.
 */
package com.example.chatmeuser.feature.chat.ui

internal object ReactionDetailsNoContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
