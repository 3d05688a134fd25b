package com.adventnet.nms.tools.utils;

import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;

/**
 * The <CODE> ZipTool </CODE> is a utility that can be used to add or include 
 * some or all the files of a directory inside a Zip file or a Jar file.
 */

public class ZipTool
{
    /**
     * Stores the zip stream of the Zip file which is created.
     */
    private ZipOutputStream zipEngine = null;
    /**
     * Stores the stream of the Jar file which is created.
     */
    private JarOutputStream jarEngine = null;

    /**
     * Stores the type of the object which is zip object or jar object
     */
    private String type = null;
    /**
     * The archive name as passed to the constructor, untrimmed. It is used only for the name
     * checks in addDirectory.
     */
    private String fileName = null;
    /**
     * Rebuilt by every addDirectory call that takes a recursive flag.
     */
    Vector dirList =null;
    private File zipFile = null;
    /**
     * Stays "" unless the three-argument constructor sets it.
     */
    private String mode = "";
    private BufferedReader reader = null;
    
    /**
     * Creates a <CODE>ZipTool</CODE> instance. The class creates an output Zip stream which 
     * will be used to create the Zip file.
     * @param  fileName The name of the Zip file.
     * @param  type "jar" or "zip"
     * @throws IOException if the archive file cannot be created
     */
    public ZipTool(String fileName , String type) throws IOException
    {
    	// type and the untrimmed fileName are kept as given. Only the local copy is trimmed and
    	// stripped of a trailing separator, e.g. "out.zip/" opens "out.zip". Any type other than
    	// "zip" or "jar" after trimming leaves both engines null. If opening fails, the error is
    	// printed and thrown on to the caller.
    	this.type = type;
        this.fileName = fileName;
        try
        {
            //Strip a trailing separator from the file name.
            fileName = fileName.trim();
            if(fileName.endsWith(File.separator))
            {
                fileName = fileName.substring(0, fileName.length()-1);
            }
            zipFile = new File(fileName);
            
            if(type.trim().equals("zip"))
            {
            	zipEngine = new ZipOutputStream( new FileOutputStream(zipFile));
            }
            else if(type.trim().equals("jar"))
            {
            	jarEngine = new JarOutputStream( new FileOutputStream(zipFile));
            }
            
        }
        catch( Exception e)
        {
            System.out.println(" Error in creating the Stream "+e.getMessage());
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Creates a <CODE>ZipTool</CODE> instance. The class creates an output Zip stream which 
     * will be used to create the Zip file.
     * @param  fileName The name of the Zip file.
     * @param  type "jar" or "zip"
     * @param  mode Specifies whether this is to be invoked from console or UI.
     * If it from console pass value as "NONUI". If it from UI pass value as
     * "UI"
     * @throws IOException if the archive file cannot be created
     */
    public ZipTool(String fileName , String type , String mode) throws IOException
    {
       // With the two-argument constructor, mode stays "" and handleException then returns false
       // without asking.
       this(fileName, type); 
       this.mode = mode;
    }
    
    /**
     * This method is to add a single file to a Zip output stream.
     * @param  filePath Path of the file.
     */
    public boolean addFile(String filePath)
    {
        return addFile(filePath,null);
    }
    
    /**
     * This Method adds a single file to jar or zip output stream. The entry can be made 
     * in a directory which will be an entry in the zip file or jar file.
     * @param filePath    the path of the file which is to be added.
     * @param entryName   the name with which the entry will be made in the zip/jar file (
     * it can be the name of a directory)
     * @return true if successfully completed the operation , false if any error.
     */
    public boolean addFile(String filePath,String entryName)
    {
        File f = new File(filePath);
        FileInputStream fileReader = null;
        try
        {
            String fileName = f.getName();
            if (f.exists())
            {
                // Skips the archive being written, which would otherwise be read into itself while
                // it grows. A file that does not exist, and the archive itself, both return true
                // without adding an entry.
                if(!f.getCanonicalPath().equals( zipFile.getCanonicalPath()))
                {
                    fileReader = new FileInputStream(f);
                    // Entry name rules: null keeps the whole given path, e.g. "conf/a.xml". An
                    // empty or blank name keeps only the file name, "a.xml". Any other value is
                    // treated as a directory, so "lib" or "lib/" becomes "lib/a.xml", and a
                    // leading "./" is dropped.
                    if(entryName == null)
                    {
                        entryName = filePath;
                    }
                    else if(entryName.trim().length() == 0)
                    {
                      File tempFile = new File(filePath);
                      entryName = tempFile.getName();
                    }
                    else
                    {
                        if(entryName.endsWith(File.separator))
                        {
                            entryName += fileName;
                        }
                        else
                        {
                        	entryName = entryName + File.separator + fileName;
                        }
                        
                        //Avoid Entry name to be like ./Somedir/SomeFile
                        String dotSlash = "."+ File.separator;
                        if(entryName.startsWith( dotSlash ) )
                        {
                            entryName = entryName.substring( dotSlash.length());
                        }
                    }
                    //Jar entry has to be in "/" whereas file system path entry will be in "\". ie., 
                    //will be in File.separator.So change it if its not otherwise the entry will come 
                    //in "/" not in "\"
                    
                    entryName = entryName.replace(File.separatorChar,'/');
                                    
                    if(type.trim().equals("zip"))
                    {
                    	ZipEntry entry = new ZipEntry(entryName);
                    	// putNextEntry closes any entry still open, so no closeEntry call is
                    	// needed between files.
                    	zipEngine.putNextEntry(entry);
                    }
                    else if(type.trim().equals("jar"))
                    {
                    	JarEntry entry = new JarEntry(entryName);
                        jarEngine.putNextEntry(entry);
                    }
                    int len;
                    byte data[] = new byte[1024];
                    int j = 0;
                    // read returns -1 only at end of file, which ends the loop. Each pass writes
                    // exactly the len bytes just read, never the whole 1024-byte buffer.
                    while((len = fileReader.read(data)) >= 0)
                    {
                    	if(type.trim().equals("zip"))
                    	{
                    		zipEngine.write(data,0,len);
                        	zipEngine.flush();
                    	}
                    	else if(type.trim().equals("jar"))
                    	{
                    		jarEngine.write(data,0,len);
                    		jarEngine.flush();
                    	}
                    	j++;
                    }

           }
        }
        }
         catch(ZipException ze)
         {
         	// ZipException has to be caught ahead of IOException because it is a subclass; in the
         	// other order the compiler rejects the second catch as unreachable. The value
         	// handleException returns becomes this method's result, so a "yes" from the user
         	// reports the file as added.
         	return handleException(ze);
         }
         catch( IOException ioe)
         {
             return handleException(ioe);
         }
         finally
         {
             // Closes the input file on every path, including the early returns from the catch
             // blocks.
             if(fileReader != null)
             {
                 try
                 {
                     fileReader.close();
                 }
                 catch(IOException ioe)
                 {
                     System.out.println("Error while closing stream");
                     ioe.printStackTrace();
                 }
             }
         }        
    return true;
    }
    /**
     * This Method will add the contents of a stringbuffer to the zip or jar output stream.
     * This is useful if you want to add any contents to the zip or jar file without that content
     * ever having been into a file in the local filesystem.
     * @param contents    The content of the file to be created in zip or jar file. It cannot be null.
     * @param fileName    The name of the file to be created in the zip or jar file.It cannot be 
     * a null or empty String
     * @param entryName   the name with which the entry will be made in the zip/jar file ( if the 
     * entry name is null or empty the fileName parameter will be used as the entry name)
     * @return true if successfully completed the operation , false if any error.
     */
    public boolean addFile(StringBuffer contents , String fileName , String entryName)
    {
       // A null contents throws here, before the try, so the exception reaches the caller instead
       // of handleException.
       String writeContents = contents.toString();
        
        try
        {
                if(entryName == null || entryName.trim().equals(""))
                {
                    //there is no entry name.Use the fileName as entry name too. Eg: config.xml
                	entryName = fileName;
                }
                else
                {
                     if(entryName.endsWith(File.separator))
                     {
                     entryName += fileName;
                     }
                    else
                    {
                    entryName = entryName + File.separator + fileName;
                    }
                    
                    //Avoid Entry name to be like ./Somedir/SomeFile
                    String dotSlash = "."+ File.separator;
                    if(entryName.startsWith( dotSlash ) )
                    {
                        entryName = entryName.substring( dotSlash.length());
                    }
                }
                //Jar entry has to be in "/" whereas file system path entry will be in "\". ie., 
                //will be in File.separator.So change it if its not otherwise the entry will come 
                //in "/" not in "\"
                
                entryName = entryName.replace(File.separatorChar,'/');
                                
                if(type.trim().equals("zip"))
                {
                	ZipEntry entry = new ZipEntry(entryName);
                	zipEngine.putNextEntry(entry);
                }
                else if(type.trim().equals("jar"))
                {
                	JarEntry entry = new JarEntry(entryName);
                    jarEngine.putNextEntry(entry);
                }
              
                // getBytes uses the platform default charset, so non-ASCII text is stored in
                // whatever encoding the running JVM defaults to.
                byte data[] = writeContents.getBytes();
               
                 if(type.trim().equals("zip"))
                {
                	zipEngine.write(data,0,data.length);
                	zipEngine.flush();
                }
                else if(type.trim().equals("jar"))
                {
                	jarEngine.write(data,0,data.length);
                	jarEngine.flush();
                }
        }
        catch(ZipException ze)
        {
        	return handleException(ze);
        }
        catch( IOException ioe)
        {
            return handleException(ioe);
        }
        return true;
    }
    
    /**
     * Adds the contents of an XML node to the zip or jar output stream as a file.
     * @param node The node to write the contents from. This cannot be null.
     * @param fileName    The name of the file to be created in the zip or jar file.It cannot be 
     * a null or empty String.
     * @param entryName   the name with which the entry will be made in the zip/jar file ( if the 
     * entry name is null or empty the fileName parameter will be used as the entry name)
     * @return true if successfully completed the operation , false if any error.
     */
    public boolean addFile(XMLNode node , String fileName , String entryName)
    {
        try
        {
             if(entryName == null || entryName.trim().equals(""))
             {
                 //there is no entry name.Use the fileName as entry name too. Eg: config.xml
               entryName = fileName;
             }
             else
             {
                  if(entryName.endsWith(File.separator))
                  {
                   entryName += fileName;
                  }
                 else
                {
                 entryName = entryName + File.separator + fileName;
                }
                //Avoid Entry name to be like ./Somedir/SomeFile
                String dotSlash = "."+ File.separator;
                if(entryName.startsWith( dotSlash ) )
                {
                    entryName = entryName.substring( dotSlash.length());
                }
             }
             //Jar entry has to be in "/" whereas file system path entry will be in "\". ie., 
             //will be in File.separator.So change it if its not otherwise the entry will come 
             //in "/" not in "\"
             entryName = entryName.replace(File.separatorChar,'/');
             if(type.trim().equals("zip"))
             {
             	ZipEntry entry = new ZipEntry(entryName);
             	zipEngine.putNextEntry(entry);
             }
             else if(type.trim().equals("jar"))
             {
             	JarEntry entry = new JarEntry(entryName);
                jarEngine.putNextEntry(entry);
             }
             StringWriter writer = new StringWriter();
             // The writer object is not kept; the node's text is read from writer afterwards, so
             // this relies on the constructor having written it there.
             new XMLDataWriter(writer , node);

             // Same platform default charset as the StringBuffer variant.
             byte data[] = writer.toString().getBytes();
             if(type.trim().equals("zip"))
             {
             	zipEngine.write(data,0,data.length);
             }
             else if(type.trim().equals("jar"))
             {
             	jarEngine.write(data,0,data.length);
             }
       }
        catch(ZipException ze)
        {
        	return handleException(ze);
        }
        catch( IOException ioe)
        {
            return handleException(ioe);
        }
        return true;
    }

    /**
     * This Method adds a specified directory to the destination zip file or jar file . If the recursive
     * option is set to true all the directories internal to the specified directory are also added to 
     * the destination zip file or jar file.    
     * @param directoryName  the path of directory which is to be added.
     * @param recursive  a boolean which stipulates whether we need to add only the specified
     * directory, or the sub-directories includes in the specified directory should also be 
     * added  to the destination zip file. Eg. You are zipping a directory C:\Program Files
     * which contains a directory abc which in turn has many sub directories. If you specify 
     * recursive option to 'true' all the files and directories inside abc will also get included
     * in you zip file.
     * @param type the file type passed to the file filter.
     * @return true if successfully completed the operation , false if any error.
     */
    public boolean addDirectory(String directoryName,boolean recursive,String type)
    {
      Vector excludeList = null ;
      return addDirectory(directoryName,recursive,type, excludeList);
    }

    /**
       * This Method adds a specified directory to the destination zip file or jar file . If the recursive
       * option is set to true all the directories internal to the specified directory are also added to 
       * the destination zip file or jar file.    
       * @param directoryName  the path of directory which is to be added.
       * @param recursive  a boolean which stipulates whether we need to add only the specified
       * directory, or the sub-directories includes in the specified directory should also be 
       * added  to the destination zip file. Eg. You are zipping a directory C:\Program Files
       * which contains a directory abc which in turn has many sub directories. If you specify 
       * recursive option to 'true' all the files and directories inside abc will also get included
       * in you zip file.
       * @param type the file type passed to the file filter.
       * @param excludeList the list of directories which should not be included
       * @return true if successfully completed the operation , false if any error.
       */
    public boolean addDirectory(String directoryName,boolean recursive,String type, Vector excludeList)
    {
        File f = new File(directoryName);
        MyFileFilter filt = new MyFileFilter(false,type,excludeList);
        String[] list = f.list(filt);
        // getDirList only appends, so the list is reset here. Otherwise directories from an
        // earlier call would be added again.
        dirList =  new Vector(1);

        getDirList(directoryName);

        if (list != null)
        {
            for(int i=0; i< list.length;i++)
            {
                // With no entry name, each file goes in under the full path built here, e.g.
                // "dir/a.txt".
                if( !addFile(f.toString()+File.separator+list[i]))
                {
                    return false;
                }
            }
        }
        // This is for the Sub Directories.
        if (recursive)
        {
            for(int j=0; j< dirList.size();j++)
            {
                File f1 = new File(dirList.elementAt(j).toString());
                String[] newList = f1.list(filt);
                if (newList != null)
                {
                    for(int k=0; k< newList.length;k++)
                    {
                        // fileName is the archive name exactly as passed to the constructor, so
                        // this matches only when it was given as a bare name. A match skips only
                        // that entry, and the entries listed after it are still added.
                        if(newList[k].trim().equals( fileName.trim()))
                        {
                            continue;
                        }
                        if( !addFile(f1.toString()+File.separator+newList[k]) )
                        {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

   /**
     * This Method adds a specified directory to the destination zip file or jar file . The specified
     * directory should be an entry in the zip file or jar file.If the recursive option is set to true all the directories internal 
     * to the specified directory are also added to the destination zip file or jar file.    
     * @param directoryName  the path of directory which is to be added.
     * @param entryName   the name with which the entry will be made in the zip/jar file.(This will be 
     * an directory entry in the zip file or the jar file)
     * @param recursive  a boolean which stipulates whether we need to add only the specified
     * directory, or the sub-directories includes in the specified directory should also be 
     * added  to the destination zip file. Eg. You are zipping a directory C:\Program Files
     * which contains a directory abc which in turn has many sub directories. If you specify 
     * recursive option to 'true' all the files and directories inside abc will also get included
     * in you zip file.
     * @param type the file type passed to the file filter.
     * @return true if successfully completed the operation , false if any error.
     */
    public boolean addDirectory(String directoryName, boolean recursive, String type, String entryName)
    {
        Vector excludeList = null ;
        return addDirectory(directoryName, recursive, type, entryName, excludeList);
    }

    /**
       * This Method adds a specified directory to the destination zip file or jar file . The specified
       * directory should be an entry in the zip file or jar file.If the recursive option is set to true all the directories internal 
       * to the specified directory are also added to the destination zip file or jar file.    
       * @param directoryName  the path of directory which is to be added.
       * @param entryName   the name with which the entry will be made in the zip/jar file.(This will be 
       * an directory entry in the zip file or the jar file)
       * @param recursive  a boolean which stipulates whether we need to add only the specified
       * directory, or the sub-directories includes in the specified directory should also be 
       * added  to the destination zip file. Eg. You are zipping a directory C:\Program Files
       * which contains a directory abc which in turn has many sub directories. If you specify 
       * recursive option to 'true' all the files and directories inside abc will also get included
       * in you zip file.
       * @param type the file type passed to the file filter.
       * @param excludeList the list of directories which should not be included
       * @return true if successfully completed the operation , false if any error.
       */
    public boolean addDirectory(String directoryName, boolean recursive, String type, String entryName, Vector excludeList)
    {
        File f = new File(directoryName);
        dirList =  new Vector(1);
        getDirList(directoryName);

        MyFileFilter filt = new MyFileFilter(false,type, excludeList);
        String[] list = f.list(filt);

        String orgEntryName = entryName;
        String appender = null;

        // Top-level files are all added under the entry name as given. Only the subdirectories
        // below get a longer entry name.
        for(int i=0; list != null && i< list.length ;i++)
        {
            if( !addFile(f.toString()+File.separator+list[i], orgEntryName))
            {
                return false;
            }
        }
        if (recursive)
        {
            for(int j=0; j< dirList.size(); j++)
            {
                String dirName = dirList.elementAt(j).toString();
                int index = dirName.indexOf(directoryName);
                if(index != -1)
                {
                    // Example: directoryName "conf", subdirectory "conf/sub/x" and entry name
                    // "lib" give "lib" + separator + "sub/x"; the +1 skips the separator after the
                    // root. When the root is not found, entryName keeps the value set for the
                    // previous subdirectory.
                    String newDirName =dirList.elementAt(j).toString().substring(index+directoryName.length()+1);
                    entryName = orgEntryName + File.separator + newDirName;
                }
                
                File f1 = new File(dirList.elementAt(j).toString());
                String[] newList = f1.list(filt);

                for(int k=0; newList != null && k< newList.length;k++)
                {
                    if(newList[k].trim().equals( fileName.trim() ) )
                    {
                        continue;
                    }
                    if( !addFile(f1.toString()+File.separator+newList[k], entryName) )
                    {
                        return false;
                    }
                }
            }
        }
        return true;
    }
    
    /**
     * This Method adds a specified directory and its sub-directories to the destination zip file
     * or jar file. An empty directory gets a dummy file so that it is still added.
     * @param directoryName  the path of directory which is to be added.
     * @param entryName   the name with which the entry will be made in the zip/jar file.(This will be 
     * an directory entry in the zip file or the jar file)
     * @param dirName  The parent Dir of the directoryName. 
     * In case of recursive call in 3rd arugument refers to the entire root dir under which we 
     * start recursion.
     */
    public boolean addDirectory(String directoryName, String entryName, String dirName)
    {
     Vector excludeList = null;

     return addDirectory(directoryName,entryName,dirName,excludeList);
    }
    
    /**
     * This Method adds a specified directory and its sub-directories to the destination zip file
     * or jar file. An empty directory gets a dummy file so that it is still added.
     * @param directoryName  the path of directory which is to be added.
     * @param entryName   the name with which the entry will be made in the zip/jar file.(This will be 
     * an directory entry in the zip file or the jar file)
     * @param dirName  The parent Dir of the directoryName.
     * In case of recursive call in 3rd arugument refers to the entire root dir under which we 
     * start recursion.
     * @param excludeList A vector containing list of folders which needs to be excluded while adding to zip or jar file
     */
    
    public boolean addDirectory(String directoryName, String entryName, String dirName, Vector excludeList)
    {
       File f = new File(directoryName);
      
       MyFileFilter filter = new MyFileFilter(true,"",excludeList);
       
        String[] list = f.list(filter);  // Getting a List of All the Contents

        String orgEntryName = entryName;
        if (list != null)
        {
            if(list.length != 0)
            {
                for(int i=0; i< list.length ;i++)
                {
                    //Here it is checked whether the root dir is modified so that we can modify entryName which is being passed as an argument.
                    //ie., whether directoryName is modified to a deeper root
                    int index = directoryName.trim().indexOf(dirName.trim());
                    if(index  != -1)
                    {
                        String newDirName = null;
                        if (!directoryName.trim().equals(dirName.trim()))
                            newDirName = directoryName.substring(index+new File(dirName).getPath().length()+1);
                        if(newDirName != null)
                            entryName = orgEntryName + File.separator + newDirName;
                    }

                    File tempFile = new File(f.toString()+File.separator+list[i]);
                    if(!tempFile.isDirectory())
                    {
                        if( !addFile(f.toString()+File.separator+list[i],entryName) )
                        {
                            return false;
                        }
                    }
                    else
                    {
                        // The recursive call keeps the original entry name and the same root
                        // dirName, so each level works out its entry path from the root instead of
                        // stacking names. With root "conf", entry name "lib" and directory
                        // "conf/a/b", the files land under "lib/a/b".
                        if( !addDirectory(f.toString()+File.separator+list[i],orgEntryName,dirName,excludeList) )
                        {
                            return false;
                        }

                    }
                }

            }
            else
            {
                // An empty directory gets no entry of its own, so a zero-length dummy.txt is
                // created on disk and the directory is listed again to add that file. The file
                // stays on disk afterwards. The repeat call passes the same exclude list.
                // If the file cannot be
                // created, the directory is skipped and the method still returns true.
                if(createDummyFile(directoryName))
                {
                    if( !addDirectory(directoryName,entryName,dirName,excludeList) )
                    {
                        return false;
                    }
                }
            }

        }
        return true;
    }

    
    /**
     * Returns true when dummy.txt already exists or was just created empty; an existing dummy.txt
     * is left untouched. Returns false when the directory does not exist or the file cannot be
     * created.
     */
    private boolean createDummyFile(String whichDir)
    {
        File f = new File(whichDir);
        if(f.exists())
        {
            f = new File(whichDir+ File.separator + "dummy.txt");
            try
            {
                if(!f.exists())
                {
                    new FileOutputStream(f.toString()).close();
                }
                return true;
            }
            catch(Exception e)
            {
    			System.err.println(e.getMessage());
                return false;
            }
        }
        else
        return false;
    }
     /**
     * This Method is to be called to stop the zip process. The method closes the zip archive engine.
     * After finishing with all the addition calls need to be made to stop the Zip process.
     */
    public void stopZipProcess()
    {
        try
        {

            // Any failure here ends in the catch below and is only printed. close is still
            // attempted after a failure before it.
            if(type.trim().equals("zip"))
            {
            	try
            	{
            		zipEngine.closeEntry();
            		zipEngine.flush();
            	}
            	finally
            	{
            		zipEngine.close();
            	}
            }
            if(type.trim().equals("jar"))
            {
            	try
            	{
            		jarEngine.closeEntry();
            		jarEngine.flush();
            	}
            	finally
            	{
            		jarEngine.close();
            	}
            }
        }
         catch( Exception e)
        {
            System.out.println(" Error in closing the Archive stream");
            e.printStackTrace();
        }
    }

    /**
     * Collects every directory below dirName into dirList, parents ahead of their children. Each
     * call adds two levels, the children and the grandchildren, and recurses only from the
     * grandchildren. So for a/b/c/d it adds a/b and a/b/c, and the call on a/b/c adds a/b/c/d; no
     * depth is added twice or skipped.
     */
    private void getDirList(String dirName)
    {
        File dir = new File(dirName);
        String[] list = dir.list();
        if(list != null)
        for(int i=0;i< list.length;i++)
        {
            File f = new File(dirName + File.separator + list[i]);
            if(f.isDirectory())
            {
                dirList.addElement(dirName + File.separator + list[i]);
                String[] newList = f.list();
                for(int j=0; j<newList.length;j++)
                {
                    File f1 = new File(dirName + File.separator + list[i] +File.separator + newList[j]);
                    if(f1.isDirectory())
                    {
                        dirList.addElement(dirName + File.separator + list[i] +File.separator + newList[j]);
                        getDirList(dirName + File.separator + list[i] +File.separator + newList[j]);
                    }
                }
            }
        }
    }    

    // Asks the user, by dialog or on the console depending on the mode, whether to continue after an error.
    private boolean handleException(Exception e)
    {
    	String message = e.getMessage();
    	System.err.println(message);
        e.printStackTrace();
        
        // mode is matched ignoring case. Any value other than "UI" or "NONUI", including the
        // default "", returns false without asking.
        if(mode.equalsIgnoreCase("UI"))
        {
           int i = JOptionPane.showConfirmDialog(null,
                 message+  "\n       Do you want to continue?", "Confirmation",
                 JOptionPane.YES_NO_OPTION);
          // Closing the dialog gives CLOSED_OPTION, which counts as no.
          if (i==JOptionPane.YES_OPTION)
          {
            return true;
          }
          else
          {
            return false;
          }
        }
        else if (mode.equalsIgnoreCase("NONUI"))
        {
        	System.out.println(message+  "\n Do you want to continue?" );
        	String response = "";
        	
        	// The prompt repeats until the answer is yes, y, no or n in any case. End of input
        	// gives null and returns false. A read error leaves response empty, so the prompt
        	// repeats. The returns sit in finally, so they run after either the read or its error.
        	while(response.trim().equals(""))
        	{
        		System.out.print("Enter Yes or No :");
        		reader = new BufferedReader( new InputStreamReader(System.in) );
        		try 
        		{
        			response = reader.readLine();
				}
        		catch (IOException e2) 
        		{
        			System.out.println(e2.getMessage()); 
				}
        		finally
        		{
        			if(response == null)
        			{
        				return false;
        			}
        			if(response.equalsIgnoreCase("yes") || response.equalsIgnoreCase("y"))
        			{
        				return true;
        			}
        			else if(response.equalsIgnoreCase("no") || response.equalsIgnoreCase("n"))
        			{
        				return false;
        			}
        			else
        			{
        				response = "";
        			}
        		}
        	}
        }
        return false;
    }
    
    
}
