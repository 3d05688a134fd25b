package com.adventnet.me.opmanager.server.util;

import com.adventnet.nms.util.FileConstants;
import com.adventnet.opm.util.DBParamsParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The users' helper of the server. foAuth is what the failover peers show each other's failover
 * servlet: both use the one database, so it is a digest of that database's URL, user and password,
 * which only they know.
 */
public class UserUtil
{
    private static UserUtil instance = null;

    private String foAuth = null;

    public static synchronized UserUtil getInstance()
    {
        if(instance == null)
        {
            instance = new UserUtil();
        }
        return instance;
    }

    public synchronized String getFoAuth()
    {
        if(foAuth == null)
        {
            try
            {
                DBParamsParser parser = DBParamsParser.getInstance(new File(FileConstants.DBPARAMS_CONF));
                byte[] digest = MessageDigest.getInstance("SHA-256").digest((parser.getURL() + "\n" + parser.getUserName() + "\n" + parser.getPassword()).getBytes(StandardCharsets.UTF_8));
                StringBuilder hex = new StringBuilder();
                for(int i = 0; i < digest.length; i++)
                {
                    hex.append(String.format("%02x", digest[i]));
                }
                foAuth = hex.toString();
            }
            catch(Exception e)
            {
                System.err.println("Unable to read the database parameters for the failover peers. " + e.getMessage());
                return "";
            }
        }
        return foAuth;
    }
}
