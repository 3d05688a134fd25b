package com.adventnet.nms.tools.deployment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Deploys an archive into the home (the working directory). The archive holds its descriptor
 * <tag>.xml at its root and the files to install. XmlReader reads the descriptor for the chosen
 * install options, zips the files it names to NetMonitor/build/<tag>.zip for uninstall and writes
 * the descriptor there; then the archive's other entries are extracted over the home.
 * Usage: ArchiveRead <archive> SINGLESERVER|DISTRIBUTEDSERVER|APPLICATIONCLIENT ...
 */
public class ArchiveRead
{
    /** The archive's name without its extension: names the descriptor and the uninstall zip. */
    public static String archiveTag;

    public static void main(String[] args) throws Exception
    {
        if (args.length < 2)
        {
            System.out.println("Usage: ArchiveRead <archive> SINGLESERVER|DISTRIBUTEDSERVER|APPLICATIONCLIENT ...");
            System.exit(1);
        }
        String name = new File(args[0]).getName();
        archiveTag = name.indexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
        String descriptor = archiveTag + ".xml";
        Vector options = new Vector();
        for (int i = 1; i < args.length; i++)
        {
            options.addElement(args[i]);
        }
        if (new File("NetMonitor" + File.separator + "build" + File.separator + descriptor).exists())
        {
            System.out.println(archiveTag + " is already deployed");
            System.exit(1);
        }
        try (ZipFile zip = new ZipFile(args[0]))
        {
            ZipEntry entry = zip.getEntry(descriptor);
            if (entry == null)
            {
                System.out.println("The archive holds no " + descriptor);
                System.exit(1);
            }
            Path desc = Path.of(descriptor);
            try (InputStream in = zip.getInputStream(entry))
            {
                Files.copy(in, desc, StandardCopyOption.REPLACE_EXISTING);
            }
            new File("NetMonitor" + File.separator + "build").mkdirs();
            XmlReader reader = new XmlReader(descriptor, options);
            Files.delete(desc);
            for (Enumeration e = zip.entries(); e.hasMoreElements();)
            {
                ZipEntry file = (ZipEntry) e.nextElement();
                Path home = Path.of("").toAbsolutePath().normalize();
                Path target = home.resolve(file.getName()).normalize();
                if (!target.startsWith(home))
                {
                    System.out.println("Skipping entry outside the home: " + file.getName());
                    continue;
                }
                if (file.getName().equals(descriptor))
                {
                    continue;
                }
                if (file.isDirectory())
                {
                    Files.createDirectories(target);
                    continue;
                }
                if (target.getParent() != null)
                {
                    Files.createDirectories(target.getParent());
                }
                try (InputStream in = zip.getInputStream(file))
                {
                    Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
            System.out.println("Deployed " + archiveTag + " with options " + reader.getOptionList());
        }
    }
}
