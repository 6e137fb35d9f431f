/*
 * Fades one lazy-list item where it overlaps fixed bands at the top and bottom of the list's
 * viewport. The item is looked up by index among the visible items, and its position is converted
 * into viewport coordinates. If it touches neither band, or is not visible, it draws unchanged.
 * Otherwise its content is drawn into an offscreen layer and masked with DstIn gradients, whose
 * range stays fixed to the viewport but is shifted into the item's local coordinates.
 */
package com.valnomex.accompanist.lyrics.ui.utils.modifier

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.valnomex.accompanist.lyrics.ui.utils.layerPaint

fun Modifier.dynamicFadingEdge(
    listState: LazyListState,
    index: Int,
    topFadeHeight: Dp = 20.dp,
    bottomFadeHeight: Dp = 100.dp
) = drawWithContent {
    // Items that are not currently laid out have no position, so they are drawn without fading.
    val itemInfo = listState.layoutInfo.visibleItemsInfo.find { it.index == index }
        ?: run {
            drawContent()
            return@drawWithContent
        }

    val viewportHeight = listState.layoutInfo.viewportSize.height.toFloat()
    val topFadeHeightPx = topFadeHeight.toPx()
    val bottomFadeHeightPx = bottomFadeHeight.toPx()

    val contentPadding =
        listState.layoutInfo.beforeContentPadding.toFloat()

    // Adding the before-content padding puts the item's top in the same coordinates as the fade
    // bands.
    val itemTop =
        itemInfo.offset.toFloat() + contentPadding
    val itemBottom = itemTop + itemInfo.size

    // Check if the item intersects with top or bottom fade areas
    val cutOffTop = itemTop < topFadeHeightPx
    val cutOffBottom = itemBottom > (viewportHeight - bottomFadeHeightPx)

    if (!cutOffTop && !cutOffBottom) {
        drawContent()
        return@drawWithContent
    }

    // The layer isolates the item, so DstIn scales only its own alpha and not whatever lies
    // beneath.
    drawContext.canvas.saveLayer(Rect(0f, 0f, size.width, size.height), layerPaint)

    drawContent()

    if (cutOffTop) {
        // Gradient range is fixed to the viewport, shifted into the item's local coordinates
        val localStart = -itemTop
        // For example, with itemTop -10 and a 20px fade, the gradient runs from local 10 to 30:
        // transparent at the viewport edge and opaque by 30.
        val localEnd = topFadeHeightPx - itemTop

        drawRect(
            brush = Brush.verticalGradient(
                colorStops = arrayOf(
                    0f to Color.Transparent,
                    1f to Color.Black
                ),
                startY = localStart,
                endY = localEnd
            ),
            blendMode = BlendMode.DstIn
        )
    }

    if (cutOffBottom) {
        // For example, with a 1000px viewport, a 100px fade and itemTop 950, the gradient runs
        // from local -50 to 50, so the item starts already half faded.
        val localStart = (viewportHeight - bottomFadeHeightPx) - itemTop
        val localEnd = viewportHeight - itemTop

        drawRect(
            brush = Brush.verticalGradient(
                colorStops = arrayOf(
                    0f to Color.Black,
                    1f to Color.Transparent
                ),
                startY = localStart,
                endY = localEnd
            ),
            blendMode = BlendMode.DstIn
        )
    }

    // Composites the masked layer, and pairs with the saveLayer above.
    drawContext.canvas.restore()
}
