package com.example.chatmeuser.feature.chat.ui

// Gives the key of the item at an index.
internal class ItemKeyLookup(
    private val key: (ChatMessageItem) -> Any,
    private val items: List<ChatMessageItem>,
) : (Int) -> Any {
    /**
     * An index outside items throws; items must match the list's count.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
