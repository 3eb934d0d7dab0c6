/*
 * A suspend check that always answers false without doing any work.
 */
package com.example.chatmeuser.core.location

internal class SyncOnAppOpen : suspend () -> Boolean {
    override suspend fun invoke(): Boolean = false
}
