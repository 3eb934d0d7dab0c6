package com.example.chatmeuser.core.database

import androidx.room.Database
import androidx.room.RoomDatabase

/** The app's local cache. Room's processor does not run here: [AppDatabase_Impl] is written by hand. */
@Database(
    entities = [
        ChatMessageEntity::class,
        InboxThreadEntity::class,
        StatusCacheEntity::class,
        PendingHideForMeEntity::class,
    ],
    version = 1,
    exportSchema = false,
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun chatMessageDao(): ChatMessageDao

    abstract fun inboxDao(): InboxDao

    abstract fun pendingHideForMeDao(): PendingHideForMeDao

    companion object {
        const val NAME = "chatme.db"
    }
}
