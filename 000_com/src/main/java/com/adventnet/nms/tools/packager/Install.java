/*
 * packageInstall builds the descriptor as an XMLNode tree and renders it in memory with
 * XMLDataWriter. It then streams the descriptor, the jars and the resources, in that order, into
 * one zip file. Any exception deletes the partial archive and returns false.
 */
package com.adventnet.nms.tools.packager;

import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packages an archive (nar) from the wizard's details: <install dir>/<name>.nar holding the
 * descriptor <name>.xml (a CLIENT-APPLICATION element, as the nar installer reads it), the jars
 * under their file names and the resources under their paths. A relative jar is looked up in the
 * class directory when one is given.
 */
public class Install
{
    private InstallDetails details;

    public Install(InstallDetails details)
    {
        this.details = details;
    }

    public String getNARName()
    {
        return details.getNARName() + ".nar";
    }

    public String getInstallDirectory()
    {
        return details.getInstallDirectory();
    }

    public boolean packageInstall()
    {
        Vector[] resources = details.getResourceArray();
        XMLNode root = new XMLNode();
        root.setNodeName("CLIENT-APPLICATION");
        root.setNodeType(XMLNode.ELEMENT);
        root.setAttribute("CLASS_NAME", details.getMainScreen());
        root.setAttribute("CLASS_TYPE", details.getApplicationType());
        String[] jars = details.getJars();
        // Only file names are kept for ARCHIVES and for the entry names, e.g. /opt/lib/app.jar
        // becomes app.jar. Two jars with the same file name in different directories therefore
        // give a duplicate entry, which ZipOutputStream rejects with a ZipException, failing the
        // whole package.
        String[] names = new String[jars.length];
        for (int i = 0; i < jars.length; i++)
        {
            names[i] = new File(jars[i]).getName();
        }
        root.setAttribute("ARCHIVES", String.join(",", names));
        root.setAttribute("KEY", details.getKey());
        root.setAttribute("PARAMETERS", details.getParameters());
        root.setAttribute("GENERAL_RESOURCES", details.getResourceAsString());
        // The DEVICE-INFO child is added only for a device-specific archive, with the type
        // DeviceInfo stored.
        if (details.isDeviceSpecific())
        {
            XMLNode device = new XMLNode();
            device.setNodeName("DEVICE-INFO");
            device.setNodeType(XMLNode.ELEMENT);
            device.setAttribute("DEVICE_TYPE", details.getDeviceType());
            root.addChildNode(device);
        }
        StringWriter descriptor = new StringWriter();
        new XMLDataWriter(descriptor, root);
        File nar = new File(details.getInstallDirectory(), getNARName());
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(nar)))
        {
            // The descriptor is the first entry, named after the archive with .xml.
            zip.putNextEntry(new ZipEntry(details.getXMLName()));
            zip.write(descriptor.toString().getBytes("UTF-8"));
            for (int i = 0; i < jars.length; i++)
            {
                File jar = new File(jars[i]);
                // E.g. lib/a.jar with class directory /home/classes is read from
                // /home/classes/lib/a.jar, yet its entry stays a.jar. An absolute path, or no
                // class directory, reads the path as given.
                if (!jar.isAbsolute() && details.getClassDirectory() != null)
                {
                    jar = new File(details.getClassDirectory(), jars[i]);
                }
                zip.putNextEntry(new ZipEntry(names[i]));
                zip.write(Files.readAllBytes(jar.toPath()));
            }
            // resources[0] and resources[1] are parallel. Source file i is stored under archive
            // path i, with backslashes turned into slashes, e.g. images\logo.png becomes
            // images/logo.png. The loop runs over [0]'s size, so [1] needs at least as many
            // elements.
            for (int i = 0; i < resources[0].size(); i++)
            {
                zip.putNextEntry(new ZipEntry(((String) resources[1].elementAt(i)).replace('\\', '/')));
                zip.write(Files.readAllBytes(new File((String) resources[0].elementAt(i)).toPath()));
            }
            return true;
        }
        catch (Exception e)
        {
            // Try-with-resources has already closed the stream here, so the half-written file can
            // be deleted and no truncated archive is left.
            System.err.println("Creation of " + nar + " failed: " + e);
            nar.delete();
            return false;
        }
    }
}
