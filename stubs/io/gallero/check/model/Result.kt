// Data types of the native cheque recognition engine's answer (stand-in: see io.gallero.check.CheckRecognizer).
package io.gallero.check.model

import android.os.Parcelable
import io.gallero.genericdocument.entity.GenericDocument
import kotlinx.parcelize.Parcelize

@Parcelize
enum class CheckRecognizerStatus : Parcelable { SUCCESS, FAIL, INCOMPLETE }

/** The engine's answer: a status and the recognised cheque, if any. */
class Result(val status: CheckRecognizerStatus, val check: GenericDocument?)
