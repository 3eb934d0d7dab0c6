/*
 * Runs the queue of pending "delete for me" rows in pending_hide_for_me. Rows go in as batches,
 * come back per conversation or as the set of conversations that still have rows, and are removed
 * per message, per conversation or all at once. Every method runs through performSuspending:
 * writes execute inside a transaction, and reads run read-only without one. Each prepared
 * statement is closed in a finally block, so the statement is released even when a step throws.
 */
package com.example.chatmeuser.core.database

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * Reads and writes the pending_hide_for_me table for PendingHideForMeDao, with the SQL of the
 * interface's annotations.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class PendingHideForMeDao_Impl(
  private val __db: RoomDatabase,
) : PendingHideForMeDao {
  /**
   * Because of the two-column primary key, inserting a pair that is already queued replaces it
   * instead of failing, so each pair is queued once.
   */
  private val __insertAdapterOfPendingHideForMeEntity: EntityInsertAdapter<PendingHideForMeEntity> =
      object : EntityInsertAdapter<PendingHideForMeEntity>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `pending_hide_for_me` (`conversationId`,`messageId`) VALUES (?,?)"

    // Placeholder 1 takes the conversation and placeholder 2 the message, in the column order of
    // the query.
    protected override fun bind(statement: SQLiteStatement, entity: PendingHideForMeEntity) {
      statement.bindLong(1, entity.conversationId)
      statement.bindLong(2, entity.messageId)
    }
  }

  /**
   * The whole batch runs in one transaction, so a failure on any row rolls back every row.
   */
  public override suspend fun insertAll(rows: List<PendingHideForMeEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPendingHideForMeEntity.insert(_connection, rows)
  }

  public override suspend fun listForConversation(conversationId: Long): List<PendingHideForMeEntity> {
    val _sql: String = "SELECT * FROM pending_hide_for_me WHERE conversationId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, conversationId)
        // Column indices are looked up by name once before stepping; a missing column throws here.
        val _columnIndexOfConversationId: Int = getColumnIndexOrThrow(_stmt, "conversationId")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _result: MutableList<PendingHideForMeEntity> = mutableListOf()
        // When no rows match, the result is an empty list, not null.
        while (_stmt.step()) {
          val _item: PendingHideForMeEntity
          val _tmpConversationId: Long
          _tmpConversationId = _stmt.getLong(_columnIndexOfConversationId)
          val _tmpMessageId: Long
          _tmpMessageId = _stmt.getLong(_columnIndexOfMessageId)
          _item = PendingHideForMeEntity(_tmpConversationId,_tmpMessageId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun listConversationIds(): List<Long> {
    // DISTINCT collapses a conversation's many rows into one id: rows (5,1), (5,2) and (8,3) give
    // 5 and 8. Only one column is selected, so the id is read from index 0.
    val _sql: String = "SELECT DISTINCT conversationId FROM pending_hide_for_me"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<Long> = mutableListOf()
        while (_stmt.step()) {
          val _item: Long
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
   * The IN list is sized to the ids: for messageIds [7, 9] the SQL ends in IN (?,?), with the
   * conversation bound at 1, 7 at 2 and 9 at 3.
   */
  public override suspend fun delete(conversationId: Long, messageIds: List<Long>): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM pending_hide_for_me WHERE conversationId = ? AND messageId IN (")
    val _inputSize: Int = messageIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, conversationId)
      // Message ids start at index 2 because index 1 holds the conversation.
      _argIndex = 2
      for (_item: Long in messageIds) {
        _stmt.bindLong(_argIndex, _item)
        _argIndex++
      }
      // A DELETE returns no rows, so a single step runs it to completion.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes every pending row of one conversation; a conversation with no rows leaves the table
   * unchanged.
   */
  public override suspend fun deleteConversation(conversationId: Long): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM pending_hide_for_me WHERE conversationId = ?"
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
   * Empties the whole queue in one statement.
   */
  public override suspend fun deleteAll(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM pending_hide_for_me"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * This DAO binds and reads only Longs, so no converter is needed and AppDatabase_Impl
     * registers an empty list for it.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
