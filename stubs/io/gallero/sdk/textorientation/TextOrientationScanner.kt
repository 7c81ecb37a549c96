// Stand-in for the io.gallero SDK's native text-orientation engine: a type only, as its one caller (the
// business-card processor's Dagger factory) calls no member of it.
package io.gallero.sdk.textorientation

class TextOrientationScanner
