package com.adventnet.management.config;

import com.adventnet.management.config.xml.ConfigResult;
import com.adventnet.management.config.xml.DeviceResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * ConfigResultEvent class represents the information returned by
 * the server in response to a request from a client.
 */

public class ConfigResultEvent{

    byte[] data = null;
    int workID = -1;
    private int errorCode = 0;
    private String errorString = null;
    private String reqID = null;
    private int errorID = 0;

    /**
     * Creates a ConfigResultEvent class.
     * @param workID indicates the request for which this ConfigResultEvent is Sent.
     * @param data contains the response data returned by the server in reponse to the request from client.
     * @param reqID indicates the request Identifier.
     */
    public ConfigResultEvent (int workID, byte data[], String reqID) {
        this.data = data;
        this.workID = workID;
        this.reqID = reqID;
        assignErrorCode();
    }

    // Work ID 251 marks an error response; its data carries the real work ID, error code and error message.
    private void assignErrorCode () {
        if(workID != 251){
            return;
        }

        if(data == null){
            return;
        }

        ByteArrayInputStream byteArr = new ByteArrayInputStream(data);
        ObjectInputStream ois = null;

        errorID = 251;

        try{
            ois = new ObjectInputStream (byteArr);
            workID = ois.readInt();
            errorCode = ois.readInt();
            errorString = ois.readUTF();

        }catch (Exception ex){
            System.err.println(I18NUtil.getString("Exception in reading data from the stream"));
            ex.printStackTrace();
        }
        finally{
            try{
                byteArr.close();
                ois.close();
            }catch (Exception ex){
                //ignore
            }
        }
    }

    /**
     * Returns the byte array object that contains all the response data returned by
     * the server for the request from client.
     * @return byte[] the response data returned by the server.
     */
    public byte[] getResponseData () {
        return data;
    }

    /**
     * Returns the work ID for this ConfigResultEvent.
     * @return int the work ID.
     */
    public int getWorkID () {
        return workID;
    }

    /**
     * Returns the error code.
     * @return int the error code.
     */
    public int getErrorCode () {
        return errorCode;
    }

    /**
     * Returns the Error String from the server.
     * @return String the error string.
     */
    public String getErrorString () {
        return errorString;
    }

    /**
     * Returns the Request ID for which the ConfigResultEvent is sent.
     * @return String the request Identifier.
     */
    public String getRequestID () {
        return reqID;
    }

    /**
     * Returns the Configuration Results for the task executed for a device.
     * @return DeviceResult[] which contains the Configuration Results.
     */
    public DeviceResult[] getConfigResult(){
        if(errorID == 251){
            return null;
        }

        if(workID == 1 || workID == 31){
            ByteArrayInputStream bis = null;
            ObjectInputStream ois = null;
            try{
                bis = new ByteArrayInputStream(data);
                ois = new ObjectInputStream(bis);

                int length = ois.readInt();
                byte dataBytes[] = new byte[length];
                ois.readFully(dataBytes,0,length);
                String xmlFile = new String(dataBytes);
                ConfigResult configResult = new ConfigResult(xmlFile);
                return configResult.getConfigResult();

            }catch(Exception e){
                System.err.println(I18NUtil.getString("Exception in parsing the XML string "));
                e.printStackTrace();
            }
            finally{
                closeStream(bis);
                closeStream(ois);
            }
        }
        return null;
    }

    /**
     * Returns the Configuration Results for the task executed for a device.
     * @return DeviceResult containing the Configuration Results.
     */
    public DeviceResult getDeviceResult(){
        if(errorID == 251){
            return null;
        }
        if(workID == 39){
            ByteArrayInputStream bis = null;
            ObjectInputStream ois = null;
            try{
                bis = new ByteArrayInputStream(data);
                ois = new ObjectInputStream(bis);

                int length = ois.readInt();
                byte dataBytes[] = new byte[length];
                ois.readFully(dataBytes,0,length);
                String xmlFile = new String(dataBytes);
                ConfigResult configResult = new ConfigResult(xmlFile);
                DeviceResult result[] = configResult.getConfigResult();
                if(result == null){
                    return null;
                }
                return result[0];
                
            }catch (Exception e){
                e.printStackTrace();
            }
            finally{
                closeStream(bis);
                closeStream(ois);
            }
        }
        return null;
    }

