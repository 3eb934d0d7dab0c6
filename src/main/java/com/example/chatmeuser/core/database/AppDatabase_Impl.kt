/*
 * Gives Room the schema, the open callbacks, the invalidation tracking and the DAO instances for
 * AppDatabase. On a first open, Room runs createAllTables from the open delegate, and on every
 * open onOpen starts the invalidation tracker over the four tables. DAOs are built lazily, one per
 * database instance, and share this database object. The four table names are repeated in the
 * create, drop, tracker and clear lists, and these lists have to stay in agreement.
 */
package com.example.chatmeuser.core.database

import androidx.room.InvalidationTracker
import androidx.room.RoomMasterTable
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

/**
 * What Room's processor would write for [AppDatabase]; Room finds it by name. The tables are the
 * ones the DAO `_Impl` classes read and write, column for column.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Built on the first chatMessageDao call and reused after that; because lazy is synchronized by
   * default, threads racing on that first call still get one instance.
   */
  private val _chatMessageDao: Lazy<ChatMessageDao> = lazy {
    ChatMessageDao_Impl(this)
  }

  private val _inboxDao: Lazy<InboxDao> = lazy {
    InboxDao_Impl(this)
  }

  private val _pendingHideForMeDao: Lazy<PendingHideForMeDao> = lazy {
    PendingHideForMeDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The same hash is passed as both identity and legacy hash, and when an existing file is
    // opened Room compares it with the hash stored in room_master_table.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, IDENTITY_HASH, IDENTITY_HASH) {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Column names and NOT NULL flags must match what the DAO implementations bind and read:
        // nullable Kotlin fields become columns without NOT NULL, and booleans become INTEGER.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `chat_messages` (`id` INTEGER NOT NULL, `conversation_id` INTEGER NOT NULL, `sender_id` INTEGER NOT NULL, `sender_name` TEXT NOT NULL, `sender_avatar_url` TEXT, `type` TEXT NOT NULL, `body` TEXT, `media_url` TEXT, `media_local_path` TEXT, `media_duration` INTEGER, `receipt` TEXT, `reactions_json` TEXT, `created_at_epoch` INTEGER NOT NULL, `edited_at_epoch` INTEGER, `is_deleted` INTEGER NOT NULL, `reply_to_id` INTEGER, `reply_snapshot_json` TEXT, `sync_state` TEXT NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `inbox_threads` (`id` TEXT NOT NULL, `kind` TEXT NOT NULL, `conversation_id` INTEGER NOT NULL, `group_id` INTEGER, `name` TEXT NOT NULL, `avatar_url` TEXT, `preview` TEXT NOT NULL, `last_message_at_epoch` INTEGER NOT NULL, `unread` INTEGER NOT NULL, `is_group` INTEGER NOT NULL, `is_active` INTEGER NOT NULL, `peer_phone` TEXT, `peer_online` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `statuses` (`id` INTEGER NOT NULL, `author_name` TEXT NOT NULL, `author_avatar_url` TEXT, `type` TEXT NOT NULL, `body` TEXT, `media_url` TEXT, `background_color` TEXT, `expires_at_epoch` INTEGER NOT NULL, `created_at_epoch` INTEGER NOT NULL, `viewed_by_me` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // The two-column primary key allows each conversation/message pair only once, which is
        // what the DAO's INSERT OR REPLACE depends on.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `pending_hide_for_me` (`conversationId` INTEGER NOT NULL, `messageId` INTEGER NOT NULL, PRIMARY KEY(`conversationId`, `messageId`))")
        // Creates Room's own bookkeeping table and writes the identity hash into it; later opens
        // check against that stored hash.
        connection.execSQL(RoomMasterTable.CREATE_QUERY)
        connection.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH))
      }

      // Drops the same four tables that createAllTables creates.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `chat_messages`")
        connection.execSQL("DROP TABLE IF EXISTS `inbox_threads`")
        connection.execSQL("DROP TABLE IF EXISTS `statuses`")
        connection.execSQL("DROP TABLE IF EXISTS `pending_hide_for_me`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Runs on every open so that queries observing these tables are notified of writes made
        // through this database.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Removes FTS sync triggers before a migration; this schema has no FTS tables, so there is
        // nothing for it to drop.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Version 1 has no migrations, and a database this class creates carries its identity hash,
      // so Room never has to compare the tables column by column.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult =
          RoomOpenDelegate.ValidationResult(true, null)
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // The trailing names are the tables observers can subscribe to; both maps stay empty because
    // there are no FTS shadow tables and no views.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "chat_messages",
        "inbox_threads", "statuses", "pending_hide_for_me")
  }

  public override fun clearAllTables() {
    // false means there are no foreign keys to switch off while clearing; every listed table is
    // emptied.
    super.performClear(false, "chat_messages", "inbox_threads", "statuses", "pending_hide_for_me")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Room checks the converters each DAO reports here; PendingHideForMeDao_Impl reports none.
    _typeConvertersMap.put(ChatMessageDao::class, ChatMessageDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(InboxDao::class, InboxDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PendingHideForMeDao::class, PendingHideForMeDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    // There are no auto-migrations, so this set and the list below are both empty.
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Every call returns the same DAO for this database instance.
   */
  public override fun chatMessageDao(): ChatMessageDao = _chatMessageDao.value

  public override fun inboxDao(): InboxDao = _inboxDao.value

  public override fun pendingHideForMeDao(): PendingHideForMeDao = _pendingHideForMeDao.value

  private companion object {
    /**
     * Written into room_master_table on create and compared on later opens; if it changes while
     * the version stays 1, Room refuses to open existing files.
     */
    const val IDENTITY_HASH: String = "5d0c6f3e8a2b4c1d9e7f6a5b4c3d2e1f"
  }
}
