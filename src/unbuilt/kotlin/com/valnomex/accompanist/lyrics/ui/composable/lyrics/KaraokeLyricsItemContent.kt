/*
 * Renders one row of the karaoke lyrics list, picking the row's line by its index and drawing
 * either karaoke content or plain synced content. The shared focus state decides whether the row
 * is in focus, how far it is from the focus, and whether breathing dots show above it. That
 * distance sets both the blur and the spring stiffness used when the row is re-placed inside the
 * lookahead scope. Line alignment comes from the line's declared alignment combined with the
 * direction of its text.
 */
package com.valnomex.accompanist.lyrics.ui.composable.lyrics

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LookaheadScope
import androidx.compose.ui.text.TextStyle
import com.valnomex.accompanist.lyrics.core.model.ISyncedLine
import com.valnomex.accompanist.lyrics.core.model.SyncedLyrics
import com.valnomex.accompanist.lyrics.core.model.karaoke.KaraokeAlignment
import com.valnomex.accompanist.lyrics.core.model.karaoke.KaraokeLine
import com.valnomex.accompanist.lyrics.core.model.synced.SyncedLine
import com.valnomex.accompanist.lyrics.ui.utils.isRtl
import com.valnomex.accompanist.lyrics.ui.utils.modifier.springPlacement

/**
 * Holds the list-wide settings, callbacks and shared state once, so that each lazy item only has
 * to call invoke with its index.
 */
