// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): the policy step a UI call belongs to.
package com.ts.mobile.sdk;

public interface PolicyAction {
}
