package com.adventnet.nms.startnms;

import static org.junit.jupiter.api.Assertions.*;

import com.adventnet.nms.commonbe.GenericBEAPIImpl;
import com.adventnet.nms.protocol.NmsPDU;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Behind the licence check: the BE's registry with its GenericBEAPI and the BE's socket with one
 * module's handler, opened here as the BE's start opens them; NmsMainFE then started as its user
 * starts it, in a JVM and home of its own, binds its APIs in that registry.
 */
class NmsMainFEStandaloneTest
{
	@Test
	void connectsDownloadsServesClientsAndRetriesWhenTheBEDrops(@TempDir Path home) throws Exception
	{
		int rmiPort;
		try (ServerSocket free = new ServerSocket(0))
		{
			rmiPort = free.getLocalPort();
		}
		Registry registry = LocateRegistry.createRegistry(rmiPort);
		registry.rebind("GenericBEAPI", GenericBEAPIImpl.getInstance());
		NmsUtil.webNMSModulesInitialized = true;
		PureServerUtilsBE.initializeServerSocketBE(0);
		PureServerUtilsBE.serverSocketBE.registerForResponses(new MainSocketSessionBETest.EchoServer());

		// The FE's own installation: its messages and the store's mappings; the rest comes from the BE.
		Files.createDirectories(home.resolve("classes/hbnlib"));
		Files.copy(new File("html/EnglishToNative.properties").toPath(), Files.createDirectories(home.resolve("html")).resolve("EnglishToNative.properties"));
		for (File file : new File("classes/hbnlib").listFiles())
		{
			Files.copy(file.toPath(), home.resolve("classes/hbnlib").resolve(file.getName()));
		}
		// the web server the FE waits for before it binds its APIs
		HttpServer web = HttpServer.create(new InetSocketAddress(0), 0);
		web.createContext("/unauthenticatedservlets/com.adventnet.nms.servlets.ConnectionCheckServlet", exchange -> {
			exchange.sendResponseHeaders(200, 12);
			exchange.getResponseBody().write("Successfully".getBytes());
			exchange.close();
		});
		web.start();
		Process fe = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Dwebserver.port=" + web.getAddress().getPort(), "com.adventnet.nms.startnms.NmsMainFE", "BE_HOST", "127.0.0.1",
				"BE_PORT", String.valueOf(PureServerUtilsBE.serverSocketBE.getLocalPort()), "BE_RMI_REG_PORT", String.valueOf(rmiPort),
				"ROOT_DIR", home.toString(), "RETRY_PERIOD_FOR_FAILOVER", "1000")
				.directory(home.toFile()).redirectErrorStream(true).redirectOutput(home.resolve("console.txt").toFile()).start();
		try
		{
			File portFile = home.resolve("html/NMSSocketPort.html").toFile();
			for (int i = 0; i < 600 && !(portFile.length() > 0) && fe.isAlive(); i++)
			{
				Thread.sleep(100);
			}
			assertTrue(portFile.length() > 0, "the FE serves no client: " + Files.readString(home.resolve("console.txt")) + Files.readString(home.resolve("logs/stderr.txt")));

			assertArrayEquals(Files.readAllBytes(new File("conf/serverparameters.conf").toPath()),
					Files.readAllBytes(home.resolve("conf/serverparameters.conf")));
			assertEquals(1, UpdateMaintainer.getAllMssbe().size());
			List<String> apis = List.of("SeverityAPI", "ShutDownAPI", "GenericFEAPI", "LogAPI", "JdbcAPI", "SeverityFEAPI", "TreeAPI");
			for (int i = 0; i < 300 && !Arrays.asList(registry.list()).containsAll(apis); i++)
			{
				Thread.sleep(100);
			}
			assertTrue(Arrays.asList(registry.list()).containsAll(apis), Arrays.toString(registry.list()));

			try (Socket client = new Socket("127.0.0.1", Integer.parseInt(Files.readString(portFile.toPath()).trim())))
			{
				client.setSoTimeout(10000);
				byte[] pdu = NmsPDU.serializeNmsPDU(new NmsPDU(MainSocketSessionBETest.MODULE_ID, "9", "xyz".getBytes()));
				DataOutputStream out = new DataOutputStream(client.getOutputStream());
				out.writeInt(pdu.length);
				out.write(pdu);
				out.flush();
				DataInputStream in = new DataInputStream(client.getInputStream());
				byte[] reply = new byte[in.readInt()];
				in.readFully(reply);
				NmsPDU answer = NmsPDU.deSerializeNmsPDU(reply);
				assertEquals("9", answer.uniqueID);
				assertEquals("zyx", new String(answer.data));
			}

			// The connection drops: the FE finds its BE gone, looks for a failover BE for
			// RETRY_PERIOD_FOR_FAILOVER and, none found, quits with status 7.
			((MainSocketSessionBE) UpdateMaintainer.getAllMssbe().get(0)).sock.close();
			assertTrue(fe.waitFor(60, TimeUnit.SECONDS));
			assertEquals(7, fe.exitValue());
			String logs = Files.readString(home.resolve("console.txt")) + Files.readString(home.resolve("logs/stderr.txt"));
			assertTrue(logs.contains("Trying to connect to FailOver Back End Server"), logs);
		}
		finally
		{
			web.stop(0);
			fe.destroyForcibly();
		}
	}
}