internal class KaraokeLyricsItemContent(
    private val items: List<ISyncedLine>,
    private val useBlurEffect: Boolean,
    private val lookaheadScope: LookaheadScope,
    private val lyricsFocusState: State<FocusState>,
    private val isManualScrollingState: State<Boolean>,
    private val lyrics: SyncedLyrics,
    private val listState: LazyListState,
    private val scrollInCode: MutableState<Boolean>,
    private val blurDelta: Float,
    private val onLineClicked: (ISyncedLine) -> Unit,
    private val onLinePressed: (ISyncedLine) -> Unit,
    private val stableBlendMode: Int,
    private val firstLine: ISyncedLine?,
    private val timeProvider: () -> Long,
    private val breathingDotsDefaults: KaraokeBreathingDotsDefaults,
    private val stableNormalTextStyle: TextStyle,
    private val stableAccompanimentTextStyle: TextStyle,
    private val stablePhoneticTextStyle: TextStyle,
    private val textColor: androidx.compose.ui.graphics.Color,
    private val showDebugRectangles: Boolean,
    private val showTranslation: Boolean,
    private val showPhonetic: Boolean,
    private val layoutCache: SnapshotStateMap<androidx.compose.ui.text.AnnotatedString, androidx.compose.ui.text.TextLayoutResult>
) {
    /**
     * Called for each lazy item; index is used both to look up items and to look up the previous
     * line in lyrics.lines.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val line = items[index]
        // A row counts as focused when its index is one of the focus state's indices, so several
        // rows can be focused at the same time.
        val isCurrentFocusLine = lyricsFocusState.value.allIndices.contains(index)

        val isLineRtl = if (line is KaraokeLine) {
            // Keyed on the syllables, so the scan runs again only when they change; a single
            // right-to-left syllable marks the whole line as right-to-left.
            remember(line.syllables) { line.syllables.any { it.content.isRtl() } }
        } else false

        val isLineRightAligned = if (line is KaraokeLine) {
            remember { line.alignment == KaraokeAlignment.End }
        } else false

        // End alignment is mirrored for right-to-left text
        val isVisualRightAligned = remember(isLineRightAligned, isLineRtl) {
            // End alignment with left-to-right text gives right; End with right-to-left text gives
            // left; Start with right-to-left text gives right.
            if (isLineRightAligned) !isLineRtl else isLineRtl
        }

        val focusState = lyricsFocusState.value
        // The derived state is rebuilt whenever the focus value or the blur setting changes, and
        // it reads the weight through the State object.
        val distanceWeightState = remember(useBlurEffect, focusState) {
            derivedStateOf { 
                distanceWeightOf(index, lyricsFocusState) 
            }
        }
        
        val distanceWeight = distanceWeightState.value
        // Stiffness depends only on the distance weight, so it is recomputed only when that weight
        // changes.
        val dynamicStiffness by remember(distanceWeight) {
            derivedStateOf { dynamicStiffnessOf(distanceWeightState) }
        }

        // The placement key joins start, end and index, so two lines with the same timing at
        // different positions still get different keys.
        val lineModifier = Modifier
            .fillMaxWidth()
            .springPlacement(
                lookaheadScope,
                "${line.start}-${line.end}-$index",
                isManualScrollingState.value,
                dynamicStiffness
            )

        Column(
            modifier = lineModifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = if (isVisualRightAligned) Alignment.End else Alignment.Start
        ) {
            val previousLine = lyrics.lines.getOrNull(index - 1)
            val activeInterludeIndex = lyricsFocusState.value.activeInterludeIndex
            // Interlude dots show only on the row whose index equals the active interlude index,
            // and intro dots show only on row 0.
            val showDotsInterlude = activeInterludeIndex != null && activeInterludeIndex == index
            val showDotsIntro = lyricsFocusState.value.activeIntro && index == 0

            AnimatedVisibility(
                visible = showDotsInterlude || showDotsIntro
            ) {
                KaraokeBreathingDots(
                    firstLine = firstLine,
                    previousLine = previousLine,
                    isIntro = showDotsIntro,
                    line = line,
                    timeProvider = timeProvider,
                    defaults = breathingDotsDefaults
                )
            }

            // Blur stays at zero when the effect is off, when the weight is not positive, or while
            // a scroll not started by code is running; for example, a weight of 2 with a blurDelta
            // of 1.5 gives 3.0.
            val targetBlur = if (!useBlurEffect) 0.0f else {
                if (distanceWeight > 0 && (!listState.isScrollInProgress || scrollInCode.value)) {
                    distanceWeight * blurDelta
                } else 0f
            }

            // Moves toward the target over 300 ms and is handed on as a lambda, so the value is
            // read where it is drawn.
            val animatedBlur by animateFloatAsState(
                targetValue = targetBlur,
                animationSpec = tween(300)
            )

            // Only MainKaraokeLine draws lyric content here; a row holding any other KaraokeLine
            // subtype can show only the breathing dots.
            if (line is KaraokeLine) {
                if (line is KaraokeLine.MainKaraokeLine) {
                    LyricsLineItem(
                        isCurrentFocusLine,
                        isVisualRightAligned,
                        { onLineClicked(line) },
                        { onLinePressed(line) },
                        { animatedBlur },
                        blendMode = stableBlendMode
                    ) {
                        KaraokeMainContent(
                            line = line,
                            timeProvider = timeProvider,
                            normalTextStyle = stableNormalTextStyle,
                            accompanimentTextStyle = stableAccompanimentTextStyle,
                            phoneticTextStyle = stablePhoneticTextStyle,
                            textColor = textColor,
                            blendMode = stableBlendMode,
                            showDebugRectangles = showDebugRectangles,
                            showTranslation = showTranslation,
                            showPhonetic = showPhonetic,
                            layoutCache = layoutCache,
                            index = index
                        )
                    }
                }
            } else if (line is SyncedLine) {
                // The right-to-left flag takes the same argument position that
                // isVisualRightAligned takes in the karaoke branch, while the Column stays
                // start-aligned because this line is not a KaraokeLine.
                val isLineRtl = remember(line.content) { line.content.isRtl() }
                LyricsLineItem(
                    isCurrentFocusLine,
                    isLineRtl,
                    { onLineClicked(line) },
                    { onLinePressed(line) },
                    { animatedBlur },
                    blendMode = stableBlendMode
                ) {
                    SyncedContent(
                        line = line,
                        isLineRtl = isLineRtl,
                        normalTextStyle = stableNormalTextStyle,
                        textColor = textColor,
                        showTranslation = showTranslation
                    )
                }
            }
        }
    }
}
