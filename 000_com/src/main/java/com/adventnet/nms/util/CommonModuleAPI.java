package com.adventnet.nms.util;

import java.rmi.Remote;

/** A module's API, kept in NmsUtil under its name (setAPI/getAPI) and bound in the registry. */
public interface CommonModuleAPI extends Remote
{
}
