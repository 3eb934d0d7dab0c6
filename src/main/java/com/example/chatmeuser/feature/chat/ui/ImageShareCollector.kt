package com.example.chatmeuser.feature.chat.ui

import com.example.chatmeuser.core.share.PendingShareImages
import kotlinx.coroutines.flow.FlowCollector

/** Images shared in through Android's share sheet, sent one after another. */
internal class ImageShareCollector(
    private val viewModel: ChatViewModel,
) : FlowCollector<PendingShareImages> {
    override suspend fun emit(value: PendingShareImages) {
        // Images are sent one at a time in list order. An empty list sends nothing.
        for (uri in value.uris) {
            viewModel.sendImage(uri)
        }
    }
}
