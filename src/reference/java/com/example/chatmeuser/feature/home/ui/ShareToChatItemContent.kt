/*
 * Renders one row of a lazy share-to-chat list. For the given index it takes the chat from items,
 * marks the row selected when the chat's id matches the one in selectedState, and draws a
 * ShareChatRow with a remembered click handler. It calls the Composer directly, so change bits,
 * group starts and ends, and remember markers must stay paired and in order.
 */
package com.example.chatmeuser.feature.home.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

class ShareToChatItemContent(
    private val items: List<ChatPreview>,
    private val isSending: Boolean,
    private val selectedState: MutableState<ChatPreview?>,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        `$this$items`: LazyItemScope,
        index: Int,
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        sourceInformation(`$composer`, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        var `$dirty` = `$changed`
        // Mask 6 holds the scope's change state. When the caller left it unknown, the composer is
        // asked and 4 (changed) or 2 (unchanged) is recorded.
        if ((`$changed` and 6) == 0) {
            `$dirty` = `$changed` or if (`$composer`.changed(`$this$items`)) 4 else 2
        }
        // Index is handled the same way, using bits 32 (changed) and 16 (unchanged).
        if ((`$changed` and 48) == 0) {
            `$dirty` = `$dirty` or if (`$composer`.changed(index)) 32 else 16
        }
        // When the masked bits equal 146, the row is not rerun and the composer skips to the group
        // end.
        if (`$composer`.shouldExecute((`$dirty` and 147) != 146, `$dirty` and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    802480018,
                    `$dirty`,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)"
                )
            }
            val chat = items[index]
            `$composer`.startReplaceableGroup(-1510902461)
            sourceInformation(`$composer`, "CN(chat)*141@5859L173,138@5714L341:ShareToChatSheet.kt#ca6wev")
            val selected = selectedState.value?.id == chat.id
            sourceInformationMarkerStart(
                `$composer`,
                1198191672,
                "CC(remember):ShareToChatSheet.kt#9igjgp"
            )
            // The handler is rebuilt only when isSending or chat changes. selectedState need not
            // be a key, since the handler reads its value on each click.
            val invalid = `$composer`.changed(isSending) or `$composer`.changed(chat)
            var `it$iv` = `$composer`.rememberedValue()
            if (invalid || `it$iv` == Composer.Empty) {
                var local = {
                    if (!isSending) {
                        // Tapping the selected chat clears the selection to null, and tapping
                        // another chat replaces it. While sending, taps are ignored.
                        selectedState.value = if (selectedState.value?.id == chat.id) null else chat
                    }
                    Unit
                }
                `$composer`.updateRememberedValue(local)
                `it$iv` = local
            }
            @Suppress("UNCHECKED_CAST")
            val onClick = `it$iv` as () -> Unit
            sourceInformationMarkerEnd(`$composer`)
            ShareChatRow(
                chat = chat,
                selected = selected,
                onClick = onClick,
                composer = `$composer`,
                changed = 0
            )
            // Closes the group opened above; the two calls must pair.
            `$composer`.endReplaceableGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
}
