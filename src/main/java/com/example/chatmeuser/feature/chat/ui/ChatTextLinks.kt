/*
 * Builds the styled text for a chat bubble by collecting mention, email, URL and phone highlights,
 * dropping any that overlap an earlier accepted one, then appending gaps in the base colour and
 * each highlight with its own style and annotation. Mentions carry a string annotation under
 * CHAT_MENTION_ANNOTATION, and the other kinds carry a LinkAnnotation.Url. The two offset helpers
 * read these annotations back from a tapped character offset, so they only find what the builder
 * pushed.
 */
package com.example.chatmeuser.feature.chat.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration

const val CHAT_MENTION_ANNOTATION = "chat_mention"

private val LinkColor = Color(0xFF1D4ED8)
private val MentionColor = Color(0xFF34B7F1)

private val emailRegex = Regex("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")
private val urlRegex = Regex("(?i)(?:https?://|www\\.)[^\\s<>]+")
private val phoneRegex = Regex("(?<!\\d)(?:\\+91(?:[\\s-]*\\d){10}|(?:\\d[\\s-]*){10})(?!\\d)")

/**
 * Returns the mention text at the offset. This is only non-null when the text was built with
 * clickableMentions = true, because otherwise no string annotation is pushed.
 */
fun mentionAnnotationAtOffset(annotated: AnnotatedString, characterOffset: Int): String? {
    if (characterOffset < 0) return null
    return annotated.getStringAnnotations(CHAT_MENTION_ANNOTATION, characterOffset, characterOffset)
        .firstOrNull()
        ?.item
}

/**
 * Returns the URI of the first Url link covering the offset, so it covers email, URL and phone
 * links alike.
 */
fun urlLinkAtOffset(annotated: AnnotatedString, characterOffset: Int): String? {
    if (characterOffset < 0) return null
    return annotated.getLinkAnnotations(characterOffset, characterOffset)
        .mapNotNull { range -> (range.item as? LinkAnnotation.Url)?.url }
        .firstOrNull()
}

fun buildChatBubbleAnnotatedText(
    text: String,
    mentionNames: List<String>,
    baseColor: Color,
    linkColor: Color = LinkColor,
    clickableMentions: Boolean = false,
): AnnotatedString {
    // The sort below is stable, so spans with equal start and length keep this collection order:
    // mention beats email, which beats URL, which beats phone.
    val highlights = mutableListOf<TextSpanHighlight>()
    collectMentionHighlights(text, mentionNames, highlights)
    collectPatternHighlights(text, emailRegex, SpanKind.Email, highlights) { match -> "mailto:$match" }
    collectPatternHighlights(text, urlRegex, SpanKind.Url, highlights) { match ->
        if (match.startsWith("http", ignoreCase = true)) match else "https://$match"
    }
    collectPatternHighlights(text, phoneRegex, SpanKind.Phone, highlights) { match ->
        phoneMatchToTelUri(match)
    }

    if (highlights.isEmpty()) {
        return AnnotatedString(text, SpanStyle(color = baseColor))
    }

    // At equal starts the longer span comes first; any span overlapping an accepted one is dropped.
    val sorted = highlights.sortedWith(compareBy({ it.start }, { -(it.end - it.start) }))
    val merged = mutableListOf<TextSpanHighlight>()
    for (span in sorted) {
        if (merged.none { it.overlaps(span) }) {
            merged.add(span)
        }
    }
    merged.sortBy { it.start }

    return buildAnnotatedString {
        // cursor is the exclusive end of the last emitted text, and every gap before the next span
        // is painted in baseColor.
        var cursor = 0
        for (span in merged) {
            if (span.start > cursor) {
                pushStyle(SpanStyle(color = baseColor))
                append(text.substring(cursor, span.start))
                pop()
            }
            val spanText = text.substring(span.start, span.end)
            when (span.kind) {
                SpanKind.Mention -> {
                    if (clickableMentions) {
                        pushStringAnnotation(CHAT_MENTION_ANNOTATION, spanText)
                    }
                    pushStyle(SpanStyle(color = MentionColor, fontWeight = FontWeight.SemiBold))
                    append(spanText)
                    pop()
                    // Pops the mention annotation pushed above, so the pushes and pops stay
                    // paired.
                    if (clickableMentions) {
                        pop()
                    }
                }
                SpanKind.Email, SpanKind.Url, SpanKind.Phone -> {
                    pushLink(
                        LinkAnnotation.Url(
                            span.uri,
                            TextLinkStyles(
                                style = SpanStyle(
                                    color = linkColor,
                                    textDecoration = TextDecoration.Underline,
                                ),
                            ),
                        ),
                    )
                    append(spanText)
                    pop()
                }
            }
            cursor = span.end
        }
        if (cursor < text.length) {
            pushStyle(SpanStyle(color = baseColor))
            append(text.substring(cursor))
            pop()
        }
    }
}

/**
 * For example, "+91 98765 43210" has 12 digits starting with 91 and gives tel:+919876543210.
 * "98765-43210" has 10 digits and gets the same URI with +91 prefixed.
 */
private fun phoneMatchToTelUri(match: String): String {
    val digits = match.filter(Char::isDigit)
    return when {
        digits.length == 12 && digits.startsWith("91") -> "tel:+$digits"
        digits.length == 10 -> "tel:+91$digits"
        match.trim().startsWith("+") -> "tel:+${digits}"
        else -> "tel:+${digits}"
    }
}

/**
 * Ranges are half-open, so the adjacent spans [0,5) and [5,9) do not overlap.
 */
private fun TextSpanHighlight.overlaps(other: TextSpanHighlight): Boolean =
    start < other.end && other.start < end

private fun collectMentionHighlights(
    text: String,
    names: List<String>,
    out: MutableList<TextSpanHighlight>,
) {
    // Longer names come first in the alternation so that a name is preferred over a shorter name
    // that is its prefix.
    val sortedNames = names.filter { it.isNotBlank() }.sortedByDescending { it.length }
    if (sortedNames.isEmpty()) return
    val alternation = sortedNames.joinToString("|") { Regex.escape(it) }
    val mentionRegex = Regex(
        """(^|\s)(@(?:$alternation))(?=\s|$|[.,!?;:])""",
        setOf(RegexOption.IGNORE_CASE, RegexOption.MULTILINE),
    )
    mentionRegex.findAll(text).forEach { match ->
        val mention = match.groupValues[2]
        // Group 1 is the line start or the preceding whitespace, so it is skipped. For example,
        // "hi @Ann." matches from 2, giving start 3 and end 7, and the lookahead accepts the
        // trailing period.
        val start = match.range.first + match.groupValues[1].length
        out.add(TextSpanHighlight(start, start + mention.length, SpanKind.Mention, ""))
    }
}

private fun collectPatternHighlights(
    text: String,
    regex: Regex,
    kind: SpanKind,
    out: MutableList<TextSpanHighlight>,
    toUri: (String) -> String,
) {
    // range.last is inclusive, so adding 1 makes the end exclusive like the mention spans.
    regex.findAll(text).forEach { match ->
        out.add(TextSpanHighlight(match.range.first, match.range.last + 1, kind, toUri(match.value)))
    }
}
