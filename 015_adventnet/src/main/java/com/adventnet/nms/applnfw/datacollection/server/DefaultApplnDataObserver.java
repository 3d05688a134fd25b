/*
 * Stores collected application data through the ApplicationAPI, which is looked up once at
 * construction from NmsUtil under "ApplicationAPI". When a collection run asks for storing, an
 * "Added" record goes to addApplnData and an "Updated" one to updateApplnData. A "Deleted" record
 * is only logged as unsupported.
 */
package com.adventnet.nms.applnfw.datacollection.server;

import com.adventnet.nms.applnfw.datacollection.server.model.ApplnData;
import com.adventnet.nms.applnfw.datacollection.server.model.CollectData;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.util.NmsUtil;

/**
 * A default ApplnDataObserver which stores added and updated ApplnData through the ApplicationAPI. Can be used as base class.
*/

public class DefaultApplnDataObserver implements ApplnDataObserver {

  private ApplicationAPI applnAPI = null;

  public DefaultApplnDataObserver() {
      applnAPI=(ApplicationAPI)NmsUtil.getAPI("ApplicationAPI");
  }
  public void update(ApplnData applnData, CollectData collectData) {

    // Nothing is stored unless the CollectData asks for it. Any type string other than the three
    // checked is ignored, and an exception from the API is printed, not passed on.
    if(collectData.getStoreData()) {
      try {
          if(applnData.getType().equals("Added"))
              applnAPI.addApplnData(applnData);
          else if(applnData.getType().equals("Updated"))
                applnAPI.updateApplnData(applnData);
          else if(applnData.getType().equals("Deleted"))
                ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Deleting ApplnData Object is not supported currently"), null);
      }
      catch(Exception e) {
          e.printStackTrace();
      }
    }

  }
}
