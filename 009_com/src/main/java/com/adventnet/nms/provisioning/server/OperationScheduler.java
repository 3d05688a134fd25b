/*
 * Turns a provisioning template into a scheduled run of an Operation. scheduleProvisioning either
 * hands the operation to a ProvisioningTrigger class named by the template's triggerHandler
 * attribute, or reads the when, period, count and until attributes. In that second path it
 * converts them to milliseconds and queues a ProvisioningWorker on the shared Scheduler at the
 * template's priority. On both paths checkForForm rejects Form elements beyond the stage and form
 * the template points at, and the template XML may be written to the module's scheduled templates
 * directory under the operation id. schedule and getEndTimeInLong accept relative offsets, full
 * dates, a time of day or raw epoch milliseconds, and findIncrement extracts the offset number.
 */
package com.adventnet.nms.provisioning.server;

import com.adventnet.management.config.xml.InvalidTemplateException;
import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.provisioning.TriggerException;
import com.adventnet.nms.provisioning.xml.Stage;
import com.adventnet.nms.provisioning.xml.Template;
import com.adventnet.nms.util.NmsUtil;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class OperationScheduler{ 
	private Scheduler provisioningScheduler;
	private ProvisioningModule module;
	/**
	 * Copied once from the static ProvisioningModule.debug at construction; when set, caught
	 * exceptions print their stack trace before being rethrown as InvalidTemplateException.
	 */
	private boolean debug;

	public OperationScheduler(ProvisioningModule module, Scheduler provisioningscheduler){
		this.module=module;
		this.debug=ProvisioningModule.debug;
		this.provisioningScheduler=provisioningscheduler;
	}

	/**
	 * Returns null when a trigger takes over, otherwise the start time in epoch milliseconds as a
	 * string. On the time path it fills the operation's period, count, endTime and worker fields,
	 * and it may null operation.template once the XML is saved to disk.
	 */
	String scheduleProvisioning(Operation operation,
		StageProcessor stageProcessor,String operationId
	) throws InvalidTemplateException{

		Template template=operation.template;
		String templateName=template.getName(); 	
		
		String triggerHandlerAttribute=template.getAttribute("triggerHandler").trim();

		if(triggerHandlerAttribute!=null && triggerHandlerAttribute.length()!=0){
			try{
				// The class must be loadable, have an accessible no-argument constructor and
				// implement ProvisioningTrigger; each failure below becomes
				// InvalidTemplateException carrying the cause's message.
				ProvisioningTrigger triggerInstance=(ProvisioningTrigger)(Class.forName(triggerHandlerAttribute).newInstance());
				operation.setProvisioningTrigger(triggerInstance);

				// Runs before the trigger is given the operation and registered, so a rejected
				// Form stops registration; the trigger is already attached to the operation at
				// this point.
				checkForForm(template);

				triggerInstance.setOperation(operation);
				triggerInstance.setStageProcessor(stageProcessor);
				triggerInstance.register();
					
				// Only the operation drops its copy; the local template reference is still used
				// below to write the XML.
				operation.template=null;
				
			}
			catch(ClassNotFoundException ce){
				
				if(debug){
					ce.printStackTrace();
				}
					
				throw new InvalidTemplateException(MessageFormat.format(NmsUtil.GetString("Error while instantiating the Trigger class : {0}"),
					ce.getMessage())); 			
				
			}
			catch(InstantiationException inse){

				if(debug){
					inse.printStackTrace();
				}
					
				throw new InvalidTemplateException( MessageFormat.format(NmsUtil.GetString("Error while instantiating the Trigger class : {0}"),
					inse.getMessage())); 			

			}
			catch(IllegalAccessException ille){

				if(debug){
					ille.printStackTrace();
				}
					
				throw new InvalidTemplateException( MessageFormat.format(NmsUtil.GetString("Error while instantiating the Trigger class : {0}"),
					ille.getMessage())); 			

			}
			catch(ClassCastException cce){

				if(debug){
					cce.printStackTrace();
				}
					
				throw new InvalidTemplateException(  MessageFormat.format(NmsUtil.GetString("Error while instantiating the Trigger class : {0}"),
					cce.getMessage())); 					

			}
			catch(TriggerException te){
				
				if(debug){
					te.printStackTrace();
				}

				throw new InvalidTemplateException(te.getMessage());
			} 

			try{
				File file=new File(module.scheduledTemplatesDir);

				if(!file.exists()){
					file.mkdir();
				}
	
				// The directory string is concatenated directly, so it must end with a separator
				// for the file to land inside it, e.g. "sched/" and id "42" give "sched/42.xml".
				String fileName=module.scheduledTemplatesDir+operationId+".xml";

				SAP.saveTemplate(fileName,template.toString());

				// null tells the caller that no worker was queued and no start time applies.
				return null;
	
			}
			catch(IOException te){

				if(debug){
					te.printStackTrace();
				}

				throw new InvalidTemplateException(te.getMessage());   
			}
		}

		String whenToSchedule=template.getAttribute("when").trim();
		// Resolved first because an until value is measured against this start time.
		long whenToExecute=schedule(whenToSchedule);
		
		long scheduledInfoId=-1;
		try{
			// A missing or non-numeric scheduleId leaves -1, which later skips addScheduledInfo.
			scheduledInfoId=Long.parseLong((template.getAttribute("scheduleId")).trim());
		}catch(Exception exc){}		
	
		int priority=Integer.parseInt(template.getAttribute("priority").trim());

		String period=(template.getAttribute("period")).trim();
		long periodInMillis=0;

		// An empty period means a one-shot run; count, until and periodInMillis are then left
		// untouched.
		if(period.length()!=0){

			if(template.hasAttribute("until")){
				String endTimeString=(template.getAttribute("until")).trim(); 
				long endTime=getEndTimeInLong(endTimeString,whenToExecute);
			
				// An until equal to the start passes, e.g. until "WHEN" resolves to exactly
				// whenToExecute.
				if(endTime<whenToExecute){

					SAP.err(NmsUtil.GetString("Date/Time specified for until attribute should be greater than Date/Time specified for when attribute of the template"));
					throw new InvalidTemplateException(NmsUtil.GetString("Date/Time specified for until attribute should be greater than Date/Time specified for when attribute of the template"));
				} 
	
				// until is rewritten in absolute form and count forced to -1, so an until bound
				// overrides any count in the template.
				endTimeString=SAP.getStringFromLong(endTime);
				template.setAttribute("until",endTimeString);		
				template.setAttribute("count","-1");

				operation.originalEndTime=endTimeString;
				operation.endTime=endTime;
				
			}
			
			// Read after the until branch, so whenever until is present this holds "-1".
			String countString=(template.getAttribute("count")).trim();
			int count=0;
			try{
				count=Integer.parseInt(template.getAttribute("count"));
			}catch(Exception exc){
				SAP.err(NmsUtil.GetString("count attribute of Template should only contain -1 or a positive number"));
				throw new InvalidTemplateException(NmsUtil.GetString("count attribute of Template should only contain -1 or a positive number"));   
			} 

			// -1 and positive values pass; 0 and anything below -1 are rejected.
			if(count<-1 || count==0){
				SAP.err(NmsUtil.GetString("count attribute of Template should only contain -1 or a positive number")); 
				throw new InvalidTemplateException(NmsUtil.GetString("count attribute of Template should only contain -1 or a positive number"));   
			}

			operation.originalCount=countString;
			// Runs already done are subtracted, e.g. count 5 with noOfTimesExecuted 2 leaves 3.
			operation.count=count-operation.noOfTimesExecuted;

			// Units are matched by suffix: three letters for day, four for hour or week, six for
			// minute or second; the text before the unit must be a whole number.
			int length=period.length();

			if(length<3){
				SAP.err(MessageFormat.format(NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}"),
					period));					throw new InvalidTemplateException( MessageFormat.format(NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}"),
					period));		
			}
		
			String unit=period.substring(length-3);

			if(unit.equalsIgnoreCase("day")){
				// e.g. "3day" has length 4, unit "day" and number "3", giving 3 x 86400000 =
				// 259200000 ms.
				periodInMillis=getLongFromString(period.substring(0,length-3))*86400000;	
			}
			else{
	
				if(length<4){
					SAP.err(MessageFormat.format(NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}"),
						period));	 			throw new InvalidTemplateException( MessageFormat.format(NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}"),
						period));		
				}
	
				unit=period.substring(length-4);
	
				if(unit.equalsIgnoreCase("hour")){
					// e.g. "2hour": the last three letters "our" miss day, the last four match
					// hour, so 2 x 3600000 = 7200000 ms.
					periodInMillis=getLongFromString(period.substring(0,length-4))*3600000;
				}
				else if(unit.equalsIgnoreCase("week")){
					periodInMillis=getLongFromString( period.substring(0,length-4))*604800000;
				}
				else{

					if(length<6){
						SAP.err(MessageFormat.format(NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}"),
							period)); 	 			throw new InvalidTemplateException( MessageFormat.format(NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}"),
							period));		
					}
	
					unit=period.substring(length-6);
					if(unit.equalsIgnoreCase("minute")){
						periodInMillis=getLongFromString( period.substring(0,length-6))*60000;	
					}
					else if(unit.equalsIgnoreCase("second")){
						periodInMillis=getLongFromString( period.substring(0,length-6))*1000;
					}
					else{
						SAP.err(MessageFormat.format(NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}"),
							period)); 			throw new InvalidTemplateException( MessageFormat.format(NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}"),
							period));		
					}
				
				}
			}

			operation.periodInMillis=periodInMillis;

		}

		SAP.out(MessageFormat.format(NmsUtil.GetString("Provisioning operation with id {0} is scheduled at: {1}"),
			operationId,(new Date(whenToExecute)).toString()));

		// Read before the save below can null operation.template; both values are handed to the
		// worker.
		String stageId=operation.template.getAttribute("stageId");
		String formId=operation.template.getAttribute("formId");

		// Stamped before saving so the written XML carries the start time in the first pattern
		// schedule itself parses.
		setScheduledTime(template,whenToExecute);
		// Only starts more than a minute ahead are saved and have the in-memory template dropped;
		// e.g. NOW+30second keeps operation.template, NOW+2minute does not.
		if(whenToExecute-(System.currentTimeMillis())>60000){

			try{
				File file=new File(module.scheduledTemplatesDir);

				if(!file.exists()){
					file.mkdir(); 
				}

				SAP.saveTemplate(module.scheduledTemplatesDir+operationId+".xml",template.toString());

				operation.setTemplateName(template.getName());
				operation.template=null;

			}
			catch(Exception exc){

				if(debug){
					exc.printStackTrace();
				}

				String message=MessageFormat.format( NmsUtil.GetString("Could not able to save the Template named {0} into the provisioningtemplates/scheduledtemplates directory: {1}"),
					template.getName(),exc.getMessage()); 
				SAP.out(message); 
				throw new InvalidTemplateException( message);
			}
		}

		// Uses the local template, which stays usable even after operation.template was cleared
		// above.
		checkForForm(template);
		
		if(scheduledInfoId!=-1){

			// For a one-shot run periodString and countString stay null and until stays -1; until
			// is set only when an until attribute produced a positive endTime.
			String periodString=null;
			String countString=null;
			long until=-1;
			
			if(period.length()!=0){
				periodString=period;
				if(operation.endTime>0){
					until=operation.endTime;
				}
				countString=operation.originalCount;
			}
			
			String enabled=template.getAttribute("enabled").trim();
			
			ProvisioningAPIImpl.addScheduledInfo(scheduledInfoId,templateName,whenToExecute,periodString,until,countString,
				enabled,operationId,operation.noOfTimesExecuted);
		
		}

		ProvisioningWorker worker=new ProvisioningWorker(stageProcessor,operation,
			stageId,formId); 

		// Queued for the absolute time whenToExecute at the template's priority; the operation
		// keeps a reference to the worker.
		provisioningScheduler.scheduleTask(worker,whenToExecute,priority);
		operation.worker=worker;

		worker=null;
		return String.valueOf(whenToExecute);

	}

	/**
	 * Surrounding spaces are allowed, e.g. " 5 " gives 5; any other non-number becomes
	 * InvalidTemplateException.
	 */
	private long getLongFromString(String timeString) throws InvalidTemplateException{

		try{
			long time=(Long.parseLong(timeString.trim()));
			return time;
		}
		catch(NumberFormatException exc){
			SAP.err(exc,NmsUtil.GetString("Invalid time format to schedule Provisioning"));
			throw new InvalidTemplateException(NmsUtil.GetString("Invalid time format to schedule Provisioning"));
		}

	}

	private void setScheduledTime(Template t,long whenToExecute){

		Date date =new Date(whenToExecute);
		// Same pattern as the first one schedule tries, using the default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd,yyyy hh:mm:ss a");
		String swhenToExecute=sdf.format(date);
		t.setAttribute("scheduledTime",swhenToExecute);

	}

	/**
	 * Converts a when attribute to epoch milliseconds. It accepts NOW, NOW+<n><unit> with unit
	 * day, week, hour, minute or second, a full date such as "March 05,2024 10:30:00 PM" with
	 * optional seconds, a time of day placed on today's date, or raw epoch milliseconds. Absolute
	 * times must be strictly after the current moment; relative forms return without that check.
	 */
	long schedule(String whenToSchedule) throws InvalidTemplateException{

		int length=whenToSchedule.length();

		if(length<3){
			SAP.err(MessageFormat.format(NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}"),
				whenToSchedule)); 	 			throw new InvalidTemplateException( MessageFormat.format(NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}"),whenToSchedule ));		
		}
	
		Date date =new Date(System.currentTimeMillis());
		Date whenDate=null;

		// The prefix test ignores case, so "now+1Day" also takes this branch.
		String isNow=(whenToSchedule.substring(0,3));

		if(isNow.equalsIgnoreCase("NOW")){
	
			long when=date.getTime();

			if(isNow.equalsIgnoreCase(whenToSchedule)){
				return System.currentTimeMillis();
			}
	
			int increment=0;
	
			// The shortest offset form is eight characters, such as "NOW+1day"; shorter NOW
			// strings fall through and fail the millisecond parse below.
			if(length>7){
	
				isNow=(whenToSchedule.substring(length-4));
				String now=(whenToSchedule.substring(length-6));
				String nowDay=(whenToSchedule.substring(length-3));
	
				// Suffixes are tried from day to second and the first match wins. The unit passed
				// on is cut from the input itself, so findIncrement's case-sensitive indexOf still
				// finds it; e.g. "NOW+2hour" returns now + 7200000.
				if(nowDay.equalsIgnoreCase("day")){
					increment=findIncrement(whenToSchedule,nowDay);
					return (when+(long)increment*86400000);	
				}

				if(isNow.equalsIgnoreCase("week")){
					increment=findIncrement(whenToSchedule,isNow);
					return (when+(long)increment*604800000);
				}
				
				if(isNow.equalsIgnoreCase("hour")){
					increment=findIncrement(whenToSchedule,isNow);
					return (when+(long)increment*3600000);
				}
				
				if(now.equalsIgnoreCase("minute")){
					increment=findIncrement(whenToSchedule,now);
					return (when+(long)increment*60000);
				}
				
				if(now.equalsIgnoreCase("second")){
					increment=findIncrement(whenToSchedule,now);
					return (when+(long)increment*1000);
				}
	
			}	
		}
		else{

			// Longer strings are tried as a full date with a month name, first with seconds and
			// then without.
			if(length>11){

				SimpleDateFormat sdf = 	new SimpleDateFormat("MMMM dd,yyyy hh:mm:ss a");

				ParsePosition pp=new ParsePosition(0);
				whenDate=sdf.parse(whenToSchedule,pp);

				if(whenDate==null){
					sdf = new SimpleDateFormat("MMMM dd,yyyy hh:mm a");
					pp=new ParsePosition(0);
					whenDate=sdf.parse(whenToSchedule,pp);
				}
			}
			else{

				// Shorter strings count as a time of day prefixed with today's numeric month, day
				// and year, e.g. "10:30:00 PM" is parsed as "<month> <day>,<year> 10:30:00 PM".
				Calendar cal=Calendar.getInstance();
				cal.setTime(date);

				String year=Integer.toString(cal.get(Calendar.YEAR));
				String month=Integer.toString(cal.get(Calendar.MONTH)+1);
				String day=Integer.toString(cal.get(Calendar.DAY_OF_MONTH));

				SimpleDateFormat sdf = 	new SimpleDateFormat("MM dd,yyyy hh:mm:ss a");

				ParsePosition pp=new ParsePosition(0);
				whenDate=sdf.parse((month)+" "+(day)+","+(year)+" "+whenToSchedule,pp);

				if(whenDate==null){
					sdf = new SimpleDateFormat("MM dd,yyyy hh:mm a");
					pp=new ParsePosition(0);
					whenDate=sdf.parse((month)+" "+(day)+","+(year)+" "+whenToSchedule,pp);
				}
		
			}

		}
			 
		// Text no pattern accepted is tried as epoch milliseconds, e.g. "1700000000000".
		if(whenDate==null){

			try{
	
				long timeInMillis=Long.parseLong(whenToSchedule);
				whenDate=new Date(timeInMillis);
	
			}catch(NumberFormatException exc){}
	
		} 
	
		if(whenDate!=null){

			// Must be strictly later than the moment captured at the top; an equal or earlier time
			// is rejected as already passed.
			if(date.before(whenDate)){
				return (whenDate.getTime());
			}
	
			SAP.err(NmsUtil.GetString("Invalid time format to schedule Provisioning:The Time mentioned had already passed away"));
			throw new InvalidTemplateException(NmsUtil.GetString("Invalid time format to schedule Provisioning:The Time mentioned had already passed away"));
		
		}

		SAP.err(MessageFormat.format(NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}"),whenToSchedule));

		throw new InvalidTemplateException(MessageFormat.format( NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}"),
		whenToSchedule) );

	}

	/**
	 * Same grammar as schedule, but relative forms start with WHEN and count from whenToExecute,
	 * e.g. "WHEN+1day" returns whenToExecute + 86400000. Absolute times only have to lie after the
	 * current moment; the caller compares them with the start time.
	 */
	long getEndTimeInLong(String endTimeString,long whenToExecute) throws InvalidTemplateException{

		int length=endTimeString.length();

		if(length<4){
			SAP.err(MessageFormat.format(NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}"),
			endTimeString));
			throw new InvalidTemplateException(MessageFormat.format( NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}"),
			endTimeString));
		}
	
		Date date =new Date(System.currentTimeMillis());
		Date endDate=null;

		String isWhen=(endTimeString.substring(0,4));

		if(isWhen.equalsIgnoreCase("WHEN")){
	
			if(isWhen.equalsIgnoreCase(endTimeString)){
				return whenToExecute;
			}
	
			int increment=0;
	
			// The shortest offset form is nine characters, such as "WHEN+1day".
			if(length>8){
	
				isWhen=(endTimeString.substring(length-4));
				String when=(endTimeString.substring(length-6));
				String whenDay=(endTimeString.substring(length-3));
	
				if(whenDay.equalsIgnoreCase("day")){
					increment=findIncrement(endTimeString,whenDay);
					return (whenToExecute+(long)increment*86400000);	
				}

				if(isWhen.equalsIgnoreCase("week")){
					increment=findIncrement(endTimeString,isWhen);
					return (whenToExecute+(long)increment*604800000);
				}
				
				if(isWhen.equalsIgnoreCase("hour")){
					increment=findIncrement(endTimeString,isWhen);
					return (whenToExecute+(long)increment*3600000);
				}
				
				if(when.equalsIgnoreCase("minute")){
					increment=findIncrement(endTimeString,when);
					return (whenToExecute+(long)increment*60000);
				}
				
				if(when.equalsIgnoreCase("second")){
					increment=findIncrement(endTimeString,when);
					return (whenToExecute+(long)increment*1000);
				}
	
			}	
		}
		else{

			if(length>11){

				SimpleDateFormat sdf = 	new SimpleDateFormat("MMMM dd,yyyy hh:mm:ss a");

				ParsePosition pp=new ParsePosition(0);
				endDate=sdf.parse(endTimeString,pp);

				if(endDate==null){
					sdf = new SimpleDateFormat("MMMM dd,yyyy hh:mm a");
					pp=new ParsePosition(0);
					endDate=sdf.parse(endTimeString,pp);
				}
			}
			else{

				Calendar cal=Calendar.getInstance();
				cal.setTime(date);

				String year=Integer.toString(cal.get(Calendar.YEAR));
				String month=Integer.toString(cal.get(Calendar.MONTH)+1);
				String day=Integer.toString(cal.get(Calendar.DAY_OF_MONTH));

				SimpleDateFormat sdf = 	new SimpleDateFormat("MM dd,yyyy hh:mm:ss a");

				ParsePosition pp=new ParsePosition(0);
				endDate=sdf.parse((month)+" "+(day)+","+(year)+" "+endTimeString,pp);

				if(endDate==null){
					sdf = new SimpleDateFormat("MM dd,yyyy hh:mm a");
					pp=new ParsePosition(0);
					endDate=sdf.parse((month)+" "+(day)+","+(year)+" "+endTimeString,pp);
				}
		
			}

		}
			 
		if(endDate==null){

			try{
	
				long timeInMillis=Long.parseLong(endTimeString);
				endDate=new Date(timeInMillis);
	
			}catch(NumberFormatException exc){}
	
		} 
	
		if(endDate!=null){

			if(date.before(endDate)){
				return (endDate.getTime());
			}
	
			SAP.err(NmsUtil.GetString("Invalid time format to schedule Provisioning:The Time mentioned had already passed away"));
			throw new InvalidTemplateException(NmsUtil.GetString("Invalid time format to schedule Provisioning:The Time mentioned had already passed away"));
		
		}

		SAP.err(MessageFormat.format(NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}"),endTimeString));

		throw new InvalidTemplateException(MessageFormat.format( NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}"),
		endTimeString) );

	}

	/**
	 * Returns the trimmed integer between the first '+' and the first occurrence of the unit, e.g.
	 * "NOW+ 3 minute" with "minute" gives 3. Without a '+', indexOf gives -1, the cut starts at 0,
	 * and the prefix makes the parse fail.
	 */
	int findIncrement(String whenToSchedule,String matchingString) throws InvalidTemplateException{ 
		
		int increment=0;
		try{
			whenToSchedule=whenToSchedule.substring(whenToSchedule.indexOf("+")+1,whenToSchedule.indexOf(matchingString));
			increment=Integer.parseInt(whenToSchedule.trim()); 	
			return increment;
		}
		catch(NumberFormatException exc){
			SAP.err(MessageFormat.format(NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}"),
			whenToSchedule));
			throw new InvalidTemplateException(MessageFormat.format(NmsUtil.GetString("Invalid time format to schedule Provisioning: {0}"),
			whenToSchedule));
		} 

	}

	/**
	 * Finds the stage labelled with the template's stageId; if none matches, nothing is checked.
	 * In that stage no Form may follow the index getIndexOfLastForm returns, and no later stage
	 * may contain a Form at all.
	 */
	private void checkForForm(Template template) throws InvalidTemplateException{

		String stageId=template.getAttribute("stageId");		
		String formId=template.getAttribute("formId");
		
		Vector stages=template.getStages();

		int size=stages.size();   
		int index=0;

		for(int i=0,length_i=size;i<length_i;i++)	{		
			Stage stage=(Stage)stages.elementAt(i);

			if(stageId.equals(stage.getAttribute("label"))){

				NodeList list=(stage.getElement()).getChildNodes();

				int length=list.getLength(); 
				
				index=getIndexOfLastForm(stage,stageId,formId,list,length); 

				// -2: no form position to check within this stage
				if(index!=-2){
					// Walks every sibling after the index, but only element nodes named Form raise
					// the error.
					for(int j=index+1,length_j=length;j<length_j;j++){

						Node node=list.item(j); 

						if(node.getNodeType()==Node.ELEMENT_NODE){
							if((node.getNodeName()).equals("Form")){
								throw new InvalidTemplateException(NmsUtil.GetString("Form element is not allowed after provisioning operation is scheduled"));
							}
						} 
					}
				}
					
				// Steps past the matched stage and reuses i to visit each following stage; the
				// break then ends the outer loop.
				i++; 
					
				while(i<size){
					Stage st=(Stage)stages.elementAt(i); 
						
					Element stElement=st.getElement();

					// getElementsByTagName searches all descendants, so a Form nested at any depth
					// in a later stage is rejected.
					NodeList formList=stElement.getElementsByTagName("Form");

					int formListLength=formList.getLength();

					if(formListLength!=0){
						throw new InvalidTemplateException(NmsUtil.GetString("Form element is not allowed after provisioning operation is scheduled"));
					}
						
					i++;
				}

				break;

			}	
		}
			
	}
		

	/**
	 * With no formId, returns the position before the first ConfigTask, InventoryUpdate, Script or
	 * GoTo child, so Forms from that node onward are rejected; a stage with none of these yields
	 * -2. With a formId, only the part after the last comma counts, e.g. "f1, f2" looks for "f2",
	 * and that Form's child index is returned; an unknown id is an error.
	 */
	private int getIndexOfLastForm(Stage stageToBeProcessed,String stageId,String formId,NodeList list,int length) throws InvalidTemplateException{	
			
		if(formId.trim().length()==0){
			
			for(int i=0;i<length;i++){

				Node node=list.item(i); 

				if(node.getNodeType()==Node.ELEMENT_NODE){
					String nodeName=node.getNodeName(); 
					
					if(nodeName.equals("ConfigTask") || nodeName.equals("InventoryUpdate") || nodeName.equals("Script")
						|| nodeName.equals("GoTo")){
						// Gives -1 when the task is the first child, so the caller scans the whole
						// stage.
						return i-1;
					}
				}
			} 

			return -2;
		}

		String lastFormId=formId.substring(formId.lastIndexOf(",")+1).trim(); 

		for(int i=0;i<length;i++)	{		
			Node node=list.item(i);
			
			if(node.getNodeType()==Node.ELEMENT_NODE && (node.getNodeName()).equals("Form")){				
				Element formElement=(Element)node; 					

				// Both ids are trimmed before comparison, so spaces around the id attribute don't
				// matter.
				String id=formElement.getAttribute("id").trim();	 

				if((id).equals(lastFormId)){
					return i;
				}
			}
		} 

		throw new InvalidTemplateException(MessageFormat.format(NmsUtil.GetString("No form is identified with the id {0} inside the stage {1}"),
			lastFormId,stageId));
	}

}
