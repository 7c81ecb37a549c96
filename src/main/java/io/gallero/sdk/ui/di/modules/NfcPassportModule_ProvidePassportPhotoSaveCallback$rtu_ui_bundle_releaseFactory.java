/*
 * Makes the module's optional photo callback available as a Factory. get() returns exactly what
 * NfcPassportModule was built with.
 */
package io.gallero.sdk.ui.di.modules;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import io.gallero.sdk.ui.view.nfc.PassportPhotoSaveCallback;

@DaggerGenerated
public final class NfcPassportModule_ProvidePassportPhotoSaveCallback$rtu_ui_bundle_releaseFactory implements Factory<PassportPhotoSaveCallback> {
  private final NfcPassportModule module;

  public NfcPassportModule_ProvidePassportPhotoSaveCallback$rtu_ui_bundle_releaseFactory(NfcPassportModule module) {
    this.module = module;
  }

  @Override
  public PassportPhotoSaveCallback get() {
    // No null check is made here, so a module created without a callback yields null.
    return module.providePassportPhotoSaveCallback();
  }

  public static NfcPassportModule_ProvidePassportPhotoSaveCallback$rtu_ui_bundle_releaseFactory create(NfcPassportModule module) {
    return new NfcPassportModule_ProvidePassportPhotoSaveCallback$rtu_ui_bundle_releaseFactory(module);
  }
}
