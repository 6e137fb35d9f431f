/*
 * Gives the line composables a right-to-left text test that decides a row's side, and one Paint
 * object that they share.
 */
package com.valnomex.accompanist.lyrics.ui.utils

import androidx.compose.ui.graphics.Paint

/**
 * True when the text holds a right-to-left letter (Hebrew, Arabic, Syriac, Thaana and the like).
 */
fun isRtl(text: String): Boolean = text.codePoints().anyMatch {
    // Code points are checked rather than chars, so letters outside the Basic Multilingual Plane
    // are classed correctly. Digits and punctuation are neither left-to-right nor right-to-left
    // letters here, so "Hello, 123!" gives false.
    when (Character.getDirectionality(it)) {
        Character.DIRECTIONALITY_RIGHT_TO_LEFT,
        Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC -> true
        else -> false
    }
}

/**
 * The plain paint of the offscreen layers that masks draw into; it is never changed.
 */
internal val layerPaint = Paint()
