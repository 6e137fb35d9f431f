/*
 * Renders one karaoke line as a callable composable object. It holds every input for
 * KaraokeLineText from construction and forwards them unchanged on each invoke. Unlike
 * LineItemContent, it adds no LyricsLineItem wrapper and passes the debug-rectangle flag through.
 */
package com.valnomex.accompanist.lyrics.ui.composable.lyrics

import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import com.valnomex.accompanist.lyrics.core.model.ISyncedLine
import com.valnomex.accompanist.lyrics.core.model.karaoke.KaraokeLine

internal class DebugLineContent(
    private val line: ISyncedLine,
    private val timeProvider: () -> Int,
    private val stableNormalTextStyle: TextStyle,
    private val stableAccompanimentTextStyle: TextStyle,
    private val textColor: Color,
    private val stableBlendMode: BlendMode,
    private val showDebugRectangles: Boolean,
    private val layoutCache: SnapshotStateMap<Int, List<SyllableLayout>>,
    private val index: Int
) {
    @Composable
    operator fun invoke() {
        // The line must be a KaraokeLine, or the cast throws ClassCastException. The cached layout
        // for this index is null when the map holds no entry for it.
        KaraokeLineText(
            line = line as KaraokeLine,
            currentTimeProvider = timeProvider,
            style = stableNormalTextStyle,
            accompanimentStyle = stableAccompanimentTextStyle,
            textColor = textColor,
            blendMode = stableBlendMode,
            showDebugRectangle = showDebugRectangles,
            initialLayout = layoutCache[index],
        )
    }
}
