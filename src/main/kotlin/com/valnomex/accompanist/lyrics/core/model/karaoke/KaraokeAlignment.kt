/*
 * Chooses a karaoke line's side relative to its text direction; Unspecified behaves as Start.
 */
package com.valnomex.accompanist.lyrics.core.model.karaoke

enum class KaraokeAlignment {
    Start, End, Unspecified
}
