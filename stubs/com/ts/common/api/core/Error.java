// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): an error reported by the SDK's core services.
package com.ts.common.api.core;

public class Error {
}
