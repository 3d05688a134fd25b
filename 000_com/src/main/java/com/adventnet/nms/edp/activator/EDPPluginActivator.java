package com.adventnet.nms.edp.activator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The plug-in's activator. Besides the bundle (whose templates the wizards read) it keeps, for
 * each project of the program, the common files of the NMS home that the project customises:
 * nms_common.properties in the project maps such a file (conf/discovery.filters,
 * classes/hbnlib/hibernate.cfg.xml, ...) to the project's own file.
 */
public class EDPPluginActivator extends AbstractUIPlugin
{
	public static final String PLUGIN_ID = "com.adventnet.nms.edp";
	private static EDPPluginActivator plugin;
	private Hashtable nmsProjects = new Hashtable();

	public EDPPluginActivator()
	{
		plugin = this;
	}

	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception
	{
		plugin = null;
		super.stop(context);
	}

	public static EDPPluginActivator getDefault()
	{
		return plugin;
	}

	public void addNmsProjects(IProject project, Properties commonFiles)
	{
		nmsProjects.put(project.getName(), commonFiles);
	}

	/** The project's common files, read from its nms_common.properties when not yet known. */
	public Properties getNmsProject(IProject project)
	{
		Properties props = (Properties)nmsProjects.get(project.getName());
		if(props == null && project.getLocation() != null)
		{
			File file = new File(project.getLocation().toFile(), "nms_common.properties");
			if(file.exists())
			{
				props = new Properties();
				try
				{
					FileInputStream in = new FileInputStream(file);
					try
					{
						props.load(in);
					}
					finally
					{
						in.close();
					}
					nmsProjects.put(project.getName(), props);
				}
				catch(IOException e)
				{
					System.err.println("Unable to read "+file+" : "+e.getMessage());
				}
			}
		}
		return props;
	}

	/** Maps key to value for the project, and with store, writes nms_common.properties. */
	public void updateNmsProject(IProject project, String key, String value, boolean store)
	{
		Properties props = getNmsProject(project);
		if(props == null)
		{
			props = new Properties();
			nmsProjects.put(project.getName(), props);
		}
		props.setProperty(key, value == null ? "" : value);
		if(!store)
			return;
		try
		{
			FileOutputStream out = new FileOutputStream(new File(project.getLocation().toFile(), "nms_common.properties"));
			props.store(out, "Updated");
			out.close();
		}
		catch(IOException e)
		{
			System.err.println("Unable to write nms_common.properties of "+project.getName()+" : "+e.getMessage());
		}
	}
}
