// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): the SDK's default UI handler; its default screens are
// not rebuilt, so an application handler (UIHandlerProxy) supplies every member.
package com.ts.mobile.sdk.util.defaults;

import com.ts.mobile.sdk.UIHandler;

public abstract class DefaultUIHandler implements UIHandler {
}
