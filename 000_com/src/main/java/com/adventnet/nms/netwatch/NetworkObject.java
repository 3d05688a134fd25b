package com.adventnet.nms.netwatch;

import com.adventnet.nms.topodb.IpAddress;
import com.adventnet.nms.topodb.Node;

/**
 * What discovery found at one address: the node and the interface, which a SetupDiscovery class
 * may change before they are stored.
 */
public class NetworkObject
{
	private final Node node;
	private final IpAddress ifc;

	public NetworkObject(Node node, IpAddress ifc)
	{
		this.node = node;
		this.ifc = ifc;
	}

	public Node getNode()
	{
		return node;
	}

	public IpAddress getInterface()
	{
		return ifc;
	}
}