    /**
     * Returns the Device information as a Hashtable.
     * @return Hashtable that contains the Device information.
     */
    public Hashtable getDeviceInfo(){
    	if((errorID != 251)&&(workID == 1001)){
    		return (Hashtable)getObject();
    	}
    	return null;
    }

    /**
     * Returns the Networks information as Vector.
     * @return Vector that contains the Network information.
     */

    public Vector getAllNetworks(){
    	if((errorID != 251)&&(workID == 1002)){
    		ByteArrayInputStream bais = null;
    		ObjectInputStream ois = null;
    		try{
    			bais = new ByteArrayInputStream(data);
    			ois = new ObjectInputStream(bais);
    			return (Vector)ois.readObject();
    		}catch (ClassNotFoundException cnfe){
    			System.out.println(cnfe.toString());
    			cnfe.printStackTrace();
    		}catch(IOException ioe){
    			System.err.println(I18NUtil.getString("Exception in reading device information from the stream"));
    			ioe.printStackTrace();
    		}
    		finally{
    			closeStream(bais);
    			closeStream(ois);
    		}
    	}
    	return null;
    }

    /**
     * Returns the list of tasks as Vector.
     * @return Vector containing the tasks associated agents.
     */
    public Vector getTasks(){
         if((errorID != 251)&&(workID == 4)){
        	return (Vector)getObject();
    	}
    return null;
    }

    /**
     * Returns the list of protocol specific tasks as Vector.
     * @return Vector containing the tasks associated agents.
     */
    public Vector getProtocolSpecificTasks(){
        if((errorID != 251)&&(workID == 18)){
           	return (Vector)getObject();
        }
    return null;
    }

    /**
     * Returns the list of tasks with their identifiers as Hashtable.
     * @return Hashtable containing the tasks associated agents.
     */
    public Hashtable getTaskList(){
        if((errorID != 251)&&(workID == 19)){
           return (Hashtable)getObject();
        }
    return null;
    }

    /**
     * Returns the Task details as String.
     * @return String which contains the task details.
     */
    public String getTask(){
        if((errorID != 251)&&(workID == 5)){
            return processData(getResponseData());
        }
    return null;
    }

    /**
     * Returns the Configuration Profile as String.
     * @return String containing the Configuration Profile.
     */
    public String getConfigurationProfile(){
        if((errorID != 251)&&(workID == 2)){
    		ByteArrayInputStream bais = null;
    		ObjectInputStream ois = null;
    		String fileName=null;
    		String fileContent = null;
    		try{
    			bais = new ByteArrayInputStream(data);
    			ois = new ObjectInputStream(bais);
    			fileName= ois.readUTF();
    			int length = ois.readInt();
    	   		byte dataBytes[] = new byte[length];
    	   		ois.readFully(dataBytes,0,length);
    	   		return new String(dataBytes);
                
            }catch (Exception ex){
                System.err.println(I18NUtil.getString("Exception in getting the xml file content"));
                ex.printStackTrace();
           }
       	   finally{
   		    closeStream(ois);
       	    closeStream(bais);
       	    }
        }
    return null;
    }

    /**
     * Returns the list of devices as Vector.
     * @return Vector containing the devices associated with task.
     */
    public Vector getDevices(){
        if((errorID != 251)&&(workID == 7)){
    		ByteArrayInputStream bais = null;
    		ObjectInputStream ois = null;
    		try{
    			bais = new ByteArrayInputStream(data);
    			ois = new ObjectInputStream(bais);
    			ois.readUTF();
    			return (Vector)ois.readObject();
            }catch (Exception ioe){
            	System.err.println(ioe.toString());
               	ioe.printStackTrace();
           }
           finally{
           	    closeStream(bais);
           	    closeStream(ois);
           }
        }
    return null;
    }

