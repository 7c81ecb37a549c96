/*
 * Builds image reads and writes on two stream hooks. The default writeImage and readImage of
 * FileIOProcessor only compress or decode, and they leave opening the file to getFileOutputStream
 * and getFileInputStream. DefaultFileIOProcessor therefore only has to supply plain file streams.
 */
package io.gallero.sdk.persistence.fileio

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/** Writes and reads images (plain or encrypted). */
interface ImageFileIOProcessor {
    @Throws(IOException::class)
    fun writeImage(image: Bitmap, format: Bitmap.CompressFormat, quality: Int, destination: File)

    fun readImage(source: File): Bitmap?
}

/** File access of the SDK's storage; streams may be encrypted. */
interface FileIOProcessor : ImageFileIOProcessor {
    @Throws(IOException::class)
    fun getFileOutputStream(destination: File): OutputStream

    @Throws(IOException::class)
    fun getFileInputStream(source: File): InputStream

    override fun writeImage(image: Bitmap, format: Bitmap.CompressFormat, quality: Int, destination: File) {
        // Missing parent directories are created, so the first write into a new page directory
        // succeeds.
        destination.parentFile?.mkdirs()
        // The image is compressed fully into memory first, and the whole byte array then goes
        // through the stream hook in one write.
        val bytes = ByteArrayOutputStream().also { image.compress(format, quality, it) }.toByteArray()
        getFileOutputStream(destination).use { it.write(bytes) }
    }

    /**
     * A missing file yields null instead of an exception.
     */
    override fun readImage(source: File): Bitmap? =
        if (!source.exists()) null else getFileInputStream(source).use { BitmapFactory.decodeStream(it) }
}

/** Plain files. */
class DefaultFileIOProcessor(@Suppress("unused") private val application: Application) : FileIOProcessor {
    override fun getFileOutputStream(destination: File): OutputStream = destination.outputStream()
    override fun getFileInputStream(source: File): InputStream = source.inputStream()
}
