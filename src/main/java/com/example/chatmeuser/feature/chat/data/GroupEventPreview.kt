/*
 * Turns group event message bodies into readable preview text. A body is accepted when its JSON
 * object starts at the first character or follows text containing the marker. The JSON is first
 * decoded into GroupEventPayload, and if that throws, it is read field by field under both
 * snake_case and camelCase keys. The kinds added, left and removed get wording that depends on the
 * viewer, and every other kind goes to an alias table. Text comes from Android string resources
 * when a Context is given, otherwise from English literals.
 */
package com.example.chatmeuser.feature.chat.data

import android.content.Context
import com.example.chatmeuser.R
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Matched case-insensitively, anywhere in the text before the first brace.
 */
private const val PREFIX = "__group_event__"

/**
 * Ignoring unknown keys lets payloads with extra fields decode on the strict path instead of
 * dropping into the manual fallback.
 */
private val groupEventJson = Json { ignoreUnknownKeys = true }

/**
 * Turns a group event body into display text. The body is either text containing [PREFIX]
 * followed by a JSON object (e.g. `{"kind":"member_removed",...}`), or the bare JSON object.
 */
fun parseGroupEventDisplay(
    body: String?,
    context: Context? = null,
    viewerUserId: Long? = null,
): String? {
    // Null and whitespace-only bodies both end up empty here and yield null.
    val text = body?.trim().orEmpty()
    if (text.isEmpty()) return null
    // The JSON is taken to start at the first '{' and run to the end of the text.
    val brace = text.indexOf('{')
    if (brace < 0) return null
    val prefix = text.substring(0, brace)
    // A bare object (brace at 0) needs no marker. For example, "Hi {x}" has the prefix "Hi " with
    // no marker and the brace at 3, so it returns null.
    if (!prefix.contains(PREFIX, ignoreCase = true) && brace != 0) return null
    val jsonText = text.substring(brace)
    return formatGroupEventPayload(jsonText, context, viewerUserId)
}

/** Replaces a prefixed or raw JSON group event preview with its display text. */
fun sanitizeInboxPreviewLine(preview: String, context: Context? = null): String {
    val trimmed = preview.trim()
    if (trimmed.isEmpty()) return preview
    // No viewer id is passed, so inbox lines never use the "you" wording.
    parseGroupEventDisplay(trimmed, context)?.let { return it }
    // parseGroupEventDisplay has already tried this exact text, so a line reaching here is one
    // whose payload did not format. The generic update text is shown instead of raw JSON.
    if (trimmed.startsWith("{") && trimmed.contains("\"kind\"")) {
        return formatGroupEventPayload(trimmed, context, null)
            ?: fallbackString(context, R.string.group_event_update, "Group update")
    }
    // The original string, untrimmed, is returned for anything that is not a group event.
    return preview
}

private fun formatGroupEventPayload(
    jsonText: String,
    context: Context?,
    viewerUserId: Long?,
): String? {
    // Strict decoding comes first. If it throws, the manual read below takes over, and if that
    // also throws (for example a nested object where a primitive is read), the function returns
    // null.
    val payload = runCatching {
        groupEventJson.decodeFromString(GroupEventPayload.serializer(), jsonText)
    }.getOrElse {
        runCatching {
            val root = groupEventJson.parseToJsonElement(jsonText).jsonObject
            GroupEventPayload(
                kind = root.string("kind").orEmpty(),
                actorId = root.long("actor_id") ?: root.long("actorId"),
                actorName = root.string("actor_name") ?: root.string("actorName"),
                targetId = root.long("target_id") ?: root.long("targetId"),
                targetName = root.string("target_name") ?: root.string("targetName"),
                userName = root.string("user_name") ?: root.string("userName"),
                memberName = root.string("member_name") ?: root.string("memberName"),
                name = root.string("name"),
                title = root.string("title"),
                oldTitle = root.string("old_title") ?: root.string("oldTitle"),
                newTitle = root.string("new_title") ?: root.string("newTitle"),
            )
        }.getOrNull()
    } ?: return null

    // A payload with a blank kind and a name still reaches the fallback, which then yields the
    // generic update text.
    if (payload.kind.isBlank() && payload.actorName == null && payload.userName == null) {
        return null
    }

    // Kinds are compared lowercased. The viewer test holds only when both ids are present and
    // equal. For example, viewer 7, target 7 and a blank actor name give "Admin added you".
    return when (payload.kind.lowercase()) {
        "added" -> {
            val actor = payload.actorName?.takeIf { it.isNotBlank() } ?: "Admin"
            if (viewerUserId != null && viewerUserId == payload.targetId) {
                formatString(context, R.string.group_event_added_you, "%s added you", actor)
            } else {
                val target = payload.targetName?.takeIf { it.isNotBlank() } ?: "Member"
                formatString(context, R.string.group_event_member_added, "%s added %s", actor, target)
            }
        }
        "left" -> {
            // The "left" wording never uses the actor, only the target or the viewer.
            if (viewerUserId != null && viewerUserId == payload.targetId) {
                fallbackString(context, R.string.group_event_you_left, "You have left the group")
            } else {
                val target = payload.targetName?.takeIf { it.isNotBlank() } ?: "Member"
                formatString(context, R.string.group_event_member_left, "%s left the group", target)
            }
        }
        "removed" -> {
            val actor = payload.actorName?.takeIf { it.isNotBlank() } ?: "Admin"
            if (viewerUserId != null && viewerUserId == payload.targetId) {
                formatString(context, R.string.group_event_removed_you, "%s removed you", actor)
            } else {
                val target = payload.targetName?.takeIf { it.isNotBlank() } ?: "Member"
                formatString(context, R.string.group_event_member_removed, "%s removed %s", actor, target)
            }
        }
        else -> formatGroupEventFallback(payload, context)
    }
}

