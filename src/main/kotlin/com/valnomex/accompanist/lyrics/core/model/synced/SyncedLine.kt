/*
 * A line shown whole rather than syllable by syllable, with an optional translation that is null
 * when there is none.
 */
package com.valnomex.accompanist.lyrics.core.model.synced

import com.valnomex.accompanist.lyrics.core.model.ISyncedLine

data class SyncedLine(
    val content: String,
    val translation: String?,
    override val start: Int,
    override val end: Int
) : ISyncedLine
