package com.adventnet.nms.edp.hibernate;

import com.adventnet.nms.edp.utils.NmsProjectUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Lists the classes that a project's hibernate.cfg.xml maps, by module: the key is the last
 * package name of the class ("topodb", "alertdb", "eventdb", "polldb", ...). Each mapping file is
 * looked for beside the configuration file, then in the NMS home's classes/hbnlib. One instance
 * is kept until setHbUtil drops it, as after the project's NMS home changes.
 */
public class HibernateUtil
{
	private static HibernateUtil hbUtil;
	private static final String[] MODULES = {"topodb", "alertdb", "eventdb", "polldb"};
	private String cfgPath;
	private String nmsHome;
	private Hashtable moduleHashtable;

	private HibernateUtil(String cfgPath, String nmsHome)
	{
		this.cfgPath = cfgPath;
		this.nmsHome = nmsHome;
	}

	public static synchronized HibernateUtil getInstance(String cfgPath, IStructuredSelection selection)
	{
		if(hbUtil == null || !hbUtil.cfgPath.equals(cfgPath))
		{
			String home = null;
			try
			{
				home = NmsProjectUtil.getInstance(selection).getNmsHome();
			}
			catch(Exception e)
			{
				System.err.println("NMS home of the project is not known : "+e.getMessage());
			}
			hbUtil = new HibernateUtil(cfgPath, home);
		}
		return hbUtil;
	}

	public static synchronized void setHbUtil()
	{
		hbUtil = null;
	}

	public Hashtable getModuleHashtable(File cfgFile)
	{
		if(moduleHashtable != null)
			return moduleHashtable;
		Hashtable modules = new Hashtable();
		for(int i = 0; i < MODULES.length; i++)
			modules.put(MODULES[i], new Vector());
		try
		{
			Document cfg = HibernateMappingParser.parseDocument(new FileInputStream(cfgFile));
			NodeList mappings = cfg.getElementsByTagName("mapping");
			for(int i = 0; i < mappings.getLength(); i++)
			{
				String resource = ((Element)mappings.item(i)).getAttribute("resource");
				if(resource.length() == 0)
					continue;
				Vector classes = getMappedClasses(cfgFile.getParentFile(), resource);
				for(int j = 0; j < classes.size(); j++)
				{
					String cls = (String)classes.get(j);
					String pack = cls.lastIndexOf('.') == -1 ? "" : cls.substring(0, cls.lastIndexOf('.'));
					String module = pack.substring(pack.lastIndexOf('.')+1);
					Vector v = (Vector)modules.get(module);
					if(v == null)
					{
						v = new Vector();
						modules.put(module, v);
					}
					if(!v.contains(cls))
						v.add(cls);
				}
			}
		}
		catch(Exception e)
		{
			System.err.println("Unable to read "+cfgFile+" : "+e.getMessage());
			return modules;
		}
		moduleHashtable = modules;
		return modules;
	}

	/**
	 * The classes a mapping file maps; when the file is not found, the one class its path names
	 * (com/x/Device.hbm.xml gives com.x.Device).
	 */
	private Vector getMappedClasses(File cfgDir, String resource)
	{
		Vector classes = new Vector();
		File file = new File(cfgDir, resource);
		if(!file.exists() && nmsHome != null)
			file = new File(nmsHome+File.separator+"classes"+File.separator+"hbnlib", resource);
		if(file.exists())
		{
			try
			{
				Document doc = HibernateMappingParser.parseDocument(new FileInputStream(file));
				String pack = doc.getDocumentElement().getAttribute("package");
				String[] tags = {"class", "subclass", "joined-subclass", "union-subclass"};
				for(int t = 0; t < tags.length; t++)
				{
					NodeList list = doc.getElementsByTagName(tags[t]);
					for(int i = 0; i < list.getLength(); i++)
					{
						String name = ((Element)list.item(i)).getAttribute("name");
						classes.add(pack.length() == 0 || name.indexOf('.') != -1 ? name : pack+"."+name);
					}
				}
				return classes;
			}
			catch(Exception e)
			{
				System.err.println("Unable to read "+file+" : "+e.getMessage());
			}
		}
		String name = resource.endsWith(".hbm.xml") ? resource.substring(0, resource.length()-8) : resource;
		classes.add(name.replace('/', '.'));
		return classes;
	}
}
