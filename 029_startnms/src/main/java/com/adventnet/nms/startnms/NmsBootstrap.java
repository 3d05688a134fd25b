/*
 * Starts the program inside a custom class loader. main reads the loader.debug.level property and
 * takes the home directory from a ROOT_DIR argument, or from the working directory if none is
 * given. It then splits the nms.ext.dirs property into archive URLs and directories.
 * createNmsClassLoader adds each readable directory, and the .jar/.zip files inside it, to the
 * shared static list and builds a parent-first NmsClassLoader from that list. main then loads the
 * startup class through that loader and calls its main with the unchanged arguments; a loader
 * failure exits with status 1, a startup failure with status 2.
 */
package com.adventnet.nms.startnms;

import java.io.File;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.StringTokenizer;

public final class NmsBootstrap
{

    /**
     * Level shared with the loader: -1 means no extra logging, and 1 (info), 2 (notice) and 3
     * (emerg) enable more and more messages. Checks use ">=" so a higher level includes the lower
     * ones.
     */
    private static int debugLevel = -1;
    /**
     * URL strings in the order the loader will search them, shared by main and
     * createNmsClassLoader and never cleared. Archives named directly in nms.ext.dirs are added
     * first, so they are searched before any directory or archive found by scanning.
     */
    private static ArrayList list = new ArrayList();

    /**
     * The main program for the bootstrap.  It sets up the NmsClassLoader,
     * and then executes the startup class.
     *
     * @param args Command line arguments to be passed to the startup
     *  class main() method
     */
    public static void main( String args[] )
    {

        NmsClassLoader loader = null;

        //Set the debug level
        String loggingDebug = null;
        loggingDebug = System.getProperty( "loader.debug.level" );

        if( loggingDebug != null && !( loggingDebug.trim().equals( "" ) ) )
        {
            // An unrecognised non-blank value matches no branch and leaves the level at its
            // initial -1.
            if( loggingDebug.equalsIgnoreCase( "info" ) )
            {
                debugLevel = 1;
            } else if( loggingDebug.equalsIgnoreCase( "notice" ) )
            {
                debugLevel = 2;
            } else if( loggingDebug.equalsIgnoreCase( "emerg" ) )
            {
                debugLevel = 3;
            }
        } else
        {
            // This is use throughout by NMSClassLoader
            debugLevel = -1;
        }

        try
        {

            String nmsHome = "";
            boolean nmsHomePresent = false;
            for( int i = 0; i < args.length; i++ )
            {
                // The value after ROOT_DIR becomes the home directory; if ROOT_DIR is the last
                // argument, args[++i] throws, the outer catch logs it and the process exits with
                // status 1. With several ROOT_DIR pairs the last one wins.
                if( args[i].equals( "ROOT_DIR" ) )
                {
                    nmsHome = args[++i];
                    nmsHome = new File( nmsHome ).getCanonicalPath();
                    nmsHomePresent = true;
                }
            }

            if( !nmsHomePresent )
            {
                nmsHome = System.getProperty( "user.dir" );
            }

            String repProp = System.getProperty( "nms.ext.dirs" );
            File[] supplementalClassDirs = null;
            File[] supplementalJarDirs = null;


            if( repProp != null && !( repProp.trim().equals( "" ) ) )
            {
                // Converting separators to '/' lets the later indexOf("/") test treat any entry
                // with a path separator as an explicit path.
                repProp = repProp.replace( File.separatorChar, '/' );

                StringTokenizer repList = new StringTokenizer( repProp, File.pathSeparator );

                StringBuffer streamBuff = new StringBuffer();
                while( repList.hasMoreTokens() )
                {
                    String cp = repList.nextToken();
                    String cpCopy = cp;
                    cp = cp.toLowerCase();
                    // The lower-cased copy is only for the case-insensitive extension test; the
                    // File is built from the original spelling so case-sensitive file systems
                    // still resolve it.
                    if( cp.endsWith( ".jar" ) || cp.endsWith( ".zip" ) )
                    {
                        File file = new File( cpCopy );
                        try
                        {
                            // Only MalformedURLException is handled per entry; an IOException from
                            // getCanonicalPath reaches the outer catch and ends the process with
                            // status 1.
                            URL us = new URL( "file", null, file.getCanonicalPath() );

                            if( debugLevel >= 1 )
                            {
                                NmsClassLoader.logMessage( "  Including file " + file.getAbsolutePath() );
                            }
                            list.add( us.toString() );
                        } catch( MalformedURLException e )
                        {
                            NmsClassLoader.logMessage( "Exeption in creating URL for " + cpCopy, e );
                        }
                    } else
                    {
                        // Non-archive entries are joined back with the path separator so they can
                        // be counted and sized into arrays below.
                        streamBuff.append( cpCopy );
                        streamBuff.append( File.pathSeparator );
                    }
                }

                StringTokenizer finalList = new StringTokenizer( streamBuff.toString(), File.pathSeparator );

                supplementalClassDirs = new File[finalList.countTokens()];
                supplementalJarDirs = new File[finalList.countTokens()];


                File file = null;

                for( int i = 0; i < supplementalClassDirs.length; i++ )
                {
                    String data = finalList.nextToken();
                    // An entry without '/' is taken relative to the home directory (for example
                    // "lib" becomes home + separator + "lib"), while an entry containing '/' is
                    // used as given.
                    if( data.indexOf( "/" ) == -1 )
                    {
                        String extdir = nmsHome + File.separator + data;
                        file = new File( extdir );
                        supplementalClassDirs[i] = file;
                        // The same File goes into both arrays, so each directory is searched for
                        // class files and also scanned for archives.
                        supplementalJarDirs[i] = file;
                    } else
                    {
                        String extdir = data;
                        file = new File( extdir );
                        supplementalClassDirs[i] = file;
                        supplementalJarDirs[i] = file;
                    }
                }


            } else
            {
                // Without nms.ext.dirs, only home/classes is used, both as a class directory and
                // as a place to scan for archives.
                supplementalClassDirs = new File[1];
                supplementalJarDirs = new File[1];
                String cp = nmsHome + File.separator + "classes";
                File file = new File( cp );
                supplementalClassDirs[0] = file;
                supplementalJarDirs[0] = file;
            }

            // A null parent selects the NmsClassLoader constructor that keeps URLClassLoader's
            // default parent.
            loader = createNmsClassLoader( supplementalClassDirs, supplementalJarDirs, null );
            // The level is set only after construction, so messages logged while the loader adds
            // its repositories use the loader's initial level 0 and are not printed.
            loader.setDebugLevel( debugLevel );

        } catch( Exception e )
        {
            NmsClassLoader.logMessage( "Exeption in creating the NmsClassLoader", e );
            System.exit( 1 );

        }

        //Load and execute the startup class
        String loaderStartup = "";
        try
        {
            loaderStartup = System.getProperty( "loader.startup.class" );
            // An unset or empty property falls back to the default startup class named below.
            if( loaderStartup == null || loaderStartup.equals( "" ) )
            {
                loaderStartup = "com.adventnet.nms.startnms.NmsMainBE";
            }
            if( debugLevel >= 1 )
            {
                NmsClassLoader.logMessage( "Loading the startupclass  ... " + loaderStartup );
            }

            Class startupClass = loader.loadClass( loaderStartup );
            // Needs an accessible no-argument constructor; the instance is only used to look up
            // and invoke main.
            Object startupInstance = startupClass.newInstance();

            if( debugLevel >= 1 )
            {
                NmsClassLoader.logMessage( "Calling the  startup class main() method." );
            }

            String methodName = "main";
            Class paramTypes[] = new Class[1];
            // args.getClass() is String[].class, so getMethod finds main(String[]).
            paramTypes[0] = args.getClass();

            Method mainMethod = startupInstance.getClass().getMethod( methodName, paramTypes );
            Object argsType[] = new Object[1];
            argsType[0] = args;
            // The full argument array, including ROOT_DIR and its value, is passed on; an
            // exception thrown inside main arrives wrapped by reflection and is handled by the
            // catch below.
            mainMethod.invoke( startupInstance, argsType );

        } catch( Exception e )
        {
            NmsClassLoader.logMessage( "Exception stratup processing of " + loaderStartup, e );
            System.exit( 2 );
        }
    }


