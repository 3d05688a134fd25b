/*
 * Records a standby's primary server in conf/primaryserver.properties: web host and protocol from
 * the primary's database row, port preferring the BE context's WebServerPort, and database host
 * parsed from database_params.conf, which is fetched through api into a temporary file. Failures
 * propagate to the caller, and the temporary file is deleted either way.
 */
package com.adventnet.nms.admin;

import com.adventnet.nms.commonbe.GenericBEAPI;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.opm.util.DBParamsParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * With DB_REPLICATION, a standby works on its own replica of the primary's database: when it
 * registers it writes conf/primaryserver.properties with the primary's web server (primaryHost,
 * primaryPort, protocol) and database host (dbserver), which FailOverUtil reads.
 */
class BackUpSecondary
{
    private GenericBEAPI api;

    BackUpSecondary(GenericBEAPI api)
    {
        this.api = api;
    }

    void copyParams() throws Exception
    {
        Properties primary = BEFailOverManager.getInstance().getPrimaryDetailsFromDB();
        // The fetched contents are written to disk because DBParamsParser is given a File.
        File params = File.createTempFile("primary_database_params", ".conf");
        OutputStream out = null;
        try
        {
            out = new FileOutputStream(params);
            out.write(api.getFileData("conf/database_params.conf").getFileContents());
            // Closed here so the contents are flushed before the parser reads them; out is then
            // reused for the properties file.
            out.close();
            Properties props = new Properties();
            props.setProperty("primaryHost", primary.getProperty("webserverhost", ""));
            props.setProperty("primaryPort", api.getBEServerContext().getProperty("WebServerPort", primary.getProperty("webserverport", "")));
            props.setProperty("protocol", primary.getProperty("webprotocol", "http"));
            props.setProperty("dbserver", DBParamsParser.getInstance(params).getDbHost());
            out = new FileOutputStream(new File(PureUtils.rootDir, "conf/primaryserver.properties"));
            props.store(out, "The primary server this standby replicates");
            out.close();
        }
        finally
        {
            // Closes whichever stream is still open after an exception; close errors are ignored
            // so they can't hide the first one.
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (Exception e)
                {
                }
            }
            params.delete();
        }
    }
}
