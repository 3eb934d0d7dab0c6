/*
 * Text helpers for @mentions: they find the query typed at the caret, filter and resolve
 * candidates through namesForHighlightMatching, test whether a name is mentioned, and colour
 * mentions in shown text. Both regexes need the @ at the start or after whitespace, and the name
 * must end at whitespace, the end of the text, or punctuation.
 */
package com.example.chatmeuser.feature.chat.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight

import com.example.chatmeuser.feature.chat.data.MentionCandidate
import com.example.chatmeuser.feature.chat.data.namesForHighlightMatching

private val MentionColor = Color(0xFF34B7F1)

fun mentionQuery(text: String, caret: Int): ActiveMentionQuery? {
    val safeCursor = caret.coerceIn(0, text.length)
    val before = text.substring(0, safeCursor)
    val atStart = before.lastIndexOf('@')
    if (atStart < 0) return null
    if (atStart > 0 && before[atStart - 1].isLetterOrDigit()) return null
    val query = before.substring(atStart + 1)
    if (query.contains('\n')) return null
    return ActiveMentionQuery(start = atStart, query = query)
}

fun containsMention(text: String, name: String): Boolean {
    val clean = name.trim()
    if (clean.isBlank()) return false
    val pattern = Regex("""(^|\s)@${Regex.escape(clean)}(?=\s|$|[.,!?;:])""", RegexOption.IGNORE_CASE)
    return pattern.containsMatchIn(text)
}

fun resolveMentionProfile(
    mentionWithAt: String,
    candidates: List<MentionCandidate>,
): MentionCandidate? {
    // An exact case-insensitive name match wins. Otherwise a prefix match counts only when exactly
    // one candidate has it, so an ambiguous prefix gives null.
    val name = mentionWithAt.removePrefix("@").trim()
    if (name.isEmpty()) return null
    if (candidates.isEmpty()) return null
    val lower = name.lowercase()
    return candidates.firstOrNull { candidate ->
        candidate.namesForHighlightMatching().any { it.equals(name, ignoreCase = true) }
    } ?: candidates.filter { candidate ->
        candidate.namesForHighlightMatching().any { it.lowercase().startsWith(lower) }
    }.singleOrNull()
}

fun filterMentionSuggestions(
    candidates: List<MentionCandidate>,
    query: String,
): List<MentionCandidate> {
    val q = query.trim().lowercase()
    // Candidates with no matchable names are never suggested; an empty query lists all the others.
    return candidates.filter { candidate ->
        val names = candidate.namesForHighlightMatching()
        if (names.isEmpty()) return@filter false
        if (q.isEmpty()) return@filter true
        names.any { name -> name.lowercase().contains(q) }
    }
}

fun buildMentionAnnotatedText(
    text: String,
    mentionNames: List<String>,
    baseColor: Color,
): AnnotatedString {
    if (mentionNames.isEmpty()) {
        return AnnotatedString(text, SpanStyle(color = baseColor))
    }
    val names = mentionNames
        .filter { it.isNotBlank() }
        .sortedByDescending { it.length }
    if (names.isEmpty()) {
        return AnnotatedString(text, SpanStyle(color = baseColor))
    }
    val pattern = Regex(
        "(^|\\s)(@(?:${names.joinToString("|") { Regex.escape(it) }}))(?=\\s|$|[.,!?;:])",
        setOf(RegexOption.IGNORE_CASE, RegexOption.MULTILINE),
    )
    return buildAnnotatedString {
        // cursor marks how much text has been appended. The gap, the whitespace prefix and the
        // mention are added in turn, so the text stays unchanged and only the mentions are
        // restyled.
        var cursor = 0
        pattern.findAll(text).forEach { match ->
            val range = match.range
            if (range.first > cursor) {
                pushStyle(SpanStyle(color = baseColor))
                append(text.substring(cursor, range.first))
                pop()
            }
            val prefix = match.groupValues[1]
            val mention = match.groupValues[2]
            if (prefix.isNotEmpty()) {
                pushStyle(SpanStyle(color = baseColor))
                append(prefix)
                pop()
            }
            pushStyle(
                SpanStyle(
                    color = MentionColor,
                    fontWeight = FontWeight.Medium,
                ),
            )
            append(mention)
            pop()
            cursor = range.last + 1
        }
        if (cursor < text.length) {
            pushStyle(SpanStyle(color = baseColor))
            append(text.substring(cursor))
            pop()
        }
    }
}