    /**
     * Creates a NmsClassLoader.
     *
     * @param supplementalClassDirs the array of File objects for directies
     * that may contain class files
     * @param supplementalJarDirs the array of File objects for directories
     * that contain JAR files.
     * @param parentLoader the parent classloader, or null to use the default
     */
    public static NmsClassLoader createNmsClassLoader( File[] supplementalClassDirs, File[] supplementalJarDirs, ClassLoader parentLoader )
            throws Exception
    {

        if( supplementalClassDirs != null )
        {
            for( int i = 0; i < supplementalClassDirs.length; i++ )
            {
                File file = supplementalClassDirs[i];
                // Entries that are missing, unreadable or not directories are skipped silently
                // rather than failing loader creation.
                if( !( file.isDirectory() && file.exists() && file.canRead() ) )
                {
                    continue;
                }

                if( debugLevel >= 1 )
                {
                    NmsClassLoader.logMessage( "  Including directory " + file.getAbsolutePath() );
                }
                // URLClassLoader treats a URL ending in '/' as a directory of classes; the
                // appended separator gives that form where the separator is '/'.
                URL us = new URL( "file", null, file.getCanonicalPath() + File.separator );
                list.add( us.toString() );
            }
        }


        if( supplementalJarDirs != null )
        {
            for( int i = 0; i < supplementalJarDirs.length; i++ )
            {

                File file = supplementalJarDirs[i];
                if( !( file.isDirectory() && file.exists() && file.canRead() ) )
                {
                    continue;
                }


                // File.list() returns only the directory's immediate entries, so archives in
                // subdirectories are not picked up.
                String filenames[] = file.list();
                for( int j = 0; j < filenames.length; j++ )
                {
                    String filename = filenames[j].toLowerCase();
                    // The extension test is case-insensitive, so "LIB.JAR" is included as well.
                    if( !( filename.endsWith( ".jar" ) || filename.endsWith( ".zip" ) ) )
                    {
                        continue;
                    }


                    File file2 = new File( file, filenames[j] );
                    if( debugLevel >= 1 )
                    {
                        NmsClassLoader.logMessage( "  Including file " + file2.getAbsolutePath() );
                    }
                    URL us = new URL( "file", null, file2.getCanonicalPath() );
                    list.add( us.toString() );
                }
            }
        }

        // Element order here is the search order of the new loader.
        String[] rep = ( String[] )list.toArray( new String[list.size()] );

        ClassLoader loader = null;
        if( parentLoader == null )
        {
            loader = new NmsClassLoader( rep );
        } else
        {
            loader = new NmsClassLoader( rep, parentLoader );
        }
        NmsClassLoader nl = ( NmsClassLoader )loader;
        // Parent-first: a class visible to the parent loader is taken from there before any
        // repository of this loader is searched.
        nl.setDelegate( true );
        return nl;
    }

}
