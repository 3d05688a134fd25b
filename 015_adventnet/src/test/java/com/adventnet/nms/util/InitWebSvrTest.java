/*
 * Runs InitWebSvr as the launcher does, in a separate JVM with its settings passed as -D
 * properties and the path of a server.xml as its argument, then reads the same file back to check
 * that each placeholder token was replaced in place by the value of its property.
 */
package com.adventnet.nms.util;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** InitWebSvr fills the tokens of the web server's conf files from the -D properties, as the launcher runs it. */
class InitWebSvrTest
{
	/**
	 * JUnit creates a fresh directory for each test; it is both the web NMS root passed to the
	 * tool and the folder that holds the conf file.
	 */
	@TempDir
	Path home;

	@Test
	void fillsTheTokensFromTheProperties() throws Exception
	{
		Path conf = Files.writeString(home.resolve("server.xml"),
				"<Server port=\"TOMCAT_SHUTDOWNPORT\">\n"
				+ "<Connector port=\"WEBSERVER_PORT\"/><Connector port=\"WEBCONTAINER_PORT\" protocol=\"AJP/1.3\"/>\n"
				+ "<Host appBase=\"WEBNMS_ROOT_DIR/webapps\"/><Engine dir=\"TOMCAT_ROOT_DIR\" apache=\"APACHE_ROOT_DIR\"/>\n"
				+ "</Server>\n");
		// The child JVM uses the running JVM's java binary and class path, so InitWebSvr loads
		// from the same classes and sees its settings only as system properties.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Dwebserver.port=18080", "-Dwebcontainer.port=18009", "-Dtomcatshutdown.port=18005",
				"-Dwebnms.rootdir=" + home, "-Dwebcontainer.home=" + home.resolve("tomcat"), "-Dwebserver.rootdir=" + home.resolve("apache"),
				InitWebSvr.class.getName(), conf.toString()).redirectErrorStream(true).start();
		// The output is read to its end before waitFor, so a full pipe cannot stall the child;
		// stderr is merged into it so the log shows both.
		String log = new String(p.getInputStream().readAllBytes());
		// A nonzero exit fails the test with the child's whole output as the message.
		assertEquals(0, p.waitFor(), log);
		String filled = Files.readString(conf);
		assertTrue(filled.contains("<Server port=\"18005\">"), filled);
		assertTrue(filled.contains("<Connector port=\"18080\"/><Connector port=\"18009\" protocol=\"AJP/1.3\"/>"), filled);
		// WEBNMS_ROOT_DIR is replaced by webnms.rootdir and its /webapps suffix is kept, so a home
		// of /tmp/h gives appBase="/tmp/h/webapps".
		assertTrue(filled.contains("<Host appBase=\"" + home + "/webapps\"/>"), filled);
		assertTrue(filled.contains("dir=\"" + home.resolve("tomcat") + "\" apache=\"" + home.resolve("apache") + "\""), filled);
	}
}
