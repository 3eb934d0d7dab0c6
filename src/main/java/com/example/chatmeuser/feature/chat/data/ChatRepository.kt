/*
 * Keeps each conversation's messages in Room and reconciles them with the server. Screens read
 * observeMessages. refreshLatest, loadOlder, forward, edits and the realtime path all write
 * through storeServerMessages, which skips ids queued to be hidden and keeps any local media path.
 * A send first inserts a pending row with a negative id from localIds, then transmit posts it with
 * that id as clientId. Either the server's reply or its realtime echo replaces the pending row,
 * and a failure marks the row SYNC_FAILED so retryMessage can send it again. inFlight keeps a row
 * from being sent twice at once, and reportedRead keeps reads from being reported twice.
 */
package com.example.chatmeuser.feature.chat.data

import android.content.Context
import android.net.Uri
import com.example.chatmeuser.R
import com.example.chatmeuser.core.database.ChatMessageDao
import com.example.chatmeuser.core.database.ChatMessageEntity
import com.example.chatmeuser.core.database.PendingHideForMeDao
import com.example.chatmeuser.core.database.PendingHideForMeEntity
import com.example.chatmeuser.core.datastore.SessionManager
import com.example.chatmeuser.core.network.NetworkConnectivity
import com.example.chatmeuser.core.network.NetworkResult
import com.example.chatmeuser.core.network.SafeApiCaller
import com.example.chatmeuser.core.util.DispatcherProvider
import com.example.chatmeuser.feature.home.data.AdminSupportContactRepository
import com.example.chatmeuser.feature.home.data.GroupChatDto
import com.example.chatmeuser.feature.home.data.InboxApi
import com.example.chatmeuser.feature.home.data.InboxRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Messages of a conversation: Room is the source the screen shows, the server fills it (history,
 * sends, realtime), and outgoing rows wait as pending (negative ids) until the server has them.
 */
