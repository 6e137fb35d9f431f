/*
 * Plays a fixed set of lyrics against a frame-driven clock and renders every row through
 * KaraokeLyricsItemContent inside a LazyColumn. The karaoke helper builds evenly timed lines, and
 * the lyrics value mixes main, accompaniment, end-aligned, right-to-left and plain synced lines.
 * LyricsExample keeps one time state: the frame loop advances it, the click handler overwrites it,
 * and the focus set, the content lambdas and the header all read it. main opens the window that
 * hosts the demo.
 */
package com.valnomex.accompanist.lyrics.example

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameMillis
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import com.valnomex.accompanist.lyrics.core.model.ISyncedLine
import com.valnomex.accompanist.lyrics.core.model.SyncedLyrics
import com.valnomex.accompanist.lyrics.core.model.karaoke.KaraokeAlignment
import com.valnomex.accompanist.lyrics.core.model.karaoke.KaraokeLine
import com.valnomex.accompanist.lyrics.core.model.karaoke.KaraokeSyllable
import com.valnomex.accompanist.lyrics.core.model.synced.SyncedLine
import com.valnomex.accompanist.lyrics.ui.composable.lyrics.KaraokeBreathingDotsDefaults
import com.valnomex.accompanist.lyrics.ui.composable.lyrics.KaraokeLyricsItemContent
import com.valnomex.accompanist.lyrics.ui.composable.lyrics.MultiLanguageKaraokeSubLine

/** A karaoke line whose words are sung one after another, each for [wordMillis]. */
private fun karaoke(
    words: String,
    start: Int,
    wordMillis: Int,
    alignment: KaraokeAlignment = KaraokeAlignment.Start,
    isAccompaniment: Boolean = false
): KaraokeLine {
    // Words are split on single spaces, and every word after the first keeps a leading space so
    // that the joined syllables give back the original text. For example, "Here we go again" with
    // start 5000 and wordMillis 700 gives "Here" 5000–5700, " we" 5700–6400, " go" 6400–7100 and "
    // again" 7100–7800.
    val syllables = words.split(" ").mapIndexed { i, word ->
        KaraokeSyllable(if (i == 0) word else " $word", start + i * wordMillis, start + (i + 1) * wordMillis)
    }
    // The line ends where its last syllable ends, which is 7800 in the example above. An empty
    // string still splits into one empty word, so last() does not throw.
    return KaraokeLine(syllables, alignment, isAccompaniment, start, syllables.last().end)
}

/**
 * The spans overlap on purpose: the backing line runs 6000–8400 inside the main line's 5000–7800,
 * so two rows can be focused at once. After the plain line, which ends at 17000, there is a 5500
 * ms gap before 22500.
 */
private val lyrics = SyncedLyrics(
    listOf(
        karaoke("Here we go again", 5_000, 700),
        karaoke("here we go", 6_000, 800, isAccompaniment = true),
        karaoke("An answer from the other side", 8_000, 500, KaraokeAlignment.End),
        karaoke("שלום לכולם שרים יחד", 11_000, 700),
        SyncedLine("A plain synced line", "Une ligne synchronisée", 14_000, 17_000),
        karaoke("Back after the break", 22_500, 700),
        SyncedLine("The end", null, 25_500, 28_000),
    )
)

@Composable
fun LyricsExample() {
    // Song position in milliseconds, starting at 0.
    var time by remember { mutableLongStateOf(0L) }
    var lastPressed by remember { mutableStateOf("none") }
    LaunchedEffect(Unit) {
        // The first frame's time becomes the baseline, so the clock starts at 0 on the first frame
        // and not at the frame clock's own origin.
        var last = withFrameMillis { it }
        // The loop adds each frame's delta instead of setting an absolute time, so when a click
        // assigns time the playback carries on from that point. The loop runs until LaunchedEffect
        // cancels it when this composable leaves composition.
        while (true) withFrameMillis { now -> time += now - last; last = now }
    }
    val listState = rememberLazyListState()
    // Both bounds are inclusive, so several rows can be focused together. At 6500, rows 0 and 1
    // are focused. At 11000, row 2 (ending 11000) and row 3 (starting 11000) are both focused.
    val focused = remember { derivedStateOf { lyrics.lines.indices.filter { time in lyrics.lines[it].start..lyrics.lines[it].end }.toSet() } }
    // Only row 0 is seeded with a French line, keyed by its index in lyrics.lines.
    val translations = remember { mutableStateMapOf(0 to listOf<MultiLanguageKaraokeSubLine?>(MultiLanguageKaraokeSubLine("On y va encore"))) }
    // This is remembered without keys, so it is built once. Any value that must change later
    // reaches it through a lambda or a state object, never as a captured plain value.
    val content = remember {
        KaraokeLyricsItemContent(
            items = lyrics.lines,
            listState = listState,
            allFocusedLineIndexDelegate = focused,
            lyrics = lyrics,
            firstLine = lyrics.lines.first(),
            layoutCache = translations,
            onLineClicked = { line: ISyncedLine -> time = line.start.toLong() },
            onLinePressed = { line: ISyncedLine -> lastPressed = "${line.start} ms" },
            timeProvider = { time },
            textColor = Color.White,
            stableNormalTextStyle = TextStyle(fontSize = 30.sp),
            stableAccompanimentTextStyle = TextStyle(fontSize = 20.sp),
            stableBlendMode = BlendMode.SrcOver,
            showDebugRectangles = false,
            accompanimentVisibilityRanges = emptyMap(),
            currentPosition = { time },
            currentTimeMs = { time },
            haveDotsIntroDelegate = mutableStateOf(true),
            breathingDotsDefaults = KaraokeBreathingDotsDefaults(),
            isDuoViewDelegate = mutableStateOf(false)
        )
    }
    Column(Modifier.fillMaxSize().background(Color(0xFF1B1F3A))) {
        // The Long divisions truncate to tenths of a second: 12345 ms becomes 123, which prints as
        // 12.3 s.
        Text(
            "Time ${time / 100 / 10.0} s · click a line to jump to it · last long press: $lastPressed",
            color = Color.LightGray,
            modifier = Modifier.padding(16.dp)
        )
        LazyColumn(state = listState) {
            // The item scope is passed on as the receiver, together with the row's index into
            // lyrics.lines.
            items(lyrics.lines.size) { index -> content(this, index) }
        }
    }
}

/**
 * The application keeps running until the window's close request calls exitApplication.
 */
fun main() = application {
    Window(onCloseRequest = ::exitApplication, title = "Lyrics example") {
        LyricsExample()
    }
}
