// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): a log record's level.
package com.ts.mobile.sdk;

public enum LogLevel {
}
