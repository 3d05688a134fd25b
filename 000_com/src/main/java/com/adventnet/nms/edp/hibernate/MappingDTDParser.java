/*
 * Keeps one parser for each NMS home in a static table, so the DTD of a given home is read only
 * once. The constructor opens that home's hibernate jar, reads the DTD entry as UTF-8 text and
 * passes it to parse, which fills joinedHashtable. Any failure while reading is printed and leaves
 * the table empty. The parser is cached even then, so every later call for the same home gets the
 * same empty table.
 */
package com.adventnet.nms.edp.hibernate;

import com.adventnet.nms.edp.utils.NmsProjectUtil;

import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;

import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Reads the attributes that the mapping DTD allows on a joined subclass, from the hibernate jar
 * of the project's NMS home (classes/hbnlib/hibernate3.jar). Each attribute maps to its choices
 * ("true|false"), or its default value, or "".
 */
public class MappingDTDParser
{
	private static final String DTD = "org/hibernate/hibernate-mapping-3.0.dtd";
	private static Hashtable instances = new Hashtable();
	private Hashtable joinedHashtable = new Hashtable();

	private MappingDTDParser(String nmsHome)
	{
		File jar = new File(nmsHome+File.separator+"classes"+File.separator+"hbnlib"+File.separator+"hibernate3.jar");
		try
		{
			JarFile jf = new JarFile(jar);
			try
			{
				ZipEntry entry = jf.getEntry(DTD);
				InputStream in = jf.getInputStream(entry);
				parse(new String(in.readAllBytes(), "UTF-8"));
				in.close();
			}
			finally
			{
				jf.close();
			}
		}
		catch(Exception e)
		{
			System.err.println("Unable to read the mapping DTD from "+jar+" : "+e);
		}
	}

	public static synchronized MappingDTDParser getInstance(IStructuredSelection selection)
	{
		// When the home cannot be found, "" is used both as the key and as the home, so every such
		// call shares one instance.
		String home = "";
		try
		{
			home = NmsProjectUtil.getInstance(selection).getNmsHome();
		}
		catch(Exception e)
		{
			System.err.println("NMS home of the project is not known : "+e.getMessage());
		}
		MappingDTDParser parser = (MappingDTDParser)instances.get(home);
		if(parser == null)
		{
			parser = new MappingDTDParser(home);
			instances.put(home, parser);
		}
		return parser;
	}

	/** One ATTLIST of joined-subclass may declare one or several attributes. */
	void parse(String dtd)
	{
		// DOTALL lets an ATTLIST span several lines; the reluctant match ends at the first ">".
		// Several ATTLISTs for joined-subclass add to one table.
		Matcher list = Pattern.compile("<!ATTLIST\\s+joined-subclass\\s+(.*?)>", Pattern.DOTALL).matcher(dtd);
		// The three groups are the attribute name, its type (CDATA or a parenthesised list of
		// choices) and its default.
		Pattern attr = Pattern.compile("([\\w-]+)\\s+(CDATA|\\([^)]*\\))\\s+(#IMPLIED|#REQUIRED|#FIXED\\s+\"[^\"]*\"|\"[^\"]*\")");
		while(list.find())
		{
			Matcher m = attr.matcher(list.group(1));
			while(m.find())
			{
				String type = m.group(2);
				String def = m.group(3);
				String value;
				// For example, "( true | false )" gives "true|false", "#FIXED "x"" or ""x"" gives
				// x, and CDATA with #IMPLIED gives "". When an attribute appears twice, the later
				// one replaces the earlier.
				if(type.startsWith("("))
					value = type.substring(1, type.length()-1).replaceAll("\\s", "");
				else if(def.startsWith("\"") || def.startsWith("#FIXED"))
					value = def.substring(def.indexOf('"')+1, def.lastIndexOf('"'));
				else
					value = "";
				joinedHashtable.put(m.group(1), value);
			}
		}
	}

	public Hashtable getJoinedHashtable()
	{
		return joinedHashtable;
	}
}
