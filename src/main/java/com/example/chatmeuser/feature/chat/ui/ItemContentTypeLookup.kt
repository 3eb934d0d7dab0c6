package com.example.chatmeuser.feature.chat.ui

// Gives the contentType of the item at an index.
internal class ItemContentTypeLookup(
    private val contentType: (ChatMessageItem) -> Any?,
    private val items: List<ChatMessageItem>,
) : (Int) -> Any? {
    /**
     * Same index rule as ItemKeyLookup; a null content type is allowed.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
