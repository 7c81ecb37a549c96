/*
 * Each checksum algorithm carries a distinct power-of-two value, with None as 0, so values can be
 * OR-ed into one integer without overlap; for example, Mod10 | Mod11IBM gives 3.
 */
package io.gallero.sdk.barcode.entity;

public enum MSIPlesseyChecksumAlgorithm {
    None(0),
    Mod10(1),
    Mod11IBM(2),
    Mod11NCR(4),
    Mod1010(8),
    Mod1110IBM(16),
    Mod1110NCR(32);
    
    public final int value;

    private MSIPlesseyChecksumAlgorithm(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public static final MSIPlesseyChecksumAlgorithm[] allValues() {
        return new MSIPlesseyChecksumAlgorithm[]{None, Mod10, Mod11IBM, Mod11NCR, Mod1010, Mod1110IBM, Mod1110NCR};
    }
}
