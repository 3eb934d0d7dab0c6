/*
 * Caches inbox threads and statuses in the SQLite tables inbox_threads and statuses, converting
 * between their rows and InboxThreadEntity or StatusCacheEntity through Room's connection helpers.
 * Batch writes go through two insert adapters that bind each entity field to a numbered
 * placeholder under INSERT OR REPLACE, while deletes and updates prepare their own SQL. Reads
 * either run once inside performSuspending or become Flows from createFlow that run the query
 * again whenever the named table is written. The replace and clear methods run the interface's
 * default bodies inside one transaction. Each statement prepared in this class is closed in a
 * finally block, so an exception does not leave it open.
 */
package com.example.chatmeuser.core.database

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Implements InboxDao on top of the RoomDatabase it is given; apart from that database and the two
 * adapter fields it holds no state, and each method keeps its per-call state in locals and the
 * statement it prepares.
 */
@Suppress("UNCHECKED_CAST", "ktlint:standard:max-line-length")
class InboxDao_Impl(
    private val __db: RoomDatabase,
) : InboxDao {
    /**
     * Writes one InboxThreadEntity per row with INSERT OR REPLACE: when a new row clashes with an
     * existing row on a primary or unique key, SQLite deletes the old row and inserts the new one.
     * A re-sent thread therefore overwrites its cached copy in full; no field of the old row is
     * kept or merged.
     */
    private val insertAdapterOfInboxThreadEntity: EntityInsertAdapter<InboxThreadEntity> =
        object : EntityInsertAdapter<InboxThreadEntity>() {
            // The thirteen placeholders are numbered from 1 in the order of the column list, and
            // bind below must use the same numbers. Adding or reordering a column means changing
            // both this list and every bind index after it, or values land in the wrong columns.
            override fun createQuery(): String = "INSERT OR REPLACE INTO `inbox_threads` (`id`,`kind`,`conversation_id`,`group_id`,`name`,`avatar_url`,`preview`,`last_message_at_epoch`,`unread`,`is_group`,`is_active`,`peer_phone`,`peer_online`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

            override fun bind(
                statement: SQLiteStatement,
                entity: InboxThreadEntity,
            ) {
                // Placeholders 1 and 2 take id and kind, which are non-null Strings, so they are
                // bound directly without a null check.
                statement.bindText(1, entity.id)
                statement.bindText(2, entity.kind)
                statement.bindLong(3, entity.conversationId)
                // Each nullable field is read into a local first, so the null check and the bind
                // see the same value. A null group id is stored as SQL NULL rather than as a
                // number such as 0, which lets the readers give back null.
                val _tmpGroupId: Long? = entity.groupId
                if (_tmpGroupId == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindLong(4, _tmpGroupId)
                }
                statement.bindText(5, entity.name)
                // A missing avatar is stored as NULL in the same way; the row mappers below check
                // isNull before reading the text.
                val _tmpAvatarUrl: String? = entity.avatarUrl
                if (_tmpAvatarUrl == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindText(6, _tmpAvatarUrl)
                }
                statement.bindText(7, entity.preview)
                statement.bindLong(8, entity.lastMessageAtEpoch)
                // SQLiteStatement binds whole numbers only as Long, so the Int unread count is
                // widened first; for example, 7 is stored as 7.
                statement.bindLong(9, entity.unread.toLong())
                // SQLite has no boolean type, so true is stored as 1 and false as 0. The readers
                // below treat any nonzero value as true.
                val _tmp: Int = if (entity.isGroup) 1 else 0
                statement.bindLong(10, _tmp.toLong())
                val _tmp_1: Int = if (entity.isActive) 1 else 0
                statement.bindLong(11, _tmp_1.toLong())
                // peer_phone is optional and becomes NULL when absent; supportPeerPhone returns
                // null both for a NULL value here and when no row matches.
                val _tmpPeerPhone: String? = entity.peerPhone
                if (_tmpPeerPhone == null) {
                    statement.bindNull(12)
                } else {
                    statement.bindText(12, _tmpPeerPhone)
                }
                // peer_online is the last placeholder, 13, and takes the same 1/0 encoding as the
                // other flags.
                val _tmp_2: Int = if (entity.peerOnline) 1 else 0
                statement.bindLong(13, _tmp_2.toLong())
            }
        }

    /**
     * Writes one StatusCacheEntity per row into statuses, with the same replace-on-clash rule, so
     * a status sent again overwrites its stored copy, including viewed_by_me.
     */
    private val insertAdapterOfStatusCacheEntity: EntityInsertAdapter<StatusCacheEntity> =
        object : EntityInsertAdapter<StatusCacheEntity>() {
            // The ten placeholders follow the column order of this list, and the bind calls below
            // rely on that order.
            override fun createQuery(): String = "INSERT OR REPLACE INTO `statuses` (`id`,`author_name`,`author_avatar_url`,`type`,`body`,`media_url`,`background_color`,`expires_at_epoch`,`created_at_epoch`,`viewed_by_me`) VALUES (?,?,?,?,?,?,?,?,?,?)"

            override fun bind(
                statement: SQLiteStatement,
                entity: StatusCacheEntity,
            ) {
                // A status id is a Long, unlike the String id of a thread, so it is bound with
                // bindLong.
                statement.bindLong(1, entity.id)
                statement.bindText(2, entity.authorName)
                // An author without an avatar is stored as NULL; latestStatusAuthorAvatarUrl then
                // returns null.
                val _tmpAuthorAvatarUrl: String? = entity.authorAvatarUrl
                if (_tmpAuthorAvatarUrl == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindText(3, _tmpAuthorAvatarUrl)
                }
                statement.bindText(4, entity.type)
                // body, media_url and background_color are each optional and stored as NULL when
                // absent. As far as this binding goes, a status can carry text only, media only,
                // both, or neither.
                val _tmpBody: String? = entity.body
                if (_tmpBody == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindText(5, _tmpBody)
                }
                val _tmpMediaUrl: String? = entity.mediaUrl
                if (_tmpMediaUrl == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindText(6, _tmpMediaUrl)
                }
                val _tmpBackgroundColor: String? = entity.backgroundColor
                if (_tmpBackgroundColor == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindText(7, _tmpBackgroundColor)
                }
                // Both timestamps are stored as raw Longs with no conversion. Whatever unit the
                // caller writes is the unit that the ORDER BY clauses in the readers compare.
                statement.bindLong(8, entity.expiresAtEpoch)
                statement.bindLong(9, entity.createdAtEpoch)
                // viewed_by_me is stored as 1 or 0; observeStatuses sorts on this column, so the
                // value decides whether a status is listed among the unviewed or the viewed ones.
                val _tmp: Int = if (entity.viewedByMe) 1 else 0
                statement.bindLong(10, _tmp.toLong())
            }
        }

    /**
     * The flags ask for a writable connection (false means not read-only) and a transaction
     * (true), so every row of the batch is written, or, if one insert throws, the whole batch
     * rolls back. An empty list writes no rows.
     */
    override suspend fun upsertThreads(rows: List<InboxThreadEntity>) {
        performSuspending(__db, false, true) { _connection ->
            insertAdapterOfInboxThreadEntity.insert(_connection, rows)
        }
    }

    /**
     * Inserts statuses under the same rules as upsertThreads: one transaction for the batch, all
     * or nothing, and replace on a key clash.
     */
    override suspend fun upsertStatuses(rows: List<StatusCacheEntity>) {
        performSuspending(__db, false, true) { _connection ->
            insertAdapterOfStatusCacheEntity.insert(_connection, rows)
        }
    }

    // Runs the interface's default implementation inside a transaction.
    override suspend fun replaceThreadsOfKind(
        kind: String,
        rows: List<InboxThreadEntity>,
    ) {
        // Because the default body runs inside this transaction, an exception from it rolls back
        // every write it has made, so other connections never see a half-replaced set of threads
        // for that kind.
        performInTransactionSuspending(__db) {
            super@InboxDao_Impl.replaceThreadsOfKind(kind, rows)
        }
    }

    /**
     * Delegates to the InboxDao default body through the same performInTransactionSuspending wrapper used by
     * replaceThreadsOfKind.
     */
    override suspend fun replaceStatuses(rows: List<StatusCacheEntity>) {
        // Wrapping the default body in one transaction means any delete and insert it performs
        // commit together or not at all.
        performInTransactionSuspending(__db) {
            super@InboxDao_Impl.replaceStatuses(rows)
        }
    }

    /**
     * Also delegates to the InboxDao default body inside performInTransactionSuspending, like the two replace methods.
     */
    override suspend fun clearInbox() {
        // Every write the default body makes commits as one unit, so a failure leaves the inbox as
        // it was before the call.
        performInTransactionSuspending(__db) {
            super@InboxDao_Impl.clearInbox()
        }
    }

    /**
     * Emits the whole thread list, ordered by last_message_at_epoch from newest to oldest, and
     * emits a fresh list each time inbox_threads is written through this database. Rows with equal
     * timestamps have no defined order among themselves, so their order may differ between
     * emissions.
     */
    override fun observeThreads(): Flow<List<InboxThreadEntity>> {
        val _sql: String = "SELECT * FROM inbox_threads ORDER BY last_message_at_epoch DESC"
        // false means the query does not run inside a transaction. The table array is what ties
        // invalidation to this Flow: a write to inbox_threads triggers a new run, while writes to
        // statuses do not.
        return createFlow(
            __db,
            false,
            arrayOf("inbox_threads"),
        ) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            // Column positions are looked up by name on each run instead of being assumed, so they
            // follow whatever order SELECT * returns. getColumnIndexOrThrow throws when a column
            // is missing, which makes a schema mismatch fail loudly instead of producing misread
            // rows.
            try {
                val _columnIndexOfId: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "id",
                    )
                val _columnIndexOfKind: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "kind",
                    )
                val _columnIndexOfConversationId: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "conversation_id",
                    )
                val _columnIndexOfGroupId: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "group_id",
                    )
                val _columnIndexOfName: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "name",
                    )
                val _columnIndexOfAvatarUrl: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "avatar_url",
                    )
                val _columnIndexOfPreview: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "preview",
                    )
                val _columnIndexOfLastMessageAtEpoch: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "last_message_at_epoch",
                    )
                val _columnIndexOfUnread: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "unread",
                    )
                val _columnIndexOfIsGroup: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "is_group",
                    )
                val _columnIndexOfIsActive: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "is_active",
                    )
                val _columnIndexOfPeerPhone: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "peer_phone",
                    )
                val _columnIndexOfPeerOnline: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "peer_online",
                    )
                // An empty table yields an empty list, never null, so collectors can render an
                // empty inbox directly.
                val _result: MutableList<InboxThreadEntity> = mutableListOf()
                // step() moves to the next row and returns false after the last one, so the loop
                // maps each row exactly once.
                while (_stmt.step()) {
                    val _item: InboxThreadEntity
                    val _tmpId: String
                    _tmpId = _stmt.getText(_columnIndexOfId)
                    val _tmpKind: String
                    _tmpKind = _stmt.getText(_columnIndexOfKind)
                    val _tmpConversationId: Long
                    _tmpConversationId = _stmt.getLong(_columnIndexOfConversationId)
                    // isNull is checked before reading because getLong on a NULL column gives 0,
                    // which would merge "no group" with a group id of 0.
                    val _tmpGroupId: Long?
                    if (_stmt.isNull(_columnIndexOfGroupId)) {
                        _tmpGroupId = null
                    } else {
                        _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId)
                    }
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpAvatarUrl: String?
                    if (_stmt.isNull(_columnIndexOfAvatarUrl)) {
                        _tmpAvatarUrl = null
                    } else {
                        _tmpAvatarUrl = _stmt.getText(_columnIndexOfAvatarUrl)
                    }
                    val _tmpPreview: String
                    _tmpPreview = _stmt.getText(_columnIndexOfPreview)
                    val _tmpLastMessageAtEpoch: Long
                    _tmpLastMessageAtEpoch = _stmt.getLong(_columnIndexOfLastMessageAtEpoch)
                    val _tmpUnread: Int
                    // unread is read as a Long and narrowed with toInt, which keeps only the low
                    // 32 bits. Values written by the adapter start as Int, so they come back
                    // unchanged.
                    _tmpUnread = _stmt.getLong(_columnIndexOfUnread).toInt()
                    val _tmpIsGroup: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsGroup).toInt()
                    // Any nonzero integer reads as true; 1, the value the adapter writes, reads as
                    // true and 0 reads as false.
                    _tmpIsGroup = _tmp != 0
                    val _tmpIsActive: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfIsActive).toInt()
                    _tmpIsActive = _tmp_1 != 0
                    val _tmpPeerPhone: String?
                    if (_stmt.isNull(_columnIndexOfPeerPhone)) {
                        _tmpPeerPhone = null
                    } else {
                        _tmpPeerPhone = _stmt.getText(_columnIndexOfPeerPhone)
                    }
                    val _tmpPeerOnline: Boolean
                    val _tmp_2: Int
                    _tmp_2 = _stmt.getLong(_columnIndexOfPeerOnline).toInt()
                    _tmpPeerOnline = _tmp_2 != 0
                    _item =
                        InboxThreadEntity(
                            id = _tmpId,
                            kind = _tmpKind,
                            conversationId = _tmpConversationId,
                            groupId = _tmpGroupId,
                            name = _tmpName,
                            avatarUrl = _tmpAvatarUrl,
                            preview = _tmpPreview,
                            lastMessageAtEpoch = _tmpLastMessageAtEpoch,
                            unread = _tmpUnread,
                            isGroup = _tmpIsGroup,
                            isActive = _tmpIsActive,
                            peerPhone = _tmpPeerPhone,
                            peerOnline = _tmpPeerOnline,
                        )
                    _result.add(_item)
                }
                // The list is the block's value and becomes the next Flow emission; the finally
                // block still closes the statement after the value is produced.
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Sorts unviewed statuses before viewed ones, because viewed_by_me is 0 or 1 and ASC puts 0
     * first, and then from newest to oldest within each group. For example, an unviewed status
     * from yesterday is listed before a viewed one from an hour ago.
     */
    override fun observeStatuses(): Flow<List<StatusCacheEntity>> {
        val _sql: String = "SELECT * FROM statuses ORDER BY viewed_by_me ASC, created_at_epoch DESC"
        // Only writes to statuses trigger a new run; markStatusViewed writes that table, so after
        // it runs the status moves from the unviewed group to the viewed one in the next emission.
        return createFlow(
            __db,
            false,
            arrayOf("statuses"),
        ) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            // As in observeThreads, each column index is found by name, and a missing column
            // throws instead of reading the wrong position.
            try {
                val _columnIndexOfId: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "id",
                    )
                val _columnIndexOfAuthorName: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "author_name",
                    )
                val _columnIndexOfAuthorAvatarUrl: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "author_avatar_url",
                    )
                val _columnIndexOfType: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "type",
                    )
                val _columnIndexOfBody: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "body",
                    )
                val _columnIndexOfMediaUrl: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "media_url",
                    )
                val _columnIndexOfBackgroundColor: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "background_color",
                    )
                val _columnIndexOfExpiresAtEpoch: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "expires_at_epoch",
                    )
                val _columnIndexOfCreatedAtEpoch: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "created_at_epoch",
                    )
                val _columnIndexOfViewedByMe: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "viewed_by_me",
                    )
                // An empty statuses table produces an empty list rather than null.
                val _result: MutableList<StatusCacheEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: StatusCacheEntity
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpAuthorName: String
                    _tmpAuthorName = _stmt.getText(_columnIndexOfAuthorName)
                    // The avatar column is checked for NULL before the text read, so an author
                    // without an avatar maps to null.
                    val _tmpAuthorAvatarUrl: String?
                    if (_stmt.isNull(_columnIndexOfAuthorAvatarUrl)) {
                        _tmpAuthorAvatarUrl = null
                    } else {
                        _tmpAuthorAvatarUrl = _stmt.getText(_columnIndexOfAuthorAvatarUrl)
                    }
                    val _tmpType: String
                    _tmpType = _stmt.getText(_columnIndexOfType)
                    // body, media_url and background_color are each read only when not NULL,
                    // mirroring the optional binds in the status adapter.
                    val _tmpBody: String?
                    if (_stmt.isNull(_columnIndexOfBody)) {
                        _tmpBody = null
                    } else {
                        _tmpBody = _stmt.getText(_columnIndexOfBody)
                    }
                    val _tmpMediaUrl: String?
                    if (_stmt.isNull(_columnIndexOfMediaUrl)) {
                        _tmpMediaUrl = null
                    } else {
                        _tmpMediaUrl = _stmt.getText(_columnIndexOfMediaUrl)
                    }
                    val _tmpBackgroundColor: String?
                    if (_stmt.isNull(_columnIndexOfBackgroundColor)) {
                        _tmpBackgroundColor = null
                    } else {
                        _tmpBackgroundColor = _stmt.getText(_columnIndexOfBackgroundColor)
                    }
                    // The timestamps come back as the same raw Longs the adapter stored, with no
                    // unit conversion.
                    val _tmpExpiresAtEpoch: Long
                    _tmpExpiresAtEpoch = _stmt.getLong(_columnIndexOfExpiresAtEpoch)
                    val _tmpCreatedAtEpoch: Long
                    _tmpCreatedAtEpoch = _stmt.getLong(_columnIndexOfCreatedAtEpoch)
                    val _tmpViewedByMe: Boolean
                    val _tmp: Int
                    // viewed_by_me reads as true for any nonzero value, matching the 1 that
                    // markStatusViewed and the adapter write.
                    _tmp = _stmt.getLong(_columnIndexOfViewedByMe).toInt()
                    _tmpViewedByMe = _tmp != 0
                    _item =
                        StatusCacheEntity(
                            id = _tmpId,
                            authorName = _tmpAuthorName,
                            authorAvatarUrl = _tmpAuthorAvatarUrl,
                            type = _tmpType,
                            body = _tmpBody,
                            mediaUrl = _tmpMediaUrl,
                            backgroundColor = _tmpBackgroundColor,
                            expiresAtEpoch = _tmpExpiresAtEpoch,
                            createdAtEpoch = _tmpCreatedAtEpoch,
                            viewedByMe = _tmpViewedByMe,
                        )
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Runs once on a read-only connection outside a transaction (flags true, false) and returns
     * the first matching thread, or null when none has this conversation id. If several rows share
     * the id, LIMIT 1 without ORDER BY leaves the returned row unspecified.
     */
    override suspend fun findByConversationId(conversationId: Long): InboxThreadEntity? {
        val _sql: String = "SELECT * FROM inbox_threads WHERE conversation_id = ? LIMIT 1"
        return performSuspending(
            __db,
            true,
            false,
        ) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Placeholders are numbered from 1, and the value has to be bound before step()
                // runs the query.
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, conversationId)
                // Column indexes are resolved by name, as in observeThreads, so this method needs
                // no fixed column order.
                val _columnIndexOfId: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "id",
                    )
                val _columnIndexOfKind: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "kind",
                    )
                val _columnIndexOfConversationId: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "conversation_id",
                    )
                val _columnIndexOfGroupId: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "group_id",
                    )
                val _columnIndexOfName: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "name",
                    )
                val _columnIndexOfAvatarUrl: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "avatar_url",
                    )
                val _columnIndexOfPreview: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "preview",
                    )
                val _columnIndexOfLastMessageAtEpoch: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "last_message_at_epoch",
                    )
                val _columnIndexOfUnread: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "unread",
                    )
                val _columnIndexOfIsGroup: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "is_group",
                    )
                val _columnIndexOfIsActive: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "is_active",
                    )
                val _columnIndexOfPeerPhone: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "peer_phone",
                    )
                val _columnIndexOfPeerOnline: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "peer_online",
                    )
                // step() is called at most once here: true means a row exists and is mapped, false
                // means the result is empty and the method returns null.
                val _result: InboxThreadEntity?
                if (_stmt.step()) {
                    val _tmpId: String
                    _tmpId = _stmt.getText(_columnIndexOfId)
                    val _tmpKind: String
                    _tmpKind = _stmt.getText(_columnIndexOfKind)
                    val _tmpConversationId: Long
                    _tmpConversationId = _stmt.getLong(_columnIndexOfConversationId)
                    val _tmpGroupId: Long?
                    if (_stmt.isNull(_columnIndexOfGroupId)) {
                        _tmpGroupId = null
                    } else {
                        _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId)
                    }
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpAvatarUrl: String?
                    if (_stmt.isNull(_columnIndexOfAvatarUrl)) {
                        _tmpAvatarUrl = null
                    } else {
                        _tmpAvatarUrl = _stmt.getText(_columnIndexOfAvatarUrl)
                    }
                    val _tmpPreview: String
                    _tmpPreview = _stmt.getText(_columnIndexOfPreview)
                    val _tmpLastMessageAtEpoch: Long
                    _tmpLastMessageAtEpoch = _stmt.getLong(_columnIndexOfLastMessageAtEpoch)
                    val _tmpUnread: Int
                    _tmpUnread = _stmt.getLong(_columnIndexOfUnread).toInt()
                    val _tmpIsGroup: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsGroup).toInt()
                    _tmpIsGroup = _tmp != 0
                    val _tmpIsActive: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfIsActive).toInt()
                    _tmpIsActive = _tmp_1 != 0
                    val _tmpPeerPhone: String?
                    if (_stmt.isNull(_columnIndexOfPeerPhone)) {
                        _tmpPeerPhone = null
                    } else {
                        _tmpPeerPhone = _stmt.getText(_columnIndexOfPeerPhone)
                    }
                    val _tmpPeerOnline: Boolean
                    val _tmp_2: Int
                    _tmp_2 = _stmt.getLong(_columnIndexOfPeerOnline).toInt()
                    _tmpPeerOnline = _tmp_2 != 0
                    _result =
                        InboxThreadEntity(
                            id = _tmpId,
                            kind = _tmpKind,
                            conversationId = _tmpConversationId,
                            groupId = _tmpGroupId,
                            name = _tmpName,
                            avatarUrl = _tmpAvatarUrl,
                            preview = _tmpPreview,
                            lastMessageAtEpoch = _tmpLastMessageAtEpoch,
                            unread = _tmpUnread,
                            isGroup = _tmpIsGroup,
                            isActive = _tmpIsActive,
                            peerPhone = _tmpPeerPhone,
                            peerOnline = _tmpPeerOnline,
                        )
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns peer_phone of one thread whose kind is the literal 'support'. null comes back both
     * when no support thread exists and when that thread's peer_phone is NULL, so the result alone
     * cannot tell those cases apart; with several support rows the chosen one is unspecified.
     */
    override suspend fun supportPeerPhone(): String? {
        val _sql: String = "SELECT peer_phone FROM inbox_threads WHERE kind = 'support' LIMIT 1"
        return performSuspending(
            __db,
            true,
            false,
        ) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _result: String?
                if (_stmt.step()) {
                    // Only one column is selected, so it is read at position 0 rather than looked
                    // up by name.
                    val _tmp: String?
                    if (_stmt.isNull(0)) {
                        _tmp = null
                    } else {
                        _tmp = _stmt.getText(0)
                    }
                    _result = _tmp
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns the full row of one thread whose kind is 'support', or null when there is none. It
     * shares the filter with supportPeerPhone but, like that method, has no ORDER BY, so with
     * several support rows either call may pick any of them.
     */
    override suspend fun supportThread(): InboxThreadEntity? {
        val _sql: String = "SELECT * FROM inbox_threads WHERE kind = 'support' LIMIT 1"
        return performSuspending(
            __db,
            true,
            false,
        ) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Each column index is resolved by name, as in the other full-row readers.
                val _columnIndexOfId: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "id",
                    )
                val _columnIndexOfKind: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "kind",
                    )
                val _columnIndexOfConversationId: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "conversation_id",
                    )
                val _columnIndexOfGroupId: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "group_id",
                    )
                val _columnIndexOfName: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "name",
                    )
                val _columnIndexOfAvatarUrl: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "avatar_url",
                    )
                val _columnIndexOfPreview: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "preview",
                    )
                val _columnIndexOfLastMessageAtEpoch: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "last_message_at_epoch",
                    )
                val _columnIndexOfUnread: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "unread",
                    )
                val _columnIndexOfIsGroup: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "is_group",
                    )
                val _columnIndexOfIsActive: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "is_active",
                    )
                val _columnIndexOfPeerPhone: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "peer_phone",
                    )
                val _columnIndexOfPeerOnline: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "peer_online",
                    )
                // A single step() decides between mapping one row and returning null.
                val _result: InboxThreadEntity?
                if (_stmt.step()) {
                    val _tmpId: String
                    _tmpId = _stmt.getText(_columnIndexOfId)
                    val _tmpKind: String
                    _tmpKind = _stmt.getText(_columnIndexOfKind)
                    val _tmpConversationId: Long
                    _tmpConversationId = _stmt.getLong(_columnIndexOfConversationId)
                    val _tmpGroupId: Long?
                    if (_stmt.isNull(_columnIndexOfGroupId)) {
                        _tmpGroupId = null
                    } else {
                        _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId)
                    }
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpAvatarUrl: String?
                    if (_stmt.isNull(_columnIndexOfAvatarUrl)) {
                        _tmpAvatarUrl = null
                    } else {
                        _tmpAvatarUrl = _stmt.getText(_columnIndexOfAvatarUrl)
                    }
                    val _tmpPreview: String
                    _tmpPreview = _stmt.getText(_columnIndexOfPreview)
                    val _tmpLastMessageAtEpoch: Long
                    _tmpLastMessageAtEpoch = _stmt.getLong(_columnIndexOfLastMessageAtEpoch)
                    val _tmpUnread: Int
                    _tmpUnread = _stmt.getLong(_columnIndexOfUnread).toInt()
                    val _tmpIsGroup: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsGroup).toInt()
                    _tmpIsGroup = _tmp != 0
                    val _tmpIsActive: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfIsActive).toInt()
                    _tmpIsActive = _tmp_1 != 0
                    val _tmpPeerPhone: String?
                    if (_stmt.isNull(_columnIndexOfPeerPhone)) {
                        _tmpPeerPhone = null
                    } else {
                        _tmpPeerPhone = _stmt.getText(_columnIndexOfPeerPhone)
                    }
                    val _tmpPeerOnline: Boolean
                    val _tmp_2: Int
                    _tmp_2 = _stmt.getLong(_columnIndexOfPeerOnline).toInt()
                    _tmpPeerOnline = _tmp_2 != 0
                    _result =
                        InboxThreadEntity(
                            id = _tmpId,
                            kind = _tmpKind,
                            conversationId = _tmpConversationId,
                            groupId = _tmpGroupId,
                            name = _tmpName,
                            avatarUrl = _tmpAvatarUrl,
                            preview = _tmpPreview,
                            lastMessageAtEpoch = _tmpLastMessageAtEpoch,
                            unread = _tmpUnread,
                            isGroup = _tmpIsGroup,
                            isActive = _tmpIsActive,
                            peerPhone = _tmpPeerPhone,
                            peerOnline = _tmpPeerOnline,
                        )
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Picks author_name from the status with the largest created_at_epoch, or returns null when
     * statuses is empty. Rows tied on created_at_epoch leave the chosen author unspecified.
     */
    override suspend fun latestStatusAuthorName(): String? {
        val _sql: String = "SELECT author_name FROM statuses ORDER BY created_at_epoch DESC LIMIT 1"
        return performSuspending(
            __db,
            true,
            false,
        ) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _result: String?
                if (_stmt.step()) {
                    // The NULL check keeps this reader uniform with the others even though the
                    // adapter always binds author_name as text.
                    val _tmp: String?
                    if (_stmt.isNull(0)) {
                        _tmp = null
                    } else {
                        _tmp = _stmt.getText(0)
                    }
                    _result = _tmp
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Uses the same ordering as latestStatusAuthorName, but as a separate query and not in a
     * shared transaction, so if statuses changes between the two calls they can describe different
     * statuses.
     */
    override suspend fun latestStatusAuthorAvatarUrl(): String? {
        val _sql: String = "SELECT author_avatar_url FROM statuses ORDER BY created_at_epoch DESC LIMIT 1"
        return performSuspending(
            __db,
            true,
            false,
        ) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _result: String?
                if (_stmt.step()) {
                    val _tmp: String?
                    if (_stmt.isNull(0)) {
                        _tmp = null
                    } else {
                        _tmp = _stmt.getText(0)
                    }
                    _result = _tmp
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns at most limit threads, newest first, leaving out kind 'support' and any row whose
     * conversation_id is 0 or below. For example, limit 5 over 8 matching rows returns the 5 with
     * the highest last_message_at_epoch. A limit of 0 returns an empty list, and SQLite treats a
     * negative LIMIT as having no upper bound.
     */
    override suspend fun listRecentChatThreads(limit: Int): List<InboxThreadEntity> {
        // The newlines and indentation in the string are whitespace to SQLite; the one placeholder
        // is the LIMIT value.
        val _sql: String =
            "\n        SELECT * FROM inbox_threads\n        WHERE kind != 'support' AND conversation_id > 0\n        ORDER BY last_message_at_epoch DESC\n        LIMIT ?\n        "
        return performSuspending(
            __db,
            true,
            false,
        ) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // limit is widened to Long for binding. SQLite applies the cap, so rows past the
                // limit are never read into the list.
                _stmt.bindLong(_argIndex, limit.toLong())
                val _columnIndexOfId: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "id",
                    )
                val _columnIndexOfKind: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "kind",
                    )
                val _columnIndexOfConversationId: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "conversation_id",
                    )
                val _columnIndexOfGroupId: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "group_id",
                    )
                val _columnIndexOfName: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "name",
                    )
                val _columnIndexOfAvatarUrl: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "avatar_url",
                    )
                val _columnIndexOfPreview: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "preview",
                    )
                val _columnIndexOfLastMessageAtEpoch: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "last_message_at_epoch",
                    )
                val _columnIndexOfUnread: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "unread",
                    )
                val _columnIndexOfIsGroup: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "is_group",
                    )
                val _columnIndexOfIsActive: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "is_active",
                    )
                val _columnIndexOfPeerPhone: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "peer_phone",
                    )
                val _columnIndexOfPeerOnline: Int =
                    getColumnIndexOrThrow(
                        _stmt,
                        "peer_online",
                    )
                // With no matching rows, for example only a support thread in the table, the
                // result is an empty list.
                val _result: MutableList<InboxThreadEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: InboxThreadEntity
                    val _tmpId: String
                    _tmpId = _stmt.getText(_columnIndexOfId)
                    val _tmpKind: String
                    _tmpKind = _stmt.getText(_columnIndexOfKind)
                    val _tmpConversationId: Long
                    _tmpConversationId = _stmt.getLong(_columnIndexOfConversationId)
                    val _tmpGroupId: Long?
                    if (_stmt.isNull(_columnIndexOfGroupId)) {
                        _tmpGroupId = null
                    } else {
                        _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId)
                    }
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpAvatarUrl: String?
                    if (_stmt.isNull(_columnIndexOfAvatarUrl)) {
                        _tmpAvatarUrl = null
                    } else {
                        _tmpAvatarUrl = _stmt.getText(_columnIndexOfAvatarUrl)
                    }
                    val _tmpPreview: String
                    _tmpPreview = _stmt.getText(_columnIndexOfPreview)
                    val _tmpLastMessageAtEpoch: Long
                    _tmpLastMessageAtEpoch = _stmt.getLong(_columnIndexOfLastMessageAtEpoch)
                    val _tmpUnread: Int
                    _tmpUnread = _stmt.getLong(_columnIndexOfUnread).toInt()
                    val _tmpIsGroup: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsGroup).toInt()
                    _tmpIsGroup = _tmp != 0
                    val _tmpIsActive: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfIsActive).toInt()
                    _tmpIsActive = _tmp_1 != 0
                    val _tmpPeerPhone: String?
                    if (_stmt.isNull(_columnIndexOfPeerPhone)) {
                        _tmpPeerPhone = null
                    } else {
                        _tmpPeerPhone = _stmt.getText(_columnIndexOfPeerPhone)
                    }
                    val _tmpPeerOnline: Boolean
                    val _tmp_2: Int
                    _tmp_2 = _stmt.getLong(_columnIndexOfPeerOnline).toInt()
                    _tmpPeerOnline = _tmp_2 != 0
                    _item =
                        InboxThreadEntity(
                            id = _tmpId,
                            kind = _tmpKind,
                            conversationId = _tmpConversationId,
                            groupId = _tmpGroupId,
                            name = _tmpName,
                            avatarUrl = _tmpAvatarUrl,
                            preview = _tmpPreview,
                            lastMessageAtEpoch = _tmpLastMessageAtEpoch,
                            unread = _tmpUnread,
                            isGroup = _tmpIsGroup,
                            isActive = _tmpIsActive,
                            peerPhone = _tmpPeerPhone,
                            peerOnline = _tmpPeerOnline,
                        )
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Deletes each thread whose kind equals the argument on a writable connection in its own
     * transaction. A kind with no rows deletes nothing and raises no error.
     */
    override suspend fun deleteThreadsByKind(kind: String) {
        val _sql: String = "DELETE FROM inbox_threads WHERE kind = ?"
        return performSuspending(
            __db,
            false,
            true,
        ) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, kind)
                // One step() runs the DELETE; its Boolean result is discarded because a DELETE
                // returns no rows.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Has no WHERE clause, so it empties statuses. An active observeStatuses collector then
     * receives an empty list.
     */
    override suspend fun deleteStatuses() {
        val _sql: String = "DELETE FROM statuses"
        return performSuspending(
            __db,
            false,
            true,
        ) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Sets viewed_by_me to 1 for the given id. An id with no row changes nothing, and a second
     * call leaves the value at 1. The write invalidates statuses, so observeStatuses emits again
     * with this status among the viewed ones.
     */
    override suspend fun markStatusViewed(statusId: Long) {
        val _sql: String = "UPDATE statuses SET viewed_by_me = 1 WHERE id = ?"
        return performSuspending(
            __db,
            false,
            true,
        ) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, statusId)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Sets unread to 0 on every thread with this conversation_id, not only on the first match that
     * findByConversationId would return. An id with no rows changes nothing, and observeThreads
     * emits again.
     */
    override suspend fun clearUnread(conversationId: Long) {
        val _sql: String = "UPDATE inbox_threads SET unread = 0 WHERE conversation_id = ?"
        return performSuspending(
            __db,
            false,
            true,
        ) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, conversationId)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Empties inbox_threads, support thread included, so supportThread and supportPeerPhone return
     * null until new rows are written.
     */
    override suspend fun deleteThreads() {
        val _sql: String = "DELETE FROM inbox_threads"
        return performSuspending(
            __db,
            false,
            true,
        ) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Reports that no type converters are needed: every field in this class is bound and read by
     * hand as SQLite text or integer, booleans included, so the list is empty.
     */
    companion object {
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
