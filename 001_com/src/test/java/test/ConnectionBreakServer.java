package test;

import com.adventnet.nms.util.FrameworkAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A server of the connection break test, in a process of its own, behind the licence check: the
 * framework over the database of HOME (through a relay), one query, then the database goes away
 * for good. Arguments: HOME DB_HOST DB_PORT.
 */
public class ConnectionBreakServer
{
    public static void main(String[] args) throws Exception
    {
        DatabaseProxy proxy = new DatabaseProxy(args[1], Integer.parseInt(args[2]));
        Path params = Path.of(args[0], "conf/database_params.conf");
        Files.writeString(params, Files.readString(params).replace(":" + args[2] + "/", ":" + proxy.port + "/"));
        PureUtils.rootDir = args[0] + File.separator;
        NmsUtil.setAIM_ROOT(PureUtils.rootDir);
        NmsUtil.readServerParams();
        FrameworkAPI.init();
        NmsUtil.relapi.query("select 1", false);
        System.out.println("CONNECTED");
        proxy.cut();
        try
        {
            NmsUtil.relapi.query("select 1", false);
        }
        catch (Exception e)
        {
            System.out.println("DATABASE GONE");
        }
        Thread.sleep(60000);
    }
}
