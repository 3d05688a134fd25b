/*
 * Dynamic Struts form that carries one device graph (polled data) and its optional threshold
 * between the server's Properties and the edit page. setProperties copies server values into bean
 * fields, mapping each key in graphProps to the bean field at the same index in beanProps, and
 * keeps a clone of the nested threshold Properties in cacheProp. getProperties builds the reverse
 * Properties, nesting threshold values under "thresholdProp" only when the threshold checkbox is
 * on. init must run before setProperties, because it resets cacheProp, and setProperties fills
 * that cache for the later change check.
 */
package com.adventnet.me.opmanager.webclient.map.graphs;

import java.util.Map;
import java.util.Properties;

import org.apache.struts.validator.DynaValidatorForm;

public class DeviceGraphBean extends DynaValidatorForm {
    /**
     * Keys shared by the nested threshold Properties and the bean fields, so both sides use the
     * same names.
     */
    String[] thresholdProps = {
        "thresholdType",
        "severity",
        "message",
        "thresholdValue",
        "rearmValue",
        "sendClear",
        "clrMessage",
        "category"      
    };
    /**
     * Parallel to beanProps: index i maps server key graphProps[i] to bean field beanProps[i],
     * e.g. "DISPLAYNAME" to "displayName", so both arrays must keep the same length and order.
     */
    String[] graphProps = {
        "name",
        "DISPLAYNAME",
        "oid",
        "THRESHOLDENABLED",
        "THRESHOLDNAME",
        "YAXISTEXT",
        "type",
        "interval",
        "active",
        "FAILURETHRESHOLD",
        "timeAvg",
        "Vendor",
        "policyName"
    };
    String[] beanProps = {
        "name",
        "displayName",
        "oid",
        "thresholdEnabled",
        "thresholdName",
        "yaxisText",
        "type",
        "interval",
        "active",
        "failureThreshold",
        "timeAvg",
        "vendor",
        "policyName"
    };
    
    /**
     * Threshold values as loaded from the server; the private equals compares the submitted values
     * against it.
     */
    Properties cacheProp = null;   
        
    public void init(){
        // Labels and submitted values are paired by index, e.g. "greater than" is sent as "max".
        String[] thresholdTypes = {"greater than", "equals", "lesser than"};
        String[] thresholdTypeValues ={"max", "equal", "min"};
        String[] severityLists = {"Attention", "Trouble", "Critical"};
        String[] severityListValues = {"3", "2", "1"};
        set("thresholdTypes", thresholdTypes);
        set("thresholdTypeValues", thresholdTypeValues);
        set("severityLists", severityLists);
        set("severityListValues", severityListValues);
        // With no cache, equals counts every non-null threshold value as changed until
        // setProperties loads one again.
        cacheProp = null;
    }
    public String getOperation() {
        return (String) get("operation");
    }
    
    public String getGraphName() {
        return (String) get("name");
    }
    
    public String getDeviceName() {
        return (String) get("deviceName");
    }
    
    public void setOperation(String operation) {
        set("operation", operation);
    }
    
    public void setGraphName(String graphName) {
        set("name", graphName);
    }
    
    public void setDeviceName(String deviceName) {
        set("deviceName", deviceName);
    }
    
    public void setProperties(Properties p) {
        Properties  thresholdProp = (Properties) p.get("thresholdProp");
        if(thresholdProp != null) {
            cacheProp = (Properties)thresholdProp.clone();
            for (int i =0; i< thresholdProps.length; i++) {
                String str = thresholdProps[i];
                if(thresholdProp.getProperty(str) != null) {
                    set(str, thresholdProp.getProperty(str));
                }
            }
            // The clear condition is the opposite direction of the trigger: min gives max, max
            // gives min, equal stays equal; any other type leaves clearThresholdType as it was.
            String thresholdType  = thresholdProp.getProperty("thresholdType");
            if(thresholdType.equals("min")) {
                set("clearThresholdType", "max");
            }
            else if(thresholdType.equals("equal")){
                set("clearThresholdType", "equal");
            }
            else if(thresholdType.equals("max")) {
                set("clearThresholdType", "min");
            }
        }
        
        // Only keys present in p overwrite bean fields; absent keys keep their current bean
        // values.
        for (int i =0; i< graphProps.length; i++) {
            String str = graphProps[i];
            if(p.getProperty(str) != null) {
                set(beanProps[i], p.getProperty(str));
            }
        }
    }
    
    public Properties getProperties() {
        Properties  p = new Properties();
        // Each mapped bean field needs a non-null value here, because Properties does not accept
        // null values.
        for (int i =0; i< graphProps.length; i++) {
            String str = graphProps[i];
            p.setProperty(str, (String) get(beanProps[i]));
        }
        String thresholdEnabled = (String)get("thresholdEnabled");
        if((thresholdEnabled != null) &&  thresholdEnabled.equals("true")) {
             Properties thresholdProp = new Properties();
            for (int i =0; i< thresholdProps.length; i++) {
                String str = thresholdProps[i];
                thresholdProp.setProperty(str,  (String) get(str)); 
            }
            String thresholdName = (String) get("thresholdName");
            String name = (String) get("name");
            String policyName = (String) get("policyName");
            // The && short-circuits, so equals (which also fills blank values from the cache) runs
            // only when the threshold name matches the policy name. A changed threshold under the
            // policy's name, or an empty name, gets a new name from the current millisecond time.
            if(((thresholdName.equals(policyName)) && (!equals(thresholdProp))) ||
                                             (thresholdName.equals("")))
            {
                
                thresholdName = String.valueOf(System.currentTimeMillis());
            }
            thresholdProp.setProperty("thresholdEnabled", "true");
            p.put("thresholdProp", thresholdProp);
            p.put("THRESHOLDNAME", thresholdName);
            p.put("THRESHOLDENABLED", "true");
        }else {
            p.put("THRESHOLDENABLED", "false");
        }
        return p;
        
    }
     /**
      * Returns false as soon as any non-null submitted value differs from the cached one, e.g.
      * cached severity "2" and submitted "1"; a null submitted value is filled in from the cache
      * instead of counting as a change.
      */
     private boolean equals(Properties thresholdProp) {
         boolean ret = true;
        for (int i =0; i< thresholdProps.length; i++) {
            String str = thresholdProps[i];
            String oldProp = (cacheProp == null) ? null : cacheProp.getProperty(str);
            String newProp = thresholdProp.getProperty(str);           
            if (newProp != null) {
                if(!newProp.equals(oldProp)) {
                    ret = false;
                }
                thresholdProp.setProperty(str,  newProp);
            }else if (oldProp != null) {
                thresholdProp.setProperty(str,oldProp);
            }
        }
        return ret;        
      }
    /**
     * An unchecked HTML checkbox is not sent with the form, so a missing key in the parameter map
     * means "false".
     */
    public void setCheckBoxValues(Map map) {
        String[] checkBoxes = {"thresholdEnabled"};
        for(int i =0; i < checkBoxes.length; i++) {
            String str = checkBoxes[i];
            if(map.get(str) == null) {
                set(str, "false");
            }else {
                set(str, "true");
            }
        }
    }
    
}
