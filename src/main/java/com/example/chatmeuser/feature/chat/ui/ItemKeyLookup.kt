package com.example.chatmeuser.feature.chat.ui

// 按下标取对应条目的 key。
internal class ItemKeyLookup(
    private val key: (ChatMessageItem) -> Any,
    private val items: List<ChatMessageItem>,
) : (Int) -> Any {
    /**
     * An index outside items throws; items must match the list's count.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
