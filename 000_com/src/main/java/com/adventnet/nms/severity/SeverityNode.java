package com.adventnet.nms.severity;

import com.adventnet.nms.util.XMLNode;

/** A SEVERITY entry of the severity configuration, as XMLDataReader reads it for SeverityInfo. */
public class SeverityNode extends XMLNode
{
}
