/*
 * Holds the file storage options: whether encryption is on, and an optional custom file IO
 * processor. A Builder collects both through chained calls and starts with no encryption and no
 * processor. build passes the values to the private constructor.
 */
package io.gallero.sdk.persistence

import io.gallero.sdk.persistence.fileio.FileIOProcessor

class FileStorageSettings(
        val encryptionEnabled: Boolean,
        val customFileIOProcessor: FileIOProcessor?
) {

    private constructor(builder: Builder) : this(builder.encryptionEnabled, builder.customFileIOProcessor)

    class Builder {

        // The setter is private, so this value can only be changed through useFileEncryption.
        var encryptionEnabled: Boolean = false
            private set

        var customFileIOProcessor: FileIOProcessor? = null
            private set

        fun useFileEncryption(enabled: Boolean): Builder {
            this.encryptionEnabled = enabled
            return this
        }

        fun useCustomFileIOProcessor(customFileIOProcessor: FileIOProcessor): Builder {
            this.customFileIOProcessor = customFileIOProcessor
            return this
        }

        fun build(): FileStorageSettings {
            return FileStorageSettings(this)
        }
    }
}
