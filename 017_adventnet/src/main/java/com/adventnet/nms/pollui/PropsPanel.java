/*
 * Builds and handles the dialog that adds or modifies one polled statistic on the client, either
 * as a generated property form or through a customizer class named by the current node's
 * STATISTICS-FORM property. The constructor asks the poll client for threshold objects, and
 * setThreshVector collects their names so that validThreshold can check a typed thresholdList.
 * showDetails decides enableActive first and only then builds the form, because getPropForm reads
 * that flag to choose fields. PropAction validates the form values, writes them into the shared
 * prop table and passes it to StatsAdminPanel.setProperties. propertyChange does the same for
 * values returned by a customizer.
 */
package com.adventnet.nms.pollui;

import com.adventnet.nms.poll.ThresholdObject;
import com.adventnet.nms.util.DataFormCustomizer;
import com.adventnet.nms.util.FormObject;
import com.adventnet.nms.util.FormView;
import com.adventnet.nms.util.GUIElement;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsUiAPI;
import com.adventnet.nms.util.PropComponent;
import com.adventnet.nms.util.PropForm;
import com.adventnet.nms.util.SnmpVersionComponent;
import com.adventnet.nms.util.UserPropertyDialog;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Event;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/*
 *  <p> This class defines the methods to be used for getting and setting the properties for a 
 *  given Statistic and shows them in a form whose OK button adds or modifies the statistic.
 *  
 *  This class is extended to display a panel that contains the properties for a statistic in the 
 *  client and the required functionalities are implemented.
 */ 
public class PropsPanel extends JPanel implements PropComponent,PropertyChangeListener{
    /**
     * Source of the ENABLE-ACTIVE fallback parameter and of the frame that gets the wait cursor;
     * it is also handed to the built form.
     */
    Applet applet=null;
    /**
     * The statistic's property table, shared with the caller; PropAction writes the edited values
     * straight into it before handing it on.
     */
    Properties prop = null;
    StatsAdminPanel statsPanel;
    String oper_string=null;
    /**
     * The version selector group; the code uses gui[0] as the row label, gui[1] as the version
     * combo box, and gui[3] and gui[5] as text fields whose meaning depends on the chosen version.
     */
    SnmpVersionComponent snmp1=new SnmpVersionComponent(true,false);
    GUIElement[] gui = snmp1.GetComponents();

    String[] threstypeArr={"max", "min"};
    private long l1=0;
    private long l2=0;
    String[] severArr={"1","2","3","4","5"};
    /**
     * Threshold names that validThreshold accepts; starts empty and is only ever appended to.
     */
    Vector threshVect = new Vector();
    /**
     * Properties outside the known field list, shown in the "Additional Props" dialog instead of
     * the main form.
     */
    private Properties userProps =null;
	/**
	 * Set by showDetails; when true, "Add" gains an enableActive field and an "active" row is
	 * shown read-only.
	 */
	boolean enableActive = false;
	FormView fv;

