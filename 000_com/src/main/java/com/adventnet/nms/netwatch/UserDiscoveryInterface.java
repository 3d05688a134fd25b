package com.adventnet.nms.netwatch;

import java.util.Vector;

/**
 * A discovery of the user's own, named in the seed file: for an address it answers the
 * properties of the objects it finds there (one Properties each), or null.
 */
public interface UserDiscoveryInterface
{
    Vector discover(String ipAddress, Vector arguments);
}
