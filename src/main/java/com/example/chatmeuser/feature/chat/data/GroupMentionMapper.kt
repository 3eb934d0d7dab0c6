/*
 * Builds the ordered list of people a user can mention in a group chat. buildMentionCandidates
 * gathers members, the listed admins and the leader into a map keyed by id, deciding admin status
 * from several id fields and role flags. orderMentionCandidates drops blank names and repeated
 * ids, then puts admins before members, each sorted by name ignoring case.
 * mergeSupportIntoMentionCandidates adds the support contact, or replaces its existing entry, as
 * an admin pinned first.
 */
package com.example.chatmeuser.feature.chat.data

import com.example.chatmeuser.feature.home.data.GroupChatDto
import com.example.chatmeuser.feature.home.data.GroupLeaderDto
import com.example.chatmeuser.feature.home.data.GroupMemberDto
import com.example.chatmeuser.feature.home.data.SupportContactDto
import com.example.chatmeuser.feature.home.data.displayName

internal fun GroupChatDto.buildMentionCandidates(excludeUserId: Long): List<MentionCandidate> {
    val adminMemberIds = resolveAdminMemberIds()
    // Keyed by id, so a later add for the same user replaces the earlier entry. Insertion order
    // still decides ties between equal names, because both sorts are stable.
    val byId = LinkedHashMap<Long, MentionCandidate>()

    fun addMember(member: GroupMemberDto, forceAdmin: Boolean = false) {
        val label = member.displayName()
        if (label.isEmpty()) return
        // An excludeUserId of zero or less turns exclusion off.
        if (excludeUserId > 0L && member.id == excludeUserId) return
        val isAdmin = forceAdmin || member.isAdminMember(adminMemberIds)
        byId[member.id] = MentionCandidate(
            id = member.id,
            name = label,
            avatarUrl = member.avatarUrl,
            isAdmin = isAdmin,
            matchNames = member.mentionMatchNames()
        )
    }

    members.forEach { addMember(it) }
    // Admins are added after members, so a user in both lists ends up flagged as admin.
    admins.forEach { addMember(it, forceAdmin = true) }

    admin?.let { leader ->
        val leaderId = leader.id ?: return@let
        if (excludeUserId > 0L && leaderId == excludeUserId) return@let
        // The leader never overwrites an existing entry. A leader with a null id or no usable name
        // is skipped.
        if (leaderId !in byId) {
            val label = leader.displayName() ?: return@let
            byId[leaderId] = MentionCandidate(
                id = leaderId,
                name = label,
                avatarUrl = leader.avatarUrl,
                isAdmin = true,
                matchNames = leader.mentionMatchNames()
            )
        }
    }

    return orderMentionCandidates(byId.values.toList(), null)
}

fun orderMentionCandidates(
    candidates: List<MentionCandidate>,
    pinToTopUserId: Long?
): List<MentionCandidate> {
    // distinctBy keeps the first candidate seen for each id.
    val named = candidates.filter { it.name.isNotBlank() }.distinctBy { it.id }
    val (admins, members) = named.partition { it.isAdmin }
    fun compareByPin(a: MentionCandidate, b: MentionCandidate): Int {
        // The pinned id scores 0 and everyone else scores 1, so it sorts first among admins. For
        // example, with pin 7, admins Bob(3) and Zed(7) order as Zed, Bob. A pinned non-admin is
        // not moved.
        val aPin = if (pinToTopUserId != null && a.id == pinToTopUserId) 0 else 1
        val bPin = if (pinToTopUserId != null && b.id == pinToTopUserId) 0 else 1
        return aPin.compareTo(bPin)
    }
    return admins.sortedWith { a, b ->
        val pin = compareByPin(a, b)
        if (pin != 0) pin else a.name.lowercase().compareTo(b.name.lowercase())
    } + members.sortedBy { it.name.lowercase() }
}

