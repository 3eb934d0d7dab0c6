package com.example.chatmeuser.feature.chat.data

/**
 * Prefer [MentionCandidate.matchNames] for highlighting, falling back to [MentionCandidate.name]
 * when no non-blank match names are present.
 */
fun MentionCandidate.namesForHighlightMatching(): List<String> =
    matchNames
        .filter { it.isNotBlank() }
        .ifEmpty { listOf(name).filter { it.isNotBlank() } }

/**
 * Case-insensitive duplicates keep their first spelling; sorting longest first lets callers try
 * longer names before their prefixes.
 */
fun mentionNamesForMatching(candidates: List<MentionCandidate>): List<String> = candidates
    .flatMap { candidate -> candidate.namesForHighlightMatching() }
    .filter { it.isNotBlank() }
    .distinctBy { it.lowercase() }
    .sortedByDescending { it.length }

/** A group member (or the support contact) that can be @mentioned. */
data class MentionCandidate(
    val id: Long,
    val name: String,
    val avatarUrl: String?,
    val isAdmin: Boolean,
    val matchNames: List<String>,
)
