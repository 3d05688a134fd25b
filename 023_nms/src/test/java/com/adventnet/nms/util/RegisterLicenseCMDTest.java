package com.adventnet.nms.util;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The licence check of the start, headless: with no licence it asks for a licence file on the
 * console, refuses a file that is no licence, and "n" at the retry ends the JVM with exit 1.
 */
class RegisterLicenseCMDTest
{
	@TempDir
	Path home;

	/** The child JVM: the start's licence check over the home given. */
	public static void main(String[] args)
	{
		PureUtils.rootDir = args[0];
		CheckLicense.getInstance();
		System.out.println("The check let the start go on");
	}

	private Process check(String input) throws Exception
	{
		Files.createDirectories(home.resolve("conf"));
		Files.writeString(home.resolve("conf/serverparameters.conf"), "LANGUAGE en\nCOUNTRY US\n");
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
				"-cp", System.getProperty("java.class.path"), getClass().getName(), home.toString() + "/")
				.redirectErrorStream(true).start();
		p.getOutputStream().write(input.getBytes());
		p.getOutputStream().close();
		return p;
	}

	@Test
	void refusesAFileThatIsNoLicenceAndEndsOnN() throws Exception
	{
		Path notALicence = Files.writeString(home.resolve("licence.xml"), "<AdventNetLicense><User name=\"someone\"/></AdventNetLicense>");
		Process p = check(notALicence + "\nn\n");
		String log = new String(p.getInputStream().readAllBytes());
		assertEquals(1, p.waitFor(), log);
		assertTrue(log.contains("Please enter License file path"), log);
		assertTrue(log.contains("Not a valid license file"), log);
		assertTrue(log.contains("Do you want to continue with another license file (y) or Exit(n)"), log);
		assertFalse(log.contains("let the start go on"), log);
	}

	@Test
	void endOfInputEndsTheStartToo() throws Exception
	{
		Process p = check("");
		String log = new String(p.getInputStream().readAllBytes());
		assertEquals(1, p.waitFor(), log);
		assertFalse(log.contains("let the start go on"), log);
	}
}