/** Merges the support contact (admin/manager) into the suggestions and pins it to the top. */
fun mergeSupportIntoMentionCandidates(
    groupCandidates: List<MentionCandidate>,
    support: SupportContactDto?,
    excludeUserId: Long
): List<MentionCandidate> {
    // A missing or non-positive id, an excluded id or an empty name falls back to plain ordering
    // with no pin.
    val supportId = support?.id?.takeIf { it > 0L } ?: return orderMentionCandidates(groupCandidates, null)
    if (excludeUserId > 0L && supportId == excludeUserId) return orderMentionCandidates(groupCandidates, null)
    val name = support.name.trim().ifEmpty { support.displayName() }
    if (name.isEmpty()) return orderMentionCandidates(groupCandidates, null)
    val supportCandidate = MentionCandidate(
        id = supportId,
        name = name,
        avatarUrl = support.avatarUrl,
        isAdmin = true,
        matchNames = support.mentionMatchNames()
    )
    val merged = groupCandidates.toMutableList()
    val index = merged.indexOfFirst { it.id == supportId }
    if (index >= 0) {
        val existing = merged[index]
        // The support entry keeps its own name and admin flag. It takes the existing avatar only
        // when support has none, and appends its match names to the old ones without removing
        // duplicates.
        merged[index] = supportCandidate.copy(
            avatarUrl = support.avatarUrl ?: existing.avatarUrl,
            matchNames = (existing.matchNames + supportCandidate.matchNames)
        )
    } else {
        merged.add(supportCandidate)
    }
    return orderMentionCandidates(merged, pinToTopUserId = supportId)
}

/**
 * Unions every admin source, keeping positive ids only, except members flagged by their own
 * isAdmin or role. With an empty set, isAdminMember checks just those flags.
 */
private fun GroupChatDto.resolveAdminMemberIds(): Set<Long> {
    val ids = mutableSetOf<Long>()
    adminId?.takeIf { it > 0 }?.let { ids.add(it) }
    adminIds.forEach { if (it > 0) ids.add(it) }
    createdBy?.takeIf { it > 0 }?.let { ids.add(it) }
    admin?.id?.takeIf { it > 0 }?.let { ids.add(it) }
    admins.forEach { if (it.id > 0) ids.add(it.id) }
    members.filter { it.isAdminMember(emptySet()) }.forEach { ids.add(it.id) }
    return ids
}

private fun GroupMemberDto.displayName(): String {
    val display = primaryName?.trim()?.takeIf { it.isNotBlank() }
    // Can return an empty string, which addMember treats as a reason to skip the member.
    return display ?: name.trim()
}

internal fun GroupMemberDto.mentionMatchNames(): List<String> =
    buildList {
        primaryName?.trim()?.takeIf { it.isNotBlank() }?.let(::add)
        name.trim().takeIf { it.isNotBlank() }?.let(::add)
        adminName?.trim()?.takeIf { it.isNotBlank() }?.let(::add)
    }.distinctBy { it.lowercase() }

private fun GroupLeaderDto.mentionMatchNames(): List<String> =
    listOfNotNull(
        primaryName?.trim()?.takeIf { it.isNotBlank() },
        name?.trim()?.takeIf { it.isNotBlank() }
    ).distinctBy { it.lowercase() }

private fun SupportContactDto.mentionMatchNames(): List<String> =
    listOfNotNull(
        primaryName?.trim()?.takeIf { it.isNotBlank() },
        name.trim().takeIf { it.isNotBlank() }
    ).distinctBy { it.lowercase() }

private fun GroupLeaderDto.displayName(): String? {
    primaryName?.trim()?.takeIf { it.isNotBlank() }?.let { return it }
    return name?.trim()?.takeIf { it.isNotBlank() }
}

private fun GroupMemberDto.isAdminMember(adminMemberIds: Set<Long>): Boolean =
    id in adminMemberIds || isAdmin || isAdminRole(role)

private fun isAdminRole(role: String?): Boolean =
    when (role?.trim()?.lowercase()) {
        "admin", "administrator", "owner", "superadmin", "group_admin" -> true
        else -> false
    }
