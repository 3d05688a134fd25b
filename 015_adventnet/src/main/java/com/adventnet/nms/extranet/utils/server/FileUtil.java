package com.adventnet.nms.extranet.utils.server;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.crimson.parser.Resolver;
import org.apache.crimson.tree.XmlDocument;
import org.xml.sax.InputSource;

/**
 * Static file and directory helpers. Failures are logged or printed, not thrown.
 */
public class FileUtil
{
	
	public static String[] getFileList(String dirName)
        {
		String name[] = null;
                File file = new File(dirName);
                // File.list returns null when dirName is not a readable directory. The order of
                // names is unspecified.
                name = file.list();

		return name;
        }

  
        public static void createDirectory(String dirName)
        {
                File f = new File(dirName);
                if(!f.exists())
                {
                        // Creates any missing parent directories as well; the result is not
                        // checked.
                        f.mkdirs();
                }
        }

  /** This method is used to retrive the xmldocument
   *from the file
   */
  public static XmlDocument getXmlDocument(String dirName, String fileName)
  {
    File file = new File(dirName,fileName);
    XmlDocument doc = null;

    try
    {
      InputSource is = Resolver.createInputSource(file);
                                                                                                                
      DocumentBuilderFactory df = DocumentBuilderFactory.newInstance("org.apache.crimson.jaxp.DocumentBuilderFactoryImpl", null);
      // Parsing validates, so the file must declare a DTD the resolver can reach. Any failure is
      // printed and null is returned.
      df.setValidating(true);
      DocumentBuilder docBuild = df.newDocumentBuilder();
      doc = (XmlDocument)docBuild.parse(is);
                                                                                                                
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
    return doc;

  }


        public static void copyFile(String srcFile,String destFile)
        {
                File src = new File(srcFile);
                File dest = new File(destFile);

                // A missing source is logged and nothing is copied.
                if(!src.exists())
                {
                        NmsLogMgr.MISCERR.fail(new StringBuffer().append(srcFile.toString()).append(NmsUtil.GetString(" does not exists")).toString(),null);
                        return;
                }

        try
        {
                        if(dest.exists())
                        {
                                // An existing destination is replaced by an empty file before the
                                // copy writes into it.
                                dest.delete();  //deleting the existing file
                                dest.createNewFile();
                        }

          PureServerUtils.copyFile(src,dest);
        }
        catch(Exception ex)
        {
                ex.printStackTrace();
        }

        }

	/**
	* This method dumps the xml node into the given path
	* @param filenameWithPath complete path of the file
	* @param xmlNode Node that needs to be dumped into file
	*/
  public static void dumpFile(String filenameWithPath,XMLNode xmlNode)
  {
    dumpFile(filenameWithPath,xmlNode,null);
  }

	/**
	* This method dumps the xml node into the given path
	* @param filenameWithPath complete path of the file
	* @param xmlNode Node that needs to be dumped into file
	* @param tags DTD name; derived from the file name when empty
	*/
	public static void dumpFile(String filenameWithPath,XMLNode xmlNode,String tags)
	{
			if((tags == null) || (tags.equals("")))
			{
                        File file = new File(filenameWithPath);
                        String  fileName = file.getName();
                        // Derives the DTD from the file name: "/conf/topo.xml" gives "topo.dtd". A
                        // name without "." makes lastIndexOf return -1, and substring throws.
                        fileName = fileName.substring(0,fileName.lastIndexOf("."));
			new XMLDataWriter(filenameWithPath,xmlNode,fileName+".dtd");
			}
			else
			{
				new XMLDataWriter(filenameWithPath,xmlNode,tags);
			}

	}

        /**
         * Deletes a directory tree. A missing directory is a no-op. Delete failures are ignored.
         */
        public static void deleteDirectory(String dirName)
        {
                File dir = new File(dirName);

                if (!dir.exists()) return;

                String[] dirContents = dir.list();
                String dirPathName;

                if (dirContents != null)
                {
                        for (int i = 0; i < dirContents.length; i++)
                        {
                                dirPathName = dirName + File.separator + dirContents[i];
                                File content = new File(dirPathName);
                                // A directory must be emptied before File.delete can remove it, so
                                // its contents are deleted first.
                                if (content.isDirectory())
                                        deleteDirectory(dirPathName);

                                content.delete();
                        }
                }

                dir.delete();
        }



}
