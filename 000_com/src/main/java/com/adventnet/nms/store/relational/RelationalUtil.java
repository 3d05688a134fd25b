package com.adventnet.nms.store.relational;

import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.relational.hbn.HibernateRelationalUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The schema of the store as the modules ask for it: the tables, columns, aliases and classes of
 * HibernateRelationalUtil (the Hibernate mappings, DatabaseSchema.conf and DatabaseAliases.conf),
 * the relational class of each stored class (conf/relationalclasses.conf) and the pieces of SQL
 * the modules build their statements from.
 */
public class RelationalUtil extends HibernateRelationalUtil
{
    public static final String and = " and ";
    public static final String lesserThan = " < ";

    /** relational class of each class, from relationalclasses.conf */
    private static Hashtable<String, String> relationalObjects = null;
    /** classes of each module and table of each class, from relationalclasses.conf */
    private static Hashtable<String, Vector<String>> relationalModules = null;
    private static Hashtable<String, String> relationalTables = null;

    /** Reads the schema, aliases and mappings once; later calls find them read. */
    public static void init(RelationalAPI relapi)
    {
        new HibernateRelationalUtil();
    }

    /** Reads the column types of the tables of the mapped classes. */
    public static void initMetaInfo()
    {
        init(null);
        readRelationalClasses();
        initMetaInfo(relationalTables);
    }

    /** The SQL literal of a boolean value. */
    public static String getBooleanValueOf(boolean value)
    {
        return String.valueOf(value);
    }

    /** The number of a severity or status name, as stored; "" for a name that is no severity. */
    public static String convertStatusPropToInt(String name)
    {
        SeverityInfo info = SeverityInfo.getInstance();
        return info.contains(name) ? String.valueOf(info.getValue(name)) : "";
    }

    /** The key without the tabs that stored keys never hold. */
    public static String convertKeyTabs(String key)
    {
        return key == null ? null : key.replace("\t", "");
    }

    /** The values of a key that joins the values of several key columns with tabs. */
    public static String[] getSearchKeys(String key)
    {
        if (key == null || key.length() == 0)
        {
            return null;
        }
        return key.split("\t");
    }

    public static Vector getIntersectionOfTwoVectors(Vector first, Vector second)
    {
        Vector both = new Vector();
        for (Object o : first)
        {
            if (second.contains(o) && !both.contains(o))
            {
                both.addElement(o);
            }
        }
        return both;
    }

    public static Vector getUnionOfTwoVectors(Vector first, Vector second)
    {
        Vector all = new Vector(first);
        for (Object o : second)
        {
            if (!all.contains(o))
            {
                all.addElement(o);
            }
        }
        return all;
    }

    /** The columns of all the tables of a module, each once, by the property names they store (their aliases' properties). */
    public static Vector getAllColumnsOfModule(String module)
    {
        Vector columns = new Vector();
        Vector<String> tables = getTablesBelongingToModule(module);
        if (tables == null)
        {
            return null;
        }
        for (String table : tables)
        {
            for (String column : getColumnNamesOfTable(table))
            {
                if (!columns.contains(getAntiAlias(column)))
                {
                    columns.addElement(getAntiAlias(column));
                }
            }
        }
        return columns;
    }

    /**
     * The relational class that stores the class, from the lines "class module relationalClass
     * table" of conf/relationalclasses.conf; a name without a package is in this package.
     */
    public static synchronized String getRelationalObjectNameForClass(String className)
    {
        readRelationalClasses();
        return relationalObjects.get(className);
    }

    /** The classes of the module: its Hibernate mappings, else its relationalclasses.conf lines. */
    public static Vector<String> getClassnamesBelongingToModule(String module)
    {
        Vector<String> mapped = HibernateRelationalUtil.getClassnamesBelongingToModule(module);
        if (mapped != null || module == null)
        {
            return mapped;
        }
        readRelationalClasses();
        return relationalModules.get(module.toLowerCase());
    }

    /** The tables of the module's classes (getClassnamesBelongingToModule), each once. */
    public static Vector<String> getTablesBelongingToModule(String module)
    {
        Vector<String> classes = module == null || module.equals("") ? null : getClassnamesBelongingToModule(module);
        if (classes == null)
        {
            return null;
        }
        Vector<String> tables = new Vector<String>();
        for (String cls : classes)
        {
            String table = getTableNameForClass(cls);
            if (table != null && !tables.contains(table))
            {
                tables.addElement(table);
            }
        }
        return tables;
    }

    /** The table of the class: its Hibernate mapping, else its relationalclasses.conf line. */
    public static String getTableNameForClass(String className)
    {
        String table = HibernateRelationalUtil.getTableNameForClass(className);
        if (table != null)
        {
            return table;
        }
        readRelationalClasses();
        return relationalTables.get(className);
    }

    private static synchronized void readRelationalClasses()
    {
        if (relationalObjects == null)
        {
            relationalObjects = new Hashtable<String, String>();
            relationalModules = new Hashtable<String, Vector<String>>();
            relationalTables = new Hashtable<String, String>();
            try (BufferedReader in = new BufferedReader(new FileReader(PureUtils.rootDir + "conf/relationalclasses.conf")))
            {
                String line;
                while ((line = in.readLine()) != null)
                {
                    StringTokenizer tok = new StringTokenizer(line);
                    if (line.startsWith("#") || tok.countTokens() != 4)
                    {
                        continue;
                    }
                    String cls = tok.nextToken();
                    String module = tok.nextToken().toLowerCase();
                    String rel = tok.nextToken();
                    relationalObjects.put(cls, rel.indexOf('.') < 0 ? RelationalUtil.class.getPackage().getName() + "." + rel : rel);
                    relationalModules.computeIfAbsent(module, m -> new Vector<String>()).addElement(cls);
                    relationalTables.put(cls, tok.nextToken());
                }
            }
            catch (IOException e)
            {
                // no relational classes
            }
        }
    }
}
