/*
 * Checks that isRtl finds right-to-left letters in mixed and Arabic text but not in Latin text,
 * and that the generated Res reader returns a file's bytes, builds a URI under the generated
 * package path, and throws for a missing file.
 */
package com.valnomex.accompanist.lyrics.ui.utils

import dradalor.src.generated.resources.Res
import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.InternalResourceApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

@OptIn(InternalResourceApi::class)
class UtilsAndResourcesTest {
    @Test
    fun isRtlFindsHebrewAndArabicLetters() {
        assertTrue(isRtl("Hi שלום"))
        assertTrue(isRtl("مرحبا"))
        assertFalse(isRtl("Hello, 123!"))
    }

    @Test
    fun resourcesAreReadUnderTheGeneratedPrefix() {
        // The test resource files/a.txt is expected to hold exactly "lyrics" followed by a
        // newline.
        assertEquals("lyrics\n", runBlocking { Res.readBytes("files/a.txt") }.decodeToString())
        assertTrue(Res.getUri("files/a.txt").endsWith("dradalor.src.generated.resources/files/a.txt"))
        // Any exception type passes this check.
        assertThrows(Exception::class.java) { runBlocking { Res.readBytes("files/missing.txt") } }
    }
}
