/*
 * Checks the line composables in four ways: karaoke fill direction by sampling a captured image,
 * SyncedLineText by counting text nodes, LyricsLineItem by the callbacks it records, and
 * dynamicFadingEdge by sampling pixels of a list.
 */
package com.valnomex.accompanist.lyrics.ui.composable.lyrics

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valnomex.accompanist.lyrics.core.model.synced.SyncedLine
import com.valnomex.accompanist.lyrics.ui.utils.modifier.dynamicFadingEdge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class LineComposablesTest {
    @get:Rule
    val rule = createComposeRule()

    /** Red of the brightest pixel in each of the first and last fifths of the drawn text. */
    private fun leadingAndTrailingRed(text: String): Pair<Int, Int> {
        // A line spanning 0–1000 is held at position 500, so it should be half sung. Red on black
        // makes the red channel a direct measure of brightness: sung glyphs reach about 255, and
        // dimmed ones about 0.35·255 ≈ 89, which falls between the two thresholds.
        rule.setContent {
            Box(Modifier.background(Color.Black).testTag("line")) {
                KaraokeLineText(
                    line = karaokeLine(text, 0, 1_000), onLineClicked = {}, onLinePressed = {},
                    position = { 500L }, isCurrentFocusLine = true, modifier = Modifier,
                    primaryTextColor = Color.Red, primaryTextStyle = TextStyle(fontSize = 40.sp),
                    accompanimentTextStyle = TextStyle.Default, blendMode = BlendMode.SrcOver,
                    cachedTranslation = null
                )
            }
        }
        val pixels = rule.onNodeWithTag("line").captureToImage().toPixelMap()
        // Each column keeps its brightest red across all rows, so any glyph pixel in a column
        // counts.
        val columns = (0 until pixels.width).map { x -> (0 until pixels.height).maxOf { y -> (pixels[x, y].red * 255).toInt() } }
        // Columns brighter than 40 count as ink, which trims the background margins on both sides.
        val inked = columns.indices.filter { columns[it] > 40 }
        // Only the first and last fifths of the inked width are compared, well away from the
        // halfway fill boundary.
        val fifth = (inked.last() - inked.first()) / 5
        return columns.subList(inked.first(), inked.first() + fifth).max() to
            columns.subList(inked.last() - fifth, inked.last() + 1).max()
    }

    @Test
    fun karaokeLineFillsHalfwayFromTheLeadingEdge() {
        val (left, right) = leadingAndTrailingRed("MMMMMMMM")
        assertTrue("sung $left, unsung $right", left > 200 && right < 150)
    }

    @Test
    fun rightToLeftKaraokeLineFillsFromTheRight() {
        // Hebrew glyphs fill from their right edges, so the right side is expected to be sung and
        // the left side dim.
        val (left, right) = leadingAndTrailingRed("שלוםשלוםשלום")
        assertTrue("unsung $left, sung $right", right > 200 && left < 150)
    }

    @Test
    fun syncedLineShowsItsTranslationOnlyWhenItHasOne() {
        rule.setContent {
            // The three texts "Hello", "Hola" and "Bye" give three text nodes, so a null
            // translation must add no node.
            SyncedLineText(SyncedLine("Hello", "Hola", 0, 1), false, TextStyle.Default, Color.Black)
            SyncedLineText(SyncedLine("Bye", null, 0, 1), false, TextStyle.Default, Color.Black)
        }
        rule.onNodeWithText("Hola").assertExists()
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).assertCountEquals(3)
    }

    @Test
    fun lyricsLineItemReportsClickAndLongPress() {
        val calls = mutableListOf<String>()
        rule.setContent {
            // Exactly one "click" followed by one "press" is expected, so a long press must not
            // also count as a click.
            LyricsLineItem(true, false, { calls += "click" }, { calls += "press" }, { 0f }) { Text("Row") }
        }
        rule.onNodeWithText("Row").performClick()
        rule.onNodeWithText("Row").performTouchInput { longClick() }
        assertEquals(listOf("click", "press"), calls)
    }

    @Test
    fun fadingEdgeFadesRowsUnderTheTopBandOnly() {
        rule.setContent {
            val state = rememberLazyListState()
            // Six rows of 50 dp fill the 300 dp list exactly.
            LazyColumn(Modifier.size(100.dp, 300.dp).background(Color.Black).testTag("list"), state) {
                items(6) { index ->
                    Box(Modifier.size(100.dp, 50.dp).dynamicFadingEdge(state, index).background(Color.White))
                }
            }
        }
        val pixels = rule.onNodeWithTag("list").captureToImage().toPixelMap()
        // This is the number of pixels per dp, used to turn dp offsets into pixel rows.
        val band = pixels.height / 300f
        // A pixel 2 dp into row 0 must be nearly black, which means it has faded, while the middle
        // of row 1 at 75 dp must stay pure white.
        assertTrue(pixels[50, (2 * band).toInt()].red < 0.2f)
        assertEquals(1f, pixels[50, (75 * band).toInt()].red, 0.01f)
    }
}
