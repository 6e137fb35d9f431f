/*
 * Binds one line to a click callback, giving a no-argument action that reports that line when
 * invoked.
 */
package com.valnomex.accompanist.lyrics.ui.composable.lyrics

import com.valnomex.accompanist.lyrics.core.model.ISyncedLine

internal class RowClickAction(
    private val onLineClicked: (ISyncedLine) -> Unit,
    private val line: ISyncedLine
) : () -> Unit {
    override fun invoke() {
        onLineClicked(line)
    }
}
