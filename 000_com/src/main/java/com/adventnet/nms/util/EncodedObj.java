package com.adventnet.nms.util;

/**
 * An object as a session sends it to a client: the name of its class (type) and its serialized
 * form (bytes).
 */
public class EncodedObj
{
    public String type;
    public byte[] bytes;

    public EncodedObj(Object object)
    {
        type = object.getClass().getName();
        bytes = NmsUtil.serializeObject(object);
    }
}
