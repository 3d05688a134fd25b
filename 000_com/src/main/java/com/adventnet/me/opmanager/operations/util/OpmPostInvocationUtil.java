/*
 * Keeps its own singleton of the post-invocation steps and inherits the file copy and delete
 * unchanged.
 */
package com.adventnet.me.opmanager.operations.util;

/**
 * The server's post-invocation file steps.
 */
public class OpmPostInvocationUtil extends PostInvocationUtil {

    private static final OpmPostInvocationUtil INSTANCE = new OpmPostInvocationUtil();

    public static OpmPostInvocationUtil getInstance() {
        return INSTANCE;
    }
}
