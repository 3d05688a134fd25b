package com.adventnet.nms.mapui;

/**
 * A link of a map laid out as an ethernet (the "ethernet" layout): the link from a device to the
 * segment it is on, drawn like every link between its two ends.
 */
public class EthernetInterface extends MapLinkComponent
{
}
