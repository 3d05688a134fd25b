/*
 * Checks that StandAloneShutDown, run in its own JVM, refuses a wrong password and stops the
 * server for the right one. The server is a second JVM started from this class's main. It binds an
 * authentication object and the ShutDownAPI in an RMI registry on a free port, registers one
 * module, prints "ready" and then sleeps. A stop counts as correct when the client reports it and
 * the server exits with 0 within 20 seconds. Its log must also hold the module's line and must not
 * hold "still running".
 */
package com.adventnet.nms.util;

import static org.junit.jupiter.api.Assertions.*;

import com.adventnet.nms.admin.ShutDownAPIImpl;
import com.adventnet.security.AuthUtil;
import com.adventnet.security.authentication.AuthTicket;
import com.adventnet.security.authentication.AuthenticationAPI;
import com.adventnet.security.authentication.AuthenticationException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * StandAloneShutDown stops a running server through the ShutDownAPI bound in its registry, after
 * answering the challenge of its NmsAuthenticationAPI.
 */
class StandAloneShutDownTest
{
	/** The server's password check for one user, "admin" with password "secret". */
	public static class OneUserAuthentication extends UnicastRemoteObject implements AuthenticationAPI, CommonModuleAPI
	{
		/**
		 * Null until getChallenge succeeds, so verifyCredentials refuses any ticket sent before a
		 * challenge was issued.
		 */
		private String challenge = null;

		public OneUserAuthentication() throws java.rmi.RemoteException
		{
		}

		public String getChallenge(String user) throws AuthenticationException
		{
			if (!"admin".equals(user))
			{
				throw new AuthenticationException("No such user");
			}
			// Each call replaces the stored challenge, so only a key computed from the latest
			// challenge can verify.
			challenge = Long.toString(System.nanoTime());
			return challenge;
		}

		public boolean verifyCredentials(String user, AuthTicket ticket)
		{
			try
			{
				// The expected key is computed from the fixed password "secret" and the stored
				// challenge, then compared with the client's key. An AuthenticationException while
				// computing it counts as a refusal.
				return challenge != null && AuthUtil.getChallengeKey(user, "secret", challenge).equals(ticket.getKey());
			}
			catch (AuthenticationException e)
			{
				return false;
			}
		}
	}

	/** A module of the running server, which says when it is shut down. */
	public static class Module implements RunProcessInterface
	{
		public void callMain(String[] args)
		{
		}

		public boolean isInitialized()
		{
			return true;
		}

		public void shutDown()
		{
			System.out.println("module shut down");
		}
	}

	/** The child JVM: a server with one module, its registry, ShutDownAPI and NmsAuthenticationAPI. */
	public static void main(String[] args) throws Exception
	{
		// args[0] is the free port the test chose and passed on the command line.
		Registry registry = LocateRegistry.createRegistry(Integer.parseInt(args[0]));
		OneUserAuthentication auth = new OneUserAuthentication();
		// The same object is registered with NmsUtil and bound in the registry under one name.
		NmsUtil.setAPI("NmsAuthenticationAPI", auth);
		registry.rebind("NmsAuthenticationAPI", auth);
		registry.rebind("ShutDownAPI", ShutDownAPIImpl.getInstance());
		NmsUtil.runProcessModules.put(Module.class.getName(), new Module());
		System.out.println("ready");
		// If the shut-down does not end this JVM, it wakes after 60 seconds and prints "still
		// running", which the test checks is absent.
		Thread.sleep(60000);
		System.out.println("still running");
	}

	/**
	 * Starts a child JVM from the same java home and class path as the test; args follow the class
	 * path. Standard error is merged into standard output, so one stream holds all the child's
	 * output.
	 */
	private Process java(String... args) throws Exception
	{
		String[] cmd = new String[args.length + 3];
		cmd[0] = System.getProperty("java.home") + "/bin/java";
		cmd[1] = "-cp";
		cmd[2] = System.getProperty("java.class.path");
		System.arraycopy(args, 0, cmd, 3, args.length);
		return new ProcessBuilder(cmd).redirectErrorStream(true).start();
	}

	private String shutDown(String port, String password) throws Exception
	{
		Process client = java(StandAloneShutDown.class.getName(), "-h", "localhost", "-rp", port, "-u", "admin", "-p", password);
		// Reads until the client's stream closes, so the client cannot block on a full pipe; only
		// then does it wait for the exit.
		String out = new String(client.getInputStream().readAllBytes());
		client.waitFor();
		return out;
	}

	@Test
	void stopsTheServerForItsUserOnly() throws Exception
	{
		int port;
		// Binding port 0 gets a port from the system; the socket is closed so the child's registry
		// can bind it.
		try (ServerSocket free = new ServerSocket(0))
		{
			port = free.getLocalPort();
		}
		Process server = java(getClass().getName(), Integer.toString(port));
		try
		{
			BufferedReader serverOut = new BufferedReader(new InputStreamReader(server.getInputStream()));
			// Blocks until the child has bound everything. If the child dies first, readLine
			// returns null and the assertion fails.
			assertEquals("ready", serverOut.readLine());

			String refused = shutDown(Integer.toString(port), "wrong");
			assertTrue(refused.contains("Authentication failed for user admin"), refused);
			assertTrue(server.isAlive());

			String done = shutDown(Integer.toString(port), "secret");
			assertTrue(done.contains("was successfully shutdown"), done);
			assertTrue(server.waitFor(20, TimeUnit.SECONDS), "the server is still running");
			assertEquals(0, server.exitValue());
			// lines() reads until the child's output ends, which after its exit is everything
			// printed after "ready".
			String log = serverOut.lines().reduce("", (a, b) -> a + b + "\n");
			assertTrue(log.contains("module shut down"), log);
			assertFalse(log.contains("still running"), log);
		}
		finally
		{
			// Runs even when an assertion fails, so no server JVM outlives the test.
			server.destroyForcibly();
		}
	}
}
