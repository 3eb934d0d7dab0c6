/*
 * Draws one group member's name from items[index] as plain 16sp text.
 */
package com.example.chatmeuser.feature.chat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal class GroupMemberItem(
    private val items: List<Any?>,
) {
    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The cast fails with ClassCastException unless every entry in items is a String.
        @Suppress("UNCHECKED_CAST")
        val name = items[index] as String
        Text(text = name, fontSize = 16.sp)
    }
}
