package com.adventnet.opm.util;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

/**
 * The database parameters as the backup and restore tools ask for them: the same file and members
 * as com.adventnet.nms.util.DBParamsParser.
 */
public class DBParamsParser extends com.adventnet.nms.util.DBParamsParser
{
    private static final Hashtable<String, DBParamsParser> parsers = new Hashtable<String, DBParamsParser>();

    private DBParamsParser(File file) throws IOException
    {
        super(file);
    }

    public static DBParamsParser getInstance(File file) throws IOException
    {
        String key = file.getCanonicalPath();
        DBParamsParser parser = parsers.get(key);
        if (parser == null)
        {
            parser = new DBParamsParser(file);
            parsers.put(key, parser);
        }
        return parser;
    }
}