    /**
     * Returns the list of pending devices as Vector.
     * @return Vector containing the Pending devices.
     */

    public Vector getPendingDevices(){
         if((errorID != 251) && (workID == 12)){
    		ByteArrayInputStream bais = null;
    		ObjectInputStream ois = null;
    		try{
    			bais = new ByteArrayInputStream(data);
    			ois = new ObjectInputStream(bais);
    			ois.readUTF();
    			return (Vector)ois.readObject();
            }catch (Exception ioe){
            	System.err.println(ioe.toString());
               	ioe.printStackTrace();
           }
           finally{
           		closeStream(bais);
           		closeStream(ois);
           }
        }
    return null;
    }

    /**
     * Returns a Hashtable containing the device names and the status as String.
     * @return Hashtable containing the device names as key and Status of the devices.
     */
    public Hashtable getDevicesWithStatus(){
         if((errorID != 251)&&(workID == 9)){
    		ByteArrayInputStream bais = null;
    		ObjectInputStream ois = null;
    		try{
    			bais = new ByteArrayInputStream(data);
    			ois = new ObjectInputStream(bais);
    			ois.readUTF();
    			return (Hashtable)ois.readObject();
    		}catch (Exception ioe){
            	System.err.println(ioe.toString());
            	ioe.printStackTrace();
    		}
    		finally{
    			closeStream(bais);
    			closeStream(ois);
    		}
         }
    	return null;
    }

    /**
     * Returns the status of a task on a device as String.
     * @return String containing the status of the task.
     */
    public String getDeviceStatus(){
          if((errorID != 251)&&(workID == 15)){
    			return getString();
    		}
    	return null;
    }

    /**
     * Returns the status of a task as String.
     * @return String containing the status of the task.
     */
    public String getTaskStatus(){
          if((errorID != 251)&&(workID == 16)){
    			return getString();
    		}
    	return null;
    }

    private String getString(){
    	ByteArrayInputStream bais = null;
    	ObjectInputStream ois = null;
    	String status = null;
    	try{
    	       bais = new ByteArrayInputStream(data);
    	       ois = new ObjectInputStream(bais);
    		   status = ois.readUTF();
    	    }catch (Exception ioe){
    	 	    	System.err.println(ioe.toString());
    	 	    	ioe.printStackTrace();
    	    }
    	    finally{
    	    	closeStream(bais);
    	    	closeStream(ois);
    	    }
    	    if((status == null)||(status.length() ==0)){
    		status = null;
    	    }
    	    return status;
    }

    /**
     * Returns the Task execution status in Percentage.
     * @return int indicating the percentage completion of a task on a device at present.
     */
    public int getPercentageCompleted(){
          if((errorID != 251)&&(workID == 11)){
    		ByteArrayInputStream bais = null;
    		ObjectInputStream ois = null;
    		try{
    			bais = new ByteArrayInputStream(data);
    		    	ois = new ObjectInputStream(bais);
    		    	ois.readUTF();
    		    	return ois.readInt();
    		 }catch(Exception ioe){
    		    	System.err.println(ioe.toString());
    		    	ioe.printStackTrace();
    		 }
    		 finally{
    		 	closeStream(bais);
    		 	closeStream(ois);
    		 }
    	}
    	return -1;
    }

