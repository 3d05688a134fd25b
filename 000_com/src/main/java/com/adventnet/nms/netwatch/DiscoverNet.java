/*
 * Works out the network's broadcast address from net and netmask, then runs the system ping
 * against it three times and reads its output line by line. It records each IPv4 address that
 * replies in database, without duplicates. stopThread ends the read loop and kills the ping
 * process.
 */
package com.adventnet.nms.netwatch;

import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.WatchUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the hosts of a network that answer a ping to its broadcast address (ping -b), on a thread
 * of its own. The addresses that answer gather in database, which the network's searcher takes
 * as seed addresses.
 */
public class DiscoverNet extends Thread
{
	/**
	 * Captures the dotted IPv4 address that follows "from " in a reply line.
	 */
	private static final Pattern FROM = Pattern.compile("from (\\d+\\.\\d+\\.\\d+\\.\\d+)");

	public Vector database = new Vector();
	private final String net;
	private final String netmask;
	private final NetWatcher watch;
	private Process process;
	private volatile boolean stopped = false;

	public DiscoverNet(String net, String netmask, NetWatcher watch)
	{
		super("DiscoverNet " + net);
		setDaemon(true);
		this.net = net;
		this.netmask = netmask;
		this.watch = watch;
	}

	public void init()
	{
		start();
	}

	public void run()
	{
		long n = WatchUtil.getAddrLong(NetWatchUtil.getPureIpAddress(net));
		long m = WatchUtil.getAddrLong(netmask);
		// A negative value means the address or mask did not parse, so the thread ends and
		// database stays empty.
		if (n < 0 || m < 0)
		{
			return;
		}
		String broadcast = WatchUtil.convertAddr((n & m) | (~m & 0xffffffffL));
		try
		{
			// -W is at least 1 even when ping_timeout is 0 or negative.
			process = new ProcessBuilder("ping", "-b", "-c", "3", "-W", String.valueOf(Math.max(1, watch.ping_timeout)), broadcast)
				.redirectErrorStream(true).start();
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			// stopped is checked before each line is read, and it is volatile because stopThread
			// sets it from another thread.
			while (!stopped && (line = in.readLine()) != null)
			{
				Matcher found = FROM.matcher(line);
				if (found.find() && !database.contains(found.group(1)))
				{
					database.addElement(found.group(1));
				}
			}
			process.waitFor();
		}
		catch (Exception e)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while pinging the broadcast address of ") + net, e);
		}
	}

	public void stopThread()
	{
		stopped = true;
		// process is null until run has started ping; in that case only the flag stops the loop.
		if (process != null)
		{
			process.destroy();
		}
	}
}
