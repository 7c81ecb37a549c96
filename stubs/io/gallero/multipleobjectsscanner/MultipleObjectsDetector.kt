// Stand-in for the multiple-objects detection engine (a native engine that is not available here): the type that the SDK component hands out;
// the scanner parts that use it give it its members.
package io.gallero.multipleobjectsscanner

class MultipleObjectsDetector
