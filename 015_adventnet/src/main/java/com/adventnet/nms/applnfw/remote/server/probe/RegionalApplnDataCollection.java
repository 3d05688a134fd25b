/*
 * Sets up regional application data collection once: the first getInstance call publishes the
 * shared collection handler in the registry and under the name "ApplnDataCollectionAPI", then
 * creates the filter and both regional listeners.
 */
package com.adventnet.nms.applnfw.remote.server.probe;

import com.adventnet.nms.applnfw.datacollection.server.ApplnDataCollectionFilter;
import com.adventnet.nms.applnfw.datacollection.server.ApplnDataCollectionHandler;
import com.adventnet.nms.util.NmsUtil;

public class RegionalApplnDataCollection
{
   private static RegionalApplnDataCollection radc = null;

   private RegionalApplnDataCollection ()
   {
	initialize();
   }

   public static RegionalApplnDataCollection getInstance()
   {
	if (radc == null)
	{
	     radc = new RegionalApplnDataCollection();
	}
	return radc;
   }
   
   private void initialize()
   {
	ApplnDataCollectionHandler api = ApplnDataCollectionHandler.getInstance();
	NmsUtil.bindObjectInRegistry(api,"ApplnDataCollectionAPI",true);
	NmsUtil.setAPI("ApplnDataCollectionAPI",api);

	// The API is published before the listeners below are created because each of them looks it up
	// by name when it is built.
	ApplnDataCollectionFilter.getInstance();
	RegionalCollectDataListener.getInstance();
	RegionalApplnDataListener.getInstance();
   }
}