    /**
     * Returns the List of Task Names on a device.
     * @return Vector which contains the names of the all tasks.
     */
    public Vector getAllTasksForADevice(){
          if((errorID != 251)&&(workID == 8)){
    		ByteArrayInputStream bais = null;
    		ObjectInputStream ois = null;
    		try{
    			bais = new ByteArrayInputStream(data);
    			ois = new ObjectInputStream(bais);
    			ois.readUTF();
    			return (Vector)ois.readObject();
    		}catch (Exception ioe){
            	System.err.println(ioe.toString());
                ioe.printStackTrace();
    		}
    		finally{
    			closeStream(bais);
    			closeStream(ois);
    		}
    	}
        return null;
    }

    private Object getObject(){
          ByteArrayInputStream bais = null;
          ObjectInputStream ois = null;
          try{
          	bais = new ByteArrayInputStream(data);
          	ois = new ObjectInputStream(bais);
          	return ois.readObject();
          	}catch (Exception ioe){
          	   System.err.println(ioe.toString());
          	   ioe.printStackTrace();
         	}finally{
          		closeStream(bais);
          		closeStream(ois);
         	}
          	return null;
    }

    /**
     * Returns Parent Nets for all the Nets in Hashtable.
     * @return Hashtable containing the Parent Nets for a Net as Strings.
     */
    public Hashtable getParentNets(){
    	if((errorID != 251)&&(workID == 1004)){
    	return (Hashtable)getObject();
    	}
    	return null;
    }

    /**
     * Returns a all the Nodes in Vector.
     * @return Vector containing all the Nodes.
     */
    public Vector getAllNodes(){
    	if((errorID != 251)&&(workID == 1003)){
    	return (Vector)getObject();
    	}
    	return null;
    }

    /**
     * Returns a Hashtable containing the SNMP Attributes for the node.
     * @return Hashtable containing the SNMP Attributes for the node.
     */
    public Hashtable getSnmpInfo(){
    	if((errorID != 251)&&(workID == 1006)){
    	return (Hashtable)getObject();
    	}
    	return null;
    }

    /**
     * Returns all the nodes that satisfies the Search string.
     * @return Vector containing all the nodes that satisfy the Search string.
     */
    public Vector getSnmpNodes(){
    	if((errorID != 251)&&(workID == 1005)){
    	return (Vector)getObject();
    	}
    	return null;
    }

    private void closeStream(InputStream is){
    	if(is == null){
    		return;
    	}
    	try{
    	is.close();
    	}catch (IOException ioe){}
    }


     /*
     * Returns the Authentication successful message.
     * @return String containing the status for the authentication.
     */
    public String getAuthenticationMessage(){
       	String authMessage = null;
    	if((errorID != 251)&&(workID == 14)){
            if(data == null){
                return null;
            }

            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            ObjectInputStream ois = null;

            try{
                ois = new ObjectInputStream (bis);
                authMessage = ois.readUTF();

            }catch (Exception ex){
                System.err.println(I18NUtil.getString("Exception in reading data from the stream"));
                ex.printStackTrace();
            }
            finally{
                try{
                    ois.close();
                    bis.close();
                }catch (Exception ex){
                    //ignore
                }
            }
    	}
    	return authMessage;
    }

    /**
     * Returns the Configuration of the device as a String.
     * @return String the configuration of the device.
     */
     public String getDeviceConfiguration(){
    	if((errorID != 251)&&(workID == 20)){
    		ByteArrayInputStream bais = null;
    		ObjectInputStream ois = null;
    		String fileName=null;
    		try{
    			bais = new ByteArrayInputStream(data);
    			ois = new ObjectInputStream(bais);
    			fileName= ois.readUTF();
    			int length = ois.readInt();
    	   		byte dataBytes[] = new byte[length];
    	   		ois.readFully(dataBytes,0,length);
    	   		return new String(dataBytes);
    		}catch (Exception ex){
    			System.err.println(I18NUtil.getString("Exception in uploading the Configuration "));
    			ex.printStackTrace();
    		}
   			finally{
   				closeStream(ois);
   				closeStream(bais);
   			}
    	}
    return null;
     }

