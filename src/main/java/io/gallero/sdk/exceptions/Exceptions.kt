package io.gallero.sdk.exceptions

/** A long operation was cancelled through its cancel callback. */
class OperationCancelledException : Exception("Operation cancelled")
