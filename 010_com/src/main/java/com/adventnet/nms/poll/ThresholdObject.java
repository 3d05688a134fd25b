package com.adventnet.nms.poll;

import com.adventnet.nms.severity.SeverityInfo;

import java.io.Serializable;
import java.util.Properties;
import java.util.StringTokenizer;

/** Holds the settings of a single threshold, which can be read from and
 * written to a java properties object.
 */
public class ThresholdObject implements Serializable
{

    /**
     *  Holds the name of this threshold.
     */
    private String name = "";

    public String getName()
    {
        return name;
    }

    /**
     * Sets the name of the threshold.
     */
    public void setName(String name)
    {
        this.name = name;
    }


    /**
     * Holds the kind parameter attribute
     */
    private String kind = "";

    /**
     * Return the kind of the threshold
     */

    public String getKind()
    {
        return kind;
    }
    /**
     * sets the kind of the threshold
     */
    public void setKind(String kind)
    {
        this.kind = kind;
    }

    /** Creates a threshold with the given name */
    public ThresholdObject(String thresName)
    {
        name = thresName;
    }

    /**
     * Defaults to the special purpose severity.
     */
    private int severity = SeverityInfo.getInstance().getSpecialPurposeSeverity();

    /**
     * Gets the severity of the Threshold
     */
    public int getSeverity()
    {
        return severity;
    }
    /**
     * Sets the severity of the Threshold
     */
    public void setSeverity(int severity)
    {

        this.severity = severity;
    }

    private int failureThreshold = 0;

    public int getFailureThreshold()
    {
        return failureThreshold;
    }

    public void setFailureThreshold(int failureThreshold)
    {
        this.failureThreshold = failureThreshold;
    }


    /**
     * The trigger severity of the Threshold
     */
    private int triggerSeverity = SeverityInfo.getInstance().getSpecialPurposeSeverity();

    public int getTriggerSeverity()
    {
        return triggerSeverity;
    }

    /**
     * Sets the trigger severity of the Threshold
     */
    public void setTriggerSeverity(int triggerSeverity)
    {

        this.triggerSeverity = triggerSeverity;
    }

    /**
     * The reset severity of the Threshold
     */

    private int resetSeverity = SeverityInfo.getInstance().getClear();

    public int getResetSeverity()
    {
        return resetSeverity;
    }

    /**
     * Sets the reset severity of the Threshold
     */
    public void setResetSeverity(int resetSeverity)
    {
        this.resetSeverity = resetSeverity;
    }

    /**
     * The type of the Threshold.
     */
    private String thresholdType = ""; //No I18N

    public String getThresholdType()
    {
         return thresholdType;
    }

    /**
     * Sets the type of the Threshold.
     *
     */
    public void setThresholdType(String thresholdType)
    {
        this.thresholdType = thresholdType;
    }

    /**
     * The category of the Threshold.
     */
    private String  category = "Threshold"; //No I18N

    public String getCategory()
    {
         return category;
    }

    /**
     * Sets the category of the Threshold.
     *
     */
    public void setCategory(String category)
    {
        this.category = category;
    }

    /**
     * The threshold value of the Threshold.
     */
    private long thresholdValue = 0L;

    public long getThresholdValue()
    {
        return thresholdValue;
    }

    /**
     * Sets the threshold value of the Threshold.
     *
     */
    public void setThresholdValue(long thresholdValue)
    {
        this.thresholdValue = thresholdValue;
    }

    /**
     * The rearm value of the Threshold.
     */
    private long rearmValue = 0L;

    public long getRearmValue()
    {
        return rearmValue;
    }
    /**
     * Sets the rearm value of the Threshold.
     *
     */
    public void setRearmValue(long rearmValue)
    {
        this.rearmValue = rearmValue;
    }

    /**
     * Holds the message parameter attribute
     */
    private String message = "Threshold exceeded : "; //No I18N

    /**
     * Return the Alarm Message String
     */
    public String getMessage()
    {
        return message;
    }
    /**
     * Sets the Alarm Message
     */
    public void setMessage(String message)
    {
        this.message = message;
    }

    /**
     * Holds the clear message parameter attribute
     */
    private String clrMessage = "Threshold reset : "; //No I18N

