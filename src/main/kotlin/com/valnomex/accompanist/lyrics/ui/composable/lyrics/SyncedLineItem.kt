/*
 * Wraps a plain synced line in the shared LyricsLineItem row, with click and long-press actions,
 * and draws its text and translation through SyncedLineText. The row's side comes from the
 * direction of its content alone.
 */
package com.valnomex.accompanist.lyrics.ui.composable.lyrics

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import com.valnomex.accompanist.lyrics.core.model.ISyncedLine
import com.valnomex.accompanist.lyrics.core.model.synced.SyncedLine
import com.valnomex.accompanist.lyrics.ui.utils.isRtl

/**
 * A plain synced line has no alignment of its own, so right-to-left content alone decides which
 * side it sits on.
 */
@Composable
fun SyncedLineItem(
    line: SyncedLine,
    isCurrentFocusLine: Boolean,
    onLineClicked: (ISyncedLine) -> Unit,
    onLinePressed: (ISyncedLine) -> Unit,
    primaryTextStyle: TextStyle,
    primaryTextColor: Color,
    blendMode: BlendMode
) {
    // Only the content is tested, so a translation's script never moves the row.
    val isLineRtl = remember(line.content) { isRtl(line.content) }
    // As in KaraokeLineText, the action objects are rebuilt only when the callback or the line
    // changes.
    val onClick = remember(onLineClicked, line) { RowClickAction(onLineClicked, line) }
    val onPress = remember(onLinePressed, line) { RowPressAction(onLinePressed, line) }
    // The direction flag fills the argument slot where karaoke rows pass isRightAligned. No
    // modifier is passed, so LyricsLineItem's default modifier is used.
    LyricsLineItem(
        isCurrentFocusLine,
        isLineRtl,
        onClick,
        onPress,
        { 0f },
        blendMode = blendMode
    ) {
        SyncedLineText(
            line = line,
            isLineRtl = isLineRtl,
            textStyle = primaryTextStyle,
            textColor = primaryTextColor
        )
    }
}
