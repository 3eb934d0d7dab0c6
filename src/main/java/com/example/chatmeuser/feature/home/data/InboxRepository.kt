/*
 * Refreshes the inbox cache from the network and serves it from Room. `refresh` fetches four parts
 * in order: statuses, the support contact, the user's conversation and the groups. Each part that
 * succeeds replaces only its own rows, so a part that fails leaves its older rows in place. The
 * support contact is fetched before the conversation, because its name, avatar and phone go into
 * the support thread row. The screens observe the DAO flows and see new rows without polling.
 */
package com.example.chatmeuser.feature.home.data

import android.content.Context
import com.example.chatmeuser.R
import com.example.chatmeuser.core.database.ChatMessageDao
import com.example.chatmeuser.core.database.InboxDao
import com.example.chatmeuser.core.database.InboxThreadEntity
import com.example.chatmeuser.core.database.StatusCacheEntity
import com.example.chatmeuser.core.network.NetworkConnectivity
import com.example.chatmeuser.core.network.NetworkResult
import com.example.chatmeuser.core.network.SafeApiCaller
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

/**
 * The inbox (support thread and groups) and the status strip, fetched from [InboxApi] into
 * [InboxDao]; the screens read the DAO.
 */
@Singleton
class InboxRepository @Inject constructor(
    private val api: InboxApi,
    private val dao: InboxDao,
    private val chatMessageDao: ChatMessageDao,
    private val safeApiCaller: SafeApiCaller,
    private val networkConnectivity: NetworkConnectivity,
    private val adminSupportContactRepository: AdminSupportContactRepository,
    @ApplicationContext private val context: Context,
) {
    fun observeThreads(): Flow<List<InboxThreadEntity>> = dao.observeThreads()

    fun observeStatuses(): Flow<List<StatusCacheEntity>> = dao.observeStatuses()

    suspend fun findThreadByConversationId(conversationId: Long): InboxThreadEntity? =
        dao.findByConversationId(conversationId)

    suspend fun recentChats(limit: Int): List<InboxThreadEntity> = dao.listRecentChatThreads(limit)

    /**
     * Fetches statuses, the support contact and thread, and the groups; each part that answers
     * replaces its rows. Returns the first failure, if any.
     */
    suspend fun refresh(): NetworkResult<Unit> {
        // When offline, no call is made and every cached row stays as it is. Code 0 marks this
        // case, since no HTTP status exists.
        if (!networkConnectivity.isOnline()) {
            return NetworkResult.Error(code = 0, message = context.getString(R.string.error_no_internet))
        }
        // Localized strings are read once and passed into the mappers, which have no `Context` of
        // their own.
        val genericLabel = context.getString(R.string.inbox_support_name)
        val deletedPreview = context.getString(R.string.inbox_deleted)

        val statuses = safeApiCaller.call { api.statuses() }
        if (statuses is NetworkResult.Success) {
            dao.replaceStatuses(statuses.data.data.map { it.toCache(genericLabel) })
        }

        // The contact is also written to preferences, so `AdminSupportContactRepository.dialPhone`
        // still has a number when a later fetch fails.
        val supportResult = safeApiCaller.call { api.supportContact() }
        val support = (supportResult as? NetworkResult.Success)?.data?.data
        if (support != null) adminSupportContactRepository.remember(support)
        val conversation = safeApiCaller.call { api.conversations() }
        if (conversation is NetworkResult.Success) {
            // The old row is read before it is replaced. This keeps `peerOnline` and, when the
            // contact fetch failed, `peerPhone`, which the server reply does not carry.
            val existing = dao.supportThread()
            // The user's one direct chat is the support thread.
            val row = conversation.data.data.firstOrNull()?.toSupportThread(
                supportName = resolveSupportThreadName(support, existing, dao.latestStatusAuthorName(), genericLabel),
                avatarUrl = resolveSupportAvatarUrl(support, existing, dao.latestStatusAuthorAvatarUrl()),
                peerPhone = support?.dialPhone() ?: existing?.peerPhone,
                peerOnline = existing?.peerOnline ?: false,
                emptyPreview = context.getString(R.string.inbox_preview_support),
                deletedPreview = deletedPreview,
            )
            // If the server lists no conversation, `row` is null and `listOfNotNull` yields an
            // empty list, so the support thread is removed rather than kept.
            dao.replaceThreadsOfKind(KIND_SUPPORT, listOfNotNull(row))
        }

        val groups = safeApiCaller.call { api.myGroups() }
        if (groups is NetworkResult.Success) {
            // `mapNotNull` drops every group for which `toThread` returns null.
            val rows = groups.data.data.mapNotNull {
                it.toThread(
                    emptyPreview = context.getString(R.string.inbox_preview_group),
                    deletedPreview = deletedPreview,
                    inactiveSuffix = context.getString(R.string.inbox_inactive),
                )
            }
            // Only group rows are replaced, so the support row written above survives.
            dao.replaceThreadsOfKind(KIND_GROUP, rows)
        }

        // The first failure wins, in fetch order. For example, if the contact fetch gives an Error
        // and the groups fetch an Exception, the Error is returned, even though the other parts
        // still ran and updated their rows.
        return listOf(statuses, supportResult, conversation, groups)
            .firstOrNull { it !is NetworkResult.Success }
            ?.let {
                // After the filter, the Success branch cannot match. It exists only so the `when`
                // covers the sealed type.
                when (it) {
                    is NetworkResult.Error -> it
                    is NetworkResult.Exception -> it
                    is NetworkResult.Success -> null
                }
            }
            ?: NetworkResult.Success(Unit)
    }

    /** Marks the status seen in the strip at once, then tells the server. */
    suspend fun markStatusViewed(statusId: Long): NetworkResult<Unit> {
        // The local flag is set before the call, so the ring clears at once. It is not rolled back
        // if the call fails.
        dao.markStatusViewed(statusId)
        return safeApiCaller.call { api.viewStatus(statusId) }
    }

    /** Drops the cached inbox, statuses and messages (on log out). */
    suspend fun clearLocalData() {
        // Messages live in their own DAO, so both must be cleared for a later user to see nothing
        // from this session.
        dao.clearInbox()
        chatMessageDao.deleteAll()
    }
}
