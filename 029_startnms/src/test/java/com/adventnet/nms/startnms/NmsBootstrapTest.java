/*
 * Starts NmsBootstrap in a child JVM on the test's classpath, with the given -D options and the
 * arguments ROOT_DIR and the temp home, and reads stdout and stderr merged. One case compiles a
 * class at run time into a jar named only in nms.ext.dirs, then checks the loader's debug lines
 * and that the class ran. The other names a class that exists nowhere and expects exit code 2.
 */
package com.adventnet.nms.startnms;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs NmsBootstrap as the start does, in its own JVM, and checks what its loader takes in. */
class NmsBootstrapTest
{
	@TempDir
	Path home;

	/**
	 * The options go before the main class name, so the child JVM takes them as system properties,
	 * not as program arguments.
	 */
	private Process run(String... props) throws Exception
	{
		List<String> cmd = new ArrayList<>();
		cmd.add(System.getProperty("java.home") + "/bin/java");
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		for (String p : props)
		{
			cmd.add(p);
		}
		cmd.add(NmsBootstrap.class.getName());
		cmd.add("ROOT_DIR");
		cmd.add(home.toString());
		return new ProcessBuilder(cmd).redirectErrorStream(true).start();
	}

	/** A startup class found only in a jar named by nms.ext.dirs is loaded and run. */
	@Test
	void loadsStartupClassFromExtDirs() throws Exception
	{
		Path src = home.resolve("src/ExtStart.java");
		Files.createDirectories(src.getParent());
		Files.writeString(src, "public class ExtStart { public static void main(String[] a) { System.out.println(\"started with \" + a[0]); } }");
		Path out = home.resolve("out");
		Files.createDirectories(out);
		// getSystemJavaCompiler is null on a Java runtime without the compiler, so this case needs
		// a full JDK.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", out.toString(), src.toString()));
		File jar = home.resolve("ext.jar").toFile();
		try (JarOutputStream jos = new JarOutputStream(new FileOutputStream(jar)))
		{
			jos.putNextEntry(new JarEntry("ExtStart.class"));
			jos.write(Files.readAllBytes(out.resolve("ExtStart.class")));
			jos.closeEntry();
		}
		Files.createDirectories(home.resolve("classes"));
		Path other = Files.createDirectories(home.resolve("lib/other"));

		Process p = run("-Dloader.debug.level=info", "-Dloader.startup.class=ExtStart",
				"-Dnms.ext.dirs=" + jar + File.pathSeparator + "classes" + File.pathSeparator + other);
		String log = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor(), log);
		assertTrue(log.contains("Including file " + jar.getAbsolutePath()), log);
		assertTrue(log.contains("Including directory " + home.resolve("classes").toFile().getCanonicalPath()), log);
		assertTrue(log.contains("Including directory " + other.toFile().getCanonicalPath()), log);
		assertTrue(log.contains("started with ROOT_DIR"), log);
	}

	/** A startup class that is nowhere ends the start with exit code 2. */
	@Test
	void missingStartupClassExitsWithTwo() throws Exception
	{
		Process p = run("-Dloader.startup.class=no.such.Start");
		String log = new String(p.getInputStream().readAllBytes());
		assertEquals(2, p.waitFor(), log);
		assertTrue(log.contains("Exception stratup processing of no.such.Start"), log);
	}
}
