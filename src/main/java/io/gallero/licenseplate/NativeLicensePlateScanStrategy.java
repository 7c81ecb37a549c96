/*
 * Pairs the two license plate scan strategies with the integer ids 0 and 1, exposed through
 * nativeId or getNativeId; allValues returns a new array in declaration order.
 */
package io.gallero.licenseplate;

public enum NativeLicensePlateScanStrategy {
    LicensePlateClassic(0),
    LicensePlateML(1);
    
    public final int nativeId;

    private NativeLicensePlateScanStrategy(int nativeId) {
        this.nativeId = nativeId;
    }

    public final int getNativeId() {
        return this.nativeId;
    }

    public static final NativeLicensePlateScanStrategy[] allValues() {
        return new NativeLicensePlateScanStrategy[]{LicensePlateClassic, LicensePlateML};
    }
}
