/*
 * Draws a row of dots whose brightness tracks progress through a wait before a line, while all of
 * them pulse in size together. The look comes from KaraokeBreathingDotsDefaults. Progress is
 * computed inside the Canvas draw block from the position and showDots lambdas, so a moving
 * position redraws the dots without recomposing them. The pulse is an infinite transition that
 * ignores the song position.
 */
package com.valnomex.accompanist.lyrics.ui.composable.lyrics

import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.valnomex.accompanist.lyrics.core.model.ISyncedLine

/**
 * How the breathing dots look: [count] dots of [size] with [spacing] between them, unlit at
 * [inactiveAlpha], pulsing up to [breathingScale] and back every [breathingDurationMillis].
 */
@Immutable
data class KaraokeBreathingDotsDefaults(
    val count: Int = 3,
    val size: Dp = 12.dp,
    val spacing: Dp = 8.dp,
    val color: Color = Color.White,
    val inactiveAlpha: Float = 0.3f,
    val breathingScale: Float = 1.2f,
    val breathingDurationMillis: Int = 1200
)

/**
 * Dots that light one after another as the wait before [line] passes. While [showDots] is true the
 * wait is the intro, from time 0 to [first]'s start; otherwise it is the interlude from the end of
 * [previous] to [line]'s start.
 */
@Composable
fun KaraokeDotsIntroAnimation(
    previous: ISyncedLine?,
    first: ISyncedLine,
    line: ISyncedLine,
    position: () -> Long,
    showDots: () -> Boolean,
    defaultValues: KaraokeBreathingDotsDefaults
) {
    /**
     * Runs forever from 1 up to breathingScale and back, easing both ways. It only scales each
     * dot's radius.
     */
    val breath by rememberInfiniteTransition(label = "breathing").animateFloat(
        initialValue = 1f,
        targetValue = defaultValues.breathingScale,
        animationSpec = infiniteRepeatable(
            tween(defaultValues.breathingDurationMillis, easing = EaseInOut),
            RepeatMode.Reverse
        ),
        label = "breath"
    )
    val count = defaultValues.count
    /**
     * The height reserves room for a fully grown dot. The width fits the dots at rest: three 12 dp
     * dots with 8 dp gaps give 3·12 + 2·8 = 52 dp.
     */
    Canvas(
        Modifier
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .size(
                defaultValues.size * count + defaultValues.spacing * (count - 1),
                defaultValues.size * defaultValues.breathingScale
            )
    ) {
        val isIntro = showDots()
        // With no previous line, the interlude counts from time 0.
        val waitStart = if (isIntro) 0L else (previous?.end ?: 0).toLong()
        val waitEnd = (if (isIntro) first.start else line.start).toLong()
        // A wait of zero or negative length counts as finished, which also avoids dividing by
        // zero. For example, an intro to a first line at 6000 with the position at 1500 gives 1500
        // / 6000 = 0.25.
        val progress = if (waitEnd <= waitStart) 1f
        else ((position() - waitStart).toFloat() / (waitEnd - waitStart)).coerceIn(0f, 1f)
        val dotSize = defaultValues.size.toPx()
        val step = dotSize + defaultValues.spacing.toPx()
        repeat(count) { i ->
            // Dot i lights over its own share of the wait, after the dots before it.
            val lit = (progress * count - i).coerceIn(0f, 1f)
            drawCircle(
                color = defaultValues.color,
                radius = dotSize / 2 * breath,
                center = Offset(dotSize / 2 + i * step, size.height / 2),
                alpha = defaultValues.inactiveAlpha + (1f - defaultValues.inactiveAlpha) * lit
            )
        }
    }
}
