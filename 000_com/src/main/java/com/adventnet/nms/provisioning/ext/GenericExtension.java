package com.adventnet.nms.provisioning.ext;

/**
 * The base of a provisioning extension whose API a client reaches through generated stubs
 * (StubGenerator writes &lt;Extension&gt;_SessionStub for each subclass, over the public methods of
 * the subclass and of its parents up to this class).
 */
public abstract class GenericExtension
{
}
