package io.gallero.sdk.core.payformscanner.model

import android.graphics.Rect

/** A filled line of a pay form: its box in the image's pixels. */
data class Token(val rect: Rect)

/** The fields of a pay form, in the order of its lines. */
enum class PayFormFieldType { RECEIVER, IBAN, BIC, AMOUNT, REFERENCE, SENDER, SENDER_IBAN, UNKNOWN }

/** A recognised field: its type and its box in the image's pixels. */
data class PayFormField(val type: PayFormFieldType, val rect: Rect)

/** The recognised fields of a pay form. */
class PayFormRecognitionResult(val payformFields: List<PayFormField>)
