/*
 * Renders one karaoke line as a clickable row. KaraokeLineText chooses the side and the text
 * style, wraps everything in LyricsLineItem, and stacks KaraokeSyllables above any cached
 * translations. KaraokeSyllables lets BasicText lay the text out and keeps the resulting
 * TextLayoutResult in state. drawWithCache then works out each syllable's glyph boxes once per
 * layout. Each draw reads the position, builds a clip path of the sung part with addFilled, and
 * draws the text twice: dimmed outside the path and at full colour inside it.
 */
package com.valnomex.accompanist.lyrics.ui.composable.lyrics

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.style.ResolvedTextDirection
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.valnomex.accompanist.lyrics.core.model.ISyncedLine
import com.valnomex.accompanist.lyrics.core.model.karaoke.KaraokeAlignment
import com.valnomex.accompanist.lyrics.core.model.karaoke.KaraokeLine
import com.valnomex.accompanist.lyrics.ui.utils.isRtl

/**
 * One line of text shown under a karaoke line, such as its translation into one language.
 */
data class MultiLanguageKaraokeSubLine(
    val text: String
)

/**
 * Chooses the row's side from the alignment and the text direction, picks the accompaniment or
 * main style, and shows any cached translations under the syllables in the same alignment.
 */
@Composable
fun KaraokeLineText(
    line: KaraokeLine,
    onLineClicked: (ISyncedLine) -> Unit,
    onLinePressed: (ISyncedLine) -> Unit,
    position: () -> Long,
    isCurrentFocusLine: Boolean,
    modifier: Modifier,
    primaryTextColor: Color,
    primaryTextStyle: TextStyle,
    accompanimentTextStyle: TextStyle,
    blendMode: BlendMode,
    debugMode: Boolean = false,
    cachedTranslation: List<MultiLanguageKaraokeSubLine?>?,
) {
    /**
     * A single right-to-left letter in any syllable makes the whole line right-to-left, so a mixed
     * English and Hebrew line counts as right-to-left. The check reruns only when the syllables
     * change.
     */
    val isLineRtl = remember(line.syllables) { line.syllables.any { isRtl(it.content) } }
    // Start/unspecified lines follow the text direction, end-aligned lines mirror it
    val isRightAligned = when (line.alignment) {
        // A Hebrew line with Start sits on the right, an English line with End sits on the right,
        // and a Hebrew line with End sits on the left.
        KaraokeAlignment.Start, KaraokeAlignment.Unspecified -> isLineRtl
        KaraokeAlignment.End -> !isLineRtl
    }
    val textAlign = if (isRightAligned) TextAlign.Right else TextAlign.Left
    /**
     * Keyed on both the callback and the line, so the same action object is reused across
     * recompositions until either one changes.
     */
    val onClick = remember(onLineClicked, line) { RowClickAction(onLineClicked, line) }
    val onPress = remember(onLinePressed, line) { RowPressAction(onLinePressed, line) }
    // Karaoke rows are never blurred: a radius of 0 sets no render effect.
    LyricsLineItem(
        isCurrentFocusLine,
        isRightAligned,
        onClick,
        onPress,
        { 0f },
        modifier = modifier,
        blendMode = blendMode,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalAlignment = if (isRightAligned) Alignment.End else Alignment.Start
        ) {
            KaraokeSyllables(
                line = line,
                position = position,
                textColor = primaryTextColor,
                textStyle = (if (line.isAccompaniment) accompanimentTextStyle else primaryTextStyle)
                    .copy(textAlign = textAlign),
                debugMode = debugMode
            )
            // A null list shows nothing, and null entries are skipped one by one, so a list can
            // hold gaps at some positions.
            cachedTranslation?.forEach { subLine ->
                subLine?.let {
                    // The alpha is set to 0.6 outright, not scaled from the text colour's own
                    // alpha.
                    Text(
                        text = it.text,
                        color = primaryTextColor.copy(alpha = 0.6f),
                        textAlign = textAlign
                    )
                }
            }
        }
    }
}

/**
 * A glyph's box and the direction that its fill runs in.
 */
private class GlyphBox(val rect: Rect, val isRtl: Boolean)

/**
 * The syllables as one wrapped text: what is sung is drawn in [textColor], the rest dimmed. The
 * time is read while drawing, so a moving position redraws without recomposing.
 */