    // Create panel to set the properties
    public PropsPanel(Properties p, Applet app, StatsAdminPanel statsp,String operation){
        applet=app;
        prop=p;
        statsPanel=statsp;
        oper_string=operation;
        // Asks for threshold objects at construction so the names are known before a thresholdList
        // is validated.
        readAndFillValues();
     
    }
    public void showDetails()
	{
		String enActive	= null;
		// ENABLE-ACTIVE comes from the "Stats Admin" tree node first and from the applet parameter
		// when the node has no value or no properties.
		Hashtable ht = NmsUiAPI.getTreeNodeProperties("Stats Admin");
		if(ht != null)
		{
			enActive = (String)ht.get("ENABLE-ACTIVE");
			if(enActive == null)
			{
				enActive = applet.getParameter("ENABLE-ACTIVE");
			}
		}
		else
		{
			enActive = applet.getParameter("ENABLE-ACTIVE");
		}
		if(enActive == null || enActive.trim().equals(""))
		{
			enableActive = false;
		}
		else
		{
			// Boolean parsing yields true only for "true" in any case; any other text, such as
			// "yes", leaves the flag false.
			enableActive = new Boolean(enActive).booleanValue();
		}
		
		// A missing value or "default" selects the generated form; any other value is treated as a
		// customizer class name.
		String formClass= (String)((Hashtable)statsPanel.getCurrentNodeProperties()).get("STATISTICS-FORM");
		if(formClass == null || formClass.trim().equalsIgnoreCase("default"))
		{
            
             JFrame frame=NmsClientUtil.getFrame(statsPanel);
             // The wait cursor covers building the form; closeWD restores it once setVisible
             // returns.
             openWD();
             PropForm pf = getPropForm();        
             // fv is kept in a field so that PropAction can hide and dispose it after a successful
             // save.
             fv = new FormView(pf, frame, null, 28);
             NmsClientUtil.centerWindow(fv);
	         fv.setVisible(true);
             closeWD();
		}else
		{
			showStatisticsCustomizer(formClass);
		}
	}
    /**
     * Frame found from the applet, cached after the first lookup; stays null when the applet is
     * not inside a JFrame, and then the cursor calls do nothing.
     */
    JFrame f=null;
    void openWD(){
        if(f == null){
            f = getFrame(applet);
        }
        
        if(f != null) {
            f.setCursor(new Cursor( Cursor.WAIT_CURSOR));
        }
    }
    void closeWD(){
        if(f != null){
            f.setCursor(new Cursor( Cursor.DEFAULT_CURSOR));
        }
    }
    /**
     * Returns the JFrame of the component passed as parameter
     *
     * @param comp Component - the component to which the JFrame has to be found out.
     * @return JFrame - the JFrame in which the component is located.
     */
    JFrame getFrame(Component comp) {
        // Walks up the parent chain and returns the first JFrame, or null when none encloses the
        // component.
        if (comp instanceof JFrame)
        return (JFrame)comp;
        Container parent = comp.getParent();
        while(parent != null) {
            if (parent instanceof JFrame)
            return (JFrame)parent;
            parent = parent.getParent();
        }
        return null;
    }    
	/**
	 *  This method is used to set threshold vector
	 */  
    public void setThreshVector(java.util.Vector v){
        // Each ThresholdObject contributes the "name" entry of its properties; a null or empty
        // vector adds nothing, and earlier names are never cleared.
        if (this.threshVect==null){
        this.threshVect=new Vector();
        } 
        if (v==null || v.size()==0){
        }
        else{
            for (int i=0; i<v.size(); i++){
            ThresholdObject to = (ThresholdObject)v.elementAt(i);
            java.util.Properties p = to.getProperties();
            threshVect.addElement(p.get("name"));
            }
        }       
    }

