/*
 * Renders a single row of a karaoke lyrics list, picked by item index. One instance holds the list
 * state, styles, callbacks, time sources and caches that every row shares, and invoke is called
 * once per index. Each row can show breathing dots before a line that follows a long gap, or
 * before the first line. It then draws either a syllable-timed karaoke line or a plain synced
 * line. Accompaniment lines appear and disappear with an animation when the current time enters or
 * leaves their visibility window. Translations come from layoutCache and visibility ranges from
 * accompanimentVisibilityRanges, both keyed by item index, so those maps must use the same indices
 * as items.
 */
package com.valnomex.accompanist.lyrics.ui.composable.lyrics

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.em

import com.valnomex.accompanist.lyrics.core.model.ISyncedLine
import com.valnomex.accompanist.lyrics.core.model.SyncedLyrics
import com.valnomex.accompanist.lyrics.core.model.karaoke.KaraokeAlignment
import com.valnomex.accompanist.lyrics.core.model.karaoke.KaraokeLine
import com.valnomex.accompanist.lyrics.core.model.synced.SyncedLine
import com.valnomex.accompanist.lyrics.ui.utils.isRtl
import com.valnomex.accompanist.lyrics.ui.utils.modifier.dynamicFadingEdge

/**
 * Shared per-list dependencies. The State delegates are read inside invoke, so changes to focus,
 * intro or duo view recompose only the rows that read them.
 */
