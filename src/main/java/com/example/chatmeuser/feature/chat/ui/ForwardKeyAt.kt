/*
 * Returns the key lambda's result for the item at a list index.
 */
package com.example.chatmeuser.feature.chat.ui

internal class ForwardKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
