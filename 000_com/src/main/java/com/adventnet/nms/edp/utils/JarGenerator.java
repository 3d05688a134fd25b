package com.adventnet.nms.edp.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

/**
 * Jars one output folder of a project (e.g. "classes" into <project>_Server.jar), with entry
 * names relative to that folder. An empty or missing folder makes no jar. A failed write reaches
 * the caller wrapped, as the wizard's runnable reports it.
 */
public class JarGenerator
{
	private String projectName;
	private File classDir;

	public JarGenerator(String projectName, String projectDir, String classDir)
	{
		this.projectName = projectName;
		this.classDir = new File(projectDir, classDir);
	}

	public void makeJar(String jarPath) throws InvocationTargetException
	{
		String[] children = classDir.list();
		if(children == null || children.length == 0)
		{
			System.out.println(new File(jarPath).getName()+" is not created since class file is not present in the "+classDir.getName()+" folder of "+projectName);
			return;
		}
		try
		{
			JarOutputStream jos = new JarOutputStream(new FileOutputStream(jarPath));
			try
			{
				addFiles(jos, classDir, "");
			}
			finally
			{
				jos.close();
			}
		}
		catch(IOException e)
		{
			throw new InvocationTargetException(e, "Unable to create "+jarPath);
		}
	}

	private void addFiles(JarOutputStream jos, File dir, String prefix) throws IOException
	{
		File[] files = dir.listFiles();
		for(int i = 0; i < files.length; i++)
		{
			String name = prefix + files[i].getName();
			if(files[i].isDirectory())
			{
				addFiles(jos, files[i], name + "/");
				continue;
			}
			jos.putNextEntry(new JarEntry(name));
			FileInputStream in = new FileInputStream(files[i]);
			try
			{
				in.transferTo(jos);
			}
			finally
			{
				in.close();
			}
			jos.closeEntry();
		}
	}
}
