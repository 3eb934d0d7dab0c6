/*
 * Adapts a BringIntoViewRequester to a suspend function of a CoroutineScope, so each call suspends
 * while the requester brings its attached element into view.
 */
package com.example.chatmeuser.feature.home.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.relocation.BringIntoViewRequester
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalFoundationApi::class)
private class ShareComposeFooterBringIntoView(
    private val bringIntoView: BringIntoViewRequester,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        bringIntoView.bringIntoView()
    }
}
