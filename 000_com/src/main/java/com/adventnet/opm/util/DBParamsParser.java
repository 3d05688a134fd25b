package com.adventnet.opm.util;

import java.io.File;
import java.io.IOException;

/**
 * The database parameters as the backup and restore tools ask for them: the same file and members
 * as com.adventnet.nms.util.DBParamsParser.
 */
public class DBParamsParser extends com.adventnet.nms.util.DBParamsParser
{
    private DBParamsParser(File file) throws IOException
    {
        super(file);
    }

    /** The parameters of the given file, as it reads now. */
    public static DBParamsParser getInstance(File file) throws IOException
    {
        return new DBParamsParser(file);
    }
}
