// Stand-in for the medical certificate recognition engine (a native engine that is not available here): the type that the SDK component hands out;
// the scanner parts that use it give it its members.
package io.gallero.sdk.mcrecognizer

class MedicalCertificateRecognizer
