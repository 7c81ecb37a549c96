// Stand-in for the SDK's optional encrypted-storage add-on (not served by a registry): AES-CTR streams with a
// random IV at the head of each file and an app-local random key kept in the app's private preferences.
package io.gallero.sdk.persistence.fileio

import android.app.Application
import android.content.Context
import android.util.Base64
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class EncryptedFileIOProcessor(application: Application) : FileIOProcessor {
    private val key: SecretKeySpec = application.getSharedPreferences("gallero_sdk_storage", Context.MODE_PRIVATE).let { prefs ->
        val stored = prefs.getString("file_key", null)?.let { Base64.decode(it, Base64.NO_WRAP) }
        val bytes = stored ?: ByteArray(16).also {
            SecureRandom().nextBytes(it)
            prefs.edit().putString("file_key", Base64.encodeToString(it, Base64.NO_WRAP)).commit()
        }
        SecretKeySpec(bytes, "AES")
    }

    override fun getFileOutputStream(destination: File): OutputStream {
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val out = destination.outputStream()
        out.write(iv)
        return CipherOutputStream(out, Cipher.getInstance("AES/CTR/NoPadding").apply { init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(iv)) })
    }

    override fun getFileInputStream(source: File): InputStream {
        val input = source.inputStream()
        val iv = ByteArray(16)
        if (input.readNBytes(iv, 0, 16) != 16) throw java.io.IOException("Not an encrypted file: $source")
        return CipherInputStream(input, Cipher.getInstance("AES/CTR/NoPadding").apply { init(Cipher.DECRYPT_MODE, key, IvParameterSpec(iv)) })
    }
}