	/**
	 *  This method is used to read and fill values
	 */  
    public void readAndFillValues(){
        try{
        statsPanel.pollclient.sendReqForThresholdObjects();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
	
	/**
	 *  This method is used to check the threshold
	 *
	 * @param threshold is the name given to the threshold
	 * 
	 * @return valid - true if the threshold name given is valid, false otherwise.
	 */ 
    private boolean validThreshold(String threshold){
        // Two formats are accepted: "1=a,b:2=c" lists names per index, checking a, b and c, while
        // plain "a,b" checks a and b. The index before "=" is not checked.
        boolean valid=true;
        java.util.Vector ThresholdsToBeChecked = new java.util.Vector();
        // Once any "=" appears, every colon-separated segment must hold one; in "1=a:b" the
        // segment "b" gives one token and fails the check.
        if (threshold.indexOf("=")>-1){
            java.util.StringTokenizer st = new java.util.StringTokenizer(threshold,":");
            while (st != null && st.hasMoreTokens()){
            String sSet=st.nextToken();
            java.util.StringTokenizer indxThresh= new java.util.StringTokenizer(sSet,"=");
            // Fewer than two tokens covers both a missing "=" and an empty side, as in "1=".
            if (indxThresh.countTokens()<2){
                valid=false;
                break;
            }
            String index=indxThresh.nextToken();
            String thresh=indxThresh.nextToken();
                java.util.StringTokenizer tVal=new java.util.StringTokenizer(thresh,",");
                while (tVal!=null && tVal.hasMoreTokens())                              {
                ThresholdsToBeChecked.addElement(tVal.nextToken().trim());
                }
            }
        }
        else{
            StringTokenizer tok=new StringTokenizer(threshold,",");
            while (tok!=null && tok.hasMoreTokens()){
                ThresholdsToBeChecked.addElement(tok.nextToken().trim());
            }
        }
        // Each name must equal an entry of threshVect exactly (case-sensitive, after trimming);
        // the first unknown name stops the search.
        Enumeration e=ThresholdsToBeChecked.elements();
        while (e.hasMoreElements()){
            String SingleThreshold=(String)e.nextElement();
            boolean avail=false;
            Enumeration e1=threshVect.elements();
            while (e1.hasMoreElements()){
                String name=(String)e1.nextElement();
                if (name.equals(SingleThreshold)){
                avail=true;
                break;
                }
            }
            if (!avail){
            valid=false;
            break;
            }
        }
        // The error dialog is shown here, so callers only need to return on false.
        if (!valid){
            JOptionPane.showMessageDialog(this,NmsClientUtil.GetString("Threshold Object with this name is not present"),NmsClientUtil.GetString("Error Message"),JOptionPane.ERROR_MESSAGE);
        }
        return valid;    
    }
    
    /**
     *  This method is used to get form of the statsName with its properties.
     *
     * @return form - form of statsName with its properties
     */ 
    PropForm form=null;
    public PropForm getPropForm(){
        // Raw version text ("v1", "v2" or "v3") that preselects the combo box in Modify mode.
        String snmpText1 = (String)prop.get("snmpVersion");
   
        // Working on a clone keeps the removals and additions below out of StatsAdminPanel's
        // selected field list.
        Vector tempVec=(Vector)statsPanel.selectedVect.clone();
        tempVec.remove("groupName");
        tempVec.remove("previousSeverity");
        tempVec.remove("numericType");
        tempVec.remove("suffix");
        tempVec.remove("filename");
        tempVec.remove("community");
        tempVec.remove("userName");
        tempVec.remove("contextName");
        int arrayval=0;
        // "Add" also hides values the new statistic cannot have yet, such as id, poll times and
        // failure count.
        if (oper_string.equals("Add")){
            tempVec.remove("lastCounterValue");
            tempVec.remove("lastTimeValue");
            tempVec.remove("policyName");
            tempVec.remove("timeVal");
            tempVec.remove("id");
            tempVec.remove("failureCount");
            tempVec.remove("pollerName");
			if(enableActive)
			{
				tempVec.addElement("enableActive");
				// The new statistic starts with enableActive set to "true", which becomes the
				// checkbox's initial value.
				prop.setProperty("enableActive","true");
				tempVec.remove("moStatus");
				tempVec.remove("agentStatus");
			}
        }
		
		// Removing every known field name from a copy leaves only user-defined properties; for
		// example, a statistic with an extra "location" key keeps just that key in the copy.
		Properties copyOfProp = new Properties();
		copyOfProp.putAll(prop);
		
		// The enableActive list also treats enableActive, moStatus and agentStatus as known
		// fields, so they are not offered as user properties.
		if(enableActive)
		{
			String[] fields = {"id","oid","name","period","policyName","agent","dnsName","pollerName","numericType","port","lastCounterValue","lastTimeValue","timeVal","previousSeverity","failureCount","failureThreshold","savePollCount","currentSaveCount","snmpVersion","userName","contextName","isMultiplePolledData","saveAbsolutes","timeAvg","community","active","groupName","save","logDirectly","logFile","threshold","statsDataTableName","filename","suffix","ownerName","thresholdList","parentObj","protocol","saveOnThreshold","enableActive","moStatus","agentStatus"};

			if(fields != null)
			{
				for(int i=0;i<fields.length;i++)
				{
					copyOfProp.remove((Object)fields[i]);
				}
			}
        }
		else
		{
			String[] fields = {"id","oid","name","period","policyName","agent","dnsName","pollerName","numericType","port","lastCounterValue","lastTimeValue","timeVal","previousSeverity","failureCount","failureThreshold","savePollCount","currentSaveCount","snmpVersion","userName","contextName","isMultiplePolledData","saveAbsolutes","timeAvg","community","active","groupName","save","logDirectly","logFile","threshold","statsDataTableName","filename","suffix","ownerName","thresholdList","parentObj","protocol","saveOnThreshold"};

			if(fields != null)
			{
				for(int i=0;i<fields.length;i++)
				{
					copyOfProp.remove((Object)fields[i]);
				}
			}
		}
		
		// When the copy is empty, userProps keeps whatever it held before, possibly null.
		if(!copyOfProp.isEmpty())
		{
			userProps = new Properties();
			userProps.putAll(copyOfProp);
		}
		
        // User properties are dropped from the main form because "Additional Props" edits them.
        if(userProps != null){
            Enumeration userPropNames = userProps.keys();
            while (userPropNames.hasMoreElements()){             
                String str = (String) userPropNames.nextElement();
                tempVec.remove(str);
            }
        }               
        // Each field takes two slots (label and editor). The extra 2 pairs cover the version
        // group, which uses six slots instead of two, and the final slot holds the button. With 10
        // fields: 2*(10+2)+1 = 25 slots, 9 fields use 18, the version group 6, button at index 24.
        // Without snmpVersion in the list, four slots stay null.
        arrayval=2*(tempVec.size()+2)+1;
        GUIElement[] guiProps= new GUIElement[arrayval];
        int i=0;
        String s="";
        Enumeration e= tempVec.elements();
        while (e.hasMoreElements()){
            String labelString=(String) e.nextElement();
            String textString=(String)prop.get(labelString);
            s=labelString.toLowerCase();
            // Comparing the lowered string with equalsIgnoreCase still matches "snmpVersion", so
            // gui[0] replaces the usual label.
            if (s.equalsIgnoreCase("snmpVersion")){
            guiProps[i]=gui[0];
            }else{
                guiProps[i]= new GUIElement("label",NmsClientUtil.GetString(labelString));
            }        
            if (oper_string.equals("Add")){
                
                // Flag fields become checkboxes; with enableActive on, "active" is shown read-only
                // as text instead.
                if ( labelString.equals("save") || labelString.equals("isMultiplePolledData") || labelString.equals("saveAbsolutes") || labelString.equals("threshold") || labelString.equals("logDirectly") || labelString.equals("timeAvg") || labelString.equals("active") || labelString.equals("enableActive")){
					if(labelString.equals("active") && enableActive)
					{
						guiProps[i+1]= new GUIElement(labelString,"textfield",textString,false);
						((JTextField)guiProps[i+1].returnComp()).setEditable(false);
					}
					else
					{
						guiProps[i+1]= new GUIElement(labelString,"checkbox",textString,false);
					}
                }else if (s.equals("port") || s.equals("period") || s.equals("failurethreshold")){
                guiProps[i+1]=new GUIElement(labelString,"numerictextfield",textString,false);            
                }
                else if (s.equalsIgnoreCase("snmpVersion")){
                    // Copies the rest of the version group right after its label; i advances by 4
                    // here plus the shared 2, so the group takes six slots.
                    for (int k=1; k<gui.length; k++){
                    guiProps[k+i] = gui[k];
                    }
                    i +=4;
                }else{
                guiProps[i+1]=new GUIElement(labelString,"textfield",textString,false);
                }           
            }else if(oper_string.equals("Modify")){
            s=labelString.toLowerCase();
            // isMultiplePolledData is matched in lower case and gets the five-argument
            // constructor, unlike the other Modify checkboxes.
            if (s.equals("ismultiplepolleddata")){
            guiProps[i+1]=new GUIElement(labelString,"checkbox",textString,false,"false");            
            }
            else if (labelString.equals("save") || labelString.equals("saveAbsolutes") || labelString.equals("threshold") || labelString.equals("logDirectly") || labelString.equals("timeAvg") || labelString.equals("enableActive")  || labelString.equals("active")){
					if(labelString.equals("active") && enableActive)
					{
						guiProps[i+1]= new GUIElement(labelString,"textfield",textString,false);
						((JTextField)guiProps[i+1].returnComp()).setEditable(false);
					}
					else
					{
						guiProps[i+1]=new GUIElement(labelString,"checkbox",textString,false);
					}
            } 
            else if (s.equalsIgnoreCase("snmpVersion")){
                for (int k=1; k<gui.length; k++){
                    guiProps[i+k] = gui[k];
                    // For v1 and v2, slot 3 shows community and slot 5 writeCommunity; for v3 the
                    // same fields show userName and contextName. Any other version text leaves
                    // them unfilled.
                    if (snmpText1.trim().equals("v1") || snmpText1.trim().equals("v2")){
                        if (k==1){
                            if (snmpText1.equals("v1"))
                            ((JComboBox)guiProps[i+k].returnComp()).setSelectedItem(snmp1.versionarr[0]);
                            else  
                            ((JComboBox)guiProps[i+k].returnComp()).setSelectedItem(snmp1.versionarr[1]);
                        }
                        if (k==3){
                            ((JTextField)guiProps[i+k].returnComp()).setText((String)prop.get("community"));
                        }
                        if (k==5){
                            ((JTextField)guiProps[i+k].returnComp()).setText((String)prop.get("writeCommunity"));
                        }
                    }else if (snmpText1.trim().equals("v3")){
                        if (k==1){   
                            ((JComboBox)guiProps[i+k].returnComp()).setSelectedItem(snmp1.versionarr[2]);
                        }
                        if (k==3){
                            ((JTextField)guiProps[i+k].returnComp()).setText((String)prop.get("userName"));
                        }
                        if (k==5){
                            ((JTextField)guiProps[i+k].returnComp()).setText((String)prop.get("contextName"));
                        }
                    }
                    // The combo box and both text fields are enabled whatever the version.
                    if ( k==1)
                    ((JComboBox)guiProps[i+k].returnComp()).setEnabled(true);
                    else if (k==3 || k==5)
                    ((JTextField)guiProps[i+k].returnComp()).setEnabled(true);
                }
                i += 4;
            }
			else if(s.equals("mostatus") || s.equals("agentstatus"))
			{
				// In Modify mode moStatus and agentStatus are display-only.
				guiProps[i+1] = new GUIElement(labelString,"textfield",textString,false);
				((JTextField)guiProps[i+1].returnComp()).setEditable(false);
			}
            else if (s.equals("logfile") || s.equals("thresholdlist") || (s.equals("statsdatatablename")) || (s.equals("saveonthreshold")) ) {
            guiProps[i+1]=new GUIElement(labelString,"textfield",textString,false);
            } 
            else if (s.equals("port") || s.equals("period") || s.equals("failurethreshold") ){
                guiProps[i+1]=new GUIElement(labelString,"numerictextfield",textString,false);            
            }
            else if (s.equals("timeval")){
                // The raw timeVal is kept in l1 and shown as a formatted date; PropAction writes
                // l1 back, because the field text could not be parsed as a number again.
                l1=Long.parseLong(textString);
                String ts = NmsClientUtil.formatDate(l1);
                guiProps[i+1]=new GUIElement(labelString,"textfield",ts,false,"false");
            }
            else if (s.equals("lasttimevalue")){
                // Zero in lastTimeValue shows an empty field rather than a formatted date; the raw
                // value is kept in l2 for PropAction.
                l2=Long.parseLong(textString);
                String ts="";
                if (l2!=0){
                    ts=NmsClientUtil.formatDate(l2);
                }
                guiProps[i+1]=new GUIElement(labelString,"textfield",ts,false,"false");
            }else {
                // lastCounterValue is shown blank when lastTimeValue is below 1; a lastTimeValue
                // that is not a number throws NumberFormatException here.
                if (s.equalsIgnoreCase("lastCounterValue")){
                    long val = 0;            
                    val=Long.parseLong((String)prop.get("lastTimeValue"));
                    String value="";
                    if(val <1)
                    textString="";                
                }
                guiProps[i+1]=new GUIElement(labelString,"textfield",textString,false,"false");
            }   
            }   
            i +=2;
        }
        // The button always takes the last slot, whatever the field count.
        guiProps[guiProps.length-1]= new GUIElement("button", NmsClientUtil.GetString("Additional Props"));
        form= new PropForm(NmsClientUtil.GetString("ObjectDetails"),guiProps,this);
        // The OK button carries the localized operation name, which PropAction compares to
        // recognise the save button.
        form.okLabel = NmsClientUtil.GetString(oper_string); 
        form.helptext= NmsClientUtil.GetString("DataCollection Detailed Properties"); 
        if (oper_string.equals("Add"))
        form.helpURL=(NmsClientUtil.getAIM_ROOT()+NmsClientUtil.getHelpURL("Poll_Object_Details")) ;
        else if (oper_string.equals("Modify"))
        form.helpURL=(NmsClientUtil.getAIM_ROOT()+NmsClientUtil.getHelpURL("Poll_Modify_Statistic")) ;
        form.layout="GRIDBAG";
        form.applet=this.applet;       
        return form;
    }
    
	/**
	 *  Handles the buttons of the form: the operation button validates the entered
	 *  values and stores them, the "Additional Props" button edits the user properties.
	 * 
	 *  @param  obj - the event fired by the form.
	 *  @param  str - the label of the button that was pressed.
	 * 
	 *  @return true if the properties were stored, false otherwise.
	 */ 
    public boolean PropAction(Event obj,Object str){
       // Values are read for every property name in prop; names with no form field give null and
       // keep their existing value.
       if ( obj.target instanceof JButton && str.equals(NmsClientUtil.GetString(oper_string))){
            Enumeration e=prop.propertyNames();
            while (e.hasMoreElements()){
                String labelString = (String)e.nextElement();     
                String val =form.getTextFieldVal(labelString);  
                String logdval=form.getTextFieldVal("logDirectly");
                String logfval=form.getTextFieldVal("logFile");
                String thrval=form.getTextFieldVal("threshold");
                String thrlist=form.getTextFieldVal("thresholdList");

                // name, oid, agent, period and port must not be empty; the first empty one stops
                // the save.
                if (  labelString.equals("name") || labelString.equals("oid") || labelString.equals("agent")|| labelString.equals("period") || labelString.equals("port")  ){
                    if (val == null || val.length() <=0){
                        JOptionPane.showMessageDialog(this,
							NmsClientUtil.GetString("Key fields (Name, Oid, Agent, Period) cannot be null"),
							NmsClientUtil.GetString("Error Message"),JOptionPane.ERROR_MESSAGE);
						return false;
                    }
                }
				
				if ( labelString.equals("period") )
                {
                    String per=form.getTextFieldVal("period");
					// MIN-PERIOD comes from the current node and defaults to 0; with MIN-PERIOD
					// "300", a period of 60 is refused and 300 is accepted.
					Hashtable propHash = statsPanel.getCurrentNodeProperties();
					String minPer = (String)propHash.get("MIN-PERIOD");
					long minPeriod = 0;
					if(minPer != null)
					{
						minPeriod = Long.parseLong(minPer);
					}
					
					long period = Long.parseLong(per);
					if(period < minPeriod)
					{
						JOptionPane.showMessageDialog(this,
							NmsClientUtil.GetString("Period should be greater than  ")+minPeriod,
							NmsClientUtil.GetString("Error Message"),JOptionPane.ERROR_MESSAGE);
						return false;
					}
                }
                // logDirectly and logFile must agree: a checked box needs a file name and a file
                // name needs the box checked.
                if (logdval.equals("true") && logfval.equals("")){
                    JOptionPane.showMessageDialog(this,NmsClientUtil.GetString("Enter the file name in 'logFile'"),NmsClientUtil.GetString("Error Message"),JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                if (logdval.equals("false") && !logfval.equals("")){
                    JOptionPane.showMessageDialog(this,NmsClientUtil.GetString("Please select 'logDirectly'"),NmsClientUtil.GetString("Error Message"),JOptionPane.ERROR_MESSAGE); 
                    return false;  
                }
                // A thresholdList is only allowed while threshold is checked.
                if (thrval.equals("false") && !thrlist.equals("")){
                    JOptionPane.showMessageDialog(this,NmsClientUtil.GetString("Please select 'threshold'"),NmsClientUtil.GetString("Error Message"),JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                if(labelString.equals("thresholdList") && (val!=null && !val.equals("")) ){
                    if (!validThreshold(val)) 
                    return false;
                }
                // timeVal and lastTimeValue go back as the raw numbers saved when the form was
                // built, not as the displayed date text.
                if(val!=null){
                    if(labelString.equals("timeVal"))
                    val= String.valueOf(l1);
                    if(labelString.equals("lastTimeValue"))
                    val= String.valueOf(l2);
                    prop.put(labelString,val);
                }
            }
            // The combo box shows localized names, so they are mapped back to the keys v1, v2 and
            // v3 stored in snmpVersion.
            String str1= (String) ((JComboBox)gui[1].returnComp()).getSelectedItem();
            if (str1.equals(NmsClientUtil.GetString("v1")) ) str1="v1";
            if (str1.equals(NmsClientUtil.GetString("v2")) ) str1="v2";
            if (str1.equals(NmsClientUtil.GetString("v3")) ) str1="v3";
            prop.put("snmpVersion", str1);
            // gui[3] is written as both community and userName, and gui[5] as contextName; the
            // version branch below removes the pair that does not apply.
            prop.put("community", ((JTextField)gui[3].returnComp()).getText().trim());
            prop.put("userName", ((JTextField)gui[3].returnComp()).getText().trim());
            prop.put("contextName", ((JTextField)gui[5].returnComp()).getText().trim());          
            String check = (String)prop.get("snmpVersion");
            if (check != null && (check.trim()).equals("v3")){              
                prop.remove("community");
            }else{
                // An empty field adds no writeCommunity to a statistic that had none.
                String writeCommunity = ((JTextField)gui[5].returnComp()).getText().trim();
                if (!writeCommunity.equals(""))
                    prop.put("writeCommunity", writeCommunity);
                prop.remove("userName");
                prop.remove("contextName");
            }
			// A statistic with no parentObj gets its agent as parent, for example agent "host1"
			// gives parentObj "host1".
			String parentObj = prop.getProperty("parentObj");
			if(parentObj == null || parentObj.equals(""))
			{
				prop.setProperty("parentObj", prop.getProperty("agent"));
			}
			// The property table is handed on only after every check passed.
			statsPanel.setProperties(prop,oper_string);
            fv.setVisible(false);
            fv.dispose();
            // Clearing form and fv makes the next showDetails build a fresh form.
            form=null;
            fv=null;
			return true;
        }
        else if ( obj.target instanceof JButton && str.equals(NmsClientUtil.GetString("Additional Props"))){
		    String[] cols = new String[]{"Property Name","Value"};
			// userProps may still be null when the statistic had no extra properties; the dialog
			// then starts empty.
			if(userProps == null){			
			    userProps = new Properties();                
			}            
            // The dialog is called with the main form as its owner window, and its result is read
            // straight after it is centred.
            UserPropertyDialog upd = new UserPropertyDialog(NmsClientUtil.getFrame(statsPanel),fv,2,cols,NmsClientUtil.GetString("PolledData Additional Properties"),NmsClientUtil.GetString("Additional Properties"),userProps,true,15,true);
			NmsClientUtil.centerWindow(upd);
			Hashtable  userPropHt = upd.getProperties();
			if(userProps != null)
			{
				// A name missing from the dialog's result was deleted by the user, so it is
				// removed from both userProps and prop.
				Enumeration userPropNames = userProps.keys();
				while (userPropNames.hasMoreElements()){
					String upName = (String)userPropNames.nextElement();
					if(! userPropHt.containsKey(upName)){
						userProps.remove(upName);
						prop.remove(upName);
					}
				}
			}            
			if(userPropHt != null && userPropHt.size() != 0)
			{
				if(userProps == null)
				{
					userProps = new Properties();
				}
				// Returned entries overwrite or add to userProps and prop; for example a new row
				// "rack"="12" becomes prop key "rack".
				Enumeration userPropNames = userPropHt.keys();
				while (userPropNames.hasMoreElements()){
					String pName = (String)userPropNames.nextElement();
					String pVal = (String)userPropHt.get(pName);
					userProps.setProperty(pName,pVal);
					prop.setProperty(pName,pVal);
				}              
			}
			// Returns false so the main form stays open after editing additional properties.
			return false;          
        }
        return false;
    }
	
	/**
	 *  This method is used to show the details of the statistics.
	 *
	 *  @param customizerClass - class used for customizing the view of poll or dc data
	 */ 
	private void showStatisticsCustomizer(String customizerClass)
	{
		try
		{
			// The class is loaded and instantiated by name; a class that is not a
			// DataFormCustomizer is silently ignored.
			Class dataForm = Class.forName(customizerClass);                
			Object obj = dataForm.newInstance();

			if(obj instanceof DataFormCustomizer)
			{
				Properties p = new Properties();
				// Only the fields selected in StatsAdminPanel are passed, with their current
				// values from prop.
				Enumeration e = statsPanel.selectedVect.elements();
				while ( e.hasMoreElements()){
					String labelString=(String) e.nextElement();
					String textString=(String)prop.get(labelString);
					p.put(labelString,textString);                        
				}                                
				Vector vec = createFormObjects(p);
				boolean set = true;
				// This panel is passed as the listener, so the customizer's result arrives in
				// propertyChange.
				NmsClientUtil.invokeDataFormCustomizer("",customizerClass,statsPanel,vec,this,set);          
			}          
		}
		catch(Exception ex)
		{
			// Any failure while loading or starting the customizer shows one generic error and
			// prints the stack trace.
			NmsClientUtil.showError(NmsClientUtil.GetString("Problem in bringing up Statistics form.")+"\n"+NmsClientUtil.GetString("Please refer the logs for more details."));
			ex.printStackTrace();
		}		
	}   
   
   /**
     * This method is a callback method for the components that implement <code>PropertyChangeListener</code> when the form is closed.
	 *
     * @param evt PropertyChangeEvent specifies the event that has been fired
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		// The event source must be a DataFormCustomizer; a null property vector stores nothing.
		Vector vec = ((DataFormCustomizer)evt.getSource()).getFormProperties();
		if(vec == null)
		{
			System.out.println(NmsClientUtil.GetString("Problem in getting custom view properties"));
			return;
		}
        
		Properties p = convertFormObjectVec(vec);
		// The converted values replace nothing in prop; the new table goes straight to
		// StatsAdminPanel with the current operation.
		statsPanel.setProperties(p,oper_string);		
}
	
         
    
    /**
	 *  This method is used to create form of the statistics.
	 *
	 *  @param p - Given properties
	 *
	 *  @return returnVec - returns the form vector of the statistics.
	 */ 
    private Vector createFormObjects(Properties p)
    {
        // Every property becomes one FormObject holding its name, editability and current value.
        Vector returnVec = new Vector(10,2);

        Enumeration enumerate  = p.propertyNames();
        while (enumerate.hasMoreElements()){
            String propName = (String)enumerate.nextElement();
            String propValue = (String)p.get(propName);
            boolean editable = true;
            // The name stays editable only when the operation equals "Add".
            if (propName.trim().equalsIgnoreCase("name") && (!oper_string.trim().equalsIgnoreCase("Add")))            
            {
                editable = false;
            }
            FormObject fobj = new FormObject(propName,null,editable,propValue);
            returnVec.addElement(fobj);
        }            
        
        return returnVec;
    }

    // Converts the form objects returned by the customizer into properties
    private Properties convertFormObjectVec(Vector vec)
    {
        // This local table shadows the prop field, so the statistic's own properties are left
        // untouched.
        Properties prop = new Properties();
        for (int count = 0; count < vec.size(); count++)
        {
            FormObject fobj = (FormObject)vec.elementAt(count);
            String propName = fobj.getPropertyName();
            // Each current value is cast to String, so a customizer must return string values.
            String propValue = (String)fobj.getCurrentValue();
            prop.put(propName,propValue);
        }
        return prop;
    }

	public void setValues(){}
	public Properties getProperties()
	{
		// Always returns null; saved values reach StatsAdminPanel through the setProperties calls
		// in PropAction and propertyChange.
		return null;
	}
	public void setProperties(Properties p)
	{
	}	
}
