package com.adventnet.nms.provisioning.server;

import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.management.config.xml.InvalidTemplateException;
import com.adventnet.nms.provisioning.ProvLogger;
import com.adventnet.nms.provisioning.ProvisioningException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.w3c.dom.Element;

/** The provisioning server's helpers: its log, its files and its documents. */
public class SAP
{
    /** The date form of the templates' times (when, until, scheduledTime). */
    static final String DATE_FORMAT = "MMMM dd,yyyy hh:mm:ss a";

    public static void out(String message)
    {
        ProvLogger.PROVOUT.log(message, 1);
    }

    public static void err(String message)
    {
        ProvLogger.PROVERR.log(message, 1);
    }

    public static void err(Throwable cause, String message)
    {
        ProvLogger.PROVERR.fail(message, ProvisioningModule.debug ? cause : null);
        if (!ProvisioningModule.debug && cause != null)
        {
            ProvLogger.PROVERR.log(String.valueOf(cause), 1);
        }
    }

    public static boolean getDebugAll()
    {
        return ProvisioningModule.debug;
    }

    public static String getFileAsString(String fileName) throws IOException
    {
        return new String(Files.readAllBytes(new File(fileName).toPath()), "UTF-8");
    }

    /** Writes the text to the file, making its directory. */
    public static void saveTemplate(String fileName, String text) throws IOException
    {
        File file = new File(fileName);
        if (file.getParentFile() != null)
        {
            file.getParentFile().mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try
        {
            out.write(text.getBytes("UTF-8"));
        }
        finally
        {
            out.close();
        }
    }

    /** The names of the files of the directory with that extension, sorted; null when it cannot be read. */
    public static String[] getListofFiles(String dir, final String extension)
    {
        String[] names = new File(dir).list(new FilenameFilter()
        {
            public boolean accept(File d, String name)
            {
                return name.endsWith(extension) && new File(d, name).isFile();
            }
        });
        if (names != null)
        {
            Arrays.sort(names);
        }
        return names;
    }

    public static String getStringFromLong(long time)
    {
        return new SimpleDateFormat(DATE_FORMAT).format(new Date(time));
    }

    /** The root element of the document, which must be the given tag. */
    public static Element loadXML(String xml, String rootTag) throws ProvisioningException
    {
        try
        {
            return BaseElement.parse(xml, rootTag);
        }
        catch (InvalidTemplateException e)
        {
            throw new ProvisioningException(e.getMessage());
        }
    }

    /** Removes the PlaceHolder tags (the server's copies of filled values) from an element and all it holds. */
    public static Element removePlaceHolders(Element element)
    {
        for (Element child : BaseElement.childElements(element))
        {
            if ("PlaceHolder".equals(child.getTagName()))
            {
                element.removeChild(child);
            }
            else
            {
                removePlaceHolders(child);
            }
        }
        return element;
    }
}
