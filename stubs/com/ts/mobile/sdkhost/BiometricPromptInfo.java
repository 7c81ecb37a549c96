// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): texts of a biometric prompt.
package com.ts.mobile.sdkhost;

public interface BiometricPromptInfo {
}