    /**
     * Return the clear Alarm Message String
     */
    public String getClrMessage()
    {

        return clrMessage;
    }
    /**
     * Sets the clear Alarm Message
     */
    public void setClrMessage(String clrMessage)
    {

        this.clrMessage = clrMessage;
    }
    /**
     * Holds the sendClear parameter attribute
     */
    private boolean sendClear = false;

    /** Return true/false status whether to send clear or Not **/
    public boolean getSendClearStatus()
    {
        return this.sendClear;
    }

    /** Sets the status whether to send clear or not **/
    public void setSendClearStatus(boolean sendClear)
    {
        this.sendClear = sendClear;
    }

   /** The allowed values string, null if not set.
     */
    private String allowed = null;

    /** Sets the allowed string **/
    public void setAllowedValues(String allowed)
    {
        this.allowed = allowed;
    }

    public String getAllowedValues()
    {
        return this.allowed;
    }

   /** The disallowed values string, null if not set.
     */
    private String disAllowed = null;

    /** Sets the dis-allowed string **/
    public void setDisAllowedValues(String dis)
    {
        this.disAllowed = dis;
    }

    public String getDisAllowedValues()
    {
        return this.disAllowed;
    }
    /**
     * Defines the OID value specific for this Threshold Object.
     */
    private String oid = ""; //No I18N

    public void setOidValue(String oid)
    {
        this.oid = oid;
    }

    public String getOidValue()
    {
        return this.oid;
    }

    /**
     * Defines the Type of OID like Interface, node or multiple, specific for
     * this Threshold Object.
     */
    /**
     * How a string threshold's value is compared with its disAllowed values for the rearm, as
     * "equal" or "contains"; equal by default.
     */
    private String rearmTextualType = "equal"; //No I18N

    public String getRearmTextualType()
    {
        return rearmTextualType;
    }

    private String oidType = ""; //No I18N

    public void setOidType( String oidType)
    {
        this.oidType = oidType;
    }

    public String getOidType()
    {
        return this.oidType;
    }

    /**
     * convert a string to an array of string with tokens separated by commas
     */
    private String[] getArrayFromString(String args)
    {
        // Empty tokens are dropped, e.g. "a,,b" gives ["a","b"] and "" gives an empty array. A
        // null argument throws.
        StringTokenizer st=new StringTokenizer(args,","); //No I18N
        String token[]=new String[st.countTokens()];
        int count=0;
        // The array is sized from countTokens first, so it is filled exactly with no trailing
        // nulls.
        while(st.hasMoreTokens())
        {
            token[count]=st.nextToken();
            count++;
        }

        return(token);
    }

