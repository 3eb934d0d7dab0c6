package com.example.chatmeuser.feature.home.ui

/**
 * Returns null for every item, so no item gets an explicit content type.
 */
object DefaultItemContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
