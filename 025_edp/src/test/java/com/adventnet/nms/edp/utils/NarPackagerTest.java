/*
 * Builds a throwaway project in a JUnit temp folder and packages it into a .nar, both through
 * CmdLineNarPackager.main and through NarPackager.packageProject, then opens the archive to check
 * it. project() writes the classes, readme, resources, ProjectDetails.xml and a Packager.xml whose
 * outputDir and file names are absolute paths under the temp folder. checkNar checks the entries
 * and the parsed descriptor. Several cases rewrite Packager.xml as text before packing, to drop
 * PACKAGED_JARS, projectName or the recurse flag. The archive is always out/DemoApp1.0.nar, which
 * is applicationName followed by version.
 */
package com.adventnet.nms.edp.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.adventnet.nms.edp.utils.xml.XmlUtil;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Packaging a project into a .nar, from the command line and from a caller in the IDE. */
class NarPackagerTest
{
	@TempDir
	Path dir;

	/** A project with ProjectDetails.xml, Packager.xml, a readme, classes/ and resources/conf. */
	private File project() throws Exception
	{
		Path proj = dir.resolve("proj");
		// Filter.class holds text, not bytecode: the checks only read entry names and never load
		// the class.
		Files.createDirectories(proj.resolve("classes/com/demo"));
		// The CVS folder and old.bak are written only to be left out by outputFilter "*.bak,CVS/",
		// which checkNar asserts.
		Files.createDirectories(proj.resolve("resources/conf/CVS"));
		Files.writeString(proj.resolve("classes/com/demo/Filter.class"), "class bytes");
		Files.writeString(proj.resolve("README.txt"), "read me");
		Files.writeString(proj.resolve("resources/conf/demo.conf"), "a=1");
		Files.writeString(proj.resolve("resources/conf/old.bak"), "skipped");
		Files.writeString(proj.resolve("resources/conf/CVS/Entries"), "skipped");
		// SP-2 appears both here and in Packager.xml, so the descriptor's sp attribute is SP-2
		// whichever file it is taken from.
		Files.writeString(proj.resolve("ProjectDetails.xml"),
			"<PROJECT name=\"Demo\"><WEBNMS installDir=\"/opt/nms\" productVersion=\"5.0\" servicePackVersion=\"SP-2\" productContext=\"NMS\"/></PROJECT>");
		// Demo_Server.jar, listed under PACKAGED_JARS, is not written by project(): each case
		// builds it, replaces it or removes the element. The out folder does not exist yet either.
		Files.writeString(proj.resolve("Packager.xml"),
			"<PACKAGER outputDir=\"" + dir.resolve("out") + "\" applicationName=\"DemoApp\" projectName=\"Demo\" version=\"1.0\""
			+ " WebNMSVersion=\"5.0\" ServicePackVersion=\"SP-2\" ProductContext=\"NMS\" outputFilter=\"*.bak,CVS/\">"
			+ "<README name=\"" + proj.resolve("README.txt") + "\" targetDir=\"NetMonitor/build\"/>"
			+ "<ADDITIONAL_RESOURCES><DIR name=\"" + proj.resolve("resources/conf") + "\" targetDir=\"conf\" recurse=\"true\"/></ADDITIONAL_RESOURCES>"
			+ "<PACKAGED_JARS><FILE name=\"" + proj.resolve("Demo_Server.jar") + "\" targetDir=\"NetMonitor/build\" type=\"server\"/></PACKAGED_JARS>"
			+ "</PACKAGER>");
		return proj.toFile();
	}

	/** The nar holds the readme, the filtered resources, the server jar and the descriptor. */
	private void checkNar(ZipFile nar) throws Exception
	{
		assertTrue(nar.getEntry("NetMonitor/build/README.txt") != null);
		assertTrue(nar.getEntry("conf/demo.conf") != null);
		assertEquals(null, nar.getEntry("conf/old.bak"));
		assertEquals(null, nar.getEntry("conf/CVS/Entries"));
		ZipEntry jar = nar.getEntry("NetMonitor/build/Demo_Server.jar");
		// The first entry of the inner jar must be com/demo/Filter.class, so the jar holds paths
		// relative to classes/, not to the project.
		try (JarInputStream in = new JarInputStream(nar.getInputStream(jar)))
		{
			assertEquals("com/demo/Filter.class", in.getNextJarEntry().getName());
		}
		// The descriptor is copied out to a file because it is parsed here through the File form
		// of XmlUtil.parseAndCreateDocument.
		File xml = dir.resolve("descriptor.xml").toFile();
		// The entry name is applicationName plus version: DemoApp and 1.0 give DemoApp1.0.xml.
		try (InputStream in = nar.getInputStream(nar.getEntry("DemoApp1.0.xml")))
		{
			Files.copy(in, xml.toPath());
		}
		Document desc = XmlUtil.parseAndCreateDocument(xml);
		Element root = desc.getDocumentElement();
		assertEquals("PWSAPPLICATION", root.getNodeName());
		// The descriptor's applicationname holds the projectName Demo, not the applicationName
		// DemoApp.
		assertEquals("Demo", root.getAttribute("applicationname"));
		assertEquals("SP-2", ((Element)root.getElementsByTagName("WEBNMS").item(0)).getAttribute("sp"));
		assertEquals("Demo_Server.jar", ((Element)root.getElementsByTagName("JAR").item(0)).getAttribute("name"));
	}

