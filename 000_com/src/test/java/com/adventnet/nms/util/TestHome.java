package com.adventnet.nms.util;

import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.hbn.HibernateUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/** A temporary home on a database of its own, for the tests that need a whole schema. */
public class TestHome
{
    /** Copies dirs of the home into a new temporary directory, makes database db anew and points the copy's conf/database_params.conf at it. */
    public static Path create(String prefix, String db, String... dirs) throws Exception
    {
        return create(prefix, db, false, dirs);
    }

    /** As create(prefix, db, dirs), copying only the files right in each of dirs if filesOnly. */
    public static Path create(String prefix, String db, boolean filesOnly, String... dirs) throws Exception
    {
        Path dir = Files.createTempDirectory(prefix);
        for (String d : dirs)
        {
            if (filesOnly)
            {
                Files.createDirectories(dir.resolve(d));
            }
            try (var files = filesOnly ? Files.list(Path.of(d)).filter(Files::isRegularFile) : Files.walk(Path.of(d)))
            {
                for (Path p : (Iterable<Path>) files::iterator)
                {
                    Files.copy(p, dir.resolve(p.toString()), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        DBParamsParser main = DBParamsParser.getInstance(new File("conf/database_params.conf"));
        try (Connection c = DriverManager.getConnection(main.getURL().replace("/" + main.getDBName(), "/"), main.getUserName(), main.getPassword());
             Statement s = c.createStatement())
        {
            s.execute("drop database if exists " + db);
            s.execute("create database " + db);
        }
        Files.writeString(dir.resolve("conf/database_params.conf"), "url " + main.getURL().replace("/" + main.getDBName(), "/" + db)
            + " AppModules All\ndrivername " + main.getDriverName() + " AppModules All\nusername " + main.getUserName()
            + " AppModules All\npassword " + main.getPassword() + " AppModules All\n");
        return dir;
    }

    /** Makes home the root, as a console or not, creates its schema and starts the framework on it, with Hibernate's session factory if asked. */
    public static Path start(Path home, boolean console, boolean hibernate) throws Exception
    {
        PureUtils.rootDir = home.toString() + File.separator;
        if (console)
        {
            System.setProperty("isConsole", "true");
        }
        NmsUtil.readServerParams();
        jdbc.CreateSchema schema = new jdbc.CreateSchema();
        schema.init(new String[] {"NMS_HOME", PureUtils.rootDir});
        schema.closeAllConnections();
        FrameworkAPI.init();
        if (hibernate)
        {
            HibernateUtil.getSessionFactory();
        }
        RelationalUtil.initMetaInfo();
        return home;
    }
}
