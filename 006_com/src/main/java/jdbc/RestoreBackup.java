/*
 * Runs a database restore from a backup zip on the command line. main creates a RestoreBackup,
 * whose constructor sets the static restoreInProgress flag and opens a log under the backup
 * folder, then calls restoreDB. restoreDB parses the arguments into a Properties bag and refuses
 * to run while the web server or a local PostgreSQL answers. It extracts the backup's property
 * files into a temporary directory, checks build, SQL version and server role, then hands the bag
 * to RestoreDB according to the backup format or mode. The errMsg field collects the last message,
 * and main reads it to pick the exit code.
 */
package jdbc;

import com.adventnet.me.opmanager.server.util.OpmCommonUtil;
import com.adventnet.nms.util.FileConstants;
import com.adventnet.nms.util.NmsUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class RestoreBackup
{
    char fs = File.separatorChar;
    String rootDir = ".";
    /**
     * Starts as "" so main can treat an unchanged value as no error; each refusal below overwrites
     * it as it logs.
     */
    String errMsg = "";
    Logger logger;
    /**
     * Temporary extraction directory, null until getTempDir succeeds; doCleanUp deletes it.
     */
    File backupDir;
    RestoreDBUtil util;
    BackupDBUtil backupDBUtil;
    public AbstractRestoreDB restoreDB;
    /**
     * Static so PrintAnimate can poll it through any instance.
     */
    public static boolean restoreInProgress = false;

    public RestoreBackup()
    {
        // Replaces the "." default; the result is used for the log path and for loading the
        // resource bundle.
        rootDir = System.getProperty("webnms.rootdir");
        util = new RestoreDBUtil();
        backupDBUtil = BackupDBUtil.getInstance();
        restoreInProgress = true;

        // Relative to the working directory, the same folder that bare file names get prefixed
        // with in restoreDB and extractPropertyFile.
        File f = new File("backup");

        if (!f.exists())
        {
            f.mkdir();
        }

        // In java.util.logging FileHandler patterns, %g is replaced by the log file generation
        // number.
        String logFileName = rootDir + fs + "backup" + fs + "restorelog%g.txt";
        logger = backupDBUtil.getLogger("BACKUPDB", logFileName, true);
    }

    /**
     * Returns false on every refusal or exception, with the reason in errMsg, and true once a
     * restorer has been dispatched, even if the restorer reported an error; main combines both.
     */
    public boolean restoreDB(String[] args)
    {
        try
        {
            Properties prop = new Properties();
            // Both plugins are restored by default; the -exclude option in parseArgs can switch
            // either off.
            prop.put("isRestoreNCM", true);
            prop.put("isRestoreNetFlow", true);

            backupDBUtil.initializeResourceBundle(rootDir);
            // May end the JVM with exit code 1 if the arguments are invalid or no -filename was
            // given.
            parseArgs(args, prop);

            // Uses get rather than getProperty because the stored value is a Boolean, and
            // Properties.getProperty returns null for values that are not Strings.
            if (prop.get("isDebugMode") != null)
            {
                backupDBUtil.enableDebug(logger);
            }

            Properties dbProps = backupDBUtil.getDBProps(FileConstants.DBPARAMS_CONF);

            // If anything accepts a connection on the web server port of this host, the product is
            // taken to be running and the restore is refused.
            if (backupDBUtil.checkConnection(InetAddress.getLocalHost().getHostName(), Integer.parseInt(NmsUtil.getWebServerPort())))
            {
                logger.log(Level.INFO, errMsg = "\n***************************************************************************");
                logger.log(Level.INFO, errMsg = "*  The OpManager server is running. Please stop the server and try again. *");
                logger.log(Level.INFO, errMsg = "***************************************************************************\n");

                return false;
            }

            // Refuses only when all three hold: the database is PostgreSQL, its port accepts a
            // connection, and the configured host is literally "localhost"; a remote database
            // passes.
            if (dbProps.getProperty("dbServerName").toUpperCase().equalsIgnoreCase("POSTGRESQL") && backupDBUtil.checkConnection(dbProps.getProperty("hostName"), Integer.parseInt(dbProps.getProperty("port"))) && dbProps.getProperty("hostName").equalsIgnoreCase("localhost"))
            {
                logger.log(Level.INFO, errMsg = "\n*****************************************************************************************************************************************************");
                logger.log(Level.INFO, errMsg = "*  The DB server is running. Please stop the PostgreSQL server by executing the stopPgsql.bat/sh under the OpManager\\bin directory and try again.   *");
                logger.log(Level.INFO, errMsg = "*****************************************************************************************************************************************************\n");

                return false;
            }

            logger.log(Level.FINE, "**************        Restore operation started\t  \t**********************");
            logger.log(Level.FINE, "Restore started on " + backupDBUtil.getFormattedDate() + " at " + backupDBUtil.getFormattedTime());

            String zipFileName = prop.getProperty("zipFileName");
            // A name with no separator is looked up in the backup folder, e.g. "b.zip" becomes
            // "backup/b.zip" on Unix, while "/tmp/b.zip" is kept as given.
            zipFileName = (zipFileName.contains(String.valueOf(fs))) ? zipFileName : "backup" + fs + zipFileName;
            File file = null;

            // The path must exist and be a regular file; the normalised path is written back for
            // the restorer.
            if (((file = new File(zipFileName)).exists()) && !file.isDirectory())
            {
                prop.setProperty("zipFileName", file.getPath());
            }
            else
            {
                logger.log(Level.INFO, errMsg = NmsUtil.GetString("dbmaintanence.restore.specifyabsoulutepath"));

                return false;
            }

            // The temporary directory is requested beside the zip file, e.g. in "backup" for
            // "backup/b.zip"; failure here goes to the console rather than the log.
            if ((backupDir = backupDBUtil.getTempDir(file.getParent())) == null)
            {
                System.out.println(errMsg = NmsUtil.GetString("dbmaintanence.backup.privilegenotavailable"));

                return false;
            }

            // Only the two small property entries are pulled out, so the version checks run before
            // any bulk data is unpacked.
            extractPropertyFile(zipFileName, backupDir.getPath());

            if (!util.checkVersion(backupDir.getPath()))
            {
                logger.log(Level.INFO, errMsg = NmsUtil.GetString("dbmaintanence.restore.buildnumberdifferent"));
                doCleanUp();

                return false;
            }

            // Keys from the backup's own properties overwrite any same-named keys set from the
            // arguments.
            prop.putAll(util.loadPropertyFile(backupDir.getPath() + fs + "Backuprestore.properties"));

            /*Check for SQL version */
            String bkpSqlVersion = null;

            // The SQL version check applies only to MSSQL backups that recorded SQL_VERSION;
            // otherwise it is skipped.
            if ("MSSQL".equals(prop.getProperty("DBSERVERNAME")))
            {
                if ((bkpSqlVersion = prop.getProperty("SQL_VERSION")) != null)
                {
                    Long sqlVersion = backupDBUtil.getSQLVersion(dbProps);
                    Long bkpSQLVersion = Long.parseLong(bkpSqlVersion);

                    // A backup from version 13 into a server at 14 is refused; 14 into 14, or 15
                    // into 13, passes this test.
                    if ((sqlVersion >= 14) && (bkpSQLVersion < 14))
                    {
                        logger.log(Level.INFO, errMsg = "\n***************************************************************************************************************************************************");
                        logger.log(Level.INFO, errMsg = "* Backup taken in SQL version " + bkpSqlVersion + " cannot be restored to SQL version " + sqlVersion + ", as it is not supported by RestoreBackup.bat");
                        logger.log(Level.INFO, errMsg = "* Please contact product-support@vendor.example for further assistance");
                        logger.log(Level.INFO, errMsg = "****************************************************************************************************************************************************\n");
                        doCleanUp();

                        return false;
                    }
                }
            }

            /*Check that the backup's server role matches this server's role*/
            String bkpServerRole = null;
            String serverRole = null;
            // Checked only when both the backup and this server report a role; if either is
            // missing the restore continues.
            if ((bkpServerRole = prop.getProperty("SERVER_ROLE")) != null)
            {
                if ((serverRole = backupDBUtil.getServerRole()) != null && !bkpServerRole.equals(serverRole))
                {
                    logger.log(Level.INFO, errMsg = "\n***************************************************************************************************************************************************");
                    logger.log(Level.INFO, errMsg = "* Product type does not match. Backup has been taken in "+bkpServerRole+" setup, trying to restore in "+serverRole+".");
                    logger.log(Level.INFO, errMsg = "* Please contact product-support@vendor.example for further assistance");
                    logger.log(Level.INFO, errMsg = "****************************************************************************************************************************************************\n");
                    doCleanUp();

                    return false;
                }
            }
            
            // Marked as started only after every check has passed; the status is cleared at the
            // end of a successful run.
            backupDBUtil.updateStartupProperties("RESTORATION_STATUS", "STARTED", true);

            // Stored as a File object, not a String, so a restorer must read it with get rather
            // than getProperty.
            prop.put("backupDir", backupDir);
            String bkpFormat = prop.getProperty("BACKUP_FORMAT");
            String bkpMode = prop.getProperty("BACKUP_MODE");

            restoreDB = new RestoreDB();

            // The backup format is tested first; only if it matches none of the listed formats
            // does the mode choose between a config-files restore and a directory restore.
            if (bkpFormat.equals("MYSQLOUTFILE") || bkpFormat.equals("MYSQLOUTFILE_CUSTOM") || bkpFormat.equals("PGSQLOUTFILE") || bkpFormat.equals("BCP") || bkpFormat.equals("PGSQLOUTFILE_CUSTOM") || bkpFormat.equals("BCP_CUSTOM"))
            {
                restoreDB.doRestore(prop);
            }
            else if (bkpMode.equals("CONFIGFILES"))
            {
                restoreDB.restoreConfFiles(prop);
            }
            else if (bkpMode.equals("ZIP"))
            {
                restoreDB.restoreDataAndConfDirectories(prop);
            }

            // The restorer's message replaces errMsg, so a non-empty value makes main exit with 1
            // despite the true return.
            errMsg = restoreDB.getErrorMsg();

            doCleanUp();

            logger.log(Level.FINE, "Restore finished at : " + backupDBUtil.getFormattedDate() + " at " + backupDBUtil.getFormattedTime());
            logger.log(Level.FINE, "*******************   Restore DB Completed ***********************");
            
            backupDBUtil.updateStartupProperties("RESTORATION_STATUS", null, false);

            return true;
        }
        catch (Exception ex)
        {
            // Any exception, including a RestoreException from extraction, ends here with the
            // temporary directory removed and false returned.
            logger.log(Level.SEVERE, errMsg = NmsUtil.GetString("dbmaintanence.restore.restorefailed"), ex);
            doCleanUp();

            return false;
        }
    }

    public String getErrorMsg()
    {
        return errMsg;
    }

    /**
     * Scans the archive and writes Backuprestore.properties, plus any entry whose name starts with
     * html/About.properties, into destDir; a missing zip or any read failure becomes a
     * RestoreException.
     */
    private void extractPropertyFile(String zipFileName, String destDir) throws RestoreException
    {
        // Repeats the caller's prefixing so the method also works when given a bare file name.
        if (zipFileName.indexOf(fs) == -1)
        {
            zipFileName = "backup" + fs + zipFileName;
        }

        File file = null;

        if (!(file = new File(zipFileName)).exists())
        {
            throw new RestoreException(NmsUtil.GetString("dbmaintanence.restore.specifyabsoulutepath"));
        }

        ZipInputStream zis = null;

        try
        {
            logger.log(Level.INFO, "\nExtracting property file please wait .....");

            zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)));

            logger.log(Level.FINE, "Extracting zip file :" + zipFileName);

            ZipEntry entry;
            int extractCount = 0;

            while ((entry = zis.getNextEntry()) != null)
            {
                String entryName = entry.getName();

                // On Windows, backslashes in entry names become forward slashes so the comparisons
                // below match archives written with either separator.
                if (File.separatorChar != '/')
                {
                    entryName = entryName.replace('\\', '/');
                }

                if (entryName.equals("Backuprestore.properties"))
                {
                    extractCount++;
                    backupDBUtil.unZip(zis, entry, destDir + fs + entryName);
                }
                else if (entryName.startsWith("html/About.properties"))
                {
                    extractCount++;
                    backupDBUtil.unZip(zis, entry, destDir + fs + entryName);
                }

                zis.closeEntry();

                // Stops reading once two entries have been written; an archive with fewer matches
                // is read to the end.
                if (extractCount == 2)
                {
                    break;
                }
            }

            logger.log(Level.INFO, "\nExtraction completed.");
        }
        catch (Exception ex)
        {
            throw new RestoreException(NmsUtil.GetString("dbmaintanence.restore.extractzipfailed"), ex);
        }
        finally
        {
            // If opening the file failed, zis is still null; the resulting exception is caught
            // here and only logged.
            try
            {
                zis.close();
            }
            catch (Exception e)
            {
                logger.log(Level.FINE, "Exception while closing result set.", e);
            }
        }
    }

    /**
     * Does nothing to disk while backupDir is null, so it can run from any failure path, including
     * ones before extraction.
     */
    private void doCleanUp()
    {
        logger.log(Level.FINE, "Deleting temporary files if exists ...");

        if (backupDir != null)
        {
            OpmCommonUtil.deleteDirectory(backupDir.getPath());
        }

        logger.log(Level.FINE, "temp files deleted successfully.");
    }

    /**
     * Reads options until the first argument that does not start with "-", matching option names
     * case-insensitively and ignoring unknown ones. The local errMsg shadows the field, so
     * argument problems are printed and end the process rather than being returned.
     */
    private void parseArgs(String[] args, Properties prop)
    {
        String errMsg = null;
        String usage = "\nUsage: java jdbc.RestoreBackup [-filename Backup file] [-threads (1-15)] [-exclude (ncm,netflow)] [-debug]\n";
        int i = 0;

        try
        {
            while ((i < args.length) && (args[i].startsWith("-")))
            {
                String arg = args[i++].toLowerCase();

                // Without a following value the option is skipped, and the missing-filename check
                // below then reports it.
                if (arg.equals("-filename") && i < args.length)
                {
                    prop.put("zipFileName", args[i++]);
                }
                else if (arg.equals("-debug"))
                {
                    prop.put("isDebugMode", true);
                }
                else if (arg.equals("-ignoreerrors"))
                {
                    prop.put("ignoreErrors", true);
                }
                else if (arg.equals("-exclude") && i < args.length)
                {
                    // A comma list such as "ncm,NetFlow" switches off both plugins; names are
                    // compared case-insensitively.
                    for (String plugin : args[i++].split(","))
                    {
                        if (plugin.equalsIgnoreCase("netflow"))
                        {
                            prop.put("isRestoreNetFlow", false);
                        }
                        else if (plugin.equalsIgnoreCase("ncm"))
                        {
                            prop.put("isRestoreNCM", false);
                        }
                    }
                }
                else if (arg.equals("-threads"))
                {
                    try
                    {
                        // A missing or non-numeric value throws here and is reported as an invalid
                        // threads argument; the loop still goes on with the next argument.
                        int j = Integer.parseInt(args[i++]);

                        prop.put("threads", j);
                    }
                    catch (Exception e)
                    {
                        errMsg = MessageFormat.format(NmsUtil.GetString("dbmaintanence.backup.invalidargument2"), "threads", "1 and 15");
                    }
                }
                else if (arg.equals("-processall"))
                {
                    logger.log(Level.INFO, "All files processed for violation");
                    prop.put("processAllTablesForViolation", true);
                }
            }

            // The mandatory-filename message is produced only if no earlier argument error was
            // recorded.
            if ((errMsg == null) && prop.getProperty("zipFileName") == null)
            {
                errMsg = MessageFormat.format(NmsUtil.GetString("dbmaintanence.backup.mandatoryargument"), "filename", usage);
            }
        }
        catch (Exception ex)
        {
            errMsg = usage;
        }

        if (errMsg != null)
        {
            // Ends the JVM, so restoreDB never continues past an argument error.
            System.out.println(errMsg);
            System.exit(1);
        }
    }

    public static void main(String[] args)
    {
        RestoreBackup restoreBackup = new RestoreBackup();
        boolean restored = restoreBackup.restoreDB(args);

        // restoreDB returns true once the restorer has run; a failed restore leaves its reason in errMsg.
        System.exit(restored && "".equals(restoreBackup.getErrorMsg()) ? 0 : 1);
    }

    /**
     * Console spinner that cycles through |, /, - and \ every 75 ms while restoreInProgress is
     * true, then prints a completion message and stops.
     */
    static class PrintAnimate extends Thread
    {
        private final RestoreBackup backup;

        PrintAnimate(RestoreBackup backup)
        {
            this.backup = backup;
        }

        public void run()
        {
            int i = 0;
            char[] cs =
            {
                '|', '/', '-', '\\'
            };

            while (true)
            {
                // The backspace overwrites the previous spinner character so it animates in place.
                System.out.print("\b" + cs[i]);

                // Wraps the index from 3 back to 0 so it stays within the four characters.
                if (++i > 3)
                {
                    i = 0;
                }

                // An interruption is swallowed and the loop continues; only a false
                // restoreInProgress ends it.
                try
                {
                    if (backup.restoreInProgress)
                    {
                        Thread.sleep(75);
                    }
                    else
                    {
                        System.out.println("\b O.K. \n\nRestoring is Successfully completed.\n");
                        break;
                    }
                }
                catch (InterruptedException ie)
                {
                    //nothing to do
                }
                catch (Exception e)
                {
                    //nothing to do
                }
            }
        }
    }
}
