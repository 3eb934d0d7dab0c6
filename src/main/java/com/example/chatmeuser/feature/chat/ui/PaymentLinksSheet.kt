/*
 * Lists payment links in a modal bottom sheet and can show one link's scanner image full screen.
 * Tapping a row sends an ACTION_VIEW intent for the link's url. Rows that have a scanner image
 * also offer a button that passes the item to onShowScanner. The caller owns the scanner state and
 * hands it back as scannerItem. When that item has an image URL, FullScreenImage is composed after
 * the sheet, with a download action and a dismiss that calls onShowScanner(null).
 */
package com.example.chatmeuser.feature.chat.ui

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.chatmeuser.R
import com.example.chatmeuser.core.ui.components.RupeeComposerIcon
import com.example.chatmeuser.core.ui.theme.ChatMeColors
import com.example.chatmeuser.feature.chat.data.PaymentLinkItem
import com.example.chatmeuser.feature.chat.data.PaymentLinkSlot
import kotlinx.coroutines.launch

/**
 * The when is used as a value over the enum, so adding a slot without a branch here fails to
 * compile.
 */
private fun PaymentLinkSlot.labelRes() = when (this) {
    PaymentLinkSlot.UPI1 -> R.string.payment_upi1
    PaymentLinkSlot.UPI2 -> R.string.payment_upi2
    PaymentLinkSlot.UPI3 -> R.string.payment_upi3
}

/** The admin's UPI links: a link opens the payment app; the scanner image shows large and downloads. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PaymentLinksSheet(
    links: List<PaymentLinkItem>,
    scannerItem: PaymentLinkItem?,
    onShowScanner: (PaymentLinkItem?) -> Unit,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    ModalBottomSheet(onDismissRequest = onDismiss, dragHandle = { SheetDragHandle() }) {
        Column(Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 20.dp, vertical = 8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    stringResource(R.string.payment_title),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.weight(1f),
                )
                IconButton(onClick = onDismiss) {
                    Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.common_cancel))
                }
            }
            // With no links only this message shows, since the forEach below then draws no rows.
            if (links.isEmpty()) {
                Text(stringResource(R.string.payment_empty), modifier = Modifier.padding(vertical = 24.dp))
            }
            links.forEach { link ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clickable {
                            // runCatching drops any failure to start the intent, such as no app
                            // handling the URI, so the tap then does nothing and shows no message.
                            runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link.url))) }
                        }
                        .padding(vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    RupeeComposerIcon(size = 36.dp)
                    Spacer(Modifier.width(12.dp))
                    Column(Modifier.weight(1f)) {
                        // A blank label falls back to the slot's label. Because the subtitle is
                        // always the slot label, that case shows the same text twice.
                        Text(link.label.ifBlank { stringResource(link.slot.labelRes()) }, fontSize = 16.sp, fontWeight = FontWeight.Medium)
                        Text(stringResource(link.slot.labelRes()), fontSize = 12.sp)
                    }
                    // The scan button appears only for links that have a scanner image URL.
                    if (link.scannerImageUrl != null) {
                        TextButton(onClick = { onShowScanner(link) }) {
                            Text(stringResource(R.string.payment_scan_to_pay), color = ChatMeColors.primary)
                        }
                    }
                }
            }
            Spacer(Modifier.size(16.dp))
        }
    }
    // Returns early when no item is chosen or the chosen item has no image, so nothing is shown
    // full screen.
    val scannerUrl = scannerItem?.scannerImageUrl ?: return
    FullScreenImage(
        imageModel = scannerUrl,
        onDownload = {
            scope.launch {
                // The save runs in the sheet's coroutine scope, and its Boolean result picks the
                // saved or failed toast.
                val saved = saveImageToGallery(context, scannerUrl)
                Toast.makeText(
                    context,
                    if (saved) R.string.payment_image_saved else R.string.payment_save_failed,
                    Toast.LENGTH_SHORT,
                ).show()
            }
        },
        onDismiss = { onShowScanner(null) },
        downloadDescription = stringResource(R.string.payment_download_scanner),
    )
}
