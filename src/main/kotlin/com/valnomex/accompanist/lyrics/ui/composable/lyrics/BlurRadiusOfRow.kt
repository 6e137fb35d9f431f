/*
 * Exposes a Float State as a no-argument function; each invoke reads the state's value at call
 * time.
 */
package com.valnomex.accompanist.lyrics.ui.composable.lyrics

import androidx.compose.runtime.State

internal class BlurRadiusOfRow(
    private val blurRadiusState: State<Float>
) : () -> Float {
    override fun invoke(): Float {
        return blurRadiusState.value
    }
}