	@Test
	void commandLineBuildsJarsAndNar() throws Exception
	{
		File proj = project();
		CmdLineNarPackager.main(new String[] {"-conf", new File(proj, "Packager.xml").getPath()});
		try (ZipFile nar = new ZipFile(dir.resolve("out/DemoApp1.0.nar").toFile()))
		{
			checkNar(nar);
		}
		// After the command line run, the jar built from classes/ and the descriptor exist only
		// inside the nar, in neither the project nor out.
		assertFalse(new File(proj, "Demo_Server.jar").exists());
		assertFalse(new File(dir.resolve("out").toFile(), "DemoApp1.0.xml").exists());
	}

	@Test
	void narPackagerWithNullMonitorPacksPrebuiltJars() throws Exception
	{
		File proj = project();
		// Here the server jar exists before packaging, made by JarGenerator from the classes
		// folder, so checkNar finds the same class entry.
		new JarGenerator("Demo", proj.getPath(), "classes").makeJar(new File(proj, "Demo_Server.jar").getPath());
		String conf = new File(proj, "Packager.xml").getPath();
		new NarPackager().packageProject(conf, XmlUtil.parseAndCreateDocument(conf), new NullProgressMonitor());
		try (ZipFile nar = new ZipFile(dir.resolve("out/DemoApp1.0.nar").toFile()))
		{
			checkNar(nar);
		}
	}

	/** A Packager.xml without a PACKAGED_JARS element still gets its descriptor. */
	@Test
	void narPackagerWithoutPackagedJarsWritesDescriptor() throws Exception
	{
		File proj = project();
		File conf = new File(proj, "Packager.xml");
		// The regex drops the whole PACKAGED_JARS element. Since . does not match a line break,
		// this works only because Packager.xml is written on one line.
		Files.writeString(conf.toPath(), Files.readString(conf.toPath()).replaceAll("<PACKAGED_JARS>.*</PACKAGED_JARS>", ""));
		new NarPackager().packageProject(conf.getPath(), XmlUtil.parseAndCreateDocument(conf), new NullProgressMonitor());
		try (ZipFile nar = new ZipFile(dir.resolve("out/DemoApp1.0.nar").toFile()))
		{
			assertTrue(nar.getEntry("DemoApp1.0.xml") != null);
		}
	}

	/** Without a projectName the listed jars are packed and left on disk. */
	@Test
	void narPackagerWithoutProjectNameKeepsListedJars() throws Exception
	{
		File proj = project();
		File lib = new File(proj, "lib.jar");
		Files.writeString(lib.toPath(), "jar bytes");
		File conf = new File(proj, "Packager.xml");
		// Drops projectName and points the jar entry at lib.jar, which is a text file. It must be
		// packed under its targetDir and still exist afterward.
		Files.writeString(conf.toPath(), Files.readString(conf.toPath()).replace(" projectName=\"Demo\"", "")
			.replace(new File(proj, "Demo_Server.jar").getPath(), lib.getPath()));
		new NarPackager().packageProject(conf.getPath(), XmlUtil.parseAndCreateDocument(conf), new NullProgressMonitor());
		try (ZipFile nar = new ZipFile(dir.resolve("out/DemoApp1.0.nar").toFile()))
		{
			assertTrue(nar.getEntry("NetMonitor/build/lib.jar") != null);
		}
		assertTrue(lib.exists());
	}

	/** A DIR resource without recursion skips its subfolders instead of failing the nar. */
	@Test
	void commandLineDirWithoutRecurseSkipsSubfolders() throws Exception
	{
		File proj = project();
		// sub/inner.conf would be packed only by a recursive copy.
		Files.createDirectories(proj.toPath().resolve("resources/conf/sub"));
		Files.writeString(proj.toPath().resolve("resources/conf/sub/inner.conf"), "b=2");
		File conf = new File(proj, "Packager.xml");
		Files.writeString(conf.toPath(), Files.readString(conf.toPath()).replace(" recurse=\"true\"", ""));
		CmdLineNarPackager.main(new String[] {"-conf", conf.getPath()});
		try (ZipFile nar = new ZipFile(dir.resolve("out/DemoApp1.0.nar").toFile()))
		{
			assertTrue(nar.getEntry("conf/demo.conf") != null);
			assertEquals(null, nar.getEntry("conf/sub/inner.conf"));
		}
	}

	/** Packaging started with no project picked yet reports the project details as unreadable. */
	@Test
	void noProjectPickedYetIsReportedAsUnreadableProjectDetails()
	{
		assertThrows(FileNotFoundException.class, () -> NmsProjectUtil.getInstance(StructuredSelection.EMPTY));
	}
}
