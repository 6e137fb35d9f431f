/*
 * Binds one line to a press callback, giving a no-argument action that reports that line when
 * invoked.
 */
package com.valnomex.accompanist.lyrics.ui.composable.lyrics

import com.valnomex.accompanist.lyrics.core.model.ISyncedLine

internal class RowPressAction(
    private val onLinePressed: (ISyncedLine) -> Unit,
    private val line: ISyncedLine
) : () -> Unit {
    override fun invoke() {
        onLinePressed(line)
    }
}
