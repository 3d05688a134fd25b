package com.adventnet.nms.edp.utils;

import com.adventnet.nms.edp.activator.EDPPluginActivator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Properties;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;

/**
 * Text substitution for the plug-in: fills a template of its bundle (templates/*.template) with
 * values, edits a file in place, and copies files. Each key of the Properties is replaced by its
 * value wherever it occurs; the text a value brings in is not scanned again.
 */
public class DetailsUpdater
{
	private Properties props;
	private String templateName;

	public DetailsUpdater(Properties props, String templateName)
	{
		this.props = props;
		this.templateName = templateName;
	}

	/** The template, read from the plug-in's bundle, with the values in place. */
	public String getUpdatedString()
	{
		try
		{
			InputStream in = FileLocator.openStream(EDPPluginActivator.getDefault().getBundle(), new Path(templateName), false);
			return replace(new String(readAll(in), "UTF-8"), props);
		}
		catch(IOException e)
		{
			throw new IllegalStateException("Unable to read the template "+templateName+" : "+e.getMessage(), e);
		}
	}

	/** Rewrites the file with the values in place of the keys; failures are reported on stderr. */
	public static void update(String fileName, Properties changes)
	{
		try
		{
			String text = new String(readAll(new FileInputStream(fileName)), "UTF-8");
			try(FileOutputStream out = new FileOutputStream(fileName))
			{
				out.write(replace(text, changes).getBytes("UTF-8"));
			}
		}
		catch(IOException e)
		{
			System.err.println("Unable to update "+fileName+" : "+e.getMessage());
		}
	}

	/** Copies src to dst, making dst's folder; failures are reported on stderr. */
	public static void copyFile(String src, String dst)
	{
		try
		{
			byte[] data = readAll(new FileInputStream(src));
			File dstFile = new File(dst);
			if(dstFile.getParentFile() != null)
				dstFile.getParentFile().mkdirs();
			try(FileOutputStream out = new FileOutputStream(dstFile))
			{
				out.write(data);
			}
		}
		catch(IOException e)
		{
			System.err.println("Unable to copy "+src+" to "+dst+" : "+e.getMessage());
		}
	}

	/** One pass over the text; where several keys start at one place, the longest wins. */
	static String replace(String text, Properties values)
	{
		String[] keys = values.keySet().toArray(new String[0]);
		Arrays.sort(keys, new Comparator<String>() {
			public int compare(String a, String b) {
				return b.length() - a.length();
			}
		});
		StringBuffer buf = new StringBuffer();
		int i = 0;
		next:
		while(i < text.length())
		{
			for(int k = 0; k < keys.length; k++)
			{
				if(keys[k].length() > 0 && text.startsWith(keys[k], i))
				{
					buf.append(values.getProperty(keys[k]));
					i += keys[k].length();
					continue next;
				}
			}
			buf.append(text.charAt(i++));
		}
		return buf.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		try
		{
			return in.readAllBytes();
		}
		finally
		{
			in.close();
		}
	}
}
