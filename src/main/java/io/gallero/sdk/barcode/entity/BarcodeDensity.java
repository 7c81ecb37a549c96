/*
 * Two barcode density levels, LOW and HIGH, carrying the integer values 0 and 1.
 */
package io.gallero.sdk.barcode.entity;

public enum BarcodeDensity {
    LOW(0),
    HIGH(1);
    
    public final int value;

    private BarcodeDensity(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public static final BarcodeDensity[] allValues() {
        return new BarcodeDensity[]{LOW, HIGH};
    }
}
