/*
 * Makes sure a context named rootContextName exists under the root, creating it when resolving
 * fails with NotFound, then binds ref there under name with rebind, replacing any earlier binding.
 */
package com.adventnet.nms.util;

import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextPackage.NotFound;

/**
 * Publishes a module's CORBA object in the name service, as rootContextName/name.
 */
public class CorbaNamingServiceUtil
{
	public static void publishWithNamingService(NamingContext root, String name, String rootContextName, org.omg.CORBA.Object ref) throws Exception
	{
		NameComponent[] context = { new NameComponent(rootContextName, "") };
		try
		{
			root.resolve(context);
		}
		catch (NotFound e)
		{
			root.bind_new_context(context);
		}
		root.rebind(new NameComponent[] { context[0], new NameComponent(name, "") }, ref);
	}
}
