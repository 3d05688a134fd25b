package com.adventnet.nms.edp.hibernate;

import com.adventnet.nms.edp.utils.DetailsUpdater;

import java.util.Properties;
import java.util.Vector;

/**
 * Fills the plug-in's source templates (templates/*.template in its bundle) with the values the
 * mapping parser hands out.
 */
public class PojoGeneratorUtil
{
	/** The template filled once for each Properties of the vector, the results joined in order. */
	public String modifiedString(Vector props, String templateName) throws Hbm2JavaException
	{
		StringBuffer buf = new StringBuffer();
		for(int i = 0; i < props.size(); i++)
			buf.append(getPojoCode((Properties)props.get(i), templateName));
		return buf.toString();
	}

	public String getPojoCode(Properties props, String templateName) throws Hbm2JavaException
	{
		try
		{
			return new DetailsUpdater(props, templateName).getUpdatedString();
		}
		catch(RuntimeException e)
		{
			throw new Hbm2JavaException("Unable to fill the template "+templateName+" : "+e.getMessage());
		}
	}
}