    /** Get a String from an Array of Strings
     */
    private String getStringFromArray(String args[])
    {
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < args.length; i++)
        {
            sb.append(args[i]);
            sb.append(",");
        }
        String finString = sb.toString();
        // Drops the one separator added after the last element, e.g. ["a","b"] gives "a,b". An
        // empty array gives "".
        if(finString.endsWith(","))
        {
            finString = finString.substring(0,finString.length()-1);
        }
        return finString;
    }

    /**
     * Sets threshold properties using the java properties object
     */
    public boolean setProperties(Properties props)
    {
        // A null props object changes nothing and reports failure.
        if (props == null)
        {
            return false;
        }

        String temp = null;
        // Keys are applied in this order, and a parse failure stops the rest. Fields set before
        // the failing key keep their new values, so a false return can still leave the object
        // partly updated.
        try
        {
            if ((temp = props.getProperty("severity")) != null)
            {
                severity = Integer.parseInt(temp);
            }


            if (( temp = props.getProperty("failureThreshold") )!=null)
            {
                failureThreshold=Integer.parseInt(temp);
            }

            if ((temp = props.getProperty("kind")) != null)
            {
                // An unrecognised kind is skipped without error and the old kind stays. A matching
                // value is stored with its case as given, e.g. "LONG" stays "LONG".
                if ((temp.equalsIgnoreCase("long")) ||
                    (temp.equalsIgnoreCase("string")) || (temp.equalsIgnoreCase("percentage"))) //No I18N
                {
                    kind = temp;
                }
            }
            if ((temp = props.getProperty("triggerSeverity")) != null)
            {
                triggerSeverity = Integer.parseInt(temp);
            }

            if ((temp = props.getProperty("resetSeverity")) != null)
            {
                resetSeverity = Integer.parseInt(temp);
            }

             if ((temp = props.getProperty("allowed")) != null)
            {
                allowed = temp;
            }

            if ((temp = props.getProperty("disAllowed")) != null)
            {
                disAllowed = temp;
            }

            if ((temp = props.getProperty("thresholdValue")) != null)
            {
               thresholdValue =  Long.parseLong(temp);
            }

            if ((temp = props.getProperty("rearmValue")) != null)
            {
               rearmValue = Long.parseLong(temp);
            }

            if ((temp = props.getProperty("sendClear")) != null)
            {
                // Only "true" in any case gives true. Any other text, such as "yes" or "1", gives
                // false and raises no error.
                sendClear = new Boolean(temp).booleanValue();
            }

            if ((temp = props.getProperty("thresholdType")) != null)
            {
                // Unlike kind and oidType, the type is stored in lower case, e.g. "MAX" becomes
                // "max". Other values are ignored.
                if(temp.toLowerCase().equals("max") ||
                   temp.toLowerCase().equals("min") ||
                   temp.toLowerCase().equals("between") ||
                   temp.toLowerCase().equals("equal"))
                   thresholdType = temp.toLowerCase();
            }
            if ((temp = props.getProperty("rearmTextualType")) != null)
            {
                rearmTextualType = temp;
            }
            if ((temp = props.getProperty("category")) != null)
            {
                category = temp;
            }
            if ((temp = props.getProperty("message")) != null)
            {
                message = temp;
            }
            if ((temp = props.getProperty("clrMessage")) != null)
            {

                clrMessage = temp;
            }

            if ((temp = props.getProperty("oid")) != null)
            {
                this.oid =  temp;
            }

            if ((temp = props.getProperty("oidType")) != null)
            {
                // Case is kept as given, and any other value leaves oidType unchanged.
                if ((temp.equalsIgnoreCase("interface")) || (temp.equalsIgnoreCase("node")) || (temp.equalsIgnoreCase("multiple"))) //No I18N
                {
                    oidType = temp;
                }
            }
      }
        catch (Exception ex)
        {
            return false;
        }
        return true;
    }
    /** Returns the java properties object for this NMS Threshold Object
     */
    public Properties getProperties()
    {
        // Properties is a Hashtable and rejects null values, so every string field put below
        // without a check must be non-null here. The setters and the constructor do not enforce
        // this.
        Properties prop = new Properties();
        // The name is written out but setProperties never reads it back. A round trip through
        // these two methods keeps the receiving object's own name.
        prop.put("name", this.name); //No I18N
        prop.put("kind", this.kind);
        prop.put("severity", Integer.toString(this.severity)); //No I18N
        prop.put("failureThreshold",Integer.toString(this.failureThreshold));
        prop.put("thresholdValue", Long.toString(this.thresholdValue)); //No I18N
        prop.put("rearmValue", Long.toString(this.rearmValue)); //No I18N
        prop.put("sendClear", String.valueOf(this.sendClear)); //No I18N
        prop.put("thresholdType", this.thresholdType); // No I18N
        prop.put("category", this.category); // No I18N
        prop.put("message", this.message); //No I18N

        prop.put("clrMessage", this.clrMessage); //No I18N
        prop.put("triggerSeverity", Integer.toString(this.triggerSeverity)); //No I18N
        prop.put("resetSeverity", Integer.toString(this.resetSeverity)); //No I18N
        prop.put("oid", this.oid); //No I18N
        prop.put("oidType", this.oidType); //No I18N
        prop.put("rearmTextualType", this.rearmTextualType); //No I18N

        // Allowed and disAllowed are left out while null, so reading this object back leaves them
        // unset rather than empty.
        if(allowed!=null)
        {
            prop.put("allowed",this.allowed);
        }
        if(disAllowed!=null)
        {

            prop.put("disAllowed",this.disAllowed);
        }

        return prop;
    }

}
