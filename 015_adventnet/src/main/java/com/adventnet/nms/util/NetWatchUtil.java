/*
 * Wraps the WatchUtil address helpers with optional domain qualification, where an address may
 * carry a domain suffix such as "10.1.2.3.corp". When appendDomainName is set, truncateDomainName
 * strips the domain from inputs before they reach WatchUtil, and getRealName requalifies the
 * results. When it is clear, calls pass straight through. Domain lookup uses a static
 * address-to-domain map with a default fallback, plus a cached check of whether the TopoObject
 * table has a domainName column. All of this state is static and shared by every caller.
 */
package com.adventnet.nms.util;

import com.adventnet.nms.store.relational.MetaDataInfo;
import com.adventnet.nms.store.relational.RelationalUtil;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class NetWatchUtil
{
	/**
	 * Keyed by address; getDomainNameFromNetwork looks entries up by network address. setDomainMap
	 * replaces the whole table with the caller's instance.
	 */
	private static Hashtable domainNames   = new Hashtable();
	private static MetaDataInfo metaData = null;
	private static boolean  isDomainNameCheckMade  = false;
	private static  String   defaultDomainName = null;
	private static  boolean domainNameColumnExists   = false;
	public static void setDomainMap(Hashtable domName)
	{
		domainNames = domName;
	}

	public static Hashtable getDomainMap()
	{
		return (domainNames);
	}

	private static boolean appendDomainName = false;

	public static void setAppendDomainName(boolean append)
	{
		appendDomainName = append;
	}

	public static boolean getAppendDomainName()
	{
		return appendDomainName;
	}

	public static String getDefaultNetMask(String ipAddress)
	{
		return WatchUtil.getDefaultNetMask(ipAddress);
	}

	public static String getNetAddr(String ipAddress, String netMask)
	{
		return getNetAddr(ipAddress,netMask,null);
	}

	/**
	 * With domain handling on, the domain is stripped, WatchUtil works on the bare address, and
	 * the domain is re-appended to its result.
	 */
	public static String getNetAddr(String ipAddress, String netMask, String domainName)
	{
		String netAddr = null;
		if(getAppendDomainName())
		{
			netAddr = WatchUtil.getNetAddr(truncateDomainName(ipAddress,domainName), netMask);
			netAddr = getRealName(netAddr,domainName);
		}
		else
		{
			netAddr = WatchUtil.getNetAddr(ipAddress,netMask);
		}
		return netAddr;
	}

	public static String convertAddr(long longIP, String domainName)
	{
		return WatchUtil.convertAddr(longIP);
	}

	public static long getAddrLong(String ipAddress, String domainName)
	{
		if (getAppendDomainName())
			ipAddress = truncateDomainName(ipAddress,domainName);

		return WatchUtil.getAddrLong(ipAddress);
	}

	public static String getDomainNameFromName(String name,String domainName)
	{
		if(name == null || domainName == null)
			return null;

		String truncatedName = null;
		int len = 0;
		try
		{
			len = domainName.length();
			if(len <= 0)
				return null;

			// Drops the first len + 1 characters, so it expects the name to start with the domain
			// and one separator: "corp.host1" with "corp" gives "host1". A name too short makes
			// substring throw, which is logged and yields null.
			truncatedName =   name.substring(len + 1);
		}
        	catch(Exception ex)
        	{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString(" Problem in truncating the domain name from ")+ name + " for "+ domainName,ex);
			return null;
        	}
        	return truncatedName;
	}

	public static String getDomainName(String ipAddress)
	{
		String domainName = null;
		// Returns null whenever domain handling is off. Otherwise, an unmapped address gets the
		// default domain, which may itself be null.
		if(appendDomainName && domainNames != null)
		{
			domainName = (String)domainNames.get(ipAddress);
			if(domainName == null && defaultDomainName != null)
			{
				domainName = defaultDomainName;
			}
		}
		return domainName;
	}

	public static void setDefaultDomainName(String name)
	{
		defaultDomainName = name;
	} 

	public static void setDomainName(String ipAddress,String domainName)
	{
		// Nulls are rejected here because Hashtable accepts neither null keys nor null values.
		if(ipAddress == null || domainName == null)
		{
			NmsLogMgr.TOPOERR.fail("Problem in setting domain Name : address : "+ ipAddress +"   :: domainName :" + domainName ,null);
			return;
		}
		domainNames.put(ipAddress,domainName);
	}

	public static String getDNSName(String ipAddress, String NetMask)
	{
		return getDNSName(ipAddress,NetMask,null);
	}

	public static String getDomainNameFromNetwork(String ipAddress, String NetMask)
	{
		String name = null;
		// The raw address, not a stripped one, is reduced through WatchUtil, and that result is
		// the key used for the domain map.
		name =  WatchUtil.getNetAddr(ipAddress ,NetMask);
		name = getDomainName(name);
		return name;
	}

	public static String getDNSName(String ipAddress, String NetMask, String domainName)
	{
		String dnsName = null;
		dnsName = WatchUtil.getDNSName(ipAddress);

		if(getAppendDomainName())
		{
			// A domain supplied by the caller wins. Only when it is null is one derived from the
			// address's network.
			if(domainName == null)
				domainName = getDomainNameFromNetwork(ipAddress,NetMask);

			dnsName = getRealName(dnsName,domainName);
		}
		return dnsName;
	}

	public static long getAddrLong(String ipAddress)
	{
		return  WatchUtil.getAddrLong(ipAddress);
	}

	public static Vector getPureIpAddresses(Vector ipAddresses)
	{
		if(ipAddresses == null)
			return null;

		Vector newIpAddresses = new Vector();
		for(int i = 0 ; i < ipAddresses.size(); i++)
		{
			// Elements are mapped in order, and those with fewer than four parts become null
			// entries, so the result has the same size as the input.
			newIpAddresses.addElement(getPureIpAddress((String)ipAddresses.elementAt(i)));
		}
		return newIpAddresses;
	}

	public static boolean isDomainNameColumnExist()
	{
		boolean isColumnExist = false;
		// The column check runs once and its result is remembered. Later calls reuse it while the
		// metadata reference is set.
		if(isDomainNameCheckMade && metaData != null)
		{
			isColumnExist = domainNameColumnExists;
		}
		else
		{
			if(metaData == null)
				metaData = RelationalUtil.getMetaData("TopoObject");

			isColumnExist = metaData.containsColumn("domainName");
			isDomainNameCheckMade = true;
			domainNameColumnExists = isColumnExist;
		}
		return isColumnExist;
	}

	public static int[] getAddrArray(String ipAddress)
	{
		// The domain suffix is cut before the call, so only the first four dot-separated parts
		// reach WatchUtil.
		return WatchUtil.getAddrArray(getPureIpAddress(ipAddress));
	}

	public static String getPureIpAddress(String ipAddress)
	{
		if(ipAddress == null)
			return null;

		StringTokenizer st = null;
		String tempIp = null;
		try
		{
			st = new StringTokenizer(ipAddress,".");
			if(st.countTokens() < 4)
				return null;

			tempIp = st.nextToken();
			for(int i = 0 ; i < 3; i++)
			{
				tempIp = tempIp + "." + st.nextToken();
			}
		}
		catch(Exception ex)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString(" Exception while parsing ipAddress in NetWatchUtil.getPureIpAddress() for ::")+ipAddress+"  :: ",ex);
			return null;
		}
		return tempIp;
	}

	public static String getIP(String dnsOrIP, String domainName) 
	{
		// The address is stripped only when domain handling is on. Otherwise, a qualified name is
		// passed to WatchUtil unchanged.
		if(getAppendDomainName())
		{
			dnsOrIP = truncateDomainName(dnsOrIP , domainName);
			
		}
		return WatchUtil.getIP(dnsOrIP);
	}

	public static boolean inNet(String netAddr, String ipAddress, String netmask,String domainName) 
	{
		if(appendDomainName)
		{
			ipAddress = truncateDomainName(ipAddress , domainName);
		}
		return WatchUtil.inNet(netAddr,ipAddress,netmask);
	}

	public static long getNumIPs(String NetAddr, String NetMask,String domainName)
	{
		if(appendDomainName)
		{
			NetAddr = truncateDomainName(NetAddr , domainName);
		}
		return WatchUtil.getNumIPs(NetAddr,NetMask);
	}

	public static String truncateDomainName(String netAddr, String domainName)
	{
		if(netAddr == null)
			return null;

		if(domainName == null)
			return netAddr;

		String truncatedName = null;
		int len = 0;
		try
		{
			len = netAddr.lastIndexOf(domainName);
			if(len <= 0)
				return netAddr;
			truncatedName = netAddr.substring(0,(len-1));
		}
        	catch(Exception ex)
        	{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString(" Problem in truncating the domain name from ")+ netAddr + " for domain "+ domainName,ex);
			return netAddr;
        	}
        	return truncatedName;
	}

	public static String getRealName(String name,String domainName)
	{
		// Appends the domain only if the trimmed domain text appears nowhere in the name: "host"
		// with "corp" becomes "host.corp", while "host.corp" stays as it is. The appended domain
		// itself is not trimmed.
		if(domainName!= null && name != null && name.indexOf(domainName.trim()) == -1)
		{
			name = name + "."+ domainName; 
		}
		return name;
	}
}
