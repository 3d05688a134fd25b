package com.adventnet.nms.startnms;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;

/**
 * The server's ORB and the naming context the modules publish their CORBA interfaces in (only
 * when ServerConfig's EnableCORBA is set). The ORB is the one the JVM's org.omg.CORBA.ORBClass
 * names.
 */
public class NmsCorbaMain
{
	private static NmsCorbaMain instance;
	private final ORB orb;

	private NmsCorbaMain()
	{
		orb = ORB.init(new String[0], null);
	}

	public static synchronized NmsCorbaMain getInstance()
	{
		if (instance == null)
		{
			instance = new NmsCorbaMain();
		}
		return instance;
	}

	public ORB getORB()
	{
		return orb;
	}

	/** The root naming context of the ORB's name service. */
	public NamingContext getNmsContext() throws Exception
	{
		return NamingContextHelper.narrow(orb.resolve_initial_references("NameService"));
	}
}
