/*
 * Wraps a Float State as a no-argument function, so each call reads its current value.
 */
package com.valnomex.accompanist.lyrics.ui.composable.lyrics

import androidx.compose.runtime.State

internal class BlurRadiusOfFocus(
    private val blurRadiusState: State<Float>
) : () -> Float {
    override fun invoke(): Float {
        return blurRadiusState.value
    }
}
