/*
 * Wraps BarcodeModule.provideBarcodeScanningSession as a Factory that holds only the module. Each
 * get() calls that method, which makes a new session, and create mirrors the constructor.
 */
package io.gallero.sdk.ui.di.modules;

import io.gallero.sdk.ui.view.barcode.BarcodeScanningSession;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import javax.inject.Provider;

@DaggerGenerated
public final class BarcodeModule_ProvideBarcodeScanningSession$rtu_ui_bundle_releaseFactory implements Factory<BarcodeScanningSession> {
  private final BarcodeModule module;
  public BarcodeModule_ProvideBarcodeScanningSession$rtu_ui_bundle_releaseFactory(BarcodeModule module) {
    this.module = module;
  }

  @Override
  public BarcodeScanningSession get() {
    // No Provider is involved because the module method takes no arguments, and nothing is cached
    // between calls.
    return module.provideBarcodeScanningSession();
  }

  public static BarcodeModule_ProvideBarcodeScanningSession$rtu_ui_bundle_releaseFactory create(BarcodeModule module) {
    return new BarcodeModule_ProvideBarcodeScanningSession$rtu_ui_bundle_releaseFactory(module);
  }
}
