/*
 * Decides which group chat messages the viewer may see, using membership events embedded in
 * message bodies plus an optional server join time. Every consumer considers only non-deleted
 * messages of type "text", parses each body with parseGroupSystemEvent, and keeps events whose
 * targetId equals the viewer. From those it derives one start epoch
 * (resolveGroupMessageVisibleSinceEpoch, then filterMessagesForGroupMembership), a list of
 * membership intervals (filterMessagesForViewerMembershipPeriods), or a left/removed flag. The
 * only shared state is the lenient JSON configuration.
 */
package com.example.chatmeuser.feature.chat.data

import com.example.chatmeuser.core.database.ChatMessageEntity
import com.example.chatmeuser.core.util.IsoTime
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

private const val GROUP_EVENT_MARKER = "__group_event__"
/**
 * ignoreUnknownKeys lets event payloads carry extra fields without making the direct decode fail.
 */
private val eventJson = Json { ignoreUnknownKeys = true }

fun parseGroupSystemEvent(body: String?): GroupSystemEvent? {
    val trimmed = body?.trim().orEmpty()
    if (trimmed.isEmpty()) return null
    // Text before the marker is dropped. Without the marker the whole body is scanned, so any body
    // holding a braced JSON object with a valid kind can parse as an event.
    val markerIdx = trimmed.indexOf(GROUP_EVENT_MARKER)
    val source = if (markerIdx >= 0) {
        trimmed.substring(markerIdx + GROUP_EVENT_MARKER.length).trim()
    } else {
        trimmed
    }
    val payload = source.removePrefix(":").trim()
    // Slicing from the first '{' to the last '}' ignores surrounding text such as a trailing note;
    // a body with no such pair yields null.
    val start = payload.indexOf('{')
    val end = payload.lastIndexOf('}')
    if (start < 0 || end <= start) return null
    val jsonSlice = payload.substring(start, end + 1)
    val parsed = runCatching {
        eventJson.decodeFromString(GroupSystemEvent.serializer(), jsonSlice)
    }.getOrNull() ?: runCatching {
        // Read the fields by hand when the payload doesn't decode directly.
        val root = eventJson.parseToJsonElement(jsonSlice).jsonObject
        // The fallback accepts either "target_id" or "targetId" as a numeric string; a missing or
        // non-numeric id becomes 0, which never matches the positive viewer ids the callers
        // require.
        GroupSystemEvent(
            kind = root["kind"]?.jsonPrimitive?.contentOrNull.orEmpty(),
            targetId = root["target_id"]?.jsonPrimitive?.contentOrNull?.toLongOrNull()
                ?: root["targetId"]?.jsonPrimitive?.contentOrNull?.toLongOrNull()
                ?: 0L,
        )
    }.getOrNull()
    val event = parsed ?: return null
    // Kind is lowercased, so "ADDED" is accepted and returned as "added"; any kind other than
    // left, added or removed is rejected.
    val kind = event.kind.lowercase()
    if (kind != "left" && kind != "added" && kind != "removed") return null
    return event.copy(kind = kind)
}


/**
 * Returns the createdAtEpoch of the newest "added" event for the viewer, or null when there is
 * none or the viewer id is not positive.
 */
fun latestGroupMembershipStartEpoch(messages: List<ChatMessageEntity>, viewerUserId: Long): Long? {
    if (viewerUserId <= 0L) return null
    return messages.asSequence()
        .filter { !it.isDeleted && it.type == "text" }
        .mapNotNull { msg ->
            val event = parseGroupSystemEvent(msg.body) ?: return@mapNotNull null
            if (event.kind != "added" || event.targetId != viewerUserId) return@mapNotNull null
            msg.createdAtEpoch
        }
        .maxOrNull()
}

/**
 * Resolve the epoch from which the current viewer can see group messages,
 * from the server's joined_at or from device-local "added" system events.
 */
fun resolveGroupMessageVisibleSinceEpoch(
    apiJoinedAtIso: String?,
    messages: List<ChatMessageEntity>,
    viewerUserId: Long,
): Long? {
    val apiEpoch = apiJoinedAtIso
        ?.trim()
        ?.takeIf { it.isNotBlank() }
        ?.let { IsoTime.toEpochMillis(it) }
        ?.takeIf { it > 0L }
    val systemEpoch = latestGroupMembershipStartEpoch(messages, viewerUserId)
    // The server epoch wins whenever it parses to a positive value; the local event is only a
    // fallback. Example: joined_at at 1000 and an added event at 5000 give 1000.
    return listOfNotNull(apiEpoch, systemEpoch).firstOrNull()
}

fun isGroupMessageVisible(message: ChatMessageEntity, visibleSinceEpoch: Long?): Boolean {
    // A null or non-positive cutoff means no restriction; the bound is inclusive, so a message
    // created exactly at the cutoff is visible.
    if (visibleSinceEpoch == null || visibleSinceEpoch <= 0L) return true
    return message.createdAtEpoch >= visibleSinceEpoch
}

