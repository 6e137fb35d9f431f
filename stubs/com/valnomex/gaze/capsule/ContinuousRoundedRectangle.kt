// Stand-in for the outside capsule library, which no package registry serves: it keeps only the
// member that this project calls and hands on to Compose's RoundedCornerShape, whose corners are
// circular arcs rather than continuous curves.
package com.valnomex.gaze.capsule

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

fun ContinuousRoundedRectangle(cornerRadius: Dp): Shape = RoundedCornerShape(cornerRadius)
