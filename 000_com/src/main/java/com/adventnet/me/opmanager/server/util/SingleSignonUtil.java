package com.adventnet.me.opmanager.server.util;

import com.adventnet.nms.util.FileConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The web client's Windows single sign-on (NTLM) settings, from CONF_DIR/sso.properties: "enabled"
 * (true or false; off when the file is absent) and the sign-on service's jespa.* settings. A
 * change of the file after the start or the last read is seen as updated details, which the NTLM
 * filter applies once.
 */
public class SingleSignonUtil
{
    private static final SingleSignonUtil instance = new SingleSignonUtil();

    /** When the settings in force were read: at the start, then by each getDetails. */
    private long readTime = file().lastModified();

    public static SingleSignonUtil getInstance()
    {
        return instance;
    }

    private File file()
    {
        return new File(FileConstants.CONF_DIR + "sso.properties");
    }

    private Properties read()
    {
        Properties props = new Properties();
        File file = file();
        if(file.exists())
        {
            try(FileInputStream in = new FileInputStream(file))
            {
                props.load(in);
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
        return props;
    }

    public boolean isSSOEnabled()
    {
        return "true".equalsIgnoreCase(read().getProperty("enabled"));
    }

    /** The jespa.* settings; from now on, updated means changed after this read. */
    public synchronized Map<String,String> getDetails()
    {
        readTime = file().lastModified();
        Map<String,String> details = new HashMap<String,String>();
        Properties props = read();
        for(String key : props.stringPropertyNames())
        {
            if(key.startsWith("jespa."))
            {
                details.put(key, props.getProperty(key));
            }
        }
        return details;
    }

    public synchronized boolean isSSODetailsUpdated()
    {
        return file().lastModified() != readTime;
    }

    public synchronized void resetSSODetailsUpdated()
    {
        readTime = file().lastModified();
    }
}
