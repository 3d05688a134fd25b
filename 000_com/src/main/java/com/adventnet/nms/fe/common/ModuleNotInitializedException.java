package com.adventnet.nms.fe.common;

/** An FE module (AlertFE, MapFE …) asked for its session before its callMain has finished. */
public class ModuleNotInitializedException extends Exception
{
    public ModuleNotInitializedException(String message)
    {
        super(message);
    }
}
