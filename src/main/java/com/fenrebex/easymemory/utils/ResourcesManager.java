/*
 * Looks up a string resource through the application's context, so callers need no Context of
 * their own.
 */
package com.fenrebex.easymemory.utils;

import com.fenrebex.easymemory.base.EasyMemoryApplication;

public class ResourcesManager {
    public static String getString(int resId) {
        return EasyMemoryApplication.getContext().getString(resId);
    }
}
