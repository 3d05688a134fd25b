package com.adventnet.nms.util;

/** A module the server starts from its processes conf. */
public interface RunProcessInterface
{
    /** Starts the module with the ARGS of its conf line (null for none). */
    void callMain(String[] args);

    /** True once the module has finished starting. */
    boolean isInitialized();

    void shutDown();
}
