/*
 * Turns push payload maps, Bundle extras or launch intents into a PendingNotification, either a
 * chat message or a status. parseIntentNotification tries typed Long extras first, then falls back
 * to parseNotificationExtras, which turns the Bundle into strings for parseNotificationData. That
 * function flattens a JSON "data" entry into the map, then reads each field under several
 * alternative key names.
 */
package com.example.chatmeuser.core.push

import android.content.Intent
import android.os.Bundle
import org.json.JSONObject

fun parseNotificationData(data: Map<String, String>): PendingNotification? {
    val parsed = flattenPayload(data)

    // A positive conversation id takes priority over any status id, so conversation_id "12" with
    // status_id "5" yields a Message for 12.
    parsed
        .flatString("conversation_id", "conversationId")
        ?.toLongOrNull()
        ?.takeIf { it > 0 }
        ?.let { conversationId ->
            return PendingNotification.Message(
                conversationId = conversationId,
                messageId = parsed.flatString("message_id", "messageId", "last_message_id", "lastMessageId")?.toLongOrNull()?.takeIf { it > 0 },
                groupId = parsed.flatString("group_id", "groupId")?.toLongOrNull()?.takeIf { it > 0 },
                unreadCount = parsed.flatString(
                    "unread_count",
                    "unreadCount",
                    "badge",
                    "notification_count",
                    "count",
                )?.toIntOrNull()?.takeIf { it > 0 },
            )
        }

    // Reached only when no positive conversation id was found; zero, negative or unparsable ids of
    // both kinds end in null.
    parsed.flatString("status_id", "statusId")?.toLongOrNull()?.takeIf { it > 0 }?.let { statusId ->
        return PendingNotification.Status(statusId = statusId)
    }

    return null
}

fun parseNotificationExtras(extras: Bundle?): PendingNotification? {
    if (extras == null || extras.isEmpty) return null
    return parseNotificationData(
        buildMap {
            for (key in extras.keySet()) {
                // Doubles are truncated toward zero, so 3.9 becomes "3"; values of other types are
                // kept only if getString yields a value for the key.
                when (val value = extras.get(key)) {
                    is String -> put(key, value)
                    is Long -> put(key, value.toString())
                    is Int -> put(key, value.toString())
                    is Double -> put(key, value.toLong().toString())
                    else -> extras.getString(key)?.let { put(key, it) }
                }
            }
        },
    )
}

fun parseIntentNotification(intent: Intent?): PendingNotification? {
    if (intent == null) return null
    val extras = intent.extras
    if (extras != null && !extras.isEmpty) {
        // A conversation id stored as a String reads as the 0L default here, so such payloads go
        // through the string-based fallback instead.
        val conversationId = extras.getLong("conversation_id", 0L).takeIf { it > 0 }
        if (conversationId != null) {
            return PendingNotification.Message(
                conversationId = conversationId,
                messageId = extras.getLong("message_id", 0L).takeIf { it > 0 },
                groupId = extras.getLong("group_id", 0L).takeIf { it > 0 },
                unreadCount = null,
            )
        }
    }
    return parseNotificationExtras(extras)
}

// Merges the keys of a JSON object sent under "data" into the top-level map.
private fun flattenPayload(data: Map<String, String>): Map<String, String> {
    val out = data.toMutableMap()
    // Keys inside the JSON overwrite top-level keys of the same name; if the JSON fails to parse,
    // runCatching swallows the error and the map stays as given.
    out["data"]?.let { raw ->
        runCatching {
            val json = JSONObject(raw)
            val keys = json.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                out[key] = json.optString(key)
            }
        }
    }
    return out
}

private fun Map<String, String>.flatString(vararg names: String): String? {
    for (name in names) {
        // Missing, empty or whitespace-only values are skipped, so the next alias is tried.
        val value = this[name]?.trim().orEmpty()
        if (value.isNotEmpty()) return value
    }
    return null
}