fun filterMessagesForGroupMembership(
    messages: List<ChatMessageEntity>,
    visibleSinceEpoch: Long?,
): List<ChatMessageEntity> {
    // With no cutoff the input list itself is returned, not a filtered copy.
    if (visibleSinceEpoch == null || visibleSinceEpoch <= 0L) return messages
    return messages.filter { isGroupMessageVisible(it, visibleSinceEpoch) }
}

fun buildViewerMembershipIntervals(
    messages: List<ChatMessageEntity>,
    viewerUserId: Long,
    currentlyMember: Boolean,
    apiJoinedAtEpoch: Long?,
): List<GroupMembershipInterval> {
    if (viewerUserId <= 0L) return emptyList()
    if (!currentlyMember) return emptyList()

    // Events are sorted by creation time; the sort is stable, so events with equal timestamps keep
    // their list order.
    val events = messages.asSequence()
        .filter { !it.isDeleted && it.type == "text" }
        .mapNotNull { msg ->
            val event = parseGroupSystemEvent(msg.body) ?: return@mapNotNull null
            if (event.targetId != viewerUserId) return@mapNotNull null
            when (event.kind) {
                "left", "added", "removed" -> msg.createdAtEpoch to event.kind
                else -> null
            }
        }
        .sortedBy { it.first }
        .toList()

    if (events.isEmpty()) {
        // With no events, one open interval starts at the server join epoch, or at 0, which the
        // visibility check treats as "show everything".
        return listOf(GroupMembershipInterval(startEpoch = apiJoinedAtEpoch?.takeIf { it > 0L } ?: 0L, endEpochInclusive = null))
    }

    val result = mutableListOf<GroupMembershipInterval>()
    var activeStart: Long? = null
    // Example: added@100, left@200, added@300 gives [100,200] and [300,open]. A leave with no
    // earlier add gives [0,leave], and a second add before any leave replaces the pending start.
    events.forEach { (epoch, kind) ->
        when (kind) {
            "added" -> activeStart = epoch
            "left", "removed" -> {
                if (activeStart != null) {
                    result.add(GroupMembershipInterval(activeStart!!, epoch))
                    activeStart = null
                } else {
                    result.add(GroupMembershipInterval(0L, epoch))
                }
            }
        }
    }

    if (activeStart != null) {
        result.add(GroupMembershipInterval(activeStart!!, null))
    }
    return result
}

fun isMessageVisibleForMembershipIntervals(
    message: ChatMessageEntity,
    intervals: List<GroupMembershipInterval>,
): Boolean {
    // An empty list, returned for non-members and non-positive viewer ids, hides every message.
    if (intervals.isEmpty()) return false
    if (intervals.size == 1 && intervals[0].startEpoch == 0L && intervals[0].endEpochInclusive == null) {
        return true
    }
    val timestamp = message.createdAtEpoch
    // Both interval ends are inclusive; an open end accepts any later timestamp.
    return intervals.any { interval ->
        timestamp >= interval.startEpoch &&
            (interval.endEpochInclusive == null || timestamp <= interval.endEpochInclusive)
    }
}

fun filterMessagesForViewerMembershipPeriods(
    messages: List<ChatMessageEntity>,
    viewerUserId: Long,
    currentlyMember: Boolean,
    apiJoinedAtIso: String?,
): List<ChatMessageEntity> {
    // Non-members see nothing regardless of events or join time.
    if (!currentlyMember) return emptyList()
    val apiJoinedEpoch = apiJoinedAtIso
        ?.trim()
        ?.takeIf { it.isNotBlank() }
        ?.let { IsoTime.toEpochMillis(it) }
        ?.takeIf { it > 0L }
    val intervals = buildViewerMembershipIntervals(
        messages = messages,
        viewerUserId = viewerUserId,
        currentlyMember = currentlyMember,
        apiJoinedAtEpoch = apiJoinedEpoch,
    )
    return messages.filter { message -> isMessageVisibleForMembershipIntervals(message, intervals) }
}

/**
 * Whether the viewer left or was removed from the group (device-local system events).
 */
fun viewerHasLeftOrRemovedGroup(
    messages: List<ChatMessageEntity>,
    viewerUserId: Long,
): Boolean {
    if (viewerUserId <= 0L) return false
    var latestKind: String? = null
    var latestEpoch = Long.MIN_VALUE
    messages.forEach { msg ->
        if (msg.isDeleted || msg.type != "text") return@forEach
        val event = parseGroupSystemEvent(msg.body) ?: return@forEach
        if (event.targetId != viewerUserId) return@forEach
        if (event.kind != "left" && event.kind != "removed" && event.kind != "added") return@forEach
        // Using >= lets the later message in list order win a timestamp tie, so an "added" after a
        // "left" at the same epoch leaves the result false.
        if (msg.createdAtEpoch >= latestEpoch) {
            latestEpoch = msg.createdAtEpoch
            latestKind = event.kind
        }
    }
    return latestKind == "left" || latestKind == "removed"
}
