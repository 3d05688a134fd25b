package com.adventnet.nms.appln.oracle.datacollection.server.model;

import com.adventnet.nms.applnfw.datacollection.server.model.CollectData;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;

public class OracleCollectData extends CollectData {
    
	
	private String instanceName;
	
	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}
	
	public String getDriverName(){
		return driverName;
	}
	
	public void setDriverName(String driverName){
		this.driverName = driverName;
	}
	
	public String getPassword(){
		return password;
	}
	
	public void setPassword(String password){
		this.password = password;
	}
	
	private String driverName;
	
	private String password;
	
	/**
	 * Stays at this text until the collector reports a result.
	 */
	private String errorMsg = NmsUtil.GetString("Data collection yet to start");
	
	public String getErrorMsg(){
		return errorMsg;
	}
	
	public void setErrorMsg(String errorMsg){
		this.errorMsg = errorMsg;
	}
	
	private int state = 5;
	/**
	 * @return Returns the state.
	 */
	public int getState() {
		return state;
	}
	/**
	 * @param state The state to set.
	 */
	public void setState(int state) {
		this.state = state;
	}

	private String userName;
	
	public String getUserName(){
		return userName;
	}
	
	public void setUserName(String userName){
		this.userName = userName;
	}
	
	private boolean collectStaticData = true ;
	
	/**
	 * @return Returns the collectStaticData.
	 */
	public boolean getCollectStaticData() {
		return collectStaticData;
	}
	/**
	 * @param collectStaticData whether static data is to be collected
	 */
	public void setCollectStaticData(boolean collectStaticData) {
		this.collectStaticData = collectStaticData ;
	}
	
	
    	/**
	 * Adds the Oracle specific fields that are set to the properties
	 * of CollectData.
	 * @return Returns the properties of CollectData and this class.
	 */    
     public Properties getProperties (){
      // Null fields are left out. state and collectStaticData are always written, as strings.
      Properties prop = super.getProperties ();
       
      if(instanceName != null)
    	  prop.put("instanceName",instanceName);	
		
      if(driverName != null)
    	  prop.put("driverName",driverName);
      
      if(password != null)
    	  prop.put("password",password);
  		
      if(errorMsg != null)
    	  prop.put("errorMsg",errorMsg);
  		
      prop.put("state",String.valueOf(state));
      
      if(userName != null)
    	  prop.put("userName",userName);
      
      prop.put("collectStaticData", String.valueOf(collectStaticData ));  
      
      return prop;
   }

   /**
	 * Sets the Oracle specific fields from the given properties, removing
	 * them, and passes the rest on to CollectData.
	 * @param prop Properties containing the data of CollectData and
	 * this class.
	 */
   public void setProperties (Properties prop){
       	// Oracle keys are removed from the caller's Properties. Absent keys keep their current
       	// values.
       	String val = null;
            
    	if((val = (String)prop.remove("instanceName")) != null)
    		instanceName = val;	
			
        if((val = (String)prop.remove("driverName")) != null)
    		driverName = val;	
       
        if((val = (String)prop.remove("password")) != null)
    		password = val;	
			
        if((val = (String)prop.remove("errorMsg")) != null)
        	errorMsg = val;		
        
        // A non-numeric state throws before super.setProperties runs, leaving the fields set so
        // far changed.
        if((val = (String)prop.remove("state")) != null)
            state = Integer.parseInt(val);
			
        if((val = (String)prop.remove("userName")) != null)
    		userName = val;	
			
			
        if((val = (String)prop.remove("collectStaticData")) != null)
    		collectStaticData = new Boolean(val).booleanValue();
			
        // The superclass sees only the keys not consumed above.
        super.setProperties (prop);
        
  }
}
