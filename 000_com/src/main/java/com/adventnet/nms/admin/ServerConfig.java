package com.adventnet.nms.admin;

import com.adventnet.nms.util.PureUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

/**
 * Server settings read from "key<separator>value" files ('#' starts a comment; a relative name is
 * taken under the home). The last one read serves getInstance(); before any is read it is empty.
 */
public class ServerConfig
{
    private static ServerConfig instance = null;

    private final Properties values = new Properties();

    public ServerConfig(String[] files, String separator) throws IOException
    {
        for (int i = 0; i < files.length; i++)
        {
            File file = new File(files[i]);
            if (!file.isAbsolute())
            {
                file = new File(PureUtils.rootDir, files[i]);
            }
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try
            {
                String line;
                while ((line = reader.readLine()) != null)
                {
                    line = line.trim();
                    int at = line.indexOf(separator);
                    if (line.startsWith("#") || at < 1)
                    {
                        continue;
                    }
                    values.setProperty(line.substring(0, at).trim(), line.substring(at + separator.length()).trim());
                }
            }
            finally
            {
                reader.close();
            }
        }
        instance = this;
    }

    private ServerConfig()
    {
    }

    public static synchronized ServerConfig getInstance()
    {
        if (instance == null)
        {
            instance = new ServerConfig();
        }
        return instance;
    }

    /** The setting's value, or null when it is not set. */
    public String getString(String key)
    {
        return values.getProperty(key);
    }

    /** True only when the setting is "true" (in any case). */
    public boolean getBool(String key)
    {
        return "true".equalsIgnoreCase(values.getProperty(key));
    }
}
