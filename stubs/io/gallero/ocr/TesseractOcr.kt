// Stand-in part of the SDK's native text engines: reading text from a grey image is handed on to Debian's
// tesseract-ocr (libtesseract, found on the system by tess4j's JNA binding). Data files (<tag>.traineddata) come from
// the directory that the system property gallero.tessdata names, else TESSDATA_PREFIX, else Debian's
// /usr/share/tesseract-ocr/<version>/tessdata.
package io.gallero.ocr

import android.graphics.Rect
import com.sun.jna.NativeLibrary
import com.sun.jna.Pointer
import net.sourceforge.tess4j.ITessAPI.TessBaseAPI
import net.sourceforge.tess4j.ITessAPI.TessPageIteratorLevel
import net.sourceforge.tess4j.TessAPI
import java.io.File
import java.nio.ByteBuffer
import java.nio.IntBuffer

/** A word that was read, its box in the image's pixels and its confidence (0..100). */
class OcrWord(val text: String, val box: Rect, val confidence: Float)

/** What was read from an image: its text lines (top to bottom) and words. */
class OcrPage(val lines: List<String>, val words: List<OcrWord>) {
    val text: String get() = lines.joinToString("\n")
}

object TesseractOcr {
    /** Page segmentation modes of the engine. */
    const val SINGLE_BLOCK = 6
    const val SINGLE_LINE = 7

    private val api: TessAPI by lazy {
        // One thread per recognition (unless the environment says otherwise): on a busy machine the engine's OpenMP
        // threads spend seconds waiting on each other. The OpenMP library reads this when it is loaded with the engine.
        runCatching { NativeLibrary.getInstance("c").getFunction("setenv").invokeInt(arrayOf<Any>("OMP_THREAD_LIMIT", "1", 0)) }
        TessAPI.INSTANCE
    }


    /** One engine per data directory and languages, loaded once (loading the data takes most of the time). */
    private val handles = HashMap<String, TessBaseAPI>()

    /** The data directory, or null when no English data is installed. */
    @JvmStatic
    fun dataDirectory(): File? {
        val candidates = listOfNotNull(System.getProperty("gallero.tessdata"), System.getenv("TESSDATA_PREFIX")).map(::File) +
            (File("/usr/share/tesseract-ocr").listFiles()?.map { File(it, "tessdata") } ?: emptyList())
        return candidates.firstOrNull { File(it, "eng.traineddata").isFile }
    }

    /** Reads [gray] (one byte per pixel, [width] x [height]) in the languages [tags] ("eng", "deu"; English if none). */
    @JvmStatic
    @Synchronized
    fun read(gray: ByteArray, width: Int, height: Int, tags: Collection<String>, pageSegMode: Int = SINGLE_BLOCK): OcrPage {
        val dir = dataDirectory() ?: throw IllegalStateException("No tesseract data (eng.traineddata) found")
        val languages = tags.filter { File(dir, "$it.traineddata").isFile }.ifEmpty { listOf("eng") }.joinToString("+")
        val handle = handles.getOrPut(dir.path + "/" + languages) {
            api.TessBaseAPICreate().also { check(api.TessBaseAPIInit3(it, dir.path, languages) == 0) { "tesseract could not load $languages" } }
        }
        try {
            api.TessBaseAPISetPageSegMode(handle, pageSegMode)
            val buffer = ByteBuffer.allocateDirect(gray.size).put(gray)
            buffer.flip()
            api.TessBaseAPISetImage(handle, buffer, width, height, 1, width)
            if (api.TessBaseAPIRecognize(handle, null) != 0) return OcrPage(emptyList(), emptyList())
            return OcrPage(collect(handle, TessPageIteratorLevel.RIL_TEXTLINE).map { it.text },
                collect(handle, TessPageIteratorLevel.RIL_WORD))
        } finally {
            api.TessBaseAPIClear(handle)
        }
    }

    private fun collect(handle: TessBaseAPI, level: Int): List<OcrWord> {
        val out = ArrayList<OcrWord>()
        val iterator = api.TessBaseAPIGetIterator(handle) ?: return out
        try {
            val page = api.TessResultIteratorGetPageIterator(iterator)
            do {
                val textPointer: Pointer = api.TessResultIteratorGetUTF8Text(iterator, level) ?: continue
                val text = textPointer.getString(0, "UTF-8").trim()
                api.TessDeleteText(textPointer)
                if (text.isEmpty()) continue
                val l = IntBuffer.allocate(1); val t = IntBuffer.allocate(1); val r = IntBuffer.allocate(1); val b = IntBuffer.allocate(1)
                api.TessPageIteratorBoundingBox(page, level, l, t, r, b)
                out += OcrWord(text, Rect(l[0], t[0], r[0], b[0]), api.TessResultIteratorConfidence(iterator, level))
            } while (api.TessPageIteratorNext(page, level) == 1)
        } finally {
            api.TessResultIteratorDelete(iterator)
        }
        return out
    }
}
