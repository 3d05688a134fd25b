/*
 * Loads classes from a list of repository URLs, adding its own search order on top of
 * URLClassLoader. loadClass checks classes already loaded through this loader first and always
 * sends java.* names to the system loader. It then applies the security manager's package-access
 * check and, depending on the delegate flag, asks the parent before or after findClass searches
 * the local URLs. findClass checks package definition and, under the loader's lock, re-checks the
 * cache before defining the class. The static logMessage helpers are used by the bootstrap too,
 * since they do not need an instance.
 */
package com.adventnet.nms.startnms;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessControlException;

public class NmsClassLoader extends URLClassLoader
{


    /**
     * Debugging detail level for this component.
     */
    protected int debugLevel = 0;


    /**
     * Should we delegate first to the parent ClassLoader?
     */
    protected boolean delegate = false;

    /**
     * Captured once at construction; a security manager installed later is not consulted by this
     * loader.
     */
    private SecurityManager securityManager = null;
    /**
     * Explicit parent, or URLClassLoader's default parent when none is given; the delegation steps
     * fall back to the system loader if this is null.
     */
    private ClassLoader parent = null;
    private ClassLoader system = null;

    public NmsClassLoader()
    {
        super( new URL[0] );

        // getParent() is the parent chosen by URLClassLoader, normally the system class loader.
        parent = getParent();
        system = ClassLoader.getSystemClassLoader();
        securityManager = System.getSecurityManager();
    }

    public NmsClassLoader( ClassLoader parent )
    {
        super( new URL[0], parent );
        this.parent = parent;
        system = ClassLoader.getSystemClassLoader();
        securityManager = System.getSecurityManager();
    }

    public NmsClassLoader( String[] repositories )
    {
        // convert leaves null for a malformed entry, and the addRepository loop below then throws
        // IllegalArgumentException for that same entry, so one malformed string fails
        // construction.
        super( convert( repositories ) );
        parent = getParent();
        system = ClassLoader.getSystemClassLoader();
        securityManager = System.getSecurityManager();

        if( repositories != null )
        {
            for( int i = 0; i < repositories.length; i++ )
            {
                // Runs before any setDebugLevel call, while debugLevel is still 0, so the log line
                // in addRepository is not printed here.
                addRepository( repositories[i] );
            }
        }
    }


    public NmsClassLoader( String[] repositories, ClassLoader parent )
    {
        super( convert( repositories ), parent );
        this.parent = parent;
        system = ClassLoader.getSystemClassLoader();
        securityManager = System.getSecurityManager();

        if( repositories != null )
        {
            for( int i = 0; i < repositories.length; i++ )
            {
                addRepository( repositories[i] );
            }
        }
    }


    public NmsClassLoader( URL[] repositories, ClassLoader parent )
    {
        super( repositories, parent );
        this.parent = parent;
        system = ClassLoader.getSystemClassLoader();
        securityManager = System.getSecurityManager();

        if( repositories != null )
        {
            for( int i = 0; i < repositories.length; i++ )
            {
                addRepository( repositories[i].toString() );
            }
        }
    }

    /**
     * Return the debugging detail level.
     */
    public int getDebugLevel()
    {

        return this.debugLevel;

    }


    /**
     * Set the debugging detail level.
     *
     * @param param Integer with the debugging detail level.
     */
    public void setDebugLevel( int param )
    {
        this.debugLevel = param;
    }

    public boolean getDelegate()
    {
        return this.delegate;
    }

    /**
     * Set the delegate flag.
     *
     * @param delegate The new flag
     */
    public void setDelegate( boolean delegate )
    {
        this.delegate = delegate;
    }

    /**
     * Get the delegate flag.
     */
    public boolean isDelegated()
    {
        // Returns the same value as getDelegate.
        if( delegate )
        {
            return true;
        }

        return false;
    }

    public void addRepository( String repository )
    {

        if( debugLevel >= 1 )
        {
            logMessage( "addRepository(" + repository + ")" );
        }

        try
        {
            // The null context means the string must be an absolute URL with its own protocol; a
            // relative path such as "lib/a.jar" raises MalformedURLException.
            super.addURL( new URL( null, repository ) );
        } catch( MalformedURLException e )
        {
            // Callers see an unchecked exception carrying only the original message text, not the
            // MalformedURLException itself.
            throw new IllegalArgumentException( e.toString() );
        }

    }