@Composable
private fun KaraokeSyllables(
    line: KaraokeLine,
    position: () -> Long,
    textColor: Color,
    textStyle: TextStyle,
    debugMode: Boolean
) {
    /**
     * The contents are joined with no separator, so any spaces must live inside the syllables. The
     * character offsets of this string are what the ranges below index into.
     */
    val text = remember(line.syllables) { line.syllables.joinToString("") { it.content } }
    /**
     * onTextLayout writes this state and drawWithCache reads it, so every new layout rebuilds the
     * cached glyph boxes.
     */
    var layout by remember { mutableStateOf<TextLayoutResult?>(null) }
    BasicText(
        text = text,
        style = textStyle,
        onTextLayout = { layout = it },
        modifier = Modifier.drawWithCache {
            // Until the first layout arrives, nothing is drawn at all, not even the plain text,
            // because this draw block never calls drawContent.
            val textLayout = layout ?: return@drawWithCache onDrawWithContent {}
            // Each syllable's text range and glyph boxes, in reading order, found once per layout.
            var offset = 0
            // Syllables "Here" and " we" give 0..3 and 4..6. An empty syllable gives an empty
            // range whose last is offset − 1, so the offset stays where it was and the syllable
            // has no glyphs.
            val ranges = line.syllables.map { syllable ->
                (offset until offset + syllable.content.length).also { offset = it.last + 1 }
            }
            // Stores a box and a bidi direction for every character, so a right-to-left run fills
            // from its right edge even inside left-to-right text.
            val syllableGlyphs = ranges.map { range ->
                range.map { i ->
                    GlyphBox(
                        textLayout.getBoundingBox(i),
                        textLayout.getBidiRunDirection(i) == ResolvedTextDirection.Rtl
                    )
                }
            }
            // The unsung part is drawn at 35% of the text colour's own alpha.
            val dimmedColor = textColor.copy(alpha = textColor.alpha * 0.35f)
            onDrawWithContent {
                // The position is read during drawing, so a change in time invalidates only the
                // draw phase.
                val time = position()
                val sung = Path()
                line.syllables.forEachIndexed { index, syllable ->
                    val fraction = when {
                        syllable.end <= time -> 1f
                        syllable.start > time -> 0f
                        else -> (time - syllable.start).toFloat() / (syllable.end - syllable.start)
                    }
                    if (fraction > 0f) sung.addFilled(syllableGlyphs[index], fraction)
                }
                // Difference clips to everything outside the sung path, so the two passes split
                // the text between them without overlapping.
                clipPath(sung, ClipOp.Difference) { drawText(textLayout, color = dimmedColor) }
                clipPath(sung) { drawText(textLayout, color = textColor) }
                // getPathForRange can return several boxes when a syllable wraps across visual
                // lines.
                if (debugMode) {
                    // One box a syllable on each visual line that it covers.
                    ranges.forEach { range ->
                        drawPath(
                            textLayout.getPathForRange(range.first, range.last + 1),
                            color = textColor,
                            style = Stroke(1.dp.toPx())
                        )
                    }
                }
            }
        }
    )
}

/**
 * Adds the first [fraction] of the glyphs' total width, each glyph filled from its leading edge:
 * the left in left-to-right text, the right in right-to-left text.
 */
private fun Path.addFilled(glyphs: List<GlyphBox>, fraction: Float) {
    // A fraction of 1 or more uses infinity, so every glyph fills completely despite float
    // rounding. Otherwise the budget is the total width times the fraction: glyphs 20, 20 and 20
    // wide at 0.5 give 30, which fills the first glyph whole, half of the second, and then stops.
    var remaining = if (fraction >= 1f) Float.POSITIVE_INFINITY
    else glyphs.sumOf { it.rect.width.toDouble() }.toFloat() * fraction
    for (glyph in glyphs) {
        if (remaining <= 0f) break
        val box = glyph.rect
        // Glyphs are consumed in logical text order, each cut to whatever budget remains.
        val width = minOf(box.width, remaining)
        remaining -= width
        // A right-to-left glyph's partial box is anchored to its right edge, a left-to-right one
        // to its left edge.
        addRect(
            if (glyph.isRtl) Rect(box.right - width, box.top, box.right, box.bottom)
            else Rect(box.left, box.top, box.left + width, box.bottom)
        )
    }
}
