package com.example.chatmeuser.feature.chat.ui

// The default when no contentType is given: every item's type is null.
internal object ItemContentTypeDefault : (Any?) -> Any? {
    /**
     * Returning null puts every item in one shared content type.
     */
    override fun invoke(item: Any?): Any? = null
}
