/*
 * Draws one lyrics line in a full-width box that animates to full size and `activeAlpha` when
 * focused, and to 98% size and `inactiveAlpha` when not. The animated values are read inside a
 * graphics layer, which also applies the blend mode and an optional blur taken from the lambda.
 * Taps and long presses on the rounded, clipped area go to the two callbacks.
 */
package com.valnomex.accompanist.lyrics.ui.composable.lyrics

import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.BlurEffect
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

import com.valnomex.gaze.capsule.ContinuousRoundedRectangle

@Composable
fun LyricsLineItem(
    isFocused: Boolean,
    isRightAligned: Boolean,
    onLineClicked: () -> Unit,
    onLinePressed: () -> Unit,
    blurRadius: () -> Float,
    modifier: Modifier = Modifier,
    activeAlpha: Float = 1f,
    inactiveAlpha: Float = 0.4f,
    blendMode: BlendMode = BlendMode.SrcOver,
    content: @Composable () -> Unit,
) {
    // The spec follows the new target: growing to focus takes 600 ms with decelerating easing, and
    // shrinking takes 300 ms with ease-in-out.
    val scale by animateFloatAsState(
        targetValue = if (isFocused) 1f else 0.98f,
        animationSpec = if (isFocused) tween(
            600, 0, LinearOutSlowInEasing
        ) else tween(
            300, 0, EaseInOut
        ), label = "scale"
    )

    // No spec is given, so the default spring animates the fade.
    val alpha by animateFloatAsState(
        targetValue = if (isFocused) {
            activeAlpha
        } else {
            inactiveAlpha
        }, label = "alpha"
    )

    Box(
        modifier
            .fillMaxWidth().graphicsLayer {
                scaleX = scale
                scaleY = scale
                this.alpha = alpha
                // The pivot sits on the bottom edge at the aligned side. On a 1000 px wide line,
                // 0.98 removes 20 px, all from the opposite side.
                transformOrigin = TransformOrigin(
                    pivotFractionX = if (isRightAligned) 1f else 0f, pivotFractionY = 1f
                )
                this.blendMode = blendMode
                // Offscreen composites the content into one buffer first, so alpha and blend mode
                // act on the line as a whole.
                this.compositingStrategy = CompositingStrategy.Offscreen
                // Read lazily inside the layer block so blur changes don't trigger recomposition
                val animatedBlurRadius = blurRadius()
                // A radius of zero or less assigns no blur.
                if (animatedBlurRadius > 0f) {
                    this.renderEffect = BlurEffect(
                        animatedBlurRadius, animatedBlurRadius, TileMode.Clamp
                    )
                }
            }.clip(ContinuousRoundedRectangle(8.dp))
            .combinedClickable(
                onLongClick = onLinePressed, onClick = onLineClicked
            )
    ) {
        content()
    }
}
