/*
 * Drives KaraokeLyricsItemContent through one shared mutable clock. show() composes five mixed
 * rows in a LazyColumn, each wrapped in a tagged Box, and at() moves the clock and waits for the
 * UI to settle. The tests then judge when accompaniments and breathing dots appear by checking
 * which texts exist, which clicks were recorded, and how tall the rows are.
 */
package com.valnomex.accompanist.lyrics.ui.composable.lyrics

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.text.TextStyle
import com.valnomex.accompanist.lyrics.core.model.ISyncedLine
import com.valnomex.accompanist.lyrics.core.model.SyncedLyrics
import com.valnomex.accompanist.lyrics.core.model.karaoke.KaraokeAlignment
import com.valnomex.accompanist.lyrics.core.model.karaoke.KaraokeLine
import com.valnomex.accompanist.lyrics.core.model.karaoke.KaraokeSyllable
import com.valnomex.accompanist.lyrics.core.model.synced.SyncedLine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

/**
 * A single-syllable, start-aligned line whose syllable spans the whole line. It is top-level, so
 * LineComposablesTest in the same package uses it as well.
 */
fun karaokeLine(text: String, start: Int, end: Int, isAccompaniment: Boolean = false) =
    KaraokeLine(listOf(KaraokeSyllable(text, start, end)), KaraokeAlignment.Start, isAccompaniment, start, end)

class KaraokeLyricsItemContentTest {
    @get:Rule
    val rule = createComposeRule()

    // JUnit creates a new instance for each test, so every test's clock starts at 0 and its click
    // list starts empty.
    private val time = mutableLongStateOf(0L)
    private val clicked = mutableListOf<ISyncedLine>()

    // Row 0 starts at 6000; row 3 follows a gap of 7000 ms, row 4 one of 1000 ms.
    private val lines = listOf(
        karaokeLine("Main line", 6_000, 8_000),
        karaokeLine("Ranged backing", 6_000, 8_000, isAccompaniment = true),
        karaokeLine("Own backing", 6_500, 7_500, isAccompaniment = true),
        SyncedLine("Synced line", null, 15_000, 17_000),
        SyncedLine("Close line", null, 18_000, 19_000),
    )

    // Focus stays fixed at row 0, the dots flag starts true, and the range map gives row 1 a
    // visibility window of 7000..7200 instead of its own 6000–8000 span.
    private fun show() = rule.setContent {
        val listState = rememberLazyListState()
        val content = remember {
            KaraokeLyricsItemContent(
                lines, listState, mutableStateOf(setOf(0)), SyncedLyrics(lines), lines[0],
                mutableStateMapOf(), { clicked += it }, {}, { time.longValue }, Color.Black,
                TextStyle.Default, TextStyle.Default, BlendMode.SrcOver, false,
                mapOf(1 to 7_000..7_200), { time.longValue }, { time.longValue },
                mutableStateOf(true), KaraokeBreathingDotsDefaults(), mutableStateOf(false)
            )
        }
        LazyColumn(state = listState) {
            // The tagged Box lets height() measure the whole row, including anything that the
            // content adds above the line.
            items(lines.size) { index -> Box(Modifier.testTag("row$index")) { content(this@items, index) } }
        }
    }

    private fun at(ms: Long) {
        time.longValue = ms
        // waitForIdle lets recomposition and layout settle after the state change before anything
        // is checked.
        rule.waitForIdle()
    }

    private fun height(row: Int) = rule.onNodeWithTag("row$row").fetchSemanticsNode().size.height

    @Test
    fun showsKaraokeAndSyncedLinesAndReportsClicks() {
        show()
        at(7_000)
        rule.onNodeWithText("Synced line").assertExists()
        rule.onNodeWithText("Main line").performClick()
        // A click reports exactly the clicked line object, once.
        assertEquals(listOf(lines[0]), clicked)
    }

    @Test
    fun accompanimentShowsOnlyInItsRangeOrOwnSpan() {
        show()
        // At 6700 row 1 lies inside its own span but outside its 7000..7200 range, so it stays
        // hidden. Row 2 has no range, so its own span of 6500–7500 applies.
        at(6_700)
        rule.onNodeWithText("Ranged backing").assertDoesNotExist()
        rule.onNodeWithText("Own backing").assertExists()
        at(7_100)
        rule.onNodeWithText("Ranged backing").assertExists()
        // 7600 is past row 1's range and past row 2's span end of 7500.
        at(7_600)
        rule.onNodeWithText("Ranged backing").assertDoesNotExist()
        rule.onNodeWithText("Own backing").assertDoesNotExist()
    }

    @Test
    fun dotsShowOnlyInTheLastFiveSecondsOfALongWait() {
        show()
        // Row 0 starts at 6000, so the last five seconds begin at 1000. The row grows from that
        // point and returns to its earlier height at 6000, when the line starts.
        at(500)
        val introless = height(0)
        at(1_000)
        assertTrue(height(0) > introless)
        at(6_000)
        assertEquals(introless, height(0))

        // Row 3 starts at 15000, so dots are expected from 10000 but not at 9999. Row 4's
        // one-second gap is too short for dots, so its height at 17500 matches its height at 9000.
        at(9_000)
        val plain = height(3)
        val close = height(4)
        at(9_999)
        assertEquals(plain, height(3))
        at(10_000)
        assertTrue(height(3) > plain)
        at(15_000)
        assertEquals(plain, height(3))
        at(17_500)
        assertEquals(close, height(4))
    }
}
