/*
 * Maps each text filter strategy to a fixed integer id, read through nativeId or getNativeId;
 * allValues builds a fresh array that lists the constants in declaration order.
 */
package io.gallero.generictext;

public enum NativeTextFilterStrategy {
    Document(0),
    LicensePlateClassic(1),
    LicensePlateML(2),
    LcdDotMatrixDisplay(3);
    
    public final int nativeId;

    private NativeTextFilterStrategy(int nativeId) {
        this.nativeId = nativeId;
    }

    public final int getNativeId() {
        return this.nativeId;
    }

    public static final NativeTextFilterStrategy[] allValues() {
        return new NativeTextFilterStrategy[]{Document, LicensePlateClassic, LicensePlateML, LcdDotMatrixDisplay};
    }
}
