/*
 * Receives internet service definitions from the central server and passes them to application
 * discovery. The instance registers for notification ID 12, which is also its module ID.
 * setRequest turns each element into properties, drops "regionName" and calls addInetServices.
 */
package com.adventnet.nms.applnfw.remote.server.probe;

import com.adventnet.nms.applnfw.discovery.server.ApplnDiscovery;
import com.adventnet.nms.extranet.remote.communication.fw.ModuleListener;
import com.adventnet.nms.extranet.remote.communication.fw.probe.NOCServerCommAPI;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;

import java.util.Properties;

import org.w3c.dom.Element;

public class RegionalInetServiceListener implements ModuleListener
{
        public RegionalInetServiceListener()
        {
            initialize();
        }

        private static RegionalInetServiceListener  handle = null;

        private boolean registered = false;

        public static RegionalInetServiceListener getInstance()
        {
            if(handle==null)
            {
                handle = new RegionalInetServiceListener();
            }
            else if(!handle.registered)
            {
                handle.initialize();
            }
            return handle;
        }

        public void initialize()
        {
            try
            {
                  NOCServerCommAPI.getInstance().registerForNotification(12,this);
                  // Set only when registerForNotification returns without an exception.
                  registered = true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

	public void setRequest(Element element)
	 {
		Properties props = XmlParseUtil.getProperties(element);
                // Discovery receives every property except the region name.
                props.remove("regionName");
                ApplnDiscovery.getInstance().addInetServices(props);
	 }
  	/*implementation of Module interface*/
        public int getModuleID()
        {
                return 12;
        }

        public void shutDown() {}
}
