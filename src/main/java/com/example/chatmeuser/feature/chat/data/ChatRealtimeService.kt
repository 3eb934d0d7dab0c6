/*
 * Keeps one socket.io connection in step with the session and pushes server events into
 * ChatRepository. connectInternal and disconnectInternal replace or drop the socket under mutex.
 * The same mutex guards activeConversationId, which enterConversation and leaveConversation set,
 * so the open conversation's room is joined now and on each connect. Message events are decoded
 * and passed to applyRealtimeMessage, and delivered and read events go to the receipt handler with
 * their receipt kind. All work runs in a SupervisorJob scope on the injected IO dispatcher, so one
 * failing handler does not cancel the others.
 */
package com.example.chatmeuser.feature.chat.data

import com.example.chatmeuser.core.datastore.SessionManager
import com.example.chatmeuser.core.network.ApiHosts
import com.example.chatmeuser.core.util.IoDispatcher
import io.socket.client.IO
import io.socket.client.Socket
import java.net.URI
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import org.json.JSONObject

/**
 * The socket.io connection: connected while a session token exists, joined to the open
 * conversation's room, and feeding new, edited and deleted messages and receipts into Room.
 */
@Singleton
class ChatRealtimeService @Inject constructor(
    private val sessionManager: SessionManager,
    private val json: Json,
    internal val chatRepository: ChatRepository,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
) {
    /**
     * Guards socket and activeConversationId; connectInternal, disconnectInternal and
     * leaveConversation hold it while changing them.
     */
    internal val mutex = Mutex()
    /**
     * SupervisorJob keeps sibling coroutines running when one of them fails.
     */
    private val scope = CoroutineScope(SupervisorJob() + ioDispatcher)
    private var socket: Socket? = null
    private var activeConversationId: Long? = null

    init {
        // Starts watching session tokens as soon as the singleton is created.
        scope.launch { collectSessionTokens(sessionManager) }
    }

    /** The conversation now on screen: its room is joined, now and after every reconnect. */
    fun enterConversation(conversationId: Long) {
        scope.launch {
            // Set before the join, so this join and any later connect use this conversation.
            mutex.withLock { activeConversationId = conversationId }
            joinActiveConversationUnderLock()
        }
    }

    /** Leaves the room, unless another conversation was opened meanwhile. */
    fun leaveConversation(conversationId: Long) {
        scope.launch {
            mutex.withLock {
                // A leave for a conversation that is no longer active is dropped; for example,
                // open 5, open 7, then leave 5 keeps 7 joined.
                if (activeConversationId != conversationId) return@withLock
                activeConversationId = null
                // Emitted only while connected; clearing activeConversationId above also stops the
                // room from being rejoined on reconnect.
                socket?.takeIf { it.connected() }?.emit(EVENT_LEAVE, roomPayload(conversationId))
            }
        }
    }

    /**
     * The caller must hold mutex; this does nothing when no conversation is active or the socket
     * is absent or not connected.
     */
    internal suspend fun joinActiveConversationLocked() {
        val cid = activeConversationId ?: return
        val connected = socket?.takeIf { it.connected() } ?: return
        connected.emit(EVENT_JOIN, roomPayload(cid))
    }

    /**
     * The old socket is torn down first, and off() removes its listeners so its late events are
     * not applied.
     */
    internal suspend fun connectInternal(token: String) = mutex.withLock {
        socket?.let { it.off(); it.disconnect() }
        val options = IO.Options.builder()
            .setAuth(mapOf("token" to token))
            .setReconnection(true)
            .build()
        // Connects to the API base URL with the token as socket.io auth; with reconnection on, the
        // library retries by itself.
        val newSocket = IO.socket(URI.create(ApiHosts.apiBaseUrl), options)
        // Rooms are per connection, so every (re)connect joins the open conversation again.
        newSocket.on(Socket.EVENT_CONNECT) { scope.launch { joinActiveConversationUnderLock() } }
        newSocket.on(EVENT_MESSAGE_NEW) { args -> scope.launch { applyMessagePayload(args) } }
        newSocket.on(EVENT_MESSAGE_EDITED) { args -> scope.launch { applyMessagePayload(args) } }
        newSocket.on(EVENT_MESSAGE_DELETED) { args -> scope.launch { applyMessagePayload(args) } }
        newSocket.on(EVENT_MESSAGE_REACTION) { args -> scope.launch { applyMessagePayload(args) } }
        newSocket.on(EVENT_DELIVERED) { args -> scope.launch { applyReceiptPayload(args, RECEIPT_DELIVERED) } }
        newSocket.on(EVENT_READ) { args -> scope.launch { applyReceiptPayload(args, RECEIPT_READ) } }
        // Stored before connect(), so the connect handler finds it when it looks for a connected
        // socket.
        socket = newSocket
        newSocket.connect()
    }

    /**
     * Listeners are removed before disconnecting, so events that arrive late are not applied after
     * the socket is dropped.
     */
    internal suspend fun disconnectInternal() = mutex.withLock {
        socket?.let { it.off(); it.disconnect() }
        socket = null
    }

    /** `{conversationId, messageIds: [..]}` to the conversation and its message ids. */
    internal fun parseReceiptPayload(payload: Any): Pair<Long, List<Long>>? = runCatching {
        val root = json.parseToJsonElement(payload.toString()).jsonObject
        val conversationId = root.getValue("conversationId").jsonPrimitive.long
        conversationId to root.getValue("messageIds").jsonArray.map { it.jsonPrimitive.long }
    }.getOrNull()

    /** `{conversationId, message}`: the message as it now stands. */
    private suspend fun applyMessagePayload(args: Array<Any?>) {
        // Only the first event argument is read.
        val payload = args.firstOrNull() ?: return
        // A payload that doesn't decode is dropped without any error.
        val message = runCatching {
            json.decodeFromString(RealtimeMessageDto.serializer(), payload.toString())
        }.getOrNull() ?: return
        chatRepository.applyRealtimeMessage(message.conversationId, message.message)
    }

    /**
     * The join and leave payload, for example {"conversationId": 42}.
     */
    private fun roomPayload(conversationId: Long) = JSONObject().put("conversationId", conversationId)

    /**
     * Event names, which must match the server's.
     */
    private companion object {
        const val EVENT_JOIN = "conversation:join"
        const val EVENT_LEAVE = "conversation:leave"
        const val EVENT_MESSAGE_NEW = "message:new"
        const val EVENT_MESSAGE_EDITED = "message:edited"
        const val EVENT_MESSAGE_DELETED = "message:deleted"
        const val EVENT_MESSAGE_REACTION = "message:reaction"
        const val EVENT_DELIVERED = "message:delivered"
        const val EVENT_READ = "message:read"
    }
}
