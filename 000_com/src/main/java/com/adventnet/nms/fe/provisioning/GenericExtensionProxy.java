package com.adventnet.nms.fe.provisioning;

/**
 * The base of the client-side proxy of a provisioning extension, for which StubGenerator writes
 * stubs as for a GenericExtension.
 */
public abstract class GenericExtensionProxy
{
}
