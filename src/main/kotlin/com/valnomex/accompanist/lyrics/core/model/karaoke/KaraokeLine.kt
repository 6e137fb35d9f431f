package com.valnomex.accompanist.lyrics.core.model.karaoke

import com.valnomex.accompanist.lyrics.core.model.ISyncedLine

/**
 * A piece of a karaoke line that is sung from [start] to [end], in milliseconds.
 */
data class KaraokeSyllable(
    val content: String,
    val start: Int,
    val end: Int
)

/**
 * A line that is highlighted syllable by syllable. An accompaniment line is a backing vocal shown
 * beside a main line.
 */
data class KaraokeLine(
    val syllables: List<KaraokeSyllable>,
    val alignment: KaraokeAlignment,
    val isAccompaniment: Boolean,
    override val start: Int,
    override val end: Int
) : ISyncedLine
