package com.adventnet.nms.util;

/** A module's remote API (EventAPI, MapAPI, AlertAPI …), kept in NmsUtil under its name. */
public interface CommonAPI extends CommonModuleAPI
{
}
