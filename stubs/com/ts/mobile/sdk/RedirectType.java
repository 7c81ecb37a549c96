// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): where a policy redirects to.
package com.ts.mobile.sdk;

public enum RedirectType {
}
