// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): what a configuration session can ask of the SDK.
package com.ts.mobile.sdk;

public interface AuthenticationConfigurationSessionServices {
}