    /**
     * Load the specified class, invoking the overridden <code>findClass()</code>
     * method if necessary.  If the class can be loaded by this class loader,
     * this method will also ensure that all classes referenced lexically by
     * this class are themselves loaded into the JVM.
     *
     * @param name Fully qualified name of the class to be loaded
     *
     * @exception ClassNotFoundException if the class cannot be found
     */
    public Class loadClass( String name )
            throws ClassNotFoundException
    {
        return ( loadClass( name, true ) );
    }


    /**
     * Load the specified class, invoking the overridden <code>findClass()</code>
     * method if necessary.  If the class can be loaded by this class loader,
     * and <code>resolve</code> is <code>true</code>, this method will also
     * ensure that all classes referenced lexically by this class are themselves
     * loaded into the JVM.
     *
     * @param name Fully qualified name of the class to be loaded
     * @param resolve If true, resolve classes references
     *
     * @exception ClassNotFoundException if the class cannot be found
     */
    public Class loadClass( String name, boolean resolve )
            throws ClassNotFoundException
    {

        if( debugLevel >= 1 )
        {
            logMessage( "loadClass(" + name + ", " + resolve + ")" );
        }

        Class clazz = null;

        // A class already loaded through this loader is returned at once, so the delegation order
        // below applies only to the first request for a name.
        clazz = findLoadedClass( name );
        if( clazz != null )
        {
            if( debugLevel >= 2 )
            {
                logMessage( "  Returning class from cache" );
            }
            if( resolve )
            {
                resolveClass( clazz );
            }
            return ( clazz );
        }


        // Is this a Java class?
        if( name.startsWith( "java." ) )
        {
            clazz = system.loadClass( name );
            if( clazz != null )
            {
                if( resolve )
                {
                    resolveClass( clazz );
                }
                return ( clazz );
            }
            throw new ClassNotFoundException( name );
        }

        if( securityManager != null )
        {
            // The package is everything before the last dot, e.g. "a.b.C" gives "a.b"; a class in
            // the unnamed package has no dot and skips the check.
            int i = name.lastIndexOf( '.' );
            if( i >= 0 )
            {
                try
                {
                    securityManager.checkPackageAccess( name.substring( 0, i ) );
                } catch( SecurityException se )
                {
                        String error = "Security Violation, attempt to use Restricted Class: " + name;
                        System.out.println(error);
                        se.printStackTrace();
                        logMessage(error);
                    // A refused package is reported on standard output and then surfaced as
                    // ClassNotFoundException, so callers never see the SecurityException itself.
                    throw new ClassNotFoundException(error);
                }
            }
        }

        if( delegate )
        {
            if( debugLevel >= 2 )
            {
                logMessage( "  Delegating to parent classloader" );
            }
            // With no recorded parent, the system loader stands in for it.
            ClassLoader loader = parent;
            if( loader == null )
            {
                loader = system;
            }
            try
            {
                clazz = loader.loadClass( name );
                if( clazz != null )
                {
                    if( debugLevel >= 2 )
                    {
                        logMessage( "  Loading class from parent" );
                    }
                    if( resolve )
                    {
                        resolveClass( clazz );
                    }
                    return ( clazz );
                }
            } catch( ClassNotFoundException e )
            {
            }
        }

        if( debugLevel >= 2 )
        {
            logMessage( "  Searching local repositoryList" );
        }
        try
        {
            clazz = findClass( name );
            if( clazz != null )
            {
                if( debugLevel >= 2 )
                {
                    logMessage( "  Loading class from local repository" );
                }
                if( resolve )
                {
                    resolveClass( clazz );
                }
                return ( clazz );
            }
        } catch( ClassNotFoundException e )
        {
        }

        // Parent-last mode: the parent is asked only after the local repositories fail to supply
        // the class.
        if( !delegate )
        {
            if( debugLevel >= 2 )
            {
                logMessage( "  Delegating to parent classloader" );
            }
            ClassLoader loader = parent;
            if( loader == null )
            {
                loader = system;
            }
            try
            {
                clazz = loader.loadClass( name );
                if( clazz != null )
                {
                    if( debugLevel >= 2 )
                    {
                        logMessage( "  Loading class from parent" );
                    }
                    if( resolve )
                    {
                        resolveClass( clazz );
                    }
                    return ( clazz );
                }
            } catch( ClassNotFoundException e )
            {
            }
        }

        // Reached when the cache, the local repositories and the parent in the active order all
        // fail to supply the class.
        throw new ClassNotFoundException( name );
    }

