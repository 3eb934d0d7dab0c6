/*
 * Packs the selection mode, selected ids and clear-chat flag into RecordingChromeMerge's head
 * Triple.
 */
package com.example.chatmeuser.feature.chat.ui

class RecordingSelectionStep {
    suspend operator fun invoke(
        sel: Boolean,
        ids: Set<Long>,
        clearDlg: Boolean,
    ) = Triple(sel, ids, clearDlg)
}
