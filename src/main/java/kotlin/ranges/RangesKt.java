/*
 * Static entry points for Kotlin range and clamping helpers. Every method passes its arguments
 * unchanged to RangesKt___RangesKt and returns that result, except the float rangeTo, which uses
 * RangesKt__RangesKt. No logic lives here, so any change in behaviour must be made in those
 * classes.
 */
package kotlin.ranges;

import kotlin.SinceKotlin;

import org.jetbrains.annotations.NotNull;

public final class RangesKt extends RangesKt___RangesKt {
    /**
     * The private constructor blocks instantiation, since the class has only static members.
     */
    private RangesKt() {
    }

    /**
     * Returns the larger of the two values, so coerceAtLeast(3, 5) gives 5 and coerceAtLeast(7, 5)
     * gives 7.
     */
    public static int coerceAtLeast(int value, int minimumValue) {
        return RangesKt___RangesKt.coerceAtLeast(value, minimumValue);
    }

    public static long coerceAtLeast(long value, long minimumValue) {
        return RangesKt___RangesKt.coerceAtLeast(value, minimumValue);
    }

    /**
     * Returns the smaller of the two values, so coerceAtMost(12, 10) gives 10.
     */
    public static int coerceAtMost(int value, int maximumValue) {
        return RangesKt___RangesKt.coerceAtMost(value, maximumValue);
    }

    public static long coerceAtMost(long value, long maximumValue) {
        return RangesKt___RangesKt.coerceAtMost(value, maximumValue);
    }

    public static float coerceIn(float value, float minimumValue, float maximumValue) {
        return RangesKt___RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    /**
     * Clamps to the inclusive bounds, so coerceIn(12, 0, 10) gives 10. Kotlin throws
     * IllegalArgumentException when the minimum exceeds the maximum.
     */
    public static int coerceIn(int value, int minimumValue, int maximumValue) {
        return RangesKt___RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    public static long coerceIn(long value, long minimumValue, long maximumValue) {
        return RangesKt___RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    public static long coerceIn(long value, @NotNull ClosedRange closedRange) {
        return RangesKt___RangesKt.coerceIn(value, closedRange);
    }

    @SinceKotlin(version = "1.1")
    @NotNull
    public static Comparable coerceIn(@NotNull Comparable comparable, @NotNull ClosedFloatingPointRange closedFloatingPointRange) {
        return RangesKt___RangesKt.coerceIn(comparable, closedFloatingPointRange);
    }

    @NotNull
    public static IntProgression downTo(int from, int to) {
        // Produces a descending progression with step -1 and both ends included, so downTo(5, 2)
        // yields 5, 4, 3, 2.
        return RangesKt___RangesKt.downTo(from, to);
    }

    @SinceKotlin(version = "1.1")
    @NotNull
    public static ClosedFloatingPointRange<Float> rangeTo(float start, float endInclusive) {
        return RangesKt__RangesKt.rangeTo(start, endInclusive);
    }

    @NotNull
    public static IntProgression step(@NotNull IntProgression intProgression, int step) {
        // Kotlin rejects a step that is not positive with IllegalArgumentException. The direction
        // of the source progression is kept.
        return RangesKt___RangesKt.step(intProgression, step);
    }

    @NotNull
    public static IntRange until(int from, int to) {
        // The upper bound is excluded, so until(0, 3) yields 0, 1, 2.
        return RangesKt___RangesKt.until(from, to);
    }
}
