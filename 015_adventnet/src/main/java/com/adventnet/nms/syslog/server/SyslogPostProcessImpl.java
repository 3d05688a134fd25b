/*
 * Removes the syslog client and server property files for the English, Chinese and Japanese
 * locales from the ancillary html folders under the working directory, as an update post-process
 * step. install is the only method that changes anything. revert, getFilesToModify and
 * isFilesToBeBackedUp report no work, no files and no backup. deleteFile removes a path only after
 * isEveryThingOk accepts it.
 */
package com.adventnet.nms.syslog.server;

import com.adventnet.tools.update.PrePostProcessInterface;

import java.io.File;
import java.util.Properties;

public class SyslogPostProcessImpl implements PrePostProcessInterface
{

    public int install( Properties prop )
    {

        String context = prop.getProperty( "context" );

        // Only these four RME contexts trigger the deletions; any other context leaves every file
        // in place and still returns 1.
        if ( ( context.equals( "RME_Server" ) ) || ( context.equals( "RME_FE" ) ) || ( context.equals( "RME_Probe" ) )
                || ( context.equals( "RME_StandAlone" ) ) )
        {

            // Each locale rebuilds its folder from user.dir, so /opt/x becomes
            // /opt/x/ancillary/en/html/ on Unix and the file names are resolved against the
            // current working directory.
            StringBuffer sb = new StringBuffer( System.getProperty( "user.dir" ) );

            sb.append( File.separator ).append( "ancillary" ).append( File.separator ).append( "en" )
                .append( File.separator ).append( "html" ).append( File.separator );

            deleteFile( sb.toString() + "SyslogClient.properties" );
            deleteFile( sb.toString() + "SyslogServer.properties" );

            sb = new StringBuffer( System.getProperty( "user.dir" ) );

            sb.append( File.separator ).append( "ancillary" ).append( File.separator ).append( "cn" )
                .append( File.separator ).append( "html" ).append( File.separator );

            deleteFile( sb.toString() + "SyslogClient_zh_CN.properties" );
            deleteFile( sb.toString() + "SyslogServer_zh_CN.properties" );

            sb = new StringBuffer( System.getProperty( "user.dir" ) );

            sb.append( File.separator ).append( "ancillary" ).append( File.separator ).append( "jp" )
                .append( File.separator ).append( "html" ).append( File.separator );

            deleteFile( sb.toString() + "SyslogClient_ja_JP.properties" );
            deleteFile( sb.toString() + "SyslogServer_ja_JP.properties" );

        }

        return 1;
    }

    /**
     * Runs install as if in the RME_Server context, so running it really deletes the files.
     */
    public static void main( String[] args )
    {
        Properties prop = new Properties();
        prop.setProperty( "context", "RME_Server" );

        SyslogPostProcessImpl sp = new SyslogPostProcessImpl();
        sp.install( prop );
    }

    public int revert( Properties prop )
    {
        return 1;
    }

    public Object[] getFilesToModify()
    {
        return null;
    }

    public boolean isFilesToBeBackedUp()
    {
        return false;
    }

    public String error = "Syslog post updation failed";

    public String getErrorMsg()
    {
        return error;
    }

    /**
     * A null name or a path that fails isEveryThingOk is skipped silently; the result of delete is
     * ignored, so a failed delete is not reported.
     */
    private void deleteFile( String propFileName )
    {
        if ( propFileName == null )
        {
            return;
        }

        File propFile = new File( propFileName );

        if ( isEveryThingOk( propFile ) )
        {
            propFile.delete();
        }
    }

    /**
     * Accepts only an existing regular file that is both readable and writable; directories and
     * missing paths give false.
     */
    public boolean isEveryThingOk( File propFile )
    {
        if ( !propFile.exists() )
        {
            return false;
        }
        if ( !propFile.isFile() )
        {
            return false;
        }
        if ( !propFile.canRead() )
        {
            return false;
        }
        if ( !propFile.canWrite() )
        {
            return false;
        }

        return true;
    }
}
