/*
 * Filters service map symbols for the NOC view, prefixes names with "Global " and creates service
 * map entries for each probe. A static table keyed by each InetService's webNMS value records
 * which service types already have entries. The first service from a probe creates that probe's
 * services map node, and later services only add services for types not seen before. The static
 * deleteServicesCache methods forget a whole probe or a single type, so the next filter call for
 * that probe or type rebuilds its entries.
 */
package com.adventnet.nms.applnfw.remote.noc;

import com.adventnet.nms.applnfw.discovery.server.ServiceMapFilter;
import com.adventnet.nms.applnfw.discovery.server.model.InetService;
import com.adventnet.nms.mapdb.MapAPI;
import com.adventnet.nms.topodb.ManagedObject;

import java.util.Hashtable;
import java.util.Vector;

public class NocServiceMapFilter extends ServiceMapFilter
{
	/**
	 * Maps a webNMS string to a Vector of the service type strings already created for it, and is
	 * shared by every instance.
	 */
	private static Hashtable probeVsServices;

	public NocServiceMapFilter() {
	}

	public Vector filterMapSymbols(Vector filterServiceMapSymbols, final ManagedObject o, final MapAPI mapAPI) {
		// Objects that are not InetService instances are returned unchanged.
		if (!(o instanceof InetService)) {
			return filterServiceMapSymbols;
		}
		final InetService inetService = (InetService)o;
		filterServiceMapSymbols = this.filterServiceMapSymbols(filterServiceMapSymbols, inetService, mapAPI);
		return filterServiceMapSymbols;
	}

	public Vector filterServiceMapSymbols(Vector filterServiceMapSymbols, final InetService inetService, final MapAPI mapAPI) {
		this.namePrefix = "Global ";
		filterServiceMapSymbols = super.filterServiceMapSymbols(filterServiceMapSymbols, inetService, mapAPI);
		final String webNMS = inetService.getWebNMS();
		// Example: the first "http" service from probe P creates the node and its services and
		// caches P -> [http]. A second "http" from P creates nothing. An "ftp" from P creates
		// services and the cache becomes [http, ftp].
		if (!NocServiceMapFilter.probeVsServices.containsKey(webNMS)) {
			this.createServicesMapNode(webNMS);
			this.createServices(filterServiceMapSymbols, inetService, mapAPI, webNMS);
			final Vector<String> elements = new Vector<String>();
			elements.addElement(inetService.getType());
			NocServiceMapFilter.probeVsServices.put(webNMS, elements);
		}
		else {
			final Vector<String> services = (Vector<String>)NocServiceMapFilter.probeVsServices.get(webNMS);
			final String type = inetService.getType();
			if (!services.contains(type)) {
				this.createServices(filterServiceMapSymbols, inetService, mapAPI, webNMS);
				services.addElement(type);
			}
		}
		return filterServiceMapSymbols;
	}

	public static void deleteServicesCache(final String webNMS) {
		NocServiceMapFilter.probeVsServices.remove(webNMS);
	}

	public static void deleteServicesCache(final String type, final String webNMS) {
		final Vector<String> services = (Vector<String>)NocServiceMapFilter.probeVsServices.get(webNMS);
		if (services != null) {
			services.removeElement(type);
		}
	}

	static {
		NocServiceMapFilter.probeVsServices = new Hashtable();
	}
}
