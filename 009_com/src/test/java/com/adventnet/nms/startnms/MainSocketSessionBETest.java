/*
 * Opens the BE server socket on a free port once for the class, registers an echo module under
 * ECHO_CLIENT, and then plays FE, tool and admin client on raw sockets. Every message in both
 * directions is framed by send() and receive(): a 4-byte big-endian length, then a serialized
 * NmsPDU, whose id selects the handler and whose uniqueID must come back unchanged. Most
 * connections begin with READY, and module traffic also sends CLIENTS_UP_TRUE, before the request
 * itself. EchoServer, MODULE_ID and send are reused by the NmsMainFE tests, which register the
 * same echo module on their own BE socket.
 */
package com.adventnet.nms.startnms;

import static org.junit.jupiter.api.Assertions.*;

import com.adventnet.nms.protocol.NmsPDU;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Behind the licence check: the BE's server socket opened as the start opens it, and an FE or a
 * tool on the wire (an int length, then the PDU).
 */
public class MainSocketSessionBETest
{
	/**
	 * Used both to register the echo session and as the PDU id of requests and replies, so a reply
	 * carrying it came through that session.
	 */
	static final String MODULE_ID = "ECHO_CLIENT";

	/** A module's server connection: its handler answers each request with the reversed data. */
	static class EchoServer implements SocketServerConnectionBE
	{
		/**
		 * Receives the BE's session object; the handler answers on that same object with the
		 * request's uid, which is how a reply keeps its id.
		 */
		public void init(final MainSocketSessionBE mssbe)
		{
			mssbe.registerForResponses(new SocketSessionConnectionBE()
			{
				public void receive(String uid, byte[] data)
				{
					// Reverses the bytes: for "abc", i = 0 takes data[2] = 'c', so the reply is
					// "cba", which proves the data went through this handler.
					byte[] reply = new byte[data.length];
					for (int i = 0; i < data.length; i++)
					{
						reply[i] = data[data.length - 1 - i];
					}
					mssbe.send(MODULE_ID, uid, reply);
				}

				public void close()
				{
				}
			}, MODULE_ID);
		}
	}

	@BeforeAll
	static void openServerSocket()
	{
		// Port 0 lets the system choose a port; connect() reads the chosen one back with
		// getLocalPort().
		PureServerUtilsBE.initializeServerSocketBE(0);
		PureServerUtilsBE.serverSocketBE.registerForResponses(new EchoServer());
		new AdminRequestHandler();
		new com.adventnet.nms.eventdb.EAServerBE(null);
	}

	static Socket connect() throws Exception
	{
		Socket sock = new Socket("127.0.0.1", PureServerUtilsBE.serverSocketBE.getLocalPort());
		// A 10-second read timeout turns a missing reply into a failure instead of a hung test.
		sock.setSoTimeout(10000);
		return sock;
	}

	public static void send(Socket sock, String id, String uid, byte[] data) throws Exception
	{
		byte[] pdu = NmsPDU.serializeNmsPDU(new NmsPDU(id, uid, data));
		DataOutputStream out = new DataOutputStream(sock.getOutputStream());
		// DataOutputStream writes the length as 4 big-endian bytes, the same frame that receive()
		// reads back.
		out.writeInt(pdu.length);
		out.write(pdu);
		out.flush();
	}

	static NmsPDU receive(Socket sock) throws Exception
	{
		DataInputStream in = new DataInputStream(sock.getInputStream());
		// readFully blocks until the whole announced length has arrived, since a single read may
		// return only part of a PDU.
		byte[] pdu = new byte[in.readInt()];
		in.readFully(pdu);
		return NmsPDU.deSerializeNmsPDU(pdu);
	}

	@Test
	void requestReachesTheModuleSessionAndTheReplyKeepsItsId() throws Exception
	{
		try (Socket fe = connect())
		{
			send(fe, "READY", "0", new byte[0]);
			// This two-step opening is sent before every module request in these tests.
			send(fe, "CLIENTS_UP_TRUE", "0", new byte[]{0});
			send(fe, MODULE_ID, "7+client1", "abc".getBytes());
			NmsPDU reply = receive(fe);
			assertEquals(MODULE_ID, reply.id);
			assertEquals("7+client1", reply.uniqueID);
			assertEquals("cba", new String(reply.data));
		}
	}

	@Test
	void requestOverThePacketSizeLimitIsSkippedWhole() throws Exception
	{
		try (Socket fe = connect())
		{
			send(fe, "READY", "0", new byte[0]);
			send(fe, "CLIENTS_UP_TRUE", "0", new byte[]{0});
			// One byte over MAX_PACKET_SIZE's default of 60000000; its data begins with a length
			// and bytes of its own.
			byte[] big = new byte[60000001];
			// Writes 59999996 (60000001 - 5) into the first 4 bytes, so the data carries an inner
			// length that differs from the frame's. The request after it arrives intact only if
			// the server skips all 60000001 bytes announced by the frame.
			ByteBuffer.wrap(big).putInt(big.length - 5);
			DataOutputStream out = new DataOutputStream(fe.getOutputStream());
			out.writeInt(big.length);
			out.write(big);
			out.flush();
			// Sent right after the oversized frame on the same stream; its echo shows the stream
			// stayed aligned.
			send(fe, MODULE_ID, "8+client4", "abc".getBytes());
			NmsPDU reply = receive(fe);
			assertEquals("8+client4", reply.uniqueID);
			assertEquals("cba", new String(reply.data));
		}
	}

