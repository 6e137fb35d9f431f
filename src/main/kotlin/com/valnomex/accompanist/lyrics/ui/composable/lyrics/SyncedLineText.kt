/*
 * Renders one synced lyric line as a full-width padded column, with the line's content in the
 * given style and colour and, when it has one, its translation below at 60% opacity. The RTL flag
 * moves both texts to the end edge.
 */
package com.valnomex.accompanist.lyrics.ui.composable.lyrics

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.valnomex.accompanist.lyrics.core.model.synced.SyncedLine

@Composable
fun SyncedLineText(
    line: SyncedLine,
    isLineRtl: Boolean,
    textStyle: TextStyle,
    textColor: Color,
    modifier: Modifier = Modifier
) {
    // isLineRtl sets both the column's horizontalAlignment, which places each Text, and each
    // Text's textAlign, which aligns wrapped lines inside it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = if (isLineRtl) Alignment.End else Alignment.Start
    ) {
        Text(
            text = line.content,
            color = textColor,
            textAlign = if (isLineRtl) TextAlign.End else TextAlign.Start,
            style = textStyle
        )
        // A null translation draws nothing. This Text takes no style argument, so it does not use
        // textStyle.
        line.translation?.let { translation ->
            Text(
                text = translation,
                color = textColor.copy(alpha = 0.6f),
                textAlign = if (isLineRtl) TextAlign.End else TextAlign.Start
            )
        }
    }
}
