/*
 * Lists the two engine modes offered to callers and links each to its matching
 * BarcodeScanner.CoreEngineMode, read through coreEngineMode or getCoreEngineMode; allValues
 * returns a new array in declaration order.
 */
package io.gallero.sdk.barcode.entity;

import io.gallero.barcodescanner.BarcodeScanner;

import org.jetbrains.annotations.NotNull;

public enum EngineMode {
    LegacyFast(BarcodeScanner.CoreEngineMode.LEGACY_FAST),
    NextGen(BarcodeScanner.CoreEngineMode.NEXT_GEN);
    
    @NotNull
    public final BarcodeScanner.CoreEngineMode coreEngineMode;

    private EngineMode(BarcodeScanner.CoreEngineMode coreEngineMode) {
        this.coreEngineMode = coreEngineMode;
    }

    @NotNull
    public final BarcodeScanner.CoreEngineMode getCoreEngineMode() {
        return this.coreEngineMode;
    }

    public static final EngineMode[] allValues() {
        return new EngineMode[]{LegacyFast, NextGen};
    }
}