	@Test
	void toolAskingTheServerTypeIsAnsweredBE() throws Exception
	{
		try (Socket tool = connect())
		{
			ByteArrayOutputStream request = new ByteArrayOutputStream();
			// The request body is a single int; the reply's data is an int, skipped below,
			// followed by a UTF string.
			new DataOutputStream(request).writeInt(804);
			send(tool, "GENERIC_ID", "1", request.toByteArray());
			NmsPDU reply = receive(tool);
			assertEquals("GENERIC_ID", reply.id);
			DataInputStream data = new DataInputStream(new ByteArrayInputStream(reply.data));
			data.readInt();
			assertEquals("BE", data.readUTF());
		}
	}

	@Test
	void clientLicenceIsRefusedWithoutALicence() throws Exception
	{
		try (Socket fe = connect())
		{
			send(fe, "READY", "0", new byte[0]);
			// Asked before any licence is set up, the server answers with the same id and uid and
			// a serialized String.
			send(fe, "LICENSE_OKAY", "3+client2", new byte[0]);
			NmsPDU reply = receive(fe);
			assertEquals("LICENSE_OKAY", reply.id);
			assertEquals("3+client2", reply.uniqueID);
			assertEquals("deny", new ObjectInputStream(new ByteArrayInputStream(reply.data)).readObject());
		}
	}

	/**
	 * An admin tool's request on the BE socket, with its arguments (if any) as a serialized Vector; the answer's
	 * data: the request's name, then the serialized reply.
	 */
	static Object adminRequest(Socket tool, String request, Object... args) throws Exception
	{
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(data);
		out.writeUTF(request);
		// With no arguments only the request name is sent; otherwise a length-prefixed serialized
		// Vector of the arguments follows.
		if (args.length > 0)
		{
			byte[] arg = CommonUtil.serializeObject(new Vector(java.util.Arrays.asList(args)));
			out.writeInt(arg.length);
			out.write(arg);
		}
		send(tool, "ADMIN_ID", "5+admin", data.toByteArray());
		NmsPDU reply = receive(tool);
		assertEquals("ADMIN_ID", reply.id);
		assertEquals("5+admin", reply.uniqueID);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(reply.data));
		assertEquals(request, in.readUTF());
		// After the echoed request name come a length and that many bytes holding one serialized
		// object.
		byte[] answer = new byte[in.readInt()];
		in.readFully(answer);
		return new ObjectInputStream(new ByteArrayInputStream(answer)).readObject();
	}

	@Test
	void adminRequestsAnswerTheServerStatusAndTheJvmDetails() throws Exception
	{
		try (Socket tool = connect())
		{
			send(tool, "READY", "0", new byte[0]);
			// The status Properties must name the database, carry a start time and give the total
			// memory in megabytes.
			Properties status = (Properties) adminRequest(tool, "BE_STATUS");
			assertEquals("MYSQL", status.getProperty("DBName"));
			assertNotNull(status.getProperty("StartTime"));
			assertTrue(status.getProperty("TotalMemory").endsWith(" MB"));

			Hashtable details = (Hashtable) adminRequest(tool, "GET_JVM_DETAILS");
			// The BE's own entry sits under BEServer, beside the session and client entries.
			Properties be = (Properties) details.get("BEServer");
			assertEquals("org.mariadb.jdbc.Driver", be.getProperty("DBDriverName"));
			assertEquals("SP-0", be.getProperty("ServicePackVersion"));
			assertNotNull(be.get("Processors"));
			assertTrue(details.containsKey("CurrentClientSessionID"));
			assertTrue(details.containsKey("WebNMSClients"));
		}
	}

	@Test
	void eventFiltersAreSavedInTheConfFolderAndNowhereElse() throws Exception
	{
		XMLNode root = new XMLNode();
		root.setNodeName("EVENT_FILTERS");
		File inConf = new File(PureUtils.rootDir, "conf/savedByTheAdminTool.filters");
		File outside = new File(Files.createTempDirectory("filters").toFile(), "event.filters");
		try (Socket tool = connect())
		{
			send(tool, "READY", "0", new byte[0]);
			// The same request returns TRUE for a path inside the home's conf folder and FALSE for
			// a temporary folder elsewhere, where no file may appear.
			assertEquals(Boolean.TRUE, adminRequest(tool, "SAVE_EVENT_FILTERS", root, inConf.getPath()));
			assertTrue(inConf.exists());
			assertEquals(Boolean.FALSE, adminRequest(tool, "SAVE_EVENT_FILTERS", root, outside.getPath()));
			assertFalse(outside.exists());
		}
		finally
		{
			// Removes the saved file even when an assertion failed, so later runs start without
			// it.
			inConf.delete();
		}
	}

	@Test
	void eventClientRequestIsAnsweredByTheEventModulesSession() throws Exception
	{
		try (Socket fe = connect())
		{
			send(fe, "READY", "0", new byte[0]);
			ByteArrayOutputStream request = new ByteArrayOutputStream();
			// The int request is wrapped in a Hashtable with a listener id, serialized, and sent
			// with a length prefix; only the reply's id and uid are checked, not its data.
			new DataOutputStream(request).writeInt(24);
			Hashtable table = new Hashtable();
			table.put("listener_id", "browser1");
			table.put("data", request.toByteArray());
			byte[] wrapped = com.adventnet.nms.util.NmsUtil.serializeObject(table);
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(data);
			out.writeInt(wrapped.length);
			out.write(wrapped);
			send(fe, "EVENT_CLIENT", "9+client3", data.toByteArray());
			NmsPDU reply = receive(fe);
			assertEquals("EVENT_CLIENT", reply.id);
			assertEquals("9+client3", reply.uniqueID);
		}
	}
}
