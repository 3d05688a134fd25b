/*
 * Runs the server's process runner in a child JVM over a temporary home and checks what it prints.
 * Each test writes conf/NmsProcessesBE.conf and serverparameters.conf, then starts this class's
 * main with the same java and classpath and reads the child's merged output until it exits. main
 * sets the root, loads the messages, runs BeginSmallProcess, prints the started flag and module
 * names, then starts PrintMessage and polls until the modules report initialized. SlowModule marks
 * itself initialized only after a one-second sleep, so that wait has something to wait for.
 */
package com.adventnet.nms.startnms;

import static org.junit.jupiter.api.Assertions.*;

import com.adventnet.nms.util.FrameworkAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RunProcessInterface;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Behind the licence check: the process runner over a processes conf, as the start calls it, with
 * PrintMessage reporting the modules. Runs in its own JVM, as the server's statics and shutdown
 * hook belong to one start.
 */
class BeginSmallProcessTest
{
	@TempDir
	Path home;

	/** A module that takes a while to start and says on which thread and with which ARGS. */
	public static class SlowModule implements RunProcessInterface
	{
		/**
		 * volatile, so a write made on the thread running callMain is seen by any thread that
		 * polls isInitialized.
		 */
		private volatile boolean initialized = false;

		public void callMain(String[] args)
		{
			// The test matches this exact line, which holds the simple class name, the thread's
			// name and the ARGS; Arrays.toString(null) gives "null", so ARGS NULL shows as "args
			// null".
			System.out.println(getClass().getSimpleName() + " on " + Thread.currentThread().getName() + " args " + Arrays.toString(args));
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				// An interrupted sleep returns before the flag is set, so the module stays
				// uninitialized.
				return;
			}
			initialized = true;
		}

		public boolean isInitialized()
		{
			return initialized;
		}

		public void shutDown()
		{
		}
	}

	/**
	 * A second class with its own name, so the log can tell the two modules and their threads
	 * apart.
	 */
	public static class OtherModule extends SlowModule
	{
	}

	/** The child JVM: the runner and PrintMessage over the home given, until the modules are up. */
	public static void main(String[] args) throws Exception
	{
		// The test passes the home with a trailing "/", and conf paths such as
		// conf/NmsProcessesBE.conf are read under it.
		PureUtils.rootDir = args[0];
		// Only the registry test passes a second argument, the free port it found; it is set
		// before the runner starts the modules.
		if (args.length > 1)
		{
			NmsUtil.setRmiLookUpPort(Integer.parseInt(args[1]));
		}
		FrameworkAPI.initializeResourceBundle();
		new BeginSmallProcess("NmsProcessesBE.conf");
		System.out.println("started=" + NmsUtil.webNMSModulesStarted + " modules=" + NmsUtil.runProcessModules.keySet());
		new PrintMessage();
		// There is no timeout here: if a module never initializes, the child never exits and the
		// test's read blocks.
		while (!NmsUtil.webNMSModulesInitialized)
		{
			Thread.sleep(100);
		}
		Thread.sleep(500);
		if (args.length > 1)
		{
			// Lists the names bound in the registry at the registry port; the test expects
			// "registry 0", a reachable registry with nothing bound.
			System.out.println("registry " + LocateRegistry.getRegistry(NmsUtil.getRegistryPort()).list().length);
		}
	}

	@Test
	void startsEachModuleOnItsOwnThreadAndReportsIt() throws Exception
	{
		Files.createDirectories(home.resolve("conf"));
		// Both modules are written with ARGS. "ARGS NAME first" reaches callMain as [NAME, first],
		// and "ARGS NULL" reaches it as a null array, as the assertions below expect.
		Files.writeString(home.resolve("conf/NmsProcessesBE.conf"),
				"#java " + SlowModule.class.getName() + " [NAME string]\n"
				+ "PROCESS " + SlowModule.class.getName() + "\n"
				+ "ARGS NAME first\n"
				+ "#java " + OtherModule.class.getName() + "\n"
				+ "PROCESS " + OtherModule.class.getName() + "\n"
				+ "ARGS NULL\n");
		Files.writeString(home.resolve("conf/serverparameters.conf"), "ADD_SHUTDOWN_HOOK false\n");
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				getClass().getName(), home.toString() + "/").redirectErrorStream(true).start();
		// readAllBytes returns only when the child closes its output, so waitFor then gives the
		// exit code of a finished child; 0 means main returned without throwing.
		String log = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor(), log);
		assertTrue(log.contains("started=true"), log);
		assertTrue(log.contains(SlowModule.class.getName()) && log.contains(OtherModule.class.getName()), log);
		// The test expects each module's thread to be named after its class without the package,
		// for example BeginSmallProcessTest$SlowModule.
		assertTrue(log.contains("SlowModule on BeginSmallProcessTest$SlowModule args [NAME, first]"), log);
		assertTrue(log.contains("OtherModule on BeginSmallProcessTest$OtherModule args null"), log);
		// (?s) lets .* cross line breaks, and " +" allows the padding that PrintMessage puts
		// between the name and "[ Started ]".
		assertTrue(log.matches("(?s).*Process : BeginSmallProcessTest\\$SlowModule +\\[ Started \\].*"), log);
		assertTrue(log.matches("(?s).*Process : BeginSmallProcessTest\\$OtherModule +\\[ Started \\].*"), log);
	}

	@Test
	void theShippedModulesBeginWithTheRegistry() throws Exception
	{
		// The shipped conf is read relative to the working directory. The text from the first
		// "\nPROCESS " up to the next one keeps only the first module entry and its ARGS. If the
		// file held just one PROCESS, the second indexOf would give -1 and substring would throw.
		String shipped = Files.readString(Path.of("conf/NmsProcessesBE.conf"));
		int first = shipped.indexOf("\nPROCESS ");
		Files.createDirectories(home.resolve("conf"));
		Files.writeString(home.resolve("conf/NmsProcessesBE.conf"), shipped.substring(first, shipped.indexOf("\nPROCESS ", first + 1)));
		Files.writeString(home.resolve("conf/serverparameters.conf"), "ADD_SHUTDOWN_HOOK false\n");
		int port;
		// Port 0 makes the system pick a free port; the socket is closed so that the child can
		// bind it.
		try (ServerSocket free = new ServerSocket(0))
		{
			port = free.getLocalPort();
		}
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				getClass().getName(), home.toString() + "/", String.valueOf(port)).redirectErrorStream(true).start();
		String log = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor(), log);
		assertTrue(log.contains("registry 0"), log);
	}
}
