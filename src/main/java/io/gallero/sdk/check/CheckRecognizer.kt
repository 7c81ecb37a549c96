package io.gallero.sdk.check

/** The check (cheque) recognition engine; the check part declares its recognition members. */
interface CheckRecognizer