    /*
     * Returns the Audit details for a task as a Vector.
     * @return Vector the audit details for a task.
     */
     public Vector getAuditForTask(){
     	if((errorID != 251)&&(workID == 604)){
     		return (Vector)getObject();
     	}
     	return null;
     }

    /*
     * Returns the Audit details for a device as a Vector.
     * @return Vector the audit details for a device.
     */
     public Vector getAuditForDevice(){
     	if((errorID != 251)&&(workID == 606)){
     		return (Vector)getObject();
     	}
     	return null;
     }

     /**
      * Returns all the audit(task, device) for the user.
      * @return Vector The Vector containing the tasks and nodes on which the user is associated.
      */
     public Vector getAllAuditForUser(){
      	if((errorID != 251)&&(workID == 607)){
      		return (Vector)getObject();
      	}
      	return null;
     }

     /**
      * Returns the audit information between the date range.
      * @return Vector which contains the audit informations between the range.
      */
      public Vector getSpecificAudit(){
        if((errorID != 251)&&(workID == 609)){
            return (Vector)getObject();
        }
       return null;
      }

      /*
       * Returns the Attribute Audit details for a task as a Vector.
       * @return Vector the audit details for a task.
       */
      public Vector getAttributeAuditForTask(){
              if((errorID != 251)&&(workID == 704)){
            	  return (Vector)getObject();
              }
              return null;
      }

     /*
      * Returns the Attribute Audit details for a device as a Vector.
      * @return Vector the audit details for a device.
      */
      public Vector getAttributeAuditForDevice(){
              if((errorID != 251)&&(workID == 706)){
              	return (Vector)getObject();
              }
              return null;
      }

      /**
       * Returns all the attribute audit(task, device) for the user.
       * @return Vector The Vector containing the tasks and nodes on which the user is associated.
       */
      public Vector getAllAttributeAuditForUser(){
              if((errorID != 251)&&(workID == 707)){
                    return (Vector)getObject();
              }
              return null;
      }

      /**
       * Returns the attribute audit information between the date range.
       * @return Vector which contains the audit informations between the range.
       */
      public Vector getSpecificAttributeAudit(){
              if((errorID != 251)&&(workID == 709)){
                  return (Vector)getObject();
              }
              return null;
      }

      /** Query device latest attribute's value based on the request ID
       * @return Vector containing latest attributes information  
       **/
      public Vector getAttributeAuditForID(){
    	  if( (errorID != 251) && (workID == 800) ){
    		  return (Vector) getObject();
    	  }
          return null;
      }

      /**
       * Returns the Vector containing the matched Managed Objects for the given search string.
       * @return Vector containing the matched Managed Objects for the given search string.
       */
      public Vector getMatchedManagedObjects(){
          if((errorID != 251)&&(workID == 1007)){
                return (Vector)getObject();
          }
      return null;
      }

      /**
       * Returns the Max Number of Matched Managed Objects support from the server.
       * @return int the Max number of Managed objects support from the server.
       */
      public int getMaxCountOfMOSupported(){
            if((errorID != 251)&&(workID == 1009)){
                  return getInt();
            }
            return -1;
      }

      /**
       * Returns the Device Property Fetch limit.
       * @return int the Max number of Properties to be fetched.
       */
      public int getDevicePropertiesFetchLimit(){
             if((errorID != 251)&&(workID == 1010)){
                    return getInt();
             }
             return -1;
      }

      /**
       * Returns the list of tasks or protocol specific tasks as Vector.
       * @return Vector containing all tasks
       */
      public Vector getCombinedTasks(){
             if((errorID != 251)&&(workID == 22)){
                    return (Vector)getObject();
             }
             return null;
      }

      /**
       * Returns the Device List Details as String.
       * @return String which contains the Device List details.
       */
      public String getDeviceList(){
          if((errorID != 251)&&(workID == 24)){
              return processData(getResponseData());
          }
          return null;
      }

