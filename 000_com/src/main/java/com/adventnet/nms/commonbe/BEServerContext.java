package com.adventnet.nms.commonbe;

import java.util.Properties;

/**
 * What the back end tells its front ends and pollers about itself: WebServerPort,
 * ENABLE_RMI_SECURITY, NMS_BE_FAILOVER.
 */
public class BEServerContext extends Properties {
}