private fun formatGroupEventFallback(payload: GroupEventPayload, context: Context?): String? {
    // The first non-blank name in this order wins, so the target name is used only when no other
    // name is present (a removal names its target first).
    val actor = listOfNotNull(
        payload.actorName,
        payload.userName,
        payload.memberName,
        payload.name,
        payload.targetName,
    ).firstOrNull { it.isNotBlank() }
    // Each branch below groups aliases of one event, all compared in lowercase.
    val kind = payload.kind.lowercase()

    return when (kind) {
        "join", "member_joined", "joined", "member_added" -> {
            if (actor != null) {
                formatString(context, R.string.group_event_member_joined, "%s joined the group", actor)
            } else {
                fallbackString(context, R.string.group_event_someone_joined, "A member joined the group")
            }
        }
        "leave", "member_left" -> {
            if (actor != null) {
                formatString(context, R.string.group_event_member_left, "%s left the group", actor)
            } else {
                fallbackString(context, R.string.group_event_someone_left, "A member left the group")
            }
        }
        "kicked", "member_removed", "removed", "remove_member" -> {
            // The removed member is the target; the other names stand in when it has none.
            val removed = payload.targetName?.takeIf { it.isNotBlank() } ?: actor
            if (removed != null) {
                formatString(context, R.string.group_event_member_removed_legacy, "%s was removed from the group", removed)
            } else {
                fallbackString(context, R.string.group_event_someone_removed, "A member was removed")
            }
        }
        "promote_admin", "add_admin", "admin_added" -> {
            if (actor != null) {
                formatString(context, R.string.group_event_admin_added, "%s is now an admin", actor)
            } else {
                fallbackString(context, R.string.group_event_admin_updated, "Group admin updated")
            }
        }
        "demote_admin", "remove_admin", "admin_removed" -> {
            if (actor != null) {
                formatString(context, R.string.group_event_admin_removed, "%s is no longer an admin", actor)
            } else {
                fallbackString(context, R.string.group_event_admin_updated, "Group admin updated")
            }
        }
        "rename", "update_title", "title_changed", "group_renamed" -> {
            // The "from/to" form needs an explicit new title, while title alone only gives the
            // "changed to" form. For example, old "A" with title "B" gives: Group name changed to
            // "B".
            val newTitle = payload.newTitle ?: payload.title
            val oldTitle = payload.oldTitle
            when {
                oldTitle != null && payload.newTitle != null -> formatString(
                    context,
                    R.string.group_event_renamed_from_to,
                    "Group name changed from \"%s\" to \"%s\"",
                    oldTitle,
                    payload.newTitle,
                )
                newTitle != null -> formatString(context, R.string.group_event_renamed_to, "Group name changed to \"%s\"", newTitle)
                else -> fallbackString(context, R.string.group_event_renamed, "Group name was updated")
            }
        }
        "created", "group_created" -> fallbackString(context, R.string.group_event_created, "Group created")
        else -> when {
            // Unknown kinds are shown with underscores as spaces and are not localized. For
            // example, kind "pin_message" with actor "Ann" gives "pin message: Ann".
            actor != null && payload.kind.isNotBlank() -> "${payload.kind.replace('_', ' ')}: $actor"
            payload.kind.isNotBlank() -> payload.kind.replace('_', ' ')
            else -> fallbackString(context, R.string.group_event_update, "Group update")
        }
    }
}

/**
 * The resource is looked up only when a Context exists. Otherwise the English literal is returned
 * as is.
 */
private fun fallbackString(context: Context?, resId: Int, english: String): String =
    context?.getString(resId) ?: english

private fun formatString(context: Context?, resId: Int, english: String, vararg args: Any): String {
    return if (context != null) {
        context.getString(resId, *args)
    } else {
        // Without a Context the English pattern is filled with String.format in the default
        // locale, so args must match its %s placeholders.
        String.format(english, *args)
    }
}

/**
 * Blank values become null, so the ?: in the manual parse moves on to the alternate key name.
 */
private fun JsonObject.string(key: String): String? =
    this[key]?.jsonPrimitive?.contentOrNull?.takeIf { it.isNotBlank() }

/**
 * Accepts JSON numbers and numeric strings alike. Non-integer text such as "3.0" gives null.
 */
private fun JsonObject.long(key: String): Long? =
    this[key]?.jsonPrimitive?.contentOrNull?.toLongOrNull()
