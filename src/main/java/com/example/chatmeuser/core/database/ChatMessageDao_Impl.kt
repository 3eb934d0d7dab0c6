/*
 * Stores and reads chat messages in the chat_messages table through Room, implementing
 * ChatMessageDao on top of the single RoomDatabase held in __db. Whole-row writes go through one
 * insert-or-replace adapter that binds the eighteen columns in a fixed order. Each read prepares a
 * statement, binds any arguments by one-based position, maps result rows into ChatMessageEntity
 * objects and closes the statement in a finally block. One-shot reads run read-only outside a
 * transaction, writes run writable inside a transaction, and observeConversation returns a Flow
 * that reruns its query whenever chat_messages changes. replacePending wraps the interface's own
 * default body in one transaction.
 */
package com.example.chatmeuser.core.database

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.appendPlaceholders
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Each method borrows a connection from __db through Room's helper functions instead of holding
 * one. The class therefore keeps no mutable state of its own beyond the database reference and the
 * reusable insert adapter.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class ChatMessageDao_Impl(
  private val __db: RoomDatabase,
) : ChatMessageDao {
  /**
   * Turns ChatMessageEntity values into table rows. Calling insert on it prepares the statement
   * from createQuery, then binds and runs it for each entity in the list, so upsert never builds
   * SQL itself.
   */
  private val __insertAdapterOfChatMessageEntity: EntityInsertAdapter<ChatMessageEntity> = object :
      EntityInsertAdapter<ChatMessageEntity>() {
    // INSERT OR REPLACE makes this an upsert. When a new row clashes with an existing one on a
    // primary-key or unique constraint, SQLite deletes the old row and inserts the new one whole,
    // so every column takes the entity's value, including a null that replaces stored data. The
    // column order here fixes which placeholder, 1 through 18, bind must fill for each property.
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `chat_messages` (`id`,`conversation_id`,`sender_id`,`sender_name`,`sender_avatar_url`,`type`,`body`,`media_url`,`media_local_path`,`media_duration`,`receipt`,`reactions_json`,`created_at_epoch`,`edited_at_epoch`,`is_deleted`,`reply_to_id`,`reply_snapshot_json`,`sync_state`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    // Bind positions must follow the column list in createQuery one to one. Adding or moving a
    // column means shifting every later index here, or values land in the wrong columns without
    // any error.
    protected override fun bind(statement: SQLiteStatement, entity: ChatMessageEntity) {
      // Position 1 is id, written as given, so passing an id that already exists replaces that
      // stored row instead of adding a new one.
      statement.bindLong(1, entity.id)
      statement.bindLong(2, entity.conversationId)
      statement.bindLong(3, entity.senderId)
      statement.bindText(4, entity.senderName)
      // Each nullable property is copied to a local first so Kotlin can smart-cast it to non-null
      // for bindText. A null becomes SQL NULL through bindNull instead of reaching a bind call
      // that needs a value.
      val _tmpSenderAvatarUrl: String? = entity.senderAvatarUrl
      if (_tmpSenderAvatarUrl == null) {
        statement.bindNull(5)
      } else {
        statement.bindText(5, _tmpSenderAvatarUrl)
      }
      statement.bindText(6, entity.type)
      val _tmpBody: String? = entity.body
      if (_tmpBody == null) {
        statement.bindNull(7)
      } else {
        statement.bindText(7, _tmpBody)
      }
      val _tmpMediaUrl: String? = entity.mediaUrl
      if (_tmpMediaUrl == null) {
        statement.bindNull(8)
      } else {
        statement.bindText(8, _tmpMediaUrl)
      }
      val _tmpMediaLocalPath: String? = entity.mediaLocalPath
      if (_tmpMediaLocalPath == null) {
        statement.bindNull(9)
      } else {
        statement.bindText(9, _tmpMediaLocalPath)
      }
      // The Int duration is widened to Long because the statement binds integers only through the
      // 64-bit bindLong.
      val _tmpMediaDuration: Int? = entity.mediaDuration
      if (_tmpMediaDuration == null) {
        statement.bindNull(10)
      } else {
        statement.bindLong(10, _tmpMediaDuration.toLong())
      }
      val _tmpReceipt: String? = entity.receipt
      if (_tmpReceipt == null) {
        statement.bindNull(11)
      } else {
        statement.bindText(11, _tmpReceipt)
      }
      val _tmpReactionsJson: String? = entity.reactionsJson
      if (_tmpReactionsJson == null) {
        statement.bindNull(12)
      } else {
        statement.bindText(12, _tmpReactionsJson)
      }
      statement.bindLong(13, entity.createdAtEpoch)
      val _tmpEditedAtEpoch: Long? = entity.editedAtEpoch
      if (_tmpEditedAtEpoch == null) {
        statement.bindNull(14)
      } else {
        statement.bindLong(14, _tmpEditedAtEpoch)
      }
      // SQLite has no boolean type, so isDeleted is stored as 1 for true and 0 for false. The
      // readers below turn any nonzero value back into true.
      val _tmp: Int = if (entity.isDeleted) 1 else 0
      statement.bindLong(15, _tmp.toLong())
      val _tmpReplyToId: Long? = entity.replyToId
      if (_tmpReplyToId == null) {
        statement.bindNull(16)
      } else {
        statement.bindLong(16, _tmpReplyToId)
      }
      val _tmpReplySnapshotJson: String? = entity.replySnapshotJson
      if (_tmpReplySnapshotJson == null) {
        statement.bindNull(17)
      } else {
        statement.bindText(17, _tmpReplySnapshotJson)
      }
      // syncState is bound without a null check. listOutbound later picks rows by comparing this
      // text with 'pending' and 'failed', so the exact spelling matters.
      statement.bindText(18, entity.syncState)
    }
  }

  /**
   * Passes read-only false and in-transaction true, so the whole list is written inside one
   * transaction. If any row throws, the transaction is rolled back and none of the list is kept.
   * An empty list runs no inserts.
   */
  public override suspend fun upsert(messages: List<ChatMessageEntity>): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfChatMessageEntity.insert(_connection, messages)
  }

  /**
   * Returns a Flow instead of a list. Nothing runs until it is collected, and Room then reruns the
   * query and emits a fresh list each time chat_messages is written through this database.
   */
  public override fun observeConversation(conversationId: Long): Flow<List<ChatMessageEntity>> {
    // trimMargin strips everything up to each '|' and drops the blank first and last lines,
    // leaving SQL with leading spaces that SQLite ignores. Ordering by created_at_epoch and then
    // id keeps messages that share a timestamp in a stable order. Two rows both at 1000 with ids 4
    // and 9 always come out 4 then 9.
    val _sql: String = """
        |
        |        SELECT * FROM chat_messages
        |        WHERE conversation_id = ?
        |        ORDER BY created_at_epoch ASC, id ASC
        |        
        """.trimMargin()
    // The array names the tables whose changes trigger a rerun. A query that also read another
    // table would need that table listed here, or writes to it would not refresh the Flow. The
    // false flag means each rerun is not wrapped in a transaction.
    return createFlow(__db, false, arrayOf("chat_messages"), { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the statement whether mapping finishes or throws, so a failed
      // read does not leave a prepared statement open on the borrowed connection.
      try {
        var _argIndex: Int = 1
        // Bound arguments are numbered from 1, matching the single ? in the WHERE clause.
        _stmt.bindLong(_argIndex, conversationId)
        // Column positions are looked up once by name before the loop rather than per row.
        // getColumnIndexOrThrow throws if a name is absent from the result, so a renamed column
        // fails on the first query instead of quietly reading the wrong data.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfConversationId: Int = getColumnIndexOrThrow(_stmt, "conversation_id")
        val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "sender_id")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "sender_name")
        val _columnIndexOfSenderAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "sender_avatar_url")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
        val _columnIndexOfMediaUrl: Int = getColumnIndexOrThrow(_stmt, "media_url")
        val _columnIndexOfMediaLocalPath: Int = getColumnIndexOrThrow(_stmt, "media_local_path")
        val _columnIndexOfMediaDuration: Int = getColumnIndexOrThrow(_stmt, "media_duration")
        val _columnIndexOfReceipt: Int = getColumnIndexOrThrow(_stmt, "receipt")
        val _columnIndexOfReactionsJson: Int = getColumnIndexOrThrow(_stmt, "reactions_json")
        val _columnIndexOfCreatedAtEpoch: Int = getColumnIndexOrThrow(_stmt, "created_at_epoch")
        val _columnIndexOfEditedAtEpoch: Int = getColumnIndexOrThrow(_stmt, "edited_at_epoch")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "is_deleted")
        val _columnIndexOfReplyToId: Int = getColumnIndexOrThrow(_stmt, "reply_to_id")
        val _columnIndexOfReplySnapshotJson: Int = getColumnIndexOrThrow(_stmt, "reply_snapshot_json")
        val _columnIndexOfSyncState: Int = getColumnIndexOrThrow(_stmt, "sync_state")
        // Stays empty when the conversation has no rows, so collectors receive an empty list,
        // never null.
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        // Each step moves to the next result row and returns false after the last one, which ends
        // the loop.
        while (_stmt.step()) {
          val _item: ChatMessageEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpConversationId: Long
          _tmpConversationId = _stmt.getLong(_columnIndexOfConversationId)
          val _tmpSenderId: Long
          _tmpSenderId = _stmt.getLong(_columnIndexOfSenderId)
          val _tmpSenderName: String
          // Non-null properties such as senderName, type and syncState are read directly. Each
          // nullable property goes through isNull first so a SQL NULL becomes a Kotlin null rather
          // than being read as text or a number.
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpSenderAvatarUrl: String?
          if (_stmt.isNull(_columnIndexOfSenderAvatarUrl)) {
            _tmpSenderAvatarUrl = null
          } else {
            _tmpSenderAvatarUrl = _stmt.getText(_columnIndexOfSenderAvatarUrl)
          }
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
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
          val _tmpMediaLocalPath: String?
          if (_stmt.isNull(_columnIndexOfMediaLocalPath)) {
            _tmpMediaLocalPath = null
          } else {
            _tmpMediaLocalPath = _stmt.getText(_columnIndexOfMediaLocalPath)
          }
          val _tmpMediaDuration: Int?
          if (_stmt.isNull(_columnIndexOfMediaDuration)) {
            _tmpMediaDuration = null
          } else {
            // Read as Long and narrowed with toInt, which keeps only the low 32 bits. A stored
            // duration therefore reads back unchanged only while it fits in an Int, as the bind
            // side writes it.
            _tmpMediaDuration = _stmt.getLong(_columnIndexOfMediaDuration).toInt()
          }
          val _tmpReceipt: String?
          if (_stmt.isNull(_columnIndexOfReceipt)) {
            _tmpReceipt = null
          } else {
            _tmpReceipt = _stmt.getText(_columnIndexOfReceipt)
          }
          val _tmpReactionsJson: String?
          if (_stmt.isNull(_columnIndexOfReactionsJson)) {
            _tmpReactionsJson = null
          } else {
            _tmpReactionsJson = _stmt.getText(_columnIndexOfReactionsJson)
          }
          val _tmpCreatedAtEpoch: Long
          _tmpCreatedAtEpoch = _stmt.getLong(_columnIndexOfCreatedAtEpoch)
          val _tmpEditedAtEpoch: Long?
          if (_stmt.isNull(_columnIndexOfEditedAtEpoch)) {
            _tmpEditedAtEpoch = null
          } else {
            _tmpEditedAtEpoch = _stmt.getLong(_columnIndexOfEditedAtEpoch)
          }
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          // Any nonzero stored value maps to true: both 1 and 2 read as deleted, and only 0 reads
          // as not deleted.
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpReplyToId: Long?
          if (_stmt.isNull(_columnIndexOfReplyToId)) {
            _tmpReplyToId = null
          } else {
            _tmpReplyToId = _stmt.getLong(_columnIndexOfReplyToId)
          }
          val _tmpReplySnapshotJson: String?
          if (_stmt.isNull(_columnIndexOfReplySnapshotJson)) {
            _tmpReplySnapshotJson = null
          } else {
            _tmpReplySnapshotJson = _stmt.getText(_columnIndexOfReplySnapshotJson)
          }
          val _tmpSyncState: String
          _tmpSyncState = _stmt.getText(_columnIndexOfSyncState)
          // Arguments are passed by position in the constructor's declared order. Reordering the
          // entity's constructor parameters without changing this call would swap values between
          // fields of the same type, with no compile error.
          _item = ChatMessageEntity(_tmpId,_tmpConversationId,_tmpSenderId,_tmpSenderName,_tmpSenderAvatarUrl,_tmpType,_tmpBody,_tmpMediaUrl,_tmpMediaLocalPath,_tmpMediaDuration,_tmpReceipt,_tmpReactionsJson,_tmpCreatedAtEpoch,_tmpEditedAtEpoch,_tmpIsDeleted,_tmpReplyToId,_tmpReplySnapshotJson,_tmpSyncState)
          _result.add(_item)
        }
        // The list is the block's value, which createFlow emits to collectors on each run.
        _result
      } finally {
        _stmt.close()
      }
    })
  }

  /**
   * MAX is taken over positive ids only, so rows with an id of zero or below never count. For
   * example, ids 12, 40 and -3 in the conversation give 40.
   */
  public override suspend fun maxServerId(conversationId: Long): Long? {
    val _sql: String = "SELECT MAX(id) FROM chat_messages WHERE conversation_id = ? AND id > 0"
    // Runs as a read-only call outside a transaction, as each one-shot read in this class does.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, conversationId)
        val _result: Long?
        if (_stmt.step()) {
          val _tmp: Long?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0)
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
   * Mirrors maxServerId with MIN. Ids 12, 40 and -3 give 12, and a conversation with no positive
   * ids gives null.
   */
  public override suspend fun minServerId(conversationId: Long): Long? {
    val _sql: String = "SELECT MIN(id) FROM chat_messages WHERE conversation_id = ? AND id > 0"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, conversationId)
        val _result: Long?
        if (_stmt.step()) {
          val _tmp: Long?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0)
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
   * Works as an existence check scoped to one conversation. It returns messageId itself when that
   * row belongs to conversationId and null otherwise, so an id stored under another conversation
   * reads as absent.
   */
  public override suspend fun findMessageId(conversationId: Long, messageId: Long): Long? {
    val _sql: String = """
        |
        |        SELECT id FROM chat_messages
        |        WHERE conversation_id = ? AND id = ?
        |        LIMIT 1
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, conversationId)
        // The second placeholder takes the message id. Positions follow the order of the ? marks
        // in the WHERE clause.
        _argIndex = 2
        _stmt.bindLong(_argIndex, messageId)
        val _result: Long?
        if (_stmt.step()) {
          val _tmp: Long?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0)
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
   * Looks up by id alone, with no conversation filter, so it finds the row whichever conversation
   * holds it. LIMIT 1 stops after the first match.
   */
  public override suspend fun getById(id: Long): ChatMessageEntity? {
    val _sql: String = "SELECT * FROM chat_messages WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfConversationId: Int = getColumnIndexOrThrow(_stmt, "conversation_id")
        val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "sender_id")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "sender_name")
        val _columnIndexOfSenderAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "sender_avatar_url")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
        val _columnIndexOfMediaUrl: Int = getColumnIndexOrThrow(_stmt, "media_url")
        val _columnIndexOfMediaLocalPath: Int = getColumnIndexOrThrow(_stmt, "media_local_path")
        val _columnIndexOfMediaDuration: Int = getColumnIndexOrThrow(_stmt, "media_duration")
        val _columnIndexOfReceipt: Int = getColumnIndexOrThrow(_stmt, "receipt")
        val _columnIndexOfReactionsJson: Int = getColumnIndexOrThrow(_stmt, "reactions_json")
        val _columnIndexOfCreatedAtEpoch: Int = getColumnIndexOrThrow(_stmt, "created_at_epoch")
        val _columnIndexOfEditedAtEpoch: Int = getColumnIndexOrThrow(_stmt, "edited_at_epoch")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "is_deleted")
        val _columnIndexOfReplyToId: Int = getColumnIndexOrThrow(_stmt, "reply_to_id")
        val _columnIndexOfReplySnapshotJson: Int = getColumnIndexOrThrow(_stmt, "reply_snapshot_json")
        val _columnIndexOfSyncState: Int = getColumnIndexOrThrow(_stmt, "sync_state")
        val _result: ChatMessageEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpConversationId: Long
          _tmpConversationId = _stmt.getLong(_columnIndexOfConversationId)
          val _tmpSenderId: Long
          _tmpSenderId = _stmt.getLong(_columnIndexOfSenderId)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpSenderAvatarUrl: String?
          if (_stmt.isNull(_columnIndexOfSenderAvatarUrl)) {
            _tmpSenderAvatarUrl = null
          } else {
            _tmpSenderAvatarUrl = _stmt.getText(_columnIndexOfSenderAvatarUrl)
          }
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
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
          val _tmpMediaLocalPath: String?
          if (_stmt.isNull(_columnIndexOfMediaLocalPath)) {
            _tmpMediaLocalPath = null
          } else {
            _tmpMediaLocalPath = _stmt.getText(_columnIndexOfMediaLocalPath)
          }
          val _tmpMediaDuration: Int?
          if (_stmt.isNull(_columnIndexOfMediaDuration)) {
            _tmpMediaDuration = null
          } else {
            _tmpMediaDuration = _stmt.getLong(_columnIndexOfMediaDuration).toInt()
          }
          val _tmpReceipt: String?
          if (_stmt.isNull(_columnIndexOfReceipt)) {
            _tmpReceipt = null
          } else {
            _tmpReceipt = _stmt.getText(_columnIndexOfReceipt)
          }
          val _tmpReactionsJson: String?
          if (_stmt.isNull(_columnIndexOfReactionsJson)) {
            _tmpReactionsJson = null
          } else {
            _tmpReactionsJson = _stmt.getText(_columnIndexOfReactionsJson)
          }
          val _tmpCreatedAtEpoch: Long
          _tmpCreatedAtEpoch = _stmt.getLong(_columnIndexOfCreatedAtEpoch)
          val _tmpEditedAtEpoch: Long?
          if (_stmt.isNull(_columnIndexOfEditedAtEpoch)) {
            _tmpEditedAtEpoch = null
          } else {
            _tmpEditedAtEpoch = _stmt.getLong(_columnIndexOfEditedAtEpoch)
          }
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpReplyToId: Long?
          if (_stmt.isNull(_columnIndexOfReplyToId)) {
            _tmpReplyToId = null
          } else {
            _tmpReplyToId = _stmt.getLong(_columnIndexOfReplyToId)
          }
          val _tmpReplySnapshotJson: String?
          if (_stmt.isNull(_columnIndexOfReplySnapshotJson)) {
            _tmpReplySnapshotJson = null
          } else {
            _tmpReplySnapshotJson = _stmt.getText(_columnIndexOfReplySnapshotJson)
          }
          val _tmpSyncState: String
          _tmpSyncState = _stmt.getText(_columnIndexOfSyncState)
          _result = ChatMessageEntity(_tmpId,_tmpConversationId,_tmpSenderId,_tmpSenderName,_tmpSenderAvatarUrl,_tmpType,_tmpBody,_tmpMediaUrl,_tmpMediaLocalPath,_tmpMediaDuration,_tmpReceipt,_tmpReactionsJson,_tmpCreatedAtEpoch,_tmpEditedAtEpoch,_tmpIsDeleted,_tmpReplyToId,_tmpReplySnapshotJson,_tmpSyncState)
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
   * The SQL is built on each call because the number of placeholders depends on ids.size. The text
   * is finished before a connection is taken.
   */
  public override suspend fun getByIds(ids: List<Long>): List<ChatMessageEntity> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM chat_messages WHERE id IN (")
    val _inputSize: Int = ids.size
    // appendPlaceholders writes one ? per id, separated by commas. Three ids produce IN (?,?,?),
    // and the loop below binds them at positions 1, 2 and 3.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binding follows list order, one position per id. An id listed twice still matches its
        // row only once, because IN tests membership.
        for (_item: Long in ids) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        // Column lookup happens after binding but before the first step, and the positions it
        // finds apply to every row.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfConversationId: Int = getColumnIndexOrThrow(_stmt, "conversation_id")
        val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "sender_id")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "sender_name")
        val _columnIndexOfSenderAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "sender_avatar_url")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
        val _columnIndexOfMediaUrl: Int = getColumnIndexOrThrow(_stmt, "media_url")
        val _columnIndexOfMediaLocalPath: Int = getColumnIndexOrThrow(_stmt, "media_local_path")
        val _columnIndexOfMediaDuration: Int = getColumnIndexOrThrow(_stmt, "media_duration")
        val _columnIndexOfReceipt: Int = getColumnIndexOrThrow(_stmt, "receipt")
        val _columnIndexOfReactionsJson: Int = getColumnIndexOrThrow(_stmt, "reactions_json")
        val _columnIndexOfCreatedAtEpoch: Int = getColumnIndexOrThrow(_stmt, "created_at_epoch")
        val _columnIndexOfEditedAtEpoch: Int = getColumnIndexOrThrow(_stmt, "edited_at_epoch")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "is_deleted")
        val _columnIndexOfReplyToId: Int = getColumnIndexOrThrow(_stmt, "reply_to_id")
        val _columnIndexOfReplySnapshotJson: Int = getColumnIndexOrThrow(_stmt, "reply_snapshot_json")
        val _columnIndexOfSyncState: Int = getColumnIndexOrThrow(_stmt, "sync_state")
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        // No ORDER BY is given, so rows come back in whatever order SQLite chooses, not the order
        // of ids. Callers that need input order must rearrange the result. Ids with no stored row
        // are simply missing from the list.
        while (_stmt.step()) {
          val _item_1: ChatMessageEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpConversationId: Long
          _tmpConversationId = _stmt.getLong(_columnIndexOfConversationId)
          val _tmpSenderId: Long
          _tmpSenderId = _stmt.getLong(_columnIndexOfSenderId)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpSenderAvatarUrl: String?
          if (_stmt.isNull(_columnIndexOfSenderAvatarUrl)) {
            _tmpSenderAvatarUrl = null
          } else {
            _tmpSenderAvatarUrl = _stmt.getText(_columnIndexOfSenderAvatarUrl)
          }
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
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
          val _tmpMediaLocalPath: String?
          if (_stmt.isNull(_columnIndexOfMediaLocalPath)) {
            _tmpMediaLocalPath = null
          } else {
            _tmpMediaLocalPath = _stmt.getText(_columnIndexOfMediaLocalPath)
          }
          val _tmpMediaDuration: Int?
          if (_stmt.isNull(_columnIndexOfMediaDuration)) {
            _tmpMediaDuration = null
          } else {
            _tmpMediaDuration = _stmt.getLong(_columnIndexOfMediaDuration).toInt()
          }
          val _tmpReceipt: String?
          if (_stmt.isNull(_columnIndexOfReceipt)) {
            _tmpReceipt = null
          } else {
            _tmpReceipt = _stmt.getText(_columnIndexOfReceipt)
          }
          val _tmpReactionsJson: String?
          if (_stmt.isNull(_columnIndexOfReactionsJson)) {
            _tmpReactionsJson = null
          } else {
            _tmpReactionsJson = _stmt.getText(_columnIndexOfReactionsJson)
          }
          val _tmpCreatedAtEpoch: Long
          _tmpCreatedAtEpoch = _stmt.getLong(_columnIndexOfCreatedAtEpoch)
          val _tmpEditedAtEpoch: Long?
          if (_stmt.isNull(_columnIndexOfEditedAtEpoch)) {
            _tmpEditedAtEpoch = null
          } else {
            _tmpEditedAtEpoch = _stmt.getLong(_columnIndexOfEditedAtEpoch)
          }
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpReplyToId: Long?
          if (_stmt.isNull(_columnIndexOfReplyToId)) {
            _tmpReplyToId = null
          } else {
            _tmpReplyToId = _stmt.getLong(_columnIndexOfReplyToId)
          }
          val _tmpReplySnapshotJson: String?
          if (_stmt.isNull(_columnIndexOfReplySnapshotJson)) {
            _tmpReplySnapshotJson = null
          } else {
            _tmpReplySnapshotJson = _stmt.getText(_columnIndexOfReplySnapshotJson)
          }
          val _tmpSyncState: String
          _tmpSyncState = _stmt.getText(_columnIndexOfSyncState)
          _item_1 = ChatMessageEntity(_tmpId,_tmpConversationId,_tmpSenderId,_tmpSenderName,_tmpSenderAvatarUrl,_tmpType,_tmpBody,_tmpMediaUrl,_tmpMediaLocalPath,_tmpMediaDuration,_tmpReceipt,_tmpReactionsJson,_tmpCreatedAtEpoch,_tmpEditedAtEpoch,_tmpIsDeleted,_tmpReplyToId,_tmpReplySnapshotJson,_tmpSyncState)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns rows whose sync_state is 'pending' or 'failed', oldest first by created_at_epoch.
   * Unlike observeConversation there is no id tie-breaker, so rows that share a timestamp have no
   * guaranteed order relative to each other.
   */
  public override suspend fun listOutbound(conversationId: Long): List<ChatMessageEntity> {
    val _sql: String = """
        |
        |        SELECT * FROM chat_messages
        |        WHERE conversation_id = ?
        |          AND sync_state IN ('pending', 'failed')
        |        ORDER BY created_at_epoch ASC
        |        
        """.trimMargin()
    // Read-only and outside a transaction. The result is a snapshot, so rows written after it
    // returns are not included.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, conversationId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfConversationId: Int = getColumnIndexOrThrow(_stmt, "conversation_id")
        val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "sender_id")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "sender_name")
        val _columnIndexOfSenderAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "sender_avatar_url")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
        val _columnIndexOfMediaUrl: Int = getColumnIndexOrThrow(_stmt, "media_url")
        val _columnIndexOfMediaLocalPath: Int = getColumnIndexOrThrow(_stmt, "media_local_path")
        val _columnIndexOfMediaDuration: Int = getColumnIndexOrThrow(_stmt, "media_duration")
        val _columnIndexOfReceipt: Int = getColumnIndexOrThrow(_stmt, "receipt")
        val _columnIndexOfReactionsJson: Int = getColumnIndexOrThrow(_stmt, "reactions_json")
        val _columnIndexOfCreatedAtEpoch: Int = getColumnIndexOrThrow(_stmt, "created_at_epoch")
        val _columnIndexOfEditedAtEpoch: Int = getColumnIndexOrThrow(_stmt, "edited_at_epoch")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "is_deleted")
        val _columnIndexOfReplyToId: Int = getColumnIndexOrThrow(_stmt, "reply_to_id")
        val _columnIndexOfReplySnapshotJson: Int = getColumnIndexOrThrow(_stmt, "reply_snapshot_json")
        val _columnIndexOfSyncState: Int = getColumnIndexOrThrow(_stmt, "sync_state")
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatMessageEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpConversationId: Long
          _tmpConversationId = _stmt.getLong(_columnIndexOfConversationId)
          val _tmpSenderId: Long
          _tmpSenderId = _stmt.getLong(_columnIndexOfSenderId)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpSenderAvatarUrl: String?
          if (_stmt.isNull(_columnIndexOfSenderAvatarUrl)) {
            _tmpSenderAvatarUrl = null
          } else {
            _tmpSenderAvatarUrl = _stmt.getText(_columnIndexOfSenderAvatarUrl)
          }
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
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
          val _tmpMediaLocalPath: String?
          if (_stmt.isNull(_columnIndexOfMediaLocalPath)) {
            _tmpMediaLocalPath = null
          } else {
            _tmpMediaLocalPath = _stmt.getText(_columnIndexOfMediaLocalPath)
          }
          val _tmpMediaDuration: Int?
          if (_stmt.isNull(_columnIndexOfMediaDuration)) {
            _tmpMediaDuration = null
          } else {
            _tmpMediaDuration = _stmt.getLong(_columnIndexOfMediaDuration).toInt()
          }
          val _tmpReceipt: String?
          if (_stmt.isNull(_columnIndexOfReceipt)) {
            _tmpReceipt = null
          } else {
            _tmpReceipt = _stmt.getText(_columnIndexOfReceipt)
          }
          val _tmpReactionsJson: String?
          if (_stmt.isNull(_columnIndexOfReactionsJson)) {
            _tmpReactionsJson = null
          } else {
            _tmpReactionsJson = _stmt.getText(_columnIndexOfReactionsJson)
          }
          val _tmpCreatedAtEpoch: Long
          _tmpCreatedAtEpoch = _stmt.getLong(_columnIndexOfCreatedAtEpoch)
          val _tmpEditedAtEpoch: Long?
          if (_stmt.isNull(_columnIndexOfEditedAtEpoch)) {
            _tmpEditedAtEpoch = null
          } else {
            _tmpEditedAtEpoch = _stmt.getLong(_columnIndexOfEditedAtEpoch)
          }
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpReplyToId: Long?
          if (_stmt.isNull(_columnIndexOfReplyToId)) {
            _tmpReplyToId = null
          } else {
            _tmpReplyToId = _stmt.getLong(_columnIndexOfReplyToId)
          }
          val _tmpReplySnapshotJson: String?
          if (_stmt.isNull(_columnIndexOfReplySnapshotJson)) {
            _tmpReplySnapshotJson = null
          } else {
            _tmpReplySnapshotJson = _stmt.getText(_columnIndexOfReplySnapshotJson)
          }
          val _tmpSyncState: String
          _tmpSyncState = _stmt.getText(_columnIndexOfSyncState)
          _item = ChatMessageEntity(_tmpId,_tmpConversationId,_tmpSenderId,_tmpSenderName,_tmpSenderAvatarUrl,_tmpType,_tmpBody,_tmpMediaUrl,_tmpMediaLocalPath,_tmpMediaDuration,_tmpReceipt,_tmpReactionsJson,_tmpCreatedAtEpoch,_tmpEditedAtEpoch,_tmpIsDeleted,_tmpReplyToId,_tmpReplySnapshotJson,_tmpSyncState)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Selects only rows of type 'image' with a positive id, newest id first, capped at 400 rows.
   * With 500 matching images, the 100 with the lowest ids are left out.
   */
  public override suspend fun listImageMessages(conversationId: Long): List<ChatMessageEntity> {
    val _sql: String = """
        |
        |        SELECT * FROM chat_messages
        |        WHERE conversation_id = ? AND type = 'image' AND id > 0
        |        ORDER BY id DESC LIMIT 400
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, conversationId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfConversationId: Int = getColumnIndexOrThrow(_stmt, "conversation_id")
        val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "sender_id")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "sender_name")
        val _columnIndexOfSenderAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "sender_avatar_url")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
        val _columnIndexOfMediaUrl: Int = getColumnIndexOrThrow(_stmt, "media_url")
        val _columnIndexOfMediaLocalPath: Int = getColumnIndexOrThrow(_stmt, "media_local_path")
        val _columnIndexOfMediaDuration: Int = getColumnIndexOrThrow(_stmt, "media_duration")
        val _columnIndexOfReceipt: Int = getColumnIndexOrThrow(_stmt, "receipt")
        val _columnIndexOfReactionsJson: Int = getColumnIndexOrThrow(_stmt, "reactions_json")
        val _columnIndexOfCreatedAtEpoch: Int = getColumnIndexOrThrow(_stmt, "created_at_epoch")
        val _columnIndexOfEditedAtEpoch: Int = getColumnIndexOrThrow(_stmt, "edited_at_epoch")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "is_deleted")
        val _columnIndexOfReplyToId: Int = getColumnIndexOrThrow(_stmt, "reply_to_id")
        val _columnIndexOfReplySnapshotJson: Int = getColumnIndexOrThrow(_stmt, "reply_snapshot_json")
        val _columnIndexOfSyncState: Int = getColumnIndexOrThrow(_stmt, "sync_state")
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatMessageEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpConversationId: Long
          _tmpConversationId = _stmt.getLong(_columnIndexOfConversationId)
          val _tmpSenderId: Long
          _tmpSenderId = _stmt.getLong(_columnIndexOfSenderId)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpSenderAvatarUrl: String?
          if (_stmt.isNull(_columnIndexOfSenderAvatarUrl)) {
            _tmpSenderAvatarUrl = null
          } else {
            _tmpSenderAvatarUrl = _stmt.getText(_columnIndexOfSenderAvatarUrl)
          }
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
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
          val _tmpMediaLocalPath: String?
          if (_stmt.isNull(_columnIndexOfMediaLocalPath)) {
            _tmpMediaLocalPath = null
          } else {
            _tmpMediaLocalPath = _stmt.getText(_columnIndexOfMediaLocalPath)
          }
          val _tmpMediaDuration: Int?
          if (_stmt.isNull(_columnIndexOfMediaDuration)) {
            _tmpMediaDuration = null
          } else {
            _tmpMediaDuration = _stmt.getLong(_columnIndexOfMediaDuration).toInt()
          }
          val _tmpReceipt: String?
          if (_stmt.isNull(_columnIndexOfReceipt)) {
            _tmpReceipt = null
          } else {
            _tmpReceipt = _stmt.getText(_columnIndexOfReceipt)
          }
          val _tmpReactionsJson: String?
          if (_stmt.isNull(_columnIndexOfReactionsJson)) {
            _tmpReactionsJson = null
          } else {
            _tmpReactionsJson = _stmt.getText(_columnIndexOfReactionsJson)
          }
          val _tmpCreatedAtEpoch: Long
          _tmpCreatedAtEpoch = _stmt.getLong(_columnIndexOfCreatedAtEpoch)
          val _tmpEditedAtEpoch: Long?
          if (_stmt.isNull(_columnIndexOfEditedAtEpoch)) {
            _tmpEditedAtEpoch = null
          } else {
            _tmpEditedAtEpoch = _stmt.getLong(_columnIndexOfEditedAtEpoch)
          }
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpReplyToId: Long?
          if (_stmt.isNull(_columnIndexOfReplyToId)) {
            _tmpReplyToId = null
          } else {
            _tmpReplyToId = _stmt.getLong(_columnIndexOfReplyToId)
          }
          val _tmpReplySnapshotJson: String?
          if (_stmt.isNull(_columnIndexOfReplySnapshotJson)) {
            _tmpReplySnapshotJson = null
          } else {
            _tmpReplySnapshotJson = _stmt.getText(_columnIndexOfReplySnapshotJson)
          }
          val _tmpSyncState: String
          _tmpSyncState = _stmt.getText(_columnIndexOfSyncState)
          _item = ChatMessageEntity(_tmpId,_tmpConversationId,_tmpSenderId,_tmpSenderName,_tmpSenderAvatarUrl,_tmpType,_tmpBody,_tmpMediaUrl,_tmpMediaLocalPath,_tmpMediaDuration,_tmpReceipt,_tmpReactionsJson,_tmpCreatedAtEpoch,_tmpEditedAtEpoch,_tmpIsDeleted,_tmpReplyToId,_tmpReplySnapshotJson,_tmpSyncState)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same filter style as listImageMessages but covers both 'image' and 'audio' and has no
   * row limit, so the result grows with the conversation.
   */
  public override suspend fun listCacheableMediaMessages(conversationId: Long):
      List<ChatMessageEntity> {
    val _sql: String = """
        |
        |        SELECT * FROM chat_messages
        |        WHERE conversation_id = ?
        |          AND type IN ('image', 'audio')
        |          AND id > 0
        |        ORDER BY id DESC
        |        
        """.trimMargin()
    // Each returned row is fully mapped, including media_local_path, so callers can tell from the
    // entity which media already has a local copy.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, conversationId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfConversationId: Int = getColumnIndexOrThrow(_stmt, "conversation_id")
        val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "sender_id")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "sender_name")
        val _columnIndexOfSenderAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "sender_avatar_url")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
        val _columnIndexOfMediaUrl: Int = getColumnIndexOrThrow(_stmt, "media_url")
        val _columnIndexOfMediaLocalPath: Int = getColumnIndexOrThrow(_stmt, "media_local_path")
        val _columnIndexOfMediaDuration: Int = getColumnIndexOrThrow(_stmt, "media_duration")
        val _columnIndexOfReceipt: Int = getColumnIndexOrThrow(_stmt, "receipt")
        val _columnIndexOfReactionsJson: Int = getColumnIndexOrThrow(_stmt, "reactions_json")
        val _columnIndexOfCreatedAtEpoch: Int = getColumnIndexOrThrow(_stmt, "created_at_epoch")
        val _columnIndexOfEditedAtEpoch: Int = getColumnIndexOrThrow(_stmt, "edited_at_epoch")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "is_deleted")
        val _columnIndexOfReplyToId: Int = getColumnIndexOrThrow(_stmt, "reply_to_id")
        val _columnIndexOfReplySnapshotJson: Int = getColumnIndexOrThrow(_stmt, "reply_snapshot_json")
        val _columnIndexOfSyncState: Int = getColumnIndexOrThrow(_stmt, "sync_state")
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatMessageEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpConversationId: Long
          _tmpConversationId = _stmt.getLong(_columnIndexOfConversationId)
          val _tmpSenderId: Long
          _tmpSenderId = _stmt.getLong(_columnIndexOfSenderId)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpSenderAvatarUrl: String?
          if (_stmt.isNull(_columnIndexOfSenderAvatarUrl)) {
            _tmpSenderAvatarUrl = null
          } else {
            _tmpSenderAvatarUrl = _stmt.getText(_columnIndexOfSenderAvatarUrl)
          }
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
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
          val _tmpMediaLocalPath: String?
          if (_stmt.isNull(_columnIndexOfMediaLocalPath)) {
            _tmpMediaLocalPath = null
          } else {
            _tmpMediaLocalPath = _stmt.getText(_columnIndexOfMediaLocalPath)
          }
          val _tmpMediaDuration: Int?
          if (_stmt.isNull(_columnIndexOfMediaDuration)) {
            _tmpMediaDuration = null
          } else {
            _tmpMediaDuration = _stmt.getLong(_columnIndexOfMediaDuration).toInt()
          }
          val _tmpReceipt: String?
          if (_stmt.isNull(_columnIndexOfReceipt)) {
            _tmpReceipt = null
          } else {
            _tmpReceipt = _stmt.getText(_columnIndexOfReceipt)
          }
          val _tmpReactionsJson: String?
          if (_stmt.isNull(_columnIndexOfReactionsJson)) {
            _tmpReactionsJson = null
          } else {
            _tmpReactionsJson = _stmt.getText(_columnIndexOfReactionsJson)
          }
          val _tmpCreatedAtEpoch: Long
          _tmpCreatedAtEpoch = _stmt.getLong(_columnIndexOfCreatedAtEpoch)
          val _tmpEditedAtEpoch: Long?
          if (_stmt.isNull(_columnIndexOfEditedAtEpoch)) {
            _tmpEditedAtEpoch = null
          } else {
            _tmpEditedAtEpoch = _stmt.getLong(_columnIndexOfEditedAtEpoch)
          }
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpReplyToId: Long?
          if (_stmt.isNull(_columnIndexOfReplyToId)) {
            _tmpReplyToId = null
          } else {
            _tmpReplyToId = _stmt.getLong(_columnIndexOfReplyToId)
          }
          val _tmpReplySnapshotJson: String?
          if (_stmt.isNull(_columnIndexOfReplySnapshotJson)) {
            _tmpReplySnapshotJson = null
          } else {
            _tmpReplySnapshotJson = _stmt.getText(_columnIndexOfReplySnapshotJson)
          }
          val _tmpSyncState: String
          _tmpSyncState = _stmt.getText(_columnIndexOfSyncState)
          _item = ChatMessageEntity(_tmpId,_tmpConversationId,_tmpSenderId,_tmpSenderName,_tmpSenderAvatarUrl,_tmpType,_tmpBody,_tmpMediaUrl,_tmpMediaLocalPath,_tmpMediaDuration,_tmpReceipt,_tmpReactionsJson,_tmpCreatedAtEpoch,_tmpEditedAtEpoch,_tmpIsDeleted,_tmpReplyToId,_tmpReplySnapshotJson,_tmpSyncState)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs across the whole table with no arguments, so nothing is bound. Conversation ids of zero
   * or below are skipped, and the rest come back highest first, each once.
   */
  public override suspend fun listDistinctConversationIds(): List<Long> {
    val _sql: String = """
        |
        |        SELECT DISTINCT conversation_id FROM chat_messages
        |        WHERE conversation_id > 0
        |        ORDER BY conversation_id DESC
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<Long> = mutableListOf()
        while (_stmt.step()) {
          val _item: Long
          // Column 0 is the only selected column, so no name lookup is needed.
          _item = _stmt.getLong(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts the rows listCacheableMediaMessages would return, but only those whose media_local_path
   * is NULL or the empty string, treating both as having no local copy. For example, three images
   * and one audio clip, with one image holding a path, give 3.
   */
  public override suspend fun countCacheableMediaMissingLocalPath(conversationId: Long): Int {
    val _sql: String = """
        |
        |        SELECT COUNT(*) FROM chat_messages
        |        WHERE conversation_id = ?
        |          AND type IN ('image', 'audio')
        |          AND id > 0
        |          AND (media_local_path IS NULL OR media_local_path = '')
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, conversationId)
        val _result: Int
        // COUNT(*) always yields one row, so the 0 fallback only guards the case where no row
        // comes back. The Long count is narrowed to Int.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot form of observeConversation, with the same SQL and ordering, for callers that need
   * the current rows once instead of a stream.
   */
  public override suspend fun listConversationMessages(conversationId: Long):
      List<ChatMessageEntity> {
    val _sql: String = """
        |
        |        SELECT * FROM chat_messages
        |        WHERE conversation_id = ?
        |        ORDER BY created_at_epoch ASC, id ASC
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, conversationId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfConversationId: Int = getColumnIndexOrThrow(_stmt, "conversation_id")
        val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "sender_id")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "sender_name")
        val _columnIndexOfSenderAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "sender_avatar_url")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
        val _columnIndexOfMediaUrl: Int = getColumnIndexOrThrow(_stmt, "media_url")
        val _columnIndexOfMediaLocalPath: Int = getColumnIndexOrThrow(_stmt, "media_local_path")
        val _columnIndexOfMediaDuration: Int = getColumnIndexOrThrow(_stmt, "media_duration")
        val _columnIndexOfReceipt: Int = getColumnIndexOrThrow(_stmt, "receipt")
        val _columnIndexOfReactionsJson: Int = getColumnIndexOrThrow(_stmt, "reactions_json")
        val _columnIndexOfCreatedAtEpoch: Int = getColumnIndexOrThrow(_stmt, "created_at_epoch")
        val _columnIndexOfEditedAtEpoch: Int = getColumnIndexOrThrow(_stmt, "edited_at_epoch")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "is_deleted")
        val _columnIndexOfReplyToId: Int = getColumnIndexOrThrow(_stmt, "reply_to_id")
        val _columnIndexOfReplySnapshotJson: Int = getColumnIndexOrThrow(_stmt, "reply_snapshot_json")
        val _columnIndexOfSyncState: Int = getColumnIndexOrThrow(_stmt, "sync_state")
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        // Same row mapping as observeConversation, so the field-by-field rules for nulls and the
        // deleted flag hold here too.
        while (_stmt.step()) {
          val _item: ChatMessageEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpConversationId: Long
          _tmpConversationId = _stmt.getLong(_columnIndexOfConversationId)
          val _tmpSenderId: Long
          _tmpSenderId = _stmt.getLong(_columnIndexOfSenderId)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpSenderAvatarUrl: String?
          if (_stmt.isNull(_columnIndexOfSenderAvatarUrl)) {
            _tmpSenderAvatarUrl = null
          } else {
            _tmpSenderAvatarUrl = _stmt.getText(_columnIndexOfSenderAvatarUrl)
          }
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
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
          val _tmpMediaLocalPath: String?
          if (_stmt.isNull(_columnIndexOfMediaLocalPath)) {
            _tmpMediaLocalPath = null
          } else {
            _tmpMediaLocalPath = _stmt.getText(_columnIndexOfMediaLocalPath)
          }
          val _tmpMediaDuration: Int?
          if (_stmt.isNull(_columnIndexOfMediaDuration)) {
            _tmpMediaDuration = null
          } else {
            _tmpMediaDuration = _stmt.getLong(_columnIndexOfMediaDuration).toInt()
          }
          val _tmpReceipt: String?
          if (_stmt.isNull(_columnIndexOfReceipt)) {
            _tmpReceipt = null
          } else {
            _tmpReceipt = _stmt.getText(_columnIndexOfReceipt)
          }
          val _tmpReactionsJson: String?
          if (_stmt.isNull(_columnIndexOfReactionsJson)) {
            _tmpReactionsJson = null
          } else {
            _tmpReactionsJson = _stmt.getText(_columnIndexOfReactionsJson)
          }
          val _tmpCreatedAtEpoch: Long
          _tmpCreatedAtEpoch = _stmt.getLong(_columnIndexOfCreatedAtEpoch)
          val _tmpEditedAtEpoch: Long?
          if (_stmt.isNull(_columnIndexOfEditedAtEpoch)) {
            _tmpEditedAtEpoch = null
          } else {
            _tmpEditedAtEpoch = _stmt.getLong(_columnIndexOfEditedAtEpoch)
          }
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpReplyToId: Long?
          if (_stmt.isNull(_columnIndexOfReplyToId)) {
            _tmpReplyToId = null
          } else {
            _tmpReplyToId = _stmt.getLong(_columnIndexOfReplyToId)
          }
          val _tmpReplySnapshotJson: String?
          if (_stmt.isNull(_columnIndexOfReplySnapshotJson)) {
            _tmpReplySnapshotJson = null
          } else {
            _tmpReplySnapshotJson = _stmt.getText(_columnIndexOfReplySnapshotJson)
          }
          val _tmpSyncState: String
          _tmpSyncState = _stmt.getText(_columnIndexOfSyncState)
          _item =
              ChatMessageEntity(_tmpId,_tmpConversationId,_tmpSenderId,_tmpSenderName,_tmpSenderAvatarUrl,_tmpType,_tmpBody,_tmpMediaUrl,_tmpMediaLocalPath,_tmpMediaDuration,_tmpReceipt,_tmpReactionsJson,_tmpCreatedAtEpoch,_tmpEditedAtEpoch,_tmpIsDeleted,_tmpReplyToId,_tmpReplySnapshotJson,_tmpSyncState)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Write path: read-only false and inside a transaction. Deleting an id that does not exist
   * changes nothing and does not throw.
   */
  public override suspend fun deleteById(id: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM chat_messages WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      // One step runs the DELETE to completion. The statement returns no rows, so the step's
      // result is ignored.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  // Runs the interface's default implementation inside a transaction.
  public override suspend fun replacePending(pendingId: Long, messages: List<ChatMessageEntity>) {
    // If the default body throws, the exception leaves this block and Room rolls the transaction
    // back, so none of its writes are kept. If it finishes, all of them commit together.
    performInTransactionSuspending(__db) {
      super@ChatMessageDao_Impl.replacePending(pendingId, messages)
    }
  }

  /**
   * Sets the local file path for one message, matching on both conversation and id. If the pair
   * matches no row, the update affects nothing and reports no error.
   */
  public override suspend fun updateMediaLocalPath(
    conversationId: Long,
    messageId: Long,
    localPath: String,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = """
        |
        |        UPDATE chat_messages SET media_local_path = ?
        |        WHERE conversation_id = ? AND id = ?
        |        
        """.trimMargin()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // localPath is bound at position 1 because the SET clause's ? comes before the two in WHERE.
      _stmt.bindText(_argIndex, localPath)
      _argIndex = 2
      _stmt.bindLong(_argIndex, conversationId)
      _argIndex = 3
      _stmt.bindLong(_argIndex, messageId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * conversation_id takes position 1 and the ids follow from position 2. With ids [7, 8] the SQL
   * ends IN (?,?) and binds conversationId at 1, 7 at 2 and 8 at 3. Listed ids that belong to
   * another conversation are left untouched.
   */
  public override suspend fun deleteByIds(conversationId: Long, ids: List<Long>): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM chat_messages WHERE conversation_id = ? AND id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, conversationId)
      // Ids start after the conversation argument, so the counter is set to 2 before the loop
      // advances it once per id.
      _argIndex = 2
      for (_item: Long in ids) {
        _stmt.bindLong(_argIndex, _item)
        _argIndex++
      }
      // A single step executes the whole DELETE for every listed id at once, inside the
      // transaction opened by performSuspending.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Keeps the row but blanks its content. is_deleted becomes 1, body and both media columns become
   * NULL, and type becomes 'text', so queries filtered on 'image' or 'audio', such as
   * listImageMessages and countCacheableMediaMissingLocalPath, no longer pick it up. Sender,
   * receipt, reactions and reply columns keep their values.
   */
  public override suspend fun markDeletedForMe(conversationId: Long, ids: List<Long>): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("""
        |
        |        UPDATE chat_messages SET
        |            is_deleted = 1,
        |            body = NULL,
        |            media_url = NULL,
        |            media_local_path = NULL,
        |            type = 'text'
        |        WHERE conversation_id = ? AND id IN (""".trimMargin())
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    // The trailing newline and spaces only reproduce the layout of the query text, and SQLite
    // ignores them.
    _stringBuilder.append("\n")
    _stringBuilder.append("        ")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // As in deleteByIds, the conversation goes first at position 1, and the ids are bound from
      // position 2 in list order.
      _stmt.bindLong(_argIndex, conversationId)
      _argIndex = 2
      for (_item: Long in ids) {
        _stmt.bindLong(_argIndex, _item)
        _argIndex++
      }
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Binds three kinds of argument in order: receipt at 1 from SET, conversationId at 2, then the
   * ids from 3. For example, ids [5, 6] fill positions 3 and 4 after receipt and conversationId.
   */
  public override suspend fun updateReceipts(
    conversationId: Long,
    ids: List<Long>,
    receipt: String,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("""
        |
        |        UPDATE chat_messages SET receipt = ?
        |        WHERE conversation_id = ? AND id IN (""".trimMargin())
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    _stringBuilder.append("\n")
    _stringBuilder.append("        ")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, receipt)
      _argIndex = 2
      _stmt.bindLong(_argIndex, conversationId)
      // Ids start at 3 because the two single arguments come first, and the loop then advances
      // once per id.
      _argIndex = 3
      for (_item: Long in ids) {
        _stmt.bindLong(_argIndex, _item)
        _argIndex++
      }
      // Every matching row gets the same receipt text in one statement. Ids not in this
      // conversation keep their old receipt.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes every row of one conversation in a single statement and leaves other conversations
   * untouched.
   */
  public override suspend fun deleteConversation(conversationId: Long): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM chat_messages WHERE conversation_id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, conversationId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * The comparison is strict, so with sinceEpoch 1000 a row created at 999 is deleted and one
   * created at 1000 is kept. The cut-off is compared in whatever unit created_at_epoch holds.
   */
  public override suspend fun deleteOlderThan(conversationId: Long, sinceEpoch: Long): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = """
        |
        |        DELETE FROM chat_messages
        |        WHERE conversation_id = ? AND created_at_epoch < ?
        |        """.trimMargin()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, conversationId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, sinceEpoch)
      // One step deletes all qualifying rows, and the transaction commits them together.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Empties the table for every conversation. With no WHERE clause there is nothing to bind.
   */
  public override suspend fun deleteAll(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM chat_messages"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns an empty list because every property maps directly to a Long, Int, Boolean or String
   * column without a type converter, as the binding and reading code above shows.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
