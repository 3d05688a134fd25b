/*
 * A class loader that reads class bytes from the directories and jar files added to it, in the
 * order they were added. It defines the first match it finds. Standard parent delegation runs
 * first, so only names the parent cannot resolve reach findClass. Once disposeAllClasses has run,
 * the loader has no paths until new ones are added.
 */
package com.adventnet.nms.tools.confchanges;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A class loader over the directories and jar files an upgrade step adds (the home's classes and
 * jars of the version being upgraded); disposeAllClasses closes the jars.
 */
public class JarAndClassFileLoader extends ClassLoader
{
    /**
     * Holds File and ZipFile entries mixed together; findClass tells them apart with instanceof
     * and treats anything that is not a File as a ZipFile.
     */
    private Vector paths = new Vector();

    public JarAndClassFileLoader()
    {
        // The parent is the loader of this class, so classes it can see always win over copies in
        // the added paths.
        super(JarAndClassFileLoader.class.getClassLoader());
    }

    public void addPathFile(File dir)
    {
        paths.addElement(dir);
    }

    public void addPathFile(ZipFile jar)
    {
        paths.addElement(jar);
    }

    protected Class findClass(String name) throws ClassNotFoundException
    {
        // For example, "a.b.C" becomes "a/b/C.class", the same relative path under a directory or
        // inside a jar.
        String entry = name.replace('.', '/') + ".class";
        try
        {
            // The first path holding the entry wins, so a path added earlier shadows any later
            // path with the same class.
            for (int i = 0; i < paths.size(); i++)
            {
                byte[] bytes = null;
                if (paths.elementAt(i) instanceof File)
                {
                    File file = new File((File) paths.elementAt(i), entry);
                    if (file.isFile())
                    {
                        bytes = Files.readAllBytes(file.toPath());
                    }
                }
                else
                {
                    ZipFile jar = (ZipFile) paths.elementAt(i);
                    ZipEntry ze = jar.getEntry(entry);
                    if (ze != null)
                    {
                        try (InputStream in = jar.getInputStream(ze))
                        {
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            in.transferTo(out);
                            bytes = out.toByteArray();
                        }
                    }
                }
                if (bytes != null)
                {
                    return defineClass(name, bytes, 0, bytes.length);
                }
            }
        }
        catch (Exception e)
        {
            // A read or define failure, such as a closed jar, ends the search with the cause
            // attached; the remaining paths are not tried.
            throw new ClassNotFoundException(name, e);
        }
        throw new ClassNotFoundException(name);
    }

    public void disposeAllClasses()
    {
        for (int i = 0; i < paths.size(); i++)
        {
            if (paths.elementAt(i) instanceof ZipFile)
            {
                try
                {
                    ((ZipFile) paths.elementAt(i)).close();
                }
                catch (Exception e)
                {
                }
            }
        }
        // Classes already defined stay loaded; after this only classes defined earlier or
        // reachable through the parent can load until paths are added again.
        paths.removeAllElements();
    }
}
