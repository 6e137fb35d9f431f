/*
 * Lets Compose create a SpringPlacementModifierNode from the four values on first use. Later it
 * passes changed values to that same node instead of rebuilding it.
 */
package com.valnomex.accompanist.lyrics.ui.utils.modifier

import androidx.compose.ui.layout.LookaheadScope
import androidx.compose.ui.node.ModifierNodeElement

/**
 * Data-class equality over all four values decides when Compose calls update.
 */
internal data class SpringPlacementNodeElement(
    val lookaheadScope: LookaheadScope,
    val itemKey: Any,
    val isManualScrolling: Boolean,
    val stiffness: Float
) : ModifierNodeElement<SpringPlacementModifierNode>() {

    override fun update(node: SpringPlacementModifierNode) {
        node.updateState(lookaheadScope, itemKey, isManualScrolling, stiffness)
    }

    override fun create(): SpringPlacementModifierNode {
        return SpringPlacementModifierNode(lookaheadScope, itemKey, isManualScrolling, stiffness)
    }
}
