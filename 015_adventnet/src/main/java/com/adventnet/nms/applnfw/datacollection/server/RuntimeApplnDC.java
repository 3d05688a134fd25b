package com.adventnet.nms.applnfw.datacollection.server;

import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.extranet.rta.fw.server.ConfUpdnHandler;
import com.adventnet.nms.extranet.rta.fw.server.ConfUpdnListener;
import com.adventnet.nms.extranet.utils.server.FileUtil;
import com.adventnet.nms.extranet.utils.server.NmsWrapperUtil;
import com.adventnet.nms.extranet.utils.server.XmlDiffUtil;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.apache.crimson.tree.XmlDocument;

/**
 * 
 * The RuntimeApplnDC class
 * is to schedule a Data collection task at the runtime also
 * 
 */
public class RuntimeApplnDC implements ConfUpdnListener {

	
	public RuntimeApplnDC( )
	{
		registerForResponse();
	}

	
	/*
	 * handle is used to refer the instance of RuntimeApplnDC Object
	 */

	private static RuntimeApplnDC handle = null;
	

	/*
	 * Used to get the instance of this Class
	 */
        public static RuntimeApplnDC getInstance()
        {
                if( handle == null )
                {
                        handle = new RuntimeApplnDC();
                }
		return handle;
        }
	/*
	 * Used to register the current instance for ConfigUpdateNotification
	 */
	public void registerForResponse()
	{	
		try 
		{
                	ConfUpdnHandler.getInstance().registerForNotification( "APPLN_DATA_COLLN", this );		
		}
		catch(Exception e){e.printStackTrace();}
	}

	
	/*
	 * Fires when there is a configuration updation
	 */
	 public void fireConfUpdate( Properties reqInfo, XMLNode changes )
        {
                XmlDocument confDoc = FileUtil.getXmlDocument((NmsUtil.AIM_ROOT+"conf"+File.separator+"application"), "ApplicationDataCollection.xml");
		XmlDocument xmlDoc = ApplnDataCollectionParser.getInstance().getBufferXml();
                Hashtable list = XmlDiffUtil.getInstance().getAddDelElem(xmlDoc, confDoc);
                

			handleAddDataCollection(list);
		ApplnDataCollectionParser.getInstance().updateXml();
	 }

	/*
	 * Used to add the DataCollection task to the respective Resources
	 * If it is new DataCollection Task
	 */	
	
	private void handleAddDataCollection(Hashtable dataCollections)
	{
		Vector res = (Vector)dataCollections.get("Added");
		if(res == null || res.size() == 0)//No more additions found
		{
			return;		
		}

                TopoAPI topo = NmsWrapperUtil.getTopoAPI();
                Vector manObjs = new Vector();
                try
                {
                        Properties prop = new Properties();
                        prop.put("name","*");
                        manObjs = topo.getObjectNamesWithProps(prop);
                }catch(Exception se)
                {
                        ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Error in getting manangedobjects"), se);
                }

		if(manObjs.size() == 0)
		{
			return;
		}		
		
                for( int i = 0; i < manObjs.size(); i++ )
                {
                        String menObj = (String)manObjs.get(i);
                	try
                	{
                        	Properties prop = topo.getByName(menObj).getProperties();
					/*
					 * Passing the new DataCollectionTask for the ManagedObject
					 */
                                ApplnDataCollectionHandler.getInstance().addDataCollection(menObj, prop, res);
                        	}
                	catch( Exception e )
                	{
                        	e.printStackTrace();
			}
                }
		

	}

	/*
	 * Looks up the components of each resource; removing their DataCollection tasks is not handled
	 * 
	 */
	
	private void handleDeleteDataCollection(Hashtable dataCollections)
	{
		
		for(Enumeration e= dataCollections.keys();e.hasMoreElements();)
		{
			String resource = (String)e.nextElement();
			Vector res = ApplnDataCollectionParser.getInstance().getComponents(resource);
			for(int i=0; i < res.size(); i++)
			{
			}

		}
	}

}
