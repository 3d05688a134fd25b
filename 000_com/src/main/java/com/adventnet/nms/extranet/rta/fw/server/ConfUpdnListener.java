package com.adventnet.nms.extranet.rta.fw.server;

import com.adventnet.nms.util.XMLNode;

import java.util.Properties;

/**
 * A module told of configuration changes sent for its key (POLL_CONF, APPLN_DISC, ...).
 */
public interface ConfUpdnListener
{
    void fireConfUpdate(Properties props, XMLNode node);
}
