package com.adventnet.nms.util;

import java.util.Properties;

/**
 * A class a menu's INVOKE_CLASS action runs on the client: made by its public no-argument
 * constructor, then given the properties of each selected object (or the command's parameters).
 */
public interface CustomClassInterface
{
    public void setProperties(Properties[] properties);
}
