/*
 * Starts the BE side once for the class: the scheduler, the server socket on a free port, and the
 * echo module from MainSocketSessionBETest. It then runs NmsMainFE in the same JVM through
 * callMain. The tests check what the FE registered, then send a client PDU to the FE's client port
 * and expect the echo module's reversed reply to come back through the FE.
 */
package com.adventnet.nms.startnms;

import static org.junit.jupiter.api.Assertions.*;

import com.adventnet.nms.protocol.NmsPDU;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.PureServerUtilsFE;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Behind the licence check: the BE's socket and one module's session handler opened as the BE's
 * start opens them, then NmsMainFE started inside the BE as a process module (callMain).
 */
class NmsMainFESingleJVMTest
{
	@BeforeAll
	static void startBEThenFE()
	{
		NmsUtil.initializeScheduler();
		PureServerUtilsBE.initializeServerSocketBE(0);
		PureServerUtilsBE.serverSocketBE.registerForResponses(new MainSocketSessionBETest.EchoServer());
		// Set to true before callMain, so the FE is started with the modules already marked as
		// started.
		NmsUtil.webNMSModulesStarted = true;
		new NmsMainFE().callMain(new String[0]);
	}

	@Test
	void registersItsAPIsAndItselfWithTheBE()
	{
		// Each of these API names must be bound after callMain; the name serves as the failure
		// message.
		for (String name : new String[] {"GenericFEAPI", "LogAPI", "JdbcAPI", "SeverityFEAPI", "TreeAPI"})
		{
			assertNotNull(NmsUtil.getAPI(name), name);
		}
		assertTrue(NmsMainFE.singleJVM);
		assertNotNull(PureServerUtilsBE.specialSessionBE);
		Vector fes = UpdateMaintainer.getFEList();
		// Exactly one FE is listed, and it is registered as PRIMARY.
		assertEquals(1, fes.size());
		assertEquals("PRIMARY", ((Properties) fes.get(0)).getProperty("FE_SERVER_TYPE"));
	}

	@Test
	void clientRequestReachesTheBEModuleAndTheReplyComesBack() throws Exception
	{
		// The FE's client port is read from html/NMSSocketPort.html in the working directory, with
		// surrounding whitespace trimmed.
		int port = Integer.parseInt(new String(Files.readAllBytes(Paths.get("html/NMSSocketPort.html"))).trim());
		try (Socket client = new Socket("127.0.0.1", port))
		{
			client.setSoTimeout(10000);
			// Framed like MainSocketSessionBETest.send, as a length and then the PDU; ECHO_CLIENT
			// with "abc" must come back as "cba" with the uid 42.
			byte[] pdu = NmsPDU.serializeNmsPDU(new NmsPDU(MainSocketSessionBETest.MODULE_ID, "42", "abc".getBytes()));
			DataOutputStream out = new DataOutputStream(client.getOutputStream());
			out.writeInt(pdu.length);
			out.write(pdu);
			out.flush();
			DataInputStream in = new DataInputStream(client.getInputStream());
			byte[] reply = new byte[in.readInt()];
			in.readFully(reply);
			NmsPDU answer = NmsPDU.deSerializeNmsPDU(reply);
			assertEquals(MainSocketSessionBETest.MODULE_ID, answer.id);
			assertEquals("42", answer.uniqueID);
			assertEquals("cba", new String(answer.data));
		}
		// The FE's client server socket must exist once a client has been served.
		assertNotNull(PureServerUtilsFE.serverSocketFE);
	}
}
