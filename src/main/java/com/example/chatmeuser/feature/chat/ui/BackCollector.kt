/*
 * Collects a Unit flow and calls onBack once for each emitted value; the value itself is ignored.
 */
package com.example.chatmeuser.feature.chat.ui

import kotlinx.coroutines.flow.FlowCollector

internal class BackCollector(
    private val onBack: () -> Unit,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        onBack()
    }
}
