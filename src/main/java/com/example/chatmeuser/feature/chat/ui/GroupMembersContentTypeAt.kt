/*
 * Turns a per-item content-type lambda into an index lookup into the member list.
 */
package com.example.chatmeuser.feature.chat.ui

internal class GroupMembersContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
