package com.adventnet.nms.startnms;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The README start, headless: NmsBootstrap loads NmsMainBE, which reads the home's conf and ends
 * at the licence check with its message and exit code, as no licence is there to pass it.
 */
class NmsMainBEStartTest
{
	@TempDir
	Path home;

	@Test
	void endsAtTheLicenceCheck() throws Exception
	{
		Path conf = Files.createDirectories(home.resolve("conf"));
		Files.copy(Paths.get("conf/serverparameters.conf"), conf.resolve("serverparameters.conf"));
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
				"-cp", System.getProperty("java.class.path"), NmsBootstrap.class.getName(), "ROOT_DIR", home.toString())
				.redirectErrorStream(true).start();
		p.getOutputStream().close();
		String log = new String(p.getInputStream().readAllBytes());
		assertEquals(1, p.waitFor(), log);
		assertTrue(log.contains("License validation Failed"), log);
		assertTrue(log.contains("Please enter License file path"), log);
		assertFalse(log.contains("Modules, please wait"), log);
	}
}