    public Class findClass( String name )
            throws ClassNotFoundException
    {


        if( debugLevel >= 2 )
        {
            logMessage( "    findClass(" + name + ")" );
        }

        if( securityManager != null )
        {
            int i = name.lastIndexOf( '.' );
            if( i >= 0 )
            {
                try
                {
                    if( debugLevel >= 3 )
                    {
                        logMessage( "      securityManager.checkPackageDefinition" );
                    }
                    // Any exception from the definition check, not only SecurityException, is
                    // turned into ClassNotFoundException below.
                    securityManager.checkPackageDefinition( name.substring( 0, i ) );
                } catch( Exception se )
                {
                    if( debugLevel >= 3 )
                    {
                        logMessage( "      -->Exception-->ClassNotFoundException", se );
                    }
                    throw new ClassNotFoundException( name );
                }
            }
        }

        Class clazz = null;
        try
        {
            if( debugLevel >= 3 )
            {
                logMessage( "      super.findClass(" + name + ")" );
            }
            try
            {
                // The lock makes the cache check and the define one step, so two threads asking
                // for the same name cannot both define it; the second finds the first's class in
                // findLoadedClass.
                synchronized( this )
                {
                    clazz = findLoadedClass( name );
                    if( clazz != null )
                    {
                        return clazz;
                    }
                    clazz = super.findClass( name );
                }
            } catch( AccessControlException ace )
            {
                throw new ClassNotFoundException( name );
            } catch( RuntimeException e )
            {
                if( debugLevel >= 3 )
                {
                    logMessage( "      -->RuntimeException Rethrown", e );
                }
                throw e;
            }
            if( clazz == null )
            {
                if( debugLevel >= 2 )
                {
                    logMessage( "    --> Returning ClassNotFoundException" );
                }
                throw new ClassNotFoundException( name );
            }
        } catch( ClassNotFoundException e )
        {
            if( debugLevel >= 3 )
            {
                // Passing null prints the message to standard error without a stack trace.
                logMessage( "  -->This ClassLoader could not load Class: " + name, null );
            }
            throw e;
        }

        if( debugLevel >= 3 )
        {
            logMessage( "      Returning class " + clazz );
        }
        if( debugLevel >= 3 && clazz != null )
        {
            logMessage( "      Loaded by " + clazz.getClassLoader() );
        }

        return ( clazz );

    }

    /**
     * Returns the trimmed text before the first colon, e.g. "file:/a/b.jar" gives "file". It
     * returns "" for null or blank input, or when the colon is missing or first.
     */
    protected static String parseProtocol( String urlString )
    {
        if( ( urlString == null ) || ( urlString.trim().equals( "" ) ) )
        {
            return "";
        }

        int colonPos = urlString.indexOf( ':' );
        if( colonPos <= 0 )
        {
            return "";
        }

        String protocol = urlString.substring( 0, colonPos ).trim();

        return protocol;
    }


    /**
     * A malformed entry leaves null at its index instead of failing the whole conversion. A null
     * input gives an empty array; otherwise the result has the same length as the input.
     */
    protected static URL[] convert( String urls[] )
    {
        if( urls == null )
        {
            return new URL[0];
        }
        URL[] ret = new URL[urls.length];
        for( int i = 0; i < ret.length; i++ )
        {
            try
            {
                parseProtocol( urls[i] );

                ret[i] = new URL( null, urls[i] );
            } catch( MalformedURLException e )
            {
                ret[i] = null;
            }
        }

        return ret;

    }

    /**
     * Informational messages go to standard output with a fixed "NmsClassLoader: " prefix.
     */
    protected static void logMessage( String lmsg )
    {
        System.out.println( "NmsClassLoader: " + lmsg );
    }


    /**
     * Error messages go to standard error, followed by the stack trace when one is given.
     */
    protected static void logMessage( String lmsg, Throwable t )
    {
        System.err.println( "NmsClassLoader: " + lmsg );
        if( t != null )
        {
            t.printStackTrace( System.err );
        }
    }

}
