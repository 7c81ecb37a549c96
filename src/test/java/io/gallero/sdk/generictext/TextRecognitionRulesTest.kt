/*
 * Checks GenericTextRecognizer on rendered text frames. The first test goes through the pattern
 * validator on the whole line and on a substring, an added validator lambda, a cleaner and a set
 * of allowed symbols. The second shows that a text validates only once enough frames in the
 * accumulation window gave it, and that in a frame of two lines the line matching the pattern is
 * returned.
 */
package io.gallero.sdk.generictext

import io.gallero.sdk.generictext.TextImages.H
import io.gallero.sdk.generictext.TextImages.W
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The SDK's rules applied to what the engine reads from printed lines. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TextRecognitionRulesTest {
    private val plate = TextImages.nv21("AB 1234")

    /**
     * A frame of n lines is H times n pixels high; by default the one-line "AB 1234" frame is
     * scanned.
     */
    private fun GenericTextRecognizer.scan(frame: ByteArray = plate, lines: Int = 1) = scanNV21(frame, W, H * lines, 0)

    @Test
    fun patternMatchesTheWholeLineOrASubstringAndTheValidatorAndCleanerApply() {
        // With one required frame, every scan is decided on its own.
        val r = GenericTextRecognizer().apply { setMinimumNumberOfRequiredFramesWithEqualRecognitionResult(1) }
        r.setValidator("\\d{4}", null)
        // "\d{4}" must match the whole line "AB 1234" here, so it fails; with substring matching
        // it passes while the text stays the full line.
        assertFalse(r.scan().validationSuccessful)
        r.setMatchSubstringForPattern(true)
        assertEquals("AB 1234", r.scan().text)
        assertTrue(r.scan().validationSuccessful)
        // The lambda gets the text and rejects it, because it starts with "AB", even though the
        // pattern matches.
        r.setValidator("\\d{4}") { !it.startsWith("AB") }
        assertFalse(r.scan().validationSuccessful)
        r.setMatchSubstringForPattern(false)
        r.setValidator("[A-Z]{2}\\d{4}", null)
        // The cleaner turns "AB 1234" into "AB1234", which matches the pattern without a space,
        // and the cleaned text is what is returned.
        r.setCleaner { it.replace(" ", "") }
        assertTrue(r.scan().validationSuccessful)
        assertEquals("AB1234", r.scan().text)
        r.setCleaner(null)
        // With only digits allowed the letters and the space are dropped, leaving "1234".
        r.setAllowedSymbols("0123456789".toSet())
        r.setValidator("\\d{4}", null)
        assertEquals("1234", r.scan().text)
        assertTrue(r.scan().validationSuccessful)
    }

    @Test
    fun aTextCountsOnlyOnceEnoughOfTheAccumulatedFramesGaveItAndTheMatchingLineIsTaken() {
        val r = GenericTextRecognizer().apply {
            setMinimumNumberOfRequiredFramesWithEqualRecognitionResult(2)
            setMaximumNumberOfAccumulatedFrames(2)
            setValidator("[A-Z]{2} \\d{4}", null)
        }
        val other = TextImages.nv21("CD 5678")
        // Two equal reads are needed in a window of two frames: plate, other, plate leaves the
        // window at other and plate, one read short; the fourth scan fills it with two plates and
        // validates.
        assertFalse(r.scan().validationSuccessful)
        assertFalse(r.scan(other).validationSuccessful)
        assertFalse(r.scan().validationSuccessful)
        assertTrue(r.scan().validationSuccessful)
        val twoLines = TextImages.nv21("hello world", "AB 1234")
        // The second line's word box for "1234" lies in the lower band, at top H or lower.
        val result = r.scan(twoLines, 2)
        assertEquals("AB 1234", result.text)
        assertTrue(result.wordBoxes.any { it.text == "1234" && it.box.top >= H })
    }
}
