/*
 * Packs the values in the head order that auxChromeState reads.
 */
package com.example.chatmeuser.feature.chat.ui

internal suspend fun auxListTriple(
    members: List<String>,
    exitDlg: Boolean,
    focusReq: Int,
) = Triple(members, exitDlg, focusReq)