      /**
       * Returns the list of Device Lists as Vector.
       * @return Vector containing all Device List Names.
       */
      public Vector getDeviceListNames(){
            if((errorID != 251)&&(workID == 25)){
                   return (Vector) getObject();
            }
            return null;
      }

      /**
       * Returns the list of Device List For A Specific Protocol as Vector.
       * @return Vector containing all Device List Names.
       */
      public Vector getProtocolSpecificDeviceListNames(){
            if((errorID != 251)&&(workID == 26)){
                   return (Vector) getObject();
            }
            return null;
      }

      /**
       * Returns the list of Device List For any given Task.
       * @return Vector containing all Device List Names.
       */
      public Vector getTaskSpecificDeviceListNames(){
          if((errorID != 251)&&(workID == 29)){
        	  String devList = (String) getObject();
        	  if(devList == null){
        		  return null;
        	  }
        	  StringTokenizer st = new StringTokenizer(devList,",");// NO I18N
        	  Vector vec = new Vector (1);
        	  while (st.hasMoreTokens()) {
        		  vec.addElement(st.nextToken());
        	  }
        	  return vec;
          }
          return null;
    }

      /**
       * Returns the Task Audit Information.
       * @return TaskAudit containing the Task Audit Information.
       */
     public TaskAudit getTaskAudit(){
         if((errorID != 251)&&(workID == 710)){
                   return (TaskAudit) getObject();
         }
         return null;
      }

     /**
      * Returns the Audit details for a device and user as a Vector.
      * @return Vector which contains the audit details.
      */
     public Vector getDeviceAudit(){
    	 if((errorID!= 251)&&(workID == 711)){
    		 return (Vector)getObject();
    	 }
    	 return null;
     }

     /**
      * Returns the Last Executed time for a task as an String Array.
      * @return String[] which contains the Last Executed Times for a Task.
      */
     public String[] getLastExecutedTime(){
         if((errorID != 251)&&(workID == 801)){
                   return (String[]) getObject();
         }
         return null;
     }

     /**
      * Returns the Data Source Details as String.
      * @return String which contains the Data Source details.
      */
     public String getDataSource(){
           if((errorID != 251)&&(workID == 33)){
                      return processData(getResponseData());
           }
           return null;
     }

     /**
      * Returns the list of Data Sources Associated with Devices on Which Task is Executed as String[].
      * @return String[] containing all Data Sources associated with tasks.
      */
     public String[] getAssociatedDataSources(){
      if((errorID != 251)&&(workID == 38)){
    	 Vector vec = (Vector) getObject();
    	 if(vec == null || vec.size() == 0){
    		 return null;
    	 }
    	 String[] dataSourceNames = new String[vec.size()];
    	 vec.copyInto(dataSourceNames);
    	 return dataSourceNames;
      }
      return null;
     }

     private int getInt(){
            ByteArrayInputStream bais = null;
            ObjectInputStream ois = null;
            try{
              bais = new ByteArrayInputStream(data);
              ois = new ObjectInputStream(bais);
              return ois.readInt();
            }catch (Exception ioe){
              System.err.println(ioe.toString());
            }
            finally{
              closeStream(bais);
              closeStream(ois);
            }
      return  -1;
     }

     private String processData(byte[] data){
    	 ByteArrayInputStream bais = null;
    	 ObjectInputStream ois = null;
    	 String fileContent = null;
    	 try{
    		 bais = new ByteArrayInputStream(data);
    		 ois = new ObjectInputStream(bais);
    		 ois.readUTF();
    		 int length = ois.readInt();
    		 byte dataBytes[] = new byte[length];
    		 ois.readFully(dataBytes,0,length);
    		 return new String(dataBytes);

         }catch (Exception ex){
                System.err.println(I18NUtil.getString("Exception in getting the xml file content"));
                ex.printStackTrace();
   		}
  	   	finally{
  	   		closeStream(ois);
  	   		closeStream(bais);
  	   	}
    	return null;
     }
}
