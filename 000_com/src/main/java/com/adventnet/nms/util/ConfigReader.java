package com.adventnet.nms.util;

import java.io.IOException;
import java.util.Properties;

/**
 * The properties of the Hibernate configuration: the connection of conf/database_params.conf,
 * the dialect and the kind of database, and what the program sets on top of them.
 */
public class ConfigReader
{
    private static ConfigReader instance = null;

    private final Properties properties = new Properties();

    private ConfigReader()
    {
    }

    public static synchronized ConfigReader getInstance()
    {
        if (instance == null)
        {
            instance = new ConfigReader();
        }
        return instance;
    }

    public void setConfigurationProperties(String key, String value)
    {
        properties.setProperty(key, value);
    }

    /** With true, building the session factory creates or alters the mapped tables. */
    public void modifyHbmToDdl(boolean update)
    {
        if (update)
        {
            properties.setProperty("hibernate.hbm2ddl.auto", "update");
        }
        else
        {
            properties.remove("hibernate.hbm2ddl.auto");
        }
    }

    /** The properties as they stand now, read from database_params.conf each time. */
    public Properties getConfigurationProperties() throws IOException
    {
        DBParamsParser params = DBParamsParser.getInstance();
        Properties p = new Properties();
        p.setProperty("hibernate.connection.url", params.getURL());
        p.setProperty("hibernate.connection.driver_class", params.getDriverName());
        p.setProperty("hibernate.connection.username", params.getUserName());
        p.setProperty("hibernate.connection.password", params.getPassword() == null ? "" : params.getPassword());
        p.setProperty("databasename", params.getDatabaseName());
        if (params.getDatabaseName().equals("MYSQL"))
        {
            p.setProperty("hibernate.dialect", "org.hibernate.dialect.MySQL5InnoDBDialect");
        }
        else if (params.getDatabaseName().equals("POSTGRESQL"))
        {
            p.setProperty("hibernate.dialect", "org.hibernate.dialect.PostgreSQLDialect");
        }
        p.putAll(properties);
        return p;
    }
}
