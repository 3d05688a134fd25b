package com.adventnet.nms.util.hbn;

import com.adventnet.nms.util.ConfigReader;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.mapping.Table;

/**
 * The Hibernate configuration of the store: classes/hbnlib/hibernate.cfg.xml of the home (the
 * mappings and settings), with the properties of ConfigReader over it. The session factory is
 * built again when those properties change.
 */
public class HibernateUtil
{
    private static Configuration configuration = null;
    private static Properties configuredWith = null;
    private static SessionFactory sessionFactory = null;

    public static synchronized Configuration getConfiguration()
    {
        Properties properties;
        try
        {
            properties = ConfigReader.getInstance().getConfigurationProperties();
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Cannot read the database parameters: " + e, e);
        }
        if (configuration == null || !properties.equals(configuredWith))
        {
            Configuration cfg = new Configuration();
            File file = new File(PureUtils.rootDir + "classes" + File.separator + "hbnlib" + File.separator + "hibernate.cfg.xml");
            if (file.exists())
            {
                cfg.configure(file);
            }
            cfg.addProperties(properties);
            // the class and collection mappings are read now, for those who list them
            cfg.buildMappings();
            configuration = cfg;
            configuredWith = properties;
            close();
        }
        return configuration;
    }

    public static synchronized SessionFactory getSessionFactory()
    {
        Configuration cfg = getConfiguration();
        if (sessionFactory == null)
        {
            sessionFactory = cfg.buildSessionFactory();
        }
        return sessionFactory;
    }

    public static String getHbnProperty(String name)
    {
        return getConfiguration().getProperty(name);
    }

    /** The tables of the mapped classes and collections. */
    public static Vector getTableList()
    {
        Vector<String> tables = new Vector<String>();
        Configuration cfg = getConfiguration();
        cfg.buildMappings();
        for (Iterator it = cfg.getTableMappings(); it.hasNext();)
        {
            tables.addElement(((Table) it.next()).getName());
        }
        return tables;
    }

    /** Closes the session factory; the next getSessionFactory builds a new one. */
    public static synchronized void close()
    {
        if (sessionFactory != null)
        {
            sessionFactory.close();
            sessionFactory = null;
        }
    }
}