@Singleton
class ChatRepository @Inject constructor(
    private val api: ChatApi,
    private val inboxApi: InboxApi,
    private val dao: ChatMessageDao,
    private val pendingHideDao: PendingHideForMeDao,
    private val safeApiCaller: SafeApiCaller,
    private val sessionManager: SessionManager,
    private val mediaUploader: MediaUploader,
    private val chatMediaStore: ChatMediaStore,
    private val chatImageProcessor: ChatImageProcessor,
    private val networkConnectivity: NetworkConnectivity,
    private val inboxRepository: InboxRepository,
    private val adminSupportContactRepository: AdminSupportContactRepository,
    @ApplicationContext private val context: Context,
    private val dispatchers: DispatcherProvider,
) {
    /**
     * Background scope for image uploads, so they outlive the caller; SupervisorJob keeps one
     * failure from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatchers.io)
    /**
     * Starts at minus the current time and counts down, so pending ids are negative, while the
     * code treats server ids as positive (id > 0).
     */
    private val localIds = AtomicLong(-System.currentTimeMillis())
    /**
     * Ids of rows being transmitted right now; a second transmit of the same row returns at once.
     */
    private val inFlight = ConcurrentHashMap.newKeySet<Long>()
    /**
     * Conversation and message pairs already reported as read, so each is sent once unless the
     * call fails.
     */
    private val reportedRead = ConcurrentHashMap.newKeySet<Pair<Long, Long>>()

    val currentUserId: Flow<Long> = CurrentUserIdFlow(sessionManager.sessionLoad)

    fun observeMessages(conversationId: Long): Flow<List<ChatMessageEntity>> =
        dao.observeConversation(conversationId)

    /** Loads the newest page from the server into Room. */
    suspend fun refreshLatest(conversationId: Long): NetworkResult<Int> =
        when (val result = safeApiCaller.call { api.messages(conversationId) }) {
            is NetworkResult.Success -> {
                storeServerMessages(conversationId, result.data.data)
                NetworkResult.Success(result.data.data.size)
            }
            is NetworkResult.Error -> result
            is NetworkResult.Exception -> result
        }

    /** Loads the page before the oldest stored message; false once the server has no more. */
    suspend fun loadOlder(conversationId: Long): Boolean {
        // Nothing from the server is stored yet, so there is no page to continue from and the
        // answer is no more.
        val oldest = dao.minServerId(conversationId) ?: return false
        val result = safeApiCaller.call { api.messages(conversationId, before = oldest) }
        // A failed call returns true so the caller can try again; only a successful page's hasMore
        // can end paging.
        if (result !is NetworkResult.Success) return true
        storeServerMessages(conversationId, result.data.data)
        return result.data.hasMore
    }

    suspend fun syncHistoryForOfflineCache(conversationId: Long, groupId: Long) {
        refreshLatest(conversationId)
        // A groupId of zero or less marks a conversation that is not a group, which keeps all of
        // its history.
        if (groupId <= 0L) return
        // Group history from before the viewer was added is not kept on the device.
        val since = resolveGroupMessageVisibleSinceEpoch(
            apiJoinedAtIso = null,
            messages = dao.listConversationMessages(conversationId),
            viewerUserId = currentUserId.first(),
        ) ?: return
        // Rows older than the cutoff are deleted after the fresh page has been stored.
        dao.deleteOlderThan(conversationId, since)
    }

    suspend fun sendText(conversationId: Long, text: String, replyTo: ReplyToDto? = null): SendResult {
        val body = text.trim()
        // Text that is only whitespace sends nothing; the trimmed text is what gets stored and
        // sent.
        if (body.isEmpty()) return SendResult.Empty
        val row = insertPending(conversationId, type = "text", body = body, replyTo = replyTo)
        // Offline, the row waits as pending until flushPendingMessages runs.
        if (!networkConnectivity.isOnline()) return SendResult.Sent(row.id)
        // Online, the send happens now, and the result tells whether it reached the server.
        return transmit(row)
    }

    /** Sends a failed or waiting row again. */
    suspend fun retryMessage(localId: Long): SendResult {
        // Only local rows (negative ids) can be retried; a missing row or a server row gives
        // Empty.
        val row = dao.getById(localId)?.takeIf { it.id < 0L } ?: return SendResult.Empty
        // Reset to pending before sending, so the row stops showing as failed while it goes out.
        val pending = row.copy(syncState = SYNC_PENDING)
        dao.upsert(listOf(pending))
        return transmit(pending)
    }

    /**
     * Shows the image as pending at once and uploads it in the background; [resize] re-encodes it
     * under the chat limits first.
     */
    suspend fun sendImage(
        conversationId: Long,
        file: File,
        mimeType: String,
        resize: Boolean,
        caption: String?,
        fromCamera: Boolean = false,
    ): SendResult {
        // A missing file fails before any pending row is inserted.
        if (!file.exists()) return SendResult.Failed(context.getString(R.string.chat_share_image_missing))
        val prepared = if (resize) {
            chatImageProcessor.prepareForUpload(file, mimeType, fromCamera = fromCamera)
        } else {
            // Without resizing, the original file and mime type are sent as they are.
            PreparedChatImage(file, mimeType)
        }
        val row = insertPending(
            conversationId,
            type = "image",
            body = caption?.trim()?.takeIf { it.isNotEmpty() },
            mediaLocalPath = prepared.file.absolutePath,
        )
        // The caller gets Sent with the pending id at once, and the upload's outcome shows only in
        // the row's sync state; offline, the row waits as pending.
        if (networkConnectivity.isOnline()) scope.launch(block = transmitImage { transmit(row) })
        return SendResult.Sent(row.id)
    }

    /** A picked or shared image copied into the app, ready for [sendImage]. */
    suspend fun importImage(uri: Uri): File? = chatMediaStore.importUri(uri)

    fun newCameraFile(): File = chatMediaStore.newCameraFile()

    suspend fun sendVoice(conversationId: Long, file: File, durationSeconds: Int, replyTo: ReplyToDto? = null): SendResult {
        val row = insertPending(
            conversationId,
            type = "audio",
            body = null,
            replyTo = replyTo,
            mediaLocalPath = file.absolutePath,
            mediaDuration = durationSeconds,
        )
        // Offline, a voice row waits as pending, just as text does.
        if (!networkConnectivity.isOnline()) return SendResult.Sent(row.id)
        return transmit(row)
    }

    suspend fun flushPendingMessages(conversationId: Long) {
        // Each row listOutbound returns is reset to pending and sent in turn; transmit skips rows
        // that are already in flight.
        dao.listOutbound(conversationId).forEach { transmit(it.copy(syncState = SYNC_PENDING)) }
    }

    /**
     * The text is trimmed before sending, and the server's edited message is stored.
     */
    suspend fun editMessage(conversationId: Long, messageId: Long, text: String): NetworkResult<Unit> =
        storeResult(conversationId) { api.editMessage(conversationId, messageId, EditMessageRequestDto(text.trim())) }

    suspend fun react(conversationId: Long, messageId: Long, emoji: String): NetworkResult<Unit> =
        storeResult(conversationId) { api.react(conversationId, messageId, ReactionRequestDto(emoji)) }

    /** Deletes own messages for everyone; stops at the first the server refuses. */
    suspend fun deleteForEveryone(conversationId: Long, ids: List<Long>): NetworkResult<Unit> {
        // Ids are deleted one at a time, and earlier ones stay deleted; for example, with [1, 2,
        // 3] and 2 refused, 1 is deleted and 3 is untouched.
        ids.forEach { id ->
            val result = storeResult(conversationId) { api.deleteMessage(conversationId, id) }
            if (result !is NetworkResult.Success) return result
        }
        return NetworkResult.Success(Unit)
    }

    /** Hides the messages here at once; the server hears of it now or when back online. */
    suspend fun deleteForMe(conversationId: Long, ids: List<Long>) {
        // Only server ids (positive) are queued for the server; local pending rows are just
        // removed from Room.
        val serverIds = ids.filter { it > 0L }
        // Queued before the rows are deleted, so storeServerMessages keeps them out even if the
        // server sends them again before the hide is flushed.
        pendingHideDao.insertAll(serverIds.map { PendingHideForMeEntity(conversationId, it) })
        dao.deleteByIds(conversationId, ids)
        if (networkConnectivity.isOnline()) flushPendingHidesForMe(conversationId)
    }

    suspend fun flushPendingHidesForMe(conversationId: Long) {
        // The whole queue for the conversation is sent, including ids left over from earlier
        // flushes that failed.
        val ids = pendingHideDao.listForConversation(conversationId).map { it.messageId }
        if (ids.isEmpty()) return
        val result = safeApiCaller.call { api.hideMessages(conversationId, MessageIdsRequestDto(ids)) }
        // On failure the queue entries stay and go with the next flush.
        if (result is NetworkResult.Success) pendingHideDao.delete(conversationId, ids)
    }

    suspend fun clearChat(conversationId: Long): NetworkResult<Unit> {
        val result = safeApiCaller.call { api.clearConversation(conversationId) }
        // Local rows and queued hides are dropped only after the server has cleared the chat.
        if (result is NetworkResult.Success) {
            dao.deleteConversation(conversationId)
            pendingHideDao.deleteConversation(conversationId)
        }
        return result
    }

    suspend fun forward(targetConversationId: Long, ids: List<Long>): NetworkResult<Unit> {
        // The server returns the copies, which are stored under the target conversation.
        val result = safeApiCaller.call { api.forward(targetConversationId, MessageIdsRequestDto(ids)) }
        if (result is NetworkResult.Success) storeServerMessages(targetConversationId, result.data.data)
        return when (result) {
            is NetworkResult.Success -> NetworkResult.Success(Unit)
            is NetworkResult.Error -> result
            is NetworkResult.Exception -> result
        }
    }

    /** The group as the server lists it for the user (former members included); null when absent. */
    suspend fun fetchGroup(groupId: Long): NetworkResult<GroupChatDto?> =
        when (val result = safeApiCaller.call { inboxApi.myGroups() }) {
            is NetworkResult.Success -> NetworkResult.Success(result.data.data.firstOrNull { it.id == groupId })
            is NetworkResult.Error -> result
            is NetworkResult.Exception -> result
        }

    suspend fun leaveGroup(groupId: Long): NetworkResult<Unit> = safeApiCaller.call { inboxApi.leaveGroup(groupId) }

    suspend fun markPeerMessagesRead(conversationId: Long, ids: List<Long>) {
        // add returns false for pairs already reported, so only new ids pass; for example, [5, 6]
        // after 5 was reported sends just [6].
        val fresh = ids.filter { reportedRead.add(conversationId to it) }
        if (fresh.isEmpty()) return
        val result = safeApiCaller.call { api.markRead(conversationId, MessageIdsRequestDto(fresh)) }
        // On failure these ids are forgotten, so a later call reports them again.
        if (result !is NetworkResult.Success) fresh.forEach { reportedRead.remove(conversationId to it) }
    }

    suspend fun applyReceiptUpdates(conversationId: Long, ids: List<Long>, receipt: String) {
        // A late "delivered" never takes back a "read".
        val target = if (receipt == RECEIPT_READ) {
            // A read receipt always applies.
            ids
        } else {
            // For example, ids [10, 11] where 11 is already read updates only 10 to delivered.
            dao.getByIds(ids).filter { it.receipt != RECEIPT_READ }.map { it.id }
        }
        if (target.isNotEmpty()) dao.updateReceipts(conversationId, target, receipt)
    }

    /** A new, edited or deleted message pushed by the server; the echo of one's own send takes its pending row's place. */
    suspend fun applyRealtimeMessage(conversationId: Long, message: MessageDto) {
        // clientId carries the pending row's negative id from transmit; the echo replaces a row
        // only in the same conversation and from the same sender.
        val pending = message.clientId?.toLongOrNull()?.let { dao.getById(it) }
            ?.takeIf { it.conversationId == conversationId && it.senderId == message.sender?.id }
        // With no match, both values are null and the message is stored as a plain upsert.
        storeServerMessages(conversationId, listOf(message), sentFile = pending?.mediaLocalPath, pendingId = pending?.id)
    }

    private suspend fun insertPending(
        conversationId: Long,
        type: String,
        body: String?,
        replyTo: ReplyToDto? = null,
        mediaLocalPath: String? = null,
        mediaDuration: Int? = null,
    ): ChatMessageEntity {
        // Sender fields come from the stored session; without a session the sender id is 0 and the
        // name is empty.
        val session = sessionManager.getSession().first()
        // decrementAndGet gives each pending row a fresh negative id, and the creation time is the
        // device clock until the server's copy replaces the row.
        val row = ChatMessageEntity(
            id = localIds.decrementAndGet(),
            conversationId = conversationId,
            senderId = session?.userId?.toLongOrNull() ?: 0L,
            senderName = session?.name.orEmpty(),
            senderAvatarUrl = session?.avatarUrl,
            type = type,
            body = body,
            mediaUrl = null,
            mediaLocalPath = mediaLocalPath,
            mediaDuration = mediaDuration,
            receipt = null,
            reactionsJson = null,
            createdAtEpoch = System.currentTimeMillis(),
            editedAtEpoch = null,
            isDeleted = false,
            replyToId = replyTo?.id,
            replySnapshotJson = replyTo?.let(::encodeReplySnapshot),
            syncState = SYNC_PENDING,
        )
        // Stored before any network call, so the message shows at once.
        dao.upsert(listOf(row))
        return row
    }

    /** Sends one pending row; on success the server's copy replaces it, otherwise it shows failed. */
    private suspend fun transmit(row: ChatMessageEntity): SendResult {
        // A row that is already being sent is reported as sent under its local id, with no second
        // request.
        if (!inFlight.add(row.id)) return SendResult.Sent(row.id)
        try {
            // Whether the row has a local media path decides the route; without one, the message
            // goes as a plain JSON post.
            val media = row.mediaLocalPath?.let(::File)
            val result = if (media == null) {
                safeApiCaller.call {
                    api.sendMessage(
                        row.conversationId,
                        SendMessageRequestDto(
                            type = row.type,
                            body = row.body,
                            replyToId = row.replyToId,
                            clientId = row.id.toString(),
                        ),
                    )
                }
            } else {
                // An upload failure is thrown out of transmitMedia rather than returned, so it
                // leaves transmit as an exception, though finally still clears inFlight.
                transmitMedia(row, media)
            }
            return when (result) {
                is NetworkResult.Success -> {
                    val sent = result.data.data
                    // The sender keeps the file it sent, so its own media shows offline; the sent row takes the
                    // pending one's place in the same write, so the message never shows without it.
                    storeServerMessages(row.conversationId, listOf(sent), sentFile = media?.absolutePath, pendingId = row.id)
                    // The server's id is returned in place of the local one.
                    SendResult.Sent(sent.id)
                }
                is NetworkResult.Error -> markFailed(row, result.message)
                is NetworkResult.Exception -> markFailed(row, result.message)
            }
        } finally {
            // Cleared on every path, exceptions included, so the row can be sent again later.
            inFlight.remove(row.id)
        }
    }

    /** Uploads by presign when the server has object storage, otherwise as multipart. */
    private suspend fun transmitMedia(row: ChatMessageEntity, file: File): NetworkResult<MessageEnvelopeDto> {
        // The mime type comes from the file extension alone.
        val mimeType = mediaMimeType(file)
        // The upload runs before the message post, and only the post runs inside safeApiCaller.
        val upload = mediaUploader.uploadMessageMedia(row.type, file, mimeType, row.conversationId).getOrThrow()
        return safeApiCaller.call {
            // RemoteKey sends JSON with the storage key; LocalMultipart posts the file itself with
            // each field as a text part, for example a mediaDuration of 12 as the part "12".
            when (upload) {
                is UploadedMedia.RemoteKey -> api.sendMessage(
                    row.conversationId,
                    SendMessageRequestDto(
                        type = row.type,
                        body = row.body,
                        replyToId = row.replyToId,
                        mediaKey = upload.key,
                        mediaDuration = row.mediaDuration,
                        clientId = row.id.toString(),
                    ),
                )
                is UploadedMedia.LocalMultipart -> api.sendMediaMessage(
                    conversationId = row.conversationId,
                    type = row.type.toRequestBody(),
                    body = row.body?.toRequestBody(),
                    mediaDuration = row.mediaDuration?.toString()?.toRequestBody(),
                    replyToId = row.replyToId?.toString()?.toRequestBody(),
                    clientId = row.id.toString().toRequestBody(),
                    file = MultipartBody.Part.createFormData(
                        "file",
                        upload.file.name,
                        upload.file.asRequestBody(upload.mimeType.toMediaType()),
                    ),
                )
            }
        }
    }

    /** Downloads one row's media and remembers the local file. */
    internal suspend fun prefetchRowMedia(conversationId: Long, row: ChatMessageEntity) {
        // Rows whose resolved URL is null or doesn't start with http are skipped.
        val url = resolveMessageMediaUrl(row.mediaUrl) ?: return
        if (!url.startsWith("http")) return
        // A failed download leaves the row without a local path, so a later prefetch tries again.
        val file = chatMediaStore.download(url, conversationId, row.id) ?: return
        dao.updateMediaLocalPath(conversationId, row.id, file.absolutePath)
    }

    suspend fun prefetchConversationMedia(conversationId: Long) {
        // A cheap count comes first, so the full list is loaded only when something is missing.
        if (dao.countCacheableMediaMissingLocalPath(conversationId) == 0) return
        // Pending rows (ids not above zero) and rows that already have a file are left out.
        val missing = dao.listCacheableMediaMessages(conversationId)
            .filter { it.id > 0L && it.mediaLocalPath.isNullOrBlank() }
        prefetchMissingMedia(missing, conversationId)
    }

    /** The user's chats, as the inbox lists them, keep their latest history; then their media is fetched. */
    suspend fun prefetchAllConversationMedia() {
        // Fetched here first: the inbox's first rows (the support thread) are stored before the groups.
        inboxRepository.refresh()
        // Suspends until the inbox holds at least one thread; only active threads get their
        // history synced.
        inboxRepository.observeThreads().first { it.isNotEmpty() }
            .filter { it.isActive }
            .forEach { syncHistoryForOfflineCache(it.conversationId, it.groupId ?: 0L) }
        // Then media is fetched for every conversation with stored messages, not only the inbox
        // threads.
        dao.listDistinctConversationIds().forEach { prefetchConversationMedia(it) }
    }

    private suspend fun markFailed(row: ChatMessageEntity, message: String): SendResult {
        // The row keeps its local id and file, so retryMessage can send it again.
        dao.upsert(listOf(row.copy(syncState = SYNC_FAILED)))
        return SendResult.Failed(message)
    }

    /**
     * Unknown extensions fall back to image/jpeg, so "photo.HEIC" goes as image/jpeg; the
     * extension is lowercased, and m4a, mp4 and aac all go as audio/mp4.
     */
    private fun mediaMimeType(file: File): String = when (file.extension.lowercase()) {
        "png" -> "image/png"
        "gif" -> "image/gif"
        "webp" -> "image/webp"
        "m4a", "mp4", "aac" -> "audio/mp4"
        else -> "image/jpeg"
    }

    /**
     * Runs a call that returns one message, stores that message, and reduces success to Unit.
     */
    private suspend fun storeResult(
        conversationId: Long,
        call: suspend () -> MessageEnvelopeDto,
    ): NetworkResult<Unit> = when (val result = safeApiCaller.call(call)) {
        is NetworkResult.Success -> {
            storeServerMessages(conversationId, listOf(result.data.data))
            NetworkResult.Success(Unit)
        }
        is NetworkResult.Error -> result
        is NetworkResult.Exception -> result
    }

    /** Upserts server messages (in the place of the pending row [pendingId]), keeping media files already downloaded for them. */
    private suspend fun storeServerMessages(
        conversationId: Long,
        messages: List<MessageDto>,
        sentFile: String? = null,
        pendingId: Long? = null,
    ) {
        // Ids queued to be hidden for this user are filtered out, so a refresh can't bring them
        // back.
        val hidden = pendingHideDao.listForConversation(conversationId).map { it.messageId }.toSet()
        val kept = messages.filter { it.id !in hidden }
        // With nothing left to store it returns before any write, so a pending row is not replaced
        // either.
        if (kept.isEmpty()) return
        // Media already on the device wins over sentFile; for example, a downloaded file for id 77
        // is kept, and only rows without one take the sender's file.
        val localPaths = dao.getByIds(kept.map { it.id }).associate { it.id to it.mediaLocalPath }
        val rows = kept.map { dto ->
            dto.toEntity(conversationId).copy(mediaLocalPath = localPaths[dto.id] ?: sentFile)
        }
        // With a pendingId, the new rows and the removal of the pending row go through one DAO
        // call.
        if (pendingId == null) dao.upsert(rows) else dao.replacePending(pendingId, rows)
    }
}
