/*
 * Wraps the mixed lines that the UI addresses by their index in this list.
 */
package com.valnomex.accompanist.lyrics.core.model

data class SyncedLyrics(
    val lines: List<ISyncedLine>
)