class KaraokeLyricsItemContent(
    private val items: List<ISyncedLine>,
    private val listState: LazyListState,
    private val allFocusedLineIndexDelegate: State<Set<Int>>,
    private val lyrics: SyncedLyrics,
    private val firstLine: ISyncedLine,
    private val layoutCache: SnapshotStateMap<Int, List<MultiLanguageKaraokeSubLine?>>,
    private val onLineClicked: (ISyncedLine) -> Unit,
    private val onLinePressed: (ISyncedLine) -> Unit,
    private val timeProvider: () -> Long,
    private val textColor: Color,
    private val stableNormalTextStyle: TextStyle,
    private val stableAccompanimentTextStyle: TextStyle,
    private val stableBlendMode: BlendMode,
    private val showDebugRectangles: Boolean,
    private val accompanimentVisibilityRanges: Map<Int, IntRange>,
    private val currentPosition: () -> Long,
    private val currentTimeMs: () -> Long,
    private val haveDotsIntroDelegate: State<Boolean>,
    private val breathingDotsDefaults: KaraokeBreathingDotsDefaults,
    private val isDuoViewDelegate: State<Boolean>
) {

    /**
     * items[itemIndex] throws if the index is outside items, so callers must pass indices taken
     * from the same list.
     */
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        itemIndex: Int
    ) {
        val line = items[itemIndex]
        // Recomputed on every recomposition from the focused-index set. More than one row can be
        // focused at once, because the set may hold several indices.
        val isCurrentFocusLine by rememberUpdatedState(
            allFocusedLineIndexDelegate.value.contains(
                itemIndex
            )
        )
        // dynamicFadingEdge gets the list state and this row's index, so the fade can depend on
        // where the row sits in the viewport.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .dynamicFadingEdge(listState, itemIndex),
            horizontalAlignment = Alignment.Start
        ) {
            // Shared duration in milliseconds for every tween in the accompaniment enter and exit
            // transitions.
            val animDuration = 600
            // getOrNull gives null for index 0, and a null previous line makes the interlude check
            // below false.
            val previousLine = lyrics.lines.getOrNull(itemIndex - 1)
            // Example: the previous line ends at 10000 and this line starts at 16000. The gap is
            // 6000, which is at least 5100, so dots show from 11000 up to, but not including,
            // 16000. A gap of 5000 never shows dots. The value is remembered per line and
            // previous-line pair.
            val showDotsInterlude by remember(line, previousLine) {
                derivedStateOf {
                    val currentTime = currentPosition()
                    previousLine?.let {
                        val duration = line.start - it.end
                        if (duration >= 5100)
                            currentTime >= line.start - 5000 && currentTime < line.start
                        else false
                    } ?: false
                }
            }
            // Only row 0 can show the intro, and only when the intro flag is set. Example: if the
            // first line starts at 3000, the window starts at -2000, so the dots show from time 0
            // until 3000.
            val showDotsIntro by remember(firstLine) {
                derivedStateOf {
                    val currentTime = currentTimeMs()
                    haveDotsIntroDelegate.value && itemIndex == 0 &&
                        currentTime >= firstLine.start - 5000 && currentTime < firstLine.start
                }
            }
            // Either condition shows the dots, and AnimatedVisibility's default enter and exit
            // transitions run when the combined condition flips.
            AnimatedVisibility(
                visible = showDotsInterlude || showDotsIntro
            )
            {
                // showDots is passed as a lambda, so the animation reads the intro state itself
                // and tells an intro apart from an interlude.
                KaraokeDotsIntroAnimation(
                    previous = previousLine,
                    first = firstLine,
                    line = line,
                    position = timeProvider,
                    showDots = { showDotsIntro },
                    defaultValues = breathingDotsDefaults
                )
            }
            if (line is KaraokeLine) {
                // A line counts as right-to-left when any one of its syllables is detected as RTL.
                val isLineRtl = remember(line.syllables) {
                    line.syllables.any { isRtl(it.content) }
                }
                // Start/unspecified lines follow the text direction, end-aligned lines mirror it
                val isVisualRightAligned = remember(line.alignment, isLineRtl) {
                    // Example: an End-aligned line with left-to-right text gives true, so it sits
                    // on the right. A Start-aligned RTL line also gives true.
                    when (line.alignment) {
                        KaraokeAlignment.Start, KaraokeAlignment.Unspecified -> isLineRtl
                        KaraokeAlignment.End -> !isLineRtl
                    }
                }
                // The order matters. The outer fillMaxWidth takes the full row, wrapContentWidth
                // pins the content to the chosen side, and the inner fraction then narrows it to
                // 85% in duo view, which leaves the gap on the opposite side.
                val layoutModifier = Modifier
                    .fillMaxWidth()
                    .wrapContentWidth(if (isVisualRightAligned) Alignment.End else Alignment.Start)
                    .fillMaxWidth(if (isDuoViewDelegate.value) 0.85f else 1f)
                // Main-vocal lines are always composed. Only this branch passes the debug
                // rectangles flag.
                if (!line.isAccompaniment) {
                    KaraokeLineText(
                        line = line,
                        onLineClicked = onLineClicked,
                        onLinePressed = onLinePressed,
                        position = timeProvider,
                        isCurrentFocusLine = isCurrentFocusLine,
                        modifier = layoutModifier,
                        primaryTextColor = textColor,
                        primaryTextStyle = stableNormalTextStyle,
                        accompanimentTextStyle = stableAccompanimentTextStyle,
                        blendMode = stableBlendMode,
                        debugMode = showDebugRectangles,
                        cachedTranslation = layoutCache[itemIndex],
                    )
                } else {
                    // A precomputed window for this accompaniment row. It may be absent for this
                    // index.
                    val visibilityRange =
                        accompanimentVisibilityRanges[itemIndex]
                    // Without a precomputed range, the line's own start..end is used. Both bounds
                    // are inclusive.
                    val isAccompanimentVisible by remember(visibilityRange) {
                        derivedStateOf {
                            val currentTime = currentTimeMs()
                            if (visibilityRange != null) {
                                currentTime in visibilityRange
                            } else {
                                currentTime in line.start..line.end
                            }
                        }
                    }
                    // The scale origin is the top corner on the side the line is aligned to.
                    // Expand and shrink change the row's height, so the neighbouring rows move
                    // smoothly instead of jumping.
                    AnimatedVisibility(
                        visible = isAccompanimentVisible,
                        enter = scaleIn(
                            animationSpec = tween(animDuration),
                            transformOrigin = TransformOrigin(
                                if (isVisualRightAligned) 1f else 0f,
                                0f
                            )
                        ) + fadeIn(animationSpec = tween(animDuration)) + slideInVertically(
                            animationSpec = tween(
                                animDuration
                            )
                        ) + expandVertically(animationSpec = tween(animDuration)),
                        exit = scaleOut(
                            animationSpec = tween(animDuration),
                            transformOrigin = TransformOrigin(
                                if (isVisualRightAligned) 1f else 0f,
                                0f
                            )
                        ) + fadeOut(animationSpec = tween(animDuration)) + slideOutVertically(
                            animationSpec = tween(
                                animDuration
                            )
                        ) + shrinkVertically(animationSpec = tween(animDuration))
                    ) {
                        // The same call as the main-vocal branch, but with no debugMode argument.
                        KaraokeLineText(
                            line = line,
                            onLineClicked = onLineClicked,
                            onLinePressed = onLinePressed,
                            position = timeProvider,
                            isCurrentFocusLine = isCurrentFocusLine,
                            modifier = layoutModifier,
                            primaryTextColor = textColor,
                            primaryTextStyle = stableNormalTextStyle,
                            accompanimentTextStyle = stableAccompanimentTextStyle,
                            blendMode = stableBlendMode,
                            cachedTranslation = layoutCache[itemIndex],
                        )
                    }
                }
            } else if (line is SyncedLine) {
                // Plain synced lines get a copy of the normal style with a 1.2em line height.
                // Lines of any other type render only the dots area above.
                SyncedLineItem(
                    line = line,
                    isCurrentFocusLine = isCurrentFocusLine,
                    onLineClicked = onLineClicked,
                    onLinePressed = onLinePressed,
                    primaryTextStyle = stableNormalTextStyle.copy(
                        lineHeight = 1.2.em,
                    ),
                    primaryTextColor = textColor,
                    blendMode = stableBlendMode
                )
            }
        }
    }
}
