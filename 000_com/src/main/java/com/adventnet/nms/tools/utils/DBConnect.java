package com.adventnet.nms.tools.utils;

/**
 * The database connection of the archive installer (NarExtracter holds one; nothing is read
 * from the database while an archive is installed).
 */
public class DBConnect
{
}
