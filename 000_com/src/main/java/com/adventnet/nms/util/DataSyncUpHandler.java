package com.adventnet.nms.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Loads the rows the server sends a distributed poller (a file of reports/, one row a line as the
 * server's store writes it: the row's values in SQL form, comma-separated) into the poller's table.
 */
public class DataSyncUpHandler
{
    /** clearTable: whether the table's rows are deleted before the file's are added. */
    public void fileToDB(String fileName, String tableName, boolean clearTable)
    {
        try (BufferedReader in = new BufferedReader(new FileReader(fileName));
             Statement st = NmsUtil.relapi.getConnection().createStatement())
        {
            if (clearTable)
            {
                st.executeUpdate("delete from " + tableName);
            }
            String line;
            int rows = 0;
            while ((line = in.readLine()) != null)
            {
                if (line.trim().length() > 0)
                {
                    st.executeUpdate("insert into " + tableName + " values (" + line + ")");
                    rows++;
                }
            }
            NmsLogMgr.MISCUSER.log(rows + NmsUtil.GetString(" rows loaded into ") + tableName + NmsUtil.GetString(" from ") + fileName, 4);
        }
        catch (IOException | SQLException e)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while loading ") + fileName + NmsUtil.GetString(" into ") + tableName, e);
        }
    }
}
