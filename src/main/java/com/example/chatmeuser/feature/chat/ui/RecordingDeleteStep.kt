/*
 * Packs the three delete-dialog values into the Triple that RecordingChromeMerge reads as its
 * tail.
 */
package com.example.chatmeuser.feature.chat.ui

class RecordingDeleteStep {
    suspend operator fun invoke(
        deleteDlg: Boolean,
        deleteCount: Int,
        deleteEveryoneDlg: Boolean,
    ) = Triple(deleteDlg, deleteCount, deleteEveryoneDlg)
}
