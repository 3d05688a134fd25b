/*
 * A singleton whose file steps pass straight to OpmCommonUtil and return its success flag. The
 * field is private, so each subclass keeps its own instance.
 */
package com.adventnet.me.opmanager.operations.util;

import com.adventnet.me.opmanager.server.util.OpmCommonUtil;

/**
 * File steps run after an install or restore operation.
 */
public class PostInvocationUtil {

    private static final PostInvocationUtil INSTANCE = new PostInvocationUtil();

    public static PostInvocationUtil getInstance() {
        return INSTANCE;
    }

    public boolean copyFile(String source, String destination, boolean overwrite) {
        return OpmCommonUtil.copyFile(source, destination, overwrite);
    }

    public boolean deleteDirectory(String path) {
        return OpmCommonUtil.deleteDirectory(path);
    }
}
