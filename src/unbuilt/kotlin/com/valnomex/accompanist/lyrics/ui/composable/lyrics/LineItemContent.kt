/*
 * Builds the composable content for one lyric row by wrapping KaraokeLineText inside
 * LyricsLineItem. The wrapper gets focus, alignment, click and press actions, a lazy blur-radius
 * reader and fixed alphas. Constructor values stay fixed; changing inputs arrive only through the
 * two States and the time provider.
 */
package com.valnomex.accompanist.lyrics.ui.composable.lyrics

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import com.valnomex.accompanist.lyrics.core.model.ISyncedLine
import com.valnomex.accompanist.lyrics.core.model.karaoke.KaraokeLine

internal class LineItemContent(
    private val isVisualRightAligned: Boolean,
    private val onLineClicked: (ISyncedLine) -> Unit,
    private val line: ISyncedLine,
    private val onLinePressed: (ISyncedLine) -> Unit,
    private val blurRadiusState: State<Float>,
    private val stableBlendMode: BlendMode,
    private val isCurrentFocusLine: State<Boolean>,
    private val timeProvider: () -> Int,
    private val stableNormalTextStyle: TextStyle,
    private val stableAccompanimentTextStyle: TextStyle,
    private val textColor: Color,
    private val layoutCache: SnapshotStateMap<Int, List<SyllableLayout>>,
    private val index: Int
) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        // Reading the focus State during composition subscribes this row to it, so a focus change
        // recomposes it.
        val isFocus = isCurrentFocusLine.value
        // Keyed on the callback and the line, so the same lambda instance is reused across
        // recompositions until either key changes.
        val onClick = remember(onLineClicked, line) { { onLineClicked(line) } }
        val onPress = remember(onLinePressed, line) { { onLinePressed(line) } }
        // The blur State is read only when the returned lambda runs, not here, so a blur change
        // alone does not recompose this row.
        val blurRadius = remember(blurRadiusState) { { blurRadiusState.value } }
        LyricsLineItem(
            isFocus,
            isVisualRightAligned,
            onClick,
            onPress,
            blurRadius,
            activeAlpha = 0.6f,
            inactiveAlpha = 0.2f,
            blendMode = stableBlendMode,
        ) {
            // A line that is not a KaraokeLine throws ClassCastException; unlike the debug
            // content, no debug-rectangle flag is passed.
            KaraokeLineText(
                line = line as KaraokeLine,
                currentTimeProvider = timeProvider,
                style = stableNormalTextStyle,
                accompanimentStyle = stableAccompanimentTextStyle,
                textColor = textColor,
                blendMode = stableBlendMode,
                initialLayout = layoutCache[index],
            )
        }
    }
}
