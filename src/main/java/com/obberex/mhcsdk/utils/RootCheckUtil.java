package com.obberex.mhcsdk.utils;

import java.io.File;

/** Tells whether the device is rooted: an su binary on one of the usual paths. */
public class RootCheckUtil {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};

    public boolean isRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) return true;
        }
        return false;
    }
}
