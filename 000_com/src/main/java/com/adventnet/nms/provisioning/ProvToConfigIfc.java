package com.adventnet.nms.provisioning;

/**
 * Reads a device's current configuration for a template's NEInput (conf/nmsInterfaces.conf key
 * ProvToConfigIfc; the class has a constructor taking the template's owner).
 */
public interface ProvToConfigIfc
{
    /** The NEInput document with the attributes read from the device; null when none could be read. */
    String getDeviceInfo(String neInputXml) throws Exception;
}
