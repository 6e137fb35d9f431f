/*
 * Gives every line kind the same time span, so that lists and time checks can treat karaoke and
 * plain lines alike.
 */
package com.valnomex.accompanist.lyrics.core.model

/**
 * A line of lyrics with its own time span, in milliseconds from the start of the song.
 */
interface ISyncedLine {
    val start: Int
    val end: Int
}
