// Stand-in part of the SDK's native text engines: the agreement of several frames. A text counts as read when
// at least [minimumEqual] of the last [maximumAccumulated] frames gave it.
package io.gallero.ocr

class EqualFrames(var minimumEqual: Int = 2, var maximumAccumulated: Int = 3) {
    private val recent = ArrayDeque<String?>()

    /** Adds one frame's text (null: nothing acceptable) and tells whether it is now agreed upon. */
    @Synchronized
    fun add(text: String?): Boolean {
        recent.addLast(text)
        while (recent.size > maxOf(1, maximumAccumulated, minimumEqual)) recent.removeFirst()
        return text != null && recent.count { it == text } >= maxOf(1, minimumEqual)
    }

    @Synchronized
    fun clear() = recent.clear()
}
