/*
 * Collects host resource data for one host per call. It maps the host's configured categories to
 * OS commands and hands them to a per-OS protocol class. It parses the returned text lines into
 * HostDataCollected records and raises events when a threshold is crossed, a monitored value
 * changes, or a process starts or stops. initialize must run first, because it sets the shared
 * HostResourceUtil and the two prepared-statement ids that comparePreValueAndGetProps uses.
 * getCollectedData drives each run: process categories go through getApplnForProcess and the rest
 * through processOutputAndGetApplnDataForEntity. Throughout, -1 stands for "no value" or "no
 * severity", and all four fields are static, so every instance shares them.
 */
package com.adventnet.nms.appln.hostresource.datacollection.server;

import com.adventnet.db.util.ResultSetWrapper;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.appln.hostresource.datacollection.common.model.EntityObject;
import com.adventnet.nms.appln.hostresource.datacollection.common.model.SearchObject;
import com.adventnet.nms.appln.hostresource.datacollection.server.model.HostDataCollected;
import com.adventnet.nms.appln.hostresource.datacollection.server.model.HostDetails;
import com.adventnet.nms.applnfw.datacollection.server.ApplnDataCollectionAPI;
import com.adventnet.nms.applnfw.datacollection.server.ApplnDataCollectionInf;
import com.adventnet.nms.applnfw.datacollection.server.PerformDataCollectionIfc;
import com.adventnet.nms.applnfw.datacollection.server.model.ApplnData;
import com.adventnet.nms.applnfw.datacollection.server.model.CollectData;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventMgr;
import com.adventnet.nms.extranet.threshold.common.ThresholdData;
import com.adventnet.nms.extranet.threshold.server.ThresholdHandler;
import com.adventnet.nms.extranet.utils.server.ExpressionParser;
import com.adventnet.nms.extranet.utils.server.NmsWrapperUtil;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class Monitor implements ApplnDataCollectionInf, HostResourceConstants
{
	/**
	 * Resolved lazily on the first getCollectedData call and reused afterwards. updateErrorMsg
	 * depends on it being set, which getCollectedData guarantees before any call to it.
	 */
	private static ApplnDataCollectionAPI dcApi = null;
	private static HostResourceUtil hrUtil = null;
	/**
	 * Ids of the statements registered in initialize; they stay -1 until initialize has run.
	 */
	private static int maxQId = -1;
	private static int selQId = -1;

	/**
	 * Must be called before any collection that compares values, since it fills hrUtil and both
	 * statement ids. Column names go through RelationalUtil.getAlias rather than being written
	 * literally, so the SQL uses whatever alias the relational layer maps each name to.
	 */
	public void initialize(String instanceName)
	{
		hrUtil = HostResourceUtil.getInstance();

		//Queries used to compare with the previously collected value
		StringBuffer maxQuery = new StringBuffer();
		// The latest collection time for a resource, category and entity; comparePreValueAndGetProps
		// uses it to find the previous value.
		maxQuery.append("select max(").append(RelationalUtil.getAlias("collectionTime")).append(") from HostDataCollected ");
		maxQuery.append("where (").append(RelationalUtil.getAlias("resourceName")).append("= ? and ").append(RelationalUtil.getAlias("category")).append("= ? and ").append(RelationalUtil.getAlias("entity")).append("= ? )");

		// Only the id is kept. comparePreValueAndGetProps fetches the statement by this id for
		// each use and hands it back afterwards.
		maxQId = NmsUtil.relapi.getPreparedStatementID(maxQuery.toString());

		StringBuffer selQuery = new StringBuffer();
		selQuery.append("select ").append(RelationalUtil.getAlias("curValue")).append(" from HostDataCollected where (");
		// Reads the stored value at one exact collection time for that resource, category and entity.
		selQuery.append(RelationalUtil.getAlias("resourceName")).append("= ? and ").append(RelationalUtil.getAlias("category")).append("= ?  and ").append(RelationalUtil.getAlias("entity")).append("= ?  and ").append(RelationalUtil.getAlias("collectionTime")).append("= ? )");

		// The four placeholders are bound in the order resource name, category, entity, then the
		// collection time found by the max query.
		selQId = NmsUtil.relapi.getPreparedStatementID(selQuery.toString());
	}

	/**
	 * Splits a category name on '#' and returns the tokens, whose first element is the category
	 * id. For example, "proc#httpd#sshd" gives [proc, httpd, sshd]. A name without '#' returns
	 * null, which every caller reads as a plain, non-process category.
	 */
	private Vector getProcessList(String categoryName)
	{
		if(categoryName.indexOf("#") == -1) return null;
		StringTokenizer st = new StringTokenizer(categoryName,"#");
		Vector processList = new Vector();
		while(st.hasMoreTokens())
		{
			processList.add(st.nextToken());
		}
		return processList;
	}


	/**
	 * Keeps only those entries of the OS table that this host uses, keyed by the host's full
	 * category name. A '#' name looks up its command under its first token, so with an OS entry
	 * proc->cmdA, "proc#httpd" becomes "proc#httpd"->cmdA. Categories with no command are dropped,
	 * and null is returned when the OS has no table at all.
	 */
	private Properties getCatIdVsCmdForThisHost(String os, Vector categoryListForHost)
	{
		Properties categoryIdVsCmdForOs = hrUtil.getCategoryIdVsCmdForOs(os);
		if(categoryIdVsCmdForOs == null) return null;
		Properties  requiredCatIdVsCmd = new Properties();
		Enumeration e = categoryListForHost.elements();
		String cmd = null;

		while(e.hasMoreElements())
		{
			String categoryName = (String)e.nextElement();
			Vector processList = getProcessList(categoryName);
			cmd = null;
			if(processList == null)
			{
				cmd = categoryIdVsCmdForOs.getProperty(categoryName);
			}
			else
			{
				cmd = categoryIdVsCmdForOs.getProperty((String)processList.elementAt(0));
			}
			if(cmd != null)
			{
				requiredCatIdVsCmd.setProperty(categoryName,cmd);
			}
		}
		return requiredCatIdVsCmd;
	}

	/**
	 * Runs one collection cycle and returns one record per process search object plus one per
	 * parsed entity. It returns null, without any records, when the data collection API is not
	 * bound, when no protocol class exists for the resource type, or when the protocol reports an
	 * "ErrorMsg". The last two cases also store that message on the host's collect data.
	 */
	public ApplnData[] getCollectedData(CollectData cpkt)
	{
		if(dcApi == null)
		{
			dcApi = (ApplnDataCollectionAPI)NmsUtil.getAPI("ApplnDataCollectionAPI");
			if(dcApi == null)
			{
				ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Cannot proceed data collection since the data collection API is not binded"),null);
				return null;
			}
		}

		// A single timestamp serves the whole run and is passed through props as "dcTime". Every
		// record from this cycle therefore shares one collectionTime, which the
		// max(collectionTime) query later uses to locate the previous value.
		long dcTime = System.currentTimeMillis();

		HostDetails hostData = (HostDetails)cpkt;
		String resourceType = hostData.getResourceType();
		String resourceName = hostData.getResourceName();
		Properties props = cpkt.getProperties();
		props.setProperty("dcTime",Long.toString(dcTime));

		Vector categoryListForHost = hostData.getCategorysAsVector();
		Properties catIdVsCmdForThisHost = getCatIdVsCmdForThisHost(resourceType,categoryListForHost);
		Properties categoryIdVsCmdForThisHost = new Properties();
		String performDataCollectionMessage = "Data Collection Successful"; //NO I18N
		performDataCollectionMessage = NmsUtil.GetString(performDataCollectionMessage);

		if(catIdVsCmdForThisHost != null)
		{
			Enumeration cl = catIdVsCmdForThisHost.keys();
			while(cl.hasMoreElements())
			{
				String categoryId = (String)cl.nextElement();
				String cmd = catIdVsCmdForThisHost.getProperty(categoryId);
				categoryIdVsCmdForThisHost.setProperty(cmd,categoryId);
			}
		}

		// Each command is a key mapped to an empty Vector. A command shared by several categories
		// is therefore presented to the protocol class only once, and the output for all of them
		// is read back under that one key.
		Hashtable commands = new Hashtable();

		if(catIdVsCmdForThisHost != null)
		{
			Enumeration cl = catIdVsCmdForThisHost.elements();
			while(cl.hasMoreElements())
			{
				String cmd = (String)cl.nextElement();
				commands.put(cmd,new Vector());
			}
		}
		// The protocol class is chosen by resource type, the same string that was used as the OS
		// key for the command table.
		PerformDataCollectionIfc pdi = hrUtil.getProtocolClass(resourceType);
		if(pdi == null)
		{
			String errorMsg = "Protocol Class For this Object "+resourceType+" is null. Cannot proceed datacollection.";
			updateErrorMsg(errorMsg,hostData);
			return null;
		}

		// initialCommand and maxSessions are added only when configured for this resource type,
		// and they must be set before doAndGetResult reads these properties.
		Properties perfProperties = hostData.getProperties();

		String initialCmd = hrUtil.getInitialCommand(resourceType);
		if(initialCmd != null)
		{
			perfProperties.setProperty("initialCommand",initialCmd);
		}

		String maxSession = hrUtil.getMaxSessions(resourceType);
		if(maxSession != null)
			perfProperties.setProperty("maxSessions",maxSession);

		// The result maps each command to its output lines as a Vector of Strings. An "ErrorMsg"
		// entry means the whole run failed.
		Hashtable output = pdi.doAndGetResult(perfProperties,commands);
		String errorMsg = (String)output.get("ErrorMsg");
		if(errorMsg != null)
		{
			updateErrorMsg(errorMsg,hostData);
			return null;
		}
		Vector appData = new Vector();
		// Records the category id once per search object, so the loop below can drop process
		// categories from the generic entity pass.
		Vector listOfProcessCategories = new Vector();
		Enumeration catNames = categoryListForHost.elements();
		while(catNames.hasMoreElements())
		{
			String categoryName = (String)catNames.nextElement();
			Vector processList = null;
			processList = getProcessList(categoryName);
			if(processList == null) continue;
			String categoryId = (String)processList.elementAt(0);
			// Only names whose first token is a process id get search-object matching. Other '#'
			// names fall through to the generic entity pass below.
			if(hrUtil.isProcessId(categoryId))
			{
				Vector searchObjectList = hrUtil.getSearchObjects(resourceType,categoryId,processList);
				Enumeration s = searchObjectList.elements();
				while(s.hasMoreElements())
				{
					SearchObject searchObject = (SearchObject)s.nextElement();
					String processCmd = searchObject.getCommand();
					Vector cmdOutput = (Vector)output.get(processCmd);
					listOfProcessCategories.add(categoryId);
					ApplnData applnObj = getApplnForProcess(searchObject,cmdOutput,props);
					if(applnObj != null)
						appData.add(applnObj);
				}
			}
		}
		// An empty Properties replaces null so that the two loops below need no null checks.
		if(catIdVsCmdForThisHost == null) catIdVsCmdForThisHost = new Properties();
		// Removes every key that starts with a recorded process category id. For example, "proc"
		// removes "proc#httpd", so process output is not parsed a second time as entity data.
		Enumeration processedKeys = catIdVsCmdForThisHost.keys(); //process related categories
		while(processedKeys.hasMoreElements())
		{
			String key = (String)processedKeys.nextElement();
			Enumeration pks = listOfProcessCategories.elements();
			while(pks.hasMoreElements())
			{
				String s = (String)pks.nextElement();
				if(key.startsWith(s))
				{
					catIdVsCmdForThisHost.remove(key);
				}
			}
		}

		// Each remaining category's command output is parsed by every entity object configured for
		// this resource type and category, and the records from all of them are gathered.
		Enumeration keys = catIdVsCmdForThisHost.keys();
		while(keys.hasMoreElements())
		{
			String categoryId = (String)keys.nextElement();
			String cmd = catIdVsCmdForThisHost.getProperty(categoryId);
			Vector cmdOutput = (Vector)output.get(cmd);

			Enumeration entityObjects = hrUtil.getEntitiyObjectsForOsAndCategory(resourceType,categoryId).elements();

			while(entityObjects.hasMoreElements())
			{
				EntityObject eo = (EntityObject)entityObjects.nextElement();
				Vector applnObjs = processOutputAndGetApplnDataForEntity(eo,cmdOutput,props);
				for(int i=0;i<applnObjs.size();i++)
				{
					appData.add(applnObjs.elementAt(i));
				}
			}
		}
		ApplnData[] hostApplnData = new ApplnData[appData.size()];
		for(int i=0;i<appData.size();i++)
		{
			ApplnData applnObj = (ApplnData)appData.elementAt(i);
			if(applnObj != null)
				hostApplnData[i] = applnObj;
		}

		// The success message is stored only after all output has been parsed. updateErrorMsg
		// skips the write when this same message is already recorded.
		updateErrorMsg(performDataCollectionMessage,hostData);
		return hostApplnData;
	}

	/**
	 * Builds a process record with category set to the process id, entity set to the search id,
	 * and curValue set to 1 for running or 0 for down. It relies on "dcTime" being present in
	 * props, which getCollectedData sets; otherwise Long.parseLong throws.
	 */
	private ApplnData formApplnDataForProcess(SearchObject searchObject,Properties props, int curValue)
	{
		HostDataCollected hdc = new HostDataCollected();
		String entity = searchObject.getSearchId();
		String resourceName = props.getProperty("resourceName");
		String componentName = props.getProperty("componentName");
		String dcTime = props.getProperty("dcTime");

		hdc.setCollectionTime(Long.parseLong(dcTime));
		hdc.setComponentName(componentName);
		hdc.setCategory(searchObject.getProcessId());
		hdc.setEntity(entity);
		hdc.setResourceName(resourceName);
		hdc.setCurValue(curValue);

		return hdc;
	}
	/**
	 * Scans the output lines, takes the token at matchToken and compares it with matchValue by
	 * criteria: 0 equals, 4 equals ignoring case, 2 starts with, 1 contains, 3 ends with. The
	 * first matching line returns curValue 1 and may raise a "running" event. If no line matches,
	 * or the criteria code is none of these, the result is curValue 0 and possibly a "down" event.
	 */
	private ApplnData getApplnForProcess(SearchObject processObject, Vector cmdOutput, Properties props)
	{
		int matchCriteria = processObject.getMatchCriteria();
		String matchValue = processObject.getMatchValue();
		int matchToken = processObject.getToken();
		for(int j=0; j< cmdOutput.size();j++)
		{
			// Blank lines give "" and lines with too few tokens give null; null lines are skipped.
			String processName = getStringAtToken(matchToken,j, cmdOutput);
			if(processName == null) continue;
			processName = processName.trim();
			if(matchCriteria ==  0)
			{
				if(processName.equals(matchValue))
				{
					if(processObject.getGenerateEvent())
						generateEventForProcess(processObject, "running", props);

					return formApplnDataForProcess(processObject,props,1);
				}
			}
			else if(matchCriteria ==  4)
			{
				if(processName.equalsIgnoreCase(matchValue))
				{
					if(processObject.getGenerateEvent())
						generateEventForProcess(processObject, "running", props);

					return formApplnDataForProcess(processObject,props,1);
				}
			}
			else if(matchCriteria == 2)
			{
				if(processName.startsWith(matchValue))
				{
					if(processObject.getGenerateEvent())
						generateEventForProcess(processObject, "running", props);

					return formApplnDataForProcess(processObject,props,1);
				}
			}
			else if(matchCriteria == 1)
			{
				if(processName.indexOf(matchValue) != -1)
				{
					if(processObject.getGenerateEvent())
						generateEventForProcess(processObject, "running", props);

					return formApplnDataForProcess(processObject,props,1);
				}
			}
			else if(matchCriteria == 3)
			{
				if(processName.endsWith(matchValue))
				{
					if(processObject.getGenerateEvent())
						generateEventForProcess(processObject, "running", props);

					return formApplnDataForProcess(processObject,props,1);
				}
			}
		}
		if(processObject.getGenerateEvent())
			generateEventForProcess(processObject, "down", props);

		return formApplnDataForProcess(processObject,props,0);
	}


	/**
	 * Raises an event only when the process state differs from the severity currently held for
	 * "resource:processId:searchId". Down targets the object's own severity and running targets
	 * clear. No event is raised when the process is running and already clear, when the target
	 * equals the current severity, when the target is -1, or when there is no current severity and
	 * the target is 5. For example, current clear and down with severity 2 gives an event; the
	 * next down run finds 2 and stays silent.
	 */
	private void generateEventForProcess(SearchObject processObject, String processState, Properties props)
	{
		Properties eventProps = new Properties();
		try
		{
			String resourceName = props.getProperty("resourceName");
			//Check whether event need to be generated or not.
			boolean ifDown = processState.equals("down");
			int	clearSeverity = NmsWrapperUtil.getSeverityInfo().getClear();

			int propSeverity = (ifDown)? processObject.getSeverity(): clearSeverity;

			int currentSeverity = NmsWrapperUtil.getSeverityForEntity(resourceName+":"+processObject.getProcessId()+":"+processObject.getSearchId());

			if (currentSeverity == clearSeverity &&  ! ifDown)
				return;

			if(currentSeverity == propSeverity || propSeverity == -1 || (currentSeverity == -1 && propSeverity == 5))
				return;

			String text = null;

			if(ifDown)
			{
				text = "Process \""+processObject.getSearchId()+"\" is not running.";
				eventProps.setProperty("severity",Integer.toString(propSeverity));
			}
			else
			{
				text = "Process \""+processObject.getSearchId()+"\" is running";
				eventProps.setProperty("severity",Integer.toString(clearSeverity));
			}
			eventProps.setProperty("source",resourceName);
			eventProps.setProperty("entity", resourceName+":"+processObject.getProcessId()+":"+processObject.getSearchId());
			eventProps.setProperty("category",processObject.getProcessId());
			eventProps.setProperty("time",(new Long(System.currentTimeMillis())).toString());
			eventProps.setProperty("text",text);
			String Domain = props.getProperty("resourceType");
			if(Domain != null) eventProps.setProperty("domain",Domain);
			String node = props.getProperty("targetAddress");
			if(node != null) eventProps.setProperty("node",node);
		}
		catch (Exception ex1)
		{
			// A failure here is only logged. The event is still created below from whatever
			// properties were set before the failure.
			ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception in setting props of HR Event :"),ex1);
		}

		Event ev = generateEvent(eventProps);
		try
		{
			EventMgr.emgr.addEvent(ev);
		}
		catch(Exception exe)
		{
			ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while adding event for process ")+processObject.getProcessId()+NmsUtil.GetString(" for resource ")+props.getProperty("resourceName"),null);
		}
	}

	/**
	 * Does nothing when the packet already carries the same message, so a steady state causes no
	 * update each cycle. Otherwise it prefers the copy held by the API, found by resource and
	 * component name, and falls back to updating the packet itself. Exceptions are logged and not
	 * rethrown.
	 */
	private void updateErrorMsg(String errorMsg, HostDetails hostDetails)
	{
		try
		{
			String existingErrorMsg = hostDetails.getErrorMsg();
			if(! (existingErrorMsg != null && existingErrorMsg.equals(errorMsg)))
			{
				HostDetails tempHd = (HostDetails)dcApi.getCollectData(hostDetails.getResourceName(),hostDetails.getComponentName());

				if(tempHd != null)
				{
					tempHd.setErrorMsg(errorMsg);
					dcApi.updateCollectData(tempHd);
				}
				else
				{
					hostDetails.setErrorMsg(errorMsg);
					dcApi.updateCollectData(hostDetails);
				}
			}
		}
		catch(Exception ex)
		{
			ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception occured during update of datacollection error messages"),ex);
		}

	}

	/**
	 * Has two modes. With parseAll, each line from getLinesToSkip onward is one entity row, named
	 * by the entity id plus the value at the entity token. Without it, a single record reads each
	 * element from a fixed line and token. Parsed numbers go into a hash by element name;
	 * getStoreValue evaluates to curValue and getApplyThresholdOver to the value checked against
	 * thresholds. Any exception is logged, and the records gathered so far are returned.
	 */
	private Vector processOutputAndGetApplnDataForEntity(EntityObject eo,Vector output,Properties props)
	{
		Vector applnObjs = new Vector();
		try
		{
			HostDataCollected hdc = null;
			String resourceName = props.getProperty("resourceName");
			String componentName = props.getProperty("componentName");
			String dcTime = props.getProperty("dcTime");
			String resourceType = props.getProperty("resourceType");
			String usersUnits = props.getProperty("units");
			int entityToken = -1;
			int parseToken = -1;
			String tempString = null;

			// Parse every line of the output when parseAll is set for this entity object
			if(eo.getParseAll())
			{
				int		x = 0;

				// Here the skip count is a 0-based start index: skipping 2 starts at the third
				// line. getStringAtToken also takes a 0-based line index.
				for(x = eo.getLinesToSkip(); x < output.size(); ++x)
				{

					entityToken = eo.getEntityToken();

					String entity = getStringAtToken(entityToken,x,output);

					hdc = new HostDataCollected();

					// For example, entity id "disk" with token value "/var" gives entity
					// "disk-/var". Too few tokens gives null, which leads to the logged branch
					// further down.
					hdc.setEntity(entity == null ? null : eo.getEntityId() + "-" + entity);

					if(hdc.getEntity() != null)
					{
						hdc.setCategory(eo.getCategory());
						hdc.setResourceName(resourceName);
						hdc.setComponentName(componentName);
						hdc.setCollectionTime(Long.parseLong(dcTime));

						Hashtable hash = new Hashtable();

						int noStoreValue = 0;

						for(int i=0; i<eo.getParseListCount(); ++i)
						{
							String elementName = eo.getName(i);

							parseToken = eo.getToken(i);

							// The parse list will also contain the current element that is being monitored. Ignore it.
							if(elementName.equals(eo.getEntityName()))
							{
								continue;
							}

							//Now try to parse the attribute and set the corresponding value

							tempString = getStringAtToken(parseToken,x,output);

							// Option 0 cuts the text at the first occurrence of its qualifier, so
							// "85%" with "%" becomes "85". Option 1 then evaluates an expression
							// over the value. An exception here is ignored, and whatever
							// tempString held at that point is used.
							if((eo.doesOptionExist(elementName)) && (tempString != null))
							{
								// Check for options
								try
								{
									String quals = null;

									quals = eo.getParseOption(elementName,0);

									if(quals != null)
										tempString = parseOptionForString(elementName,tempString,0,quals);

									quals = eo.getParseOption(elementName,1);

									if(quals != null)
										tempString = parseOptionForString(elementName,tempString,1,quals);
								}
								catch(Exception ex)
								{

								}
							}

							if(tempString != null)
							{
								long value = -1;
								try
								{
									// A non-numeric value marks the whole row as unusable and
									// stops parsing its remaining elements.
									value = Long.parseLong(tempString);
								}
								catch(NumberFormatException e)
								{
									ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("HR O/P not compatible with configurations for host ")+resourceName+" :"+eo.getCategory()+"-"+eo.getEntityId(),null);
									noStoreValue = 1;
									break;
								}

								// Put it in a hash.
								tempString = new Long(value).toString();
								hash.put(elementName,tempString);
								continue;
							}

							ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("HR Unable to parse O/P according to configurations for host ")+resourceName+" :"+eo.getCategory()+"-"+eo.getEntityId()+NmsUtil.GetString(". VALUE NULL. Line =")+output.elementAt(x)+"==",null);

							noStoreValue = 1;
							break;
						}

						// curValue is set even on a failed row, but the check just below skips
						// that row before it is added to the results.
						hdc.setCurValue(evaluateExpression(eo.getStoreValue(),hash));

						// Skip to the next line if the storeValue has some problems.
						if(noStoreValue != 0)
							continue;

						long thresholdValue = -1;

						// The threshold expression is optional. When it evaluates to -1, the row
						// is skipped entirely, with no record and no event.
						if((eo.getApplyThresholdOver() != null) && (eo.getApplyThresholdOver() != ""))
						{
							thresholdValue = evaluateExpression(eo.getApplyThresholdOver(), hash);

							if(thresholdValue == -1)
								continue;
						}


						// The key "resource:entity" matches the entity property set on the event
						// below, so the next cycle reads back the severity that this event sets.
						int currentSeverity = NmsWrapperUtil.getSeverityForEntity(resourceName+":"+hdc.getEntity());
						int severity = -1;
						String messageInEvent = null;

						// The record is added before any event decision, so data is returned even
						// when no event follows.
						applnObjs.add(hdc);

						// In threshold mode, thresholdValue (-1 when there is no threshold
						// expression) is mapped to a severity. In compare mode, an event fires
						// when the value differs from the one stored at the latest collection
						// time.
						if(! eo.getComparePreValue())
						{
							severity = applyThreshold(eo,thresholdValue,currentSeverity,resourceName);

							// The same suppression rules as for process events apply: an unknown
							// severity, an unchanged severity, or 5 with no current severity
							// produces no event.
							if ((severity == -1) || (severity == currentSeverity) || ((currentSeverity == -1) && (severity == 5)))
							{
								continue;
							}

							// The clear message quotes the threshold value configured for the last
							// entry of getSeverities().
							if (NmsWrapperUtil.getSeverityInfo().isClear(severity))
							{
								ThresholdData thrData = ThresholdHandler.getInstance().getThresholdData(eo.getThresholdName());
								int severities[] = thrData.getSeverities();
								int clearLevel = severities[severities.length -1];
								int clrThreshold = thrData.getThresholdValue(clearLevel);


								messageInEvent = "Parameter "+eo.getCategory()+"-"+hdc.getEntity()+" has conformed to the value "+clrThreshold+". Current value : "+thresholdValue;
							}
							else
							{
								// Type 1 reads as "exceeded" and type 2 as "decreased below". The
								// generic "exceeded level" text is used when the value or the type
								// could not be read.
								int value = getValuesForMessage(eo.getThresholdName(),severity);
								int typeOfThreshold = getThresholdType(eo.getThresholdName());

								if(value != -1 && typeOfThreshold != -1)
								{
									if(typeOfThreshold == 1)
									{
										messageInEvent = "Parameter "+eo.getCategory()+"-"+hdc.getEntity()+" has exceeded the value "+value+". Current value : "+thresholdValue;
									}
									else if(typeOfThreshold == 2)
									{
										messageInEvent = "Parameter "+eo.getCategory()+"-"+hdc.getEntity()+" has decreased below the value "+value+". Current value : "+thresholdValue;
									}
								}
								else
								{
									messageInEvent = "Parameter "+eo.getCategory()+"-"+hdc.getEntity()+" has exceeded level "+eo.getThresholdName()+". Current value : "+thresholdValue;
								}
							}
						}
						else
						{
							// The threshold value is compared when there is one; otherwise the
							// store value is evaluated again and compared.
							Properties prevProps = comparePreValueAndGetProps(eo, (thresholdValue == -1) ? evaluateExpression(eo.getStoreValue(),hash) : thresholdValue,currentSeverity,resourceName,hdc.getEntity());
							// null means the database lookup failed. The record has already been
							// added, so only the event is skipped.
							if(prevProps == null)
							{
								continue;
							}

							String thisSev = prevProps.getProperty("severity");
							if(thisSev != null)
								severity = Integer.parseInt(thisSev);

							if(severity == -1)
							{
								continue;
							}
							//Creating message
							if(severity == NmsWrapperUtil.getSeverityInfo().getInfo())
							{
								String CurValue = prevProps.getProperty("curResult");
								messageInEvent = "Parameter "+eo.getCategory()+"-"+hdc.getEntity()+" has the initial value : "+ CurValue;
							}
							else
							{
								String CurValue = prevProps.getProperty("curResult");
								String PreValue = prevProps.getProperty("preResult");

								messageInEvent = "Parameter "+eo.getCategory()+"-"+hdc.getEntity()+" has changed its previous value. Previous Value : "+PreValue+". Current Value : "+CurValue;
							}
						}
						//Append unit to the message.
						HostResourceUtil hrobj = HostResourceUtil.getInstance();
						// The unit is looked up by resource type, category and entity id, and it
						// is appended only when configured.
						String unit = hrobj.getUnitForEntity(resourceType,eo.getCategory(),eo.getEntityId());
						if(unit != null)
						{
							messageInEvent = messageInEvent+" "+unit;
						}
						//Event formation
						Properties props1 = new Properties();
						try
						{
							props1.setProperty("source",resourceName);
							props1.setProperty("entity", resourceName+":"+hdc.getEntity());
							props1.setProperty("category",eo.getCategory());
							props1.setProperty("time",(new Long(System.currentTimeMillis())).toString());
							props1.setProperty("severity",Integer.toString(severity));
							props1.setProperty("text",messageInEvent);

							if(resourceType !=  null) props1.setProperty("domain",resourceType);
							String node = props.getProperty("targetAddress");
							if(node != null) props1.setProperty("node",node);
						}
						catch (Exception ex1)
						{
							ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception in setting props of HR Event :"),ex1);
						}


						// Failing to post the event is only logged, and the loop continues with
						// the next line.
						Event ev = generateEvent(props1);
						try
						{
							EventMgr.emgr.addEvent(ev);
						}
						catch(Exception exe)
						{
							ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while adding event for entity category ")+eo.getCategory()+NmsUtil.GetString(" for resource ")+resourceName,null);
						}
					}
					else
					{
						//Token string is null
						ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("No entity(Element) present at token ")+eo.getToken(eo.getEntityToken())+NmsUtil.GetString(" for ")+eo.getCategory()+NmsUtil.GetString(". O/P =")+x,null);
					}
				}
				// parseAll mode ends here; the single-entity code below runs only when parseAll is
				// false.
				return applnObjs;
			}
			// In single mode the entity is the plain entity id, with no suffix taken from the
			// output.
			hdc = new HostDataCollected();

			hdc.setEntity(eo.getEntityId());
			hdc.setCategory(eo.getCategory());
			hdc.setResourceName(resourceName);
			hdc.setComponentName(componentName);
			hdc.setCollectionTime(Long.parseLong(dcTime));


			Hashtable hash = new Hashtable();

			for (int i=0; i< eo.getParseListCount(); i++)
			{
				String elementName = eo.getName(i);
				// The line number here is 1-based, because getValueForLineToken subtracts one
				// before indexing.
				int parseLine = eo.getLine(i);

				parseToken = eo.getToken(i);

				tempString = getValueForLineToken(parseLine,parseToken,output);

				long value = -1;
				if((eo.doesOptionExist(elementName)) && (tempString != null))
				{
					// Check for options
					try
					{
						String quals = null;

						quals = eo.getParseOption(elementName,0);

						if(quals != null)
							tempString = parseOptionForString(elementName,tempString,0,quals);

						quals = eo.getParseOption(elementName,1);

						if(quals != null)
							tempString = parseOptionForString(elementName,tempString,1,quals);
					}
					catch(Exception ex)
					{

					}
				}

				// Any missing or non-numeric element abandons the whole entity. The vector comes
				// back empty because the record has not been added yet.
				if(tempString == null)
				{
					ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("HR 1 O/P not compatible with configurations for host ")+resourceName+" :"+eo.getCategory()+"-"+eo.getEntityId(),null);
					return applnObjs;
				}

				try
				{
					value = Long.parseLong(tempString);
				}
				catch(NumberFormatException e)
				{
					ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("HR 2 O/P not compatible with configurations for host ")+resourceName+" :"+eo.getCategory()+"-"+eo.getEntityId(),null);
					return applnObjs;
				}

				tempString = new Long(value).toString();

				hash.put(elementName,tempString);
			}

			// This is -1 when the store expression is null or fails to evaluate.
			long storeValue = evaluateExpression(eo.getStoreValue(),hash);

			hdc.setCurValue(storeValue);


			//The threshold value
			long thresholdValue = -1;

			if((eo.getApplyThresholdOver() != null) && (eo.getApplyThresholdOver() != ""))
			{
				thresholdValue = evaluateExpression(eo.getApplyThresholdOver(), hash);

				// Returns before adding the record, so a failed threshold expression yields no
				// data for this entity.
				if(thresholdValue == -1)
					return applnObjs;
			}

			//Fetching current severity
			int  currentSeverity = NmsWrapperUtil.getSeverityForEntity(resourceName+":"+eo.getEntityId());
			String messageInEvent = null;
			int severity = -1;

			// As in parseAll mode, the record is added before the event decision.
			applnObjs.add(hdc);

			if(eo.getComparePreValue() == false)
			{
				severity = applyThreshold(eo,thresholdValue,currentSeverity,resourceName);

				if ((severity == -1) || (severity == currentSeverity)  || ((currentSeverity == -1) && (severity == 5)))
				{
					return applnObjs;
				}

				if (NmsWrapperUtil.getSeverityInfo().isClear(severity))
				{
					ThresholdData thrData = ThresholdHandler.getInstance().getThresholdData(eo.getThresholdName());
					int severities[] = thrData.getSeverities();
					int clearLevel = severities[severities.length -1];
					int clrThreshold = thrData.getThresholdValue(clearLevel);

					messageInEvent = "Parameter "+eo.getCategory()+"-"+eo.getEntityId()+" has conformed to the value "+clrThreshold+". Current value : "+thresholdValue;
				}
				else
				{
					int value = getValuesForMessage(eo.getThresholdName(),severity);
					int typeOfThreshold = getThresholdType(eo.getThresholdName());

					if(value != -1 && typeOfThreshold != -1)
					{
						if(typeOfThreshold == 1)
						{
							messageInEvent = "Parameter "+eo.getCategory()+"-"+eo.getEntityId()+" has exceeded the value "+value+". Current value : "+thresholdValue;
						}
						else if(typeOfThreshold == 2)
						{
							messageInEvent = "Parameter "+eo.getCategory()+"-"+eo.getEntityId()+" has decreased below the value "+value+". Current value : "+thresholdValue;
						}
					}
					else
					{
						messageInEvent = "Parameter "+eo.getCategory()+"-"+eo.getEntityId()+" has exceeded level "+eo.getThresholdName()+". Current value : "+thresholdValue;
					}
				}
			}
			else
			{
				// Same choice as in parseAll mode: the threshold value if present, otherwise the
				// store value.
				Properties prevProps = comparePreValueAndGetProps(eo, (thresholdValue == -1) ? storeValue : thresholdValue,currentSeverity,resourceName,hdc.getEntity());
				if(prevProps == null)
				{
					return applnObjs;
				}

				String thisSev = prevProps.getProperty("severity");
				if(thisSev != null)
					severity = Integer.parseInt(thisSev);

				if(severity == -1)
				{
					return applnObjs;
				}
				//Creating message
				if(severity == NmsWrapperUtil.getSeverityInfo().getInfo())
				{
					String CurValue = prevProps.getProperty("curResult");
					messageInEvent = "Parameter "+eo.getCategory()+"-"+eo.getEntityId()+" has the initial value : "+ CurValue;
				}
				else
				{
					String CurValue = prevProps.getProperty("curResult");
					String PreValue = prevProps.getProperty("preResult");

					messageInEvent = "Parameter "+eo.getCategory()+"-"+eo.getEntityId()+" has changed its previous value. Previous Value : "+PreValue+". Current Value : "+CurValue;
				}
			}

			//Append unit to the message.
			HostResourceUtil hrobj = HostResourceUtil.getInstance();
			String unit = hrobj.getUnitForEntity(resourceType,eo.getCategory(),eo.getEntityId());
			if(unit != null)
			{
				messageInEvent = messageInEvent+" "+unit;
			}

			//Event formation
			Properties props1 = new Properties();
			try
			{
				props1.setProperty("source",resourceName);
				props1.setProperty("entity", resourceName+":"+eo.getEntityId());
				props1.setProperty("category",eo.getCategory());
				props1.setProperty("time",(new Long(System.currentTimeMillis())).toString());
				props1.setProperty("severity",Integer.toString(severity));
				props1.setProperty("text",messageInEvent);

				if(resourceType != null) props1.setProperty("domain",resourceType);
				String node = props.getProperty("targetAddress");
				if(node != null) props1.setProperty("node",node);
			}
			catch (Exception ex1)
			{
				ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception in setting props of HR Event :"),ex1);
			}

			Event ev = generateEvent(props1);
			try
			{
				EventMgr.emgr.addEvent(ev);
			}
			catch(Exception exe)
			{
				ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while adding event for category ")+eo.getCategory()+NmsUtil.GetString(" and entity")+eo.getEntityId()+NmsUtil.GetString(" for resource ")+resourceName,null);
			}
		}
		catch(Exception e)
		{
			ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while process the output ")+eo.getCategory()+NmsUtil.GetString(" and entity")+eo.getEntityId()+NmsUtil.GetString(" for resource ")+props.getProperty("resourceName"),e);
		}

		// Reached after a caught exception as well, returning any records added before it.
		return applnObjs;
	}

	/**
	 * Wraps the given properties in a new Event; posting it is left to the caller.
	 */
	private Event generateEvent(Properties props)
	{
		Event ev = new Event();
		ev.setProperties(props);
		return ev;
	}


	private String getValueForLineToken(int line, int token, Vector cmdOutput)
	{
		String tempString = null;

		if(cmdOutput.size() < line)
		{
			ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("HR Line less  ")+cmdOutput.size()+" < "+line+NmsUtil.GetString(" for "),null);
			return null;
		}

		tempString = (String)cmdOutput.elementAt(line - 1);

		StringTokenizer tk = new StringTokenizer(tempString);

		if(tk.countTokens() < token)
		{
			ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("HR 1 Tokens less ")+tk.countTokens()+" < "+token+NmsUtil.GetString(". Output line ==")+tempString+"==",null);
			return null;
		}

		for(int i = 0; i<token-1; ++i)
		{
			tk.nextToken();
		}
		return tk.nextToken();
	}

	/**
	 * Returns the severity that ThresholdHandler assigns to thrValue, given the current severity.
	 * The resourceType parameter receives the resource name from both callers and appears only in
	 * log text. It returns -1 when the threshold data is missing, the handler is absent, or an
	 * exception occurs.
	 */
	private int applyThreshold(EntityObject eo,long thrValue, int severity, String resourceType)
	{
		String thresholdName = eo.getThresholdName();
		int value = -1;
		ThresholdHandler thrHandler = ThresholdHandler.getInstance();

		if ((thresholdName != "") && (thrHandler != null))
		{
			try
			{
				ThresholdData thrData = thrHandler.getThresholdData(thresholdName);
				if (thrData == null)
				{
					ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("HR Threshold ")+thresholdName+NmsUtil.GetString(" may not exist. Cannot apply threshold for ")+eo.getCategory()+"-"+eo.getEntityId()+NmsUtil.GetString(" for Host ")+resourceType,null);
					return -1;
				}
				// The cast keeps only the low 32 bits, so a long beyond the int range wraps before
				// it is compared.
				value  = thrHandler.applyThreshold(thrData,(int)thrValue,severity);
			}
			catch(Exception e)
			{
				ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Service Exception while applying threshold ")+thresholdName+" "+e+NmsUtil.GetString(" for target name ")+resourceType, null);
				return -1;
			}
		}

		return value;
	}

	/**
	 * Compares curValue (the caller passes the threshold value, or the store value when there is
	 * no threshold expression) with the value stored at the
	 * latest collection time for this resource, category and entity. Returns null on a database error,
	 * which makes the caller skip the event.
	 */
	private Properties comparePreValueAndGetProps(EntityObject eo, long curValue, int severity, String resourceName, String entity)
	{

		Properties props =  new Properties();

		// Both statements are fetched before the try and handed back in the finally block, so both
		// are returned on every path, including exceptions.
		PreparedStatementWrapper pws = NmsUtil.relapi.fetchPreparedStatement(maxQId);
		PreparedStatementWrapper pwsselect = NmsUtil.relapi.fetchPreparedStatement(selQId);

		try
		{
			PreparedStatement ps = pws.getPreparedStatement();
			ps.setString(1,resourceName);
			ps.setString(2, eo.getCategory());
			ps.setString(3, entity);

			ResultSetWrapper rs = new ResultSetWrapper(ps.executeQuery());
			long maxTimeInTA = -1;
			// max() returns a single row whose value is null when nothing matches, which leaves
			// maxTimeInTA at -1.
			while(rs.next())
			{
				if(rs.getString(1) != null)
				{
					maxTimeInTA = Long.parseLong(rs.getString(1));
				}
				else break;
			}

			// First collection for this entity: Info severity is reported, with preResult set to
			// "-1".
			if(maxTimeInTA == -1)
			{
				// No previous value collected yet
				props.setProperty("severity",String.valueOf(NmsWrapperUtil.getSeverityInfo().getInfo()));
				props.setProperty("curResult",String.valueOf(curValue));
				props.setProperty("preResult",String.valueOf(maxTimeInTA));
				return props;
			}

			ps = pwsselect.getPreparedStatement();
			ps.setString(1,resourceName);
			ps.setString(2, eo.getCategory());
			ps.setString(3, entity);
			ps.setLong(4, maxTimeInTA);

			rs = new ResultSetWrapper(ps.executeQuery());
			long preValue = -1;

			// Rows match on resource, category, entity and time; should several share that time,
			// the last one read supplies preValue.
			while(rs.next())
			{
				preValue = Long.parseLong(rs.getString(1));
			}
			// For example, a previous value of 40 and a current value of 45 gives the entity
			// object's severity with preResult "40". An equal value gives severity "-1", which the
			// caller treats as "no event".
			if(curValue != preValue)
			{
				props.setProperty("severity",String.valueOf(eo.getSeverity()));
				props.setProperty("curResult",String.valueOf(curValue));
				props.setProperty("preResult",String.valueOf(preValue));
				return props;

			}
			else
			{
				props.setProperty("severity","-1");
				props.setProperty("curResult",String.valueOf(curValue));
				props.setProperty("preResult",String.valueOf(preValue));
				return props;
			}
		}
		catch(Exception ex)
		{
			ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while fetch max curValue for target name ")+resourceName, ex);
			return null;
		}
		finally
		{
			NmsUtil.relapi.returnPreparedStatement(pws);
			NmsUtil.relapi.returnPreparedStatement(pwsselect);
		}
	}


	/**
	 * Option 0 truncates at the first occurrence of quals, so "12.5GB" with "." gives "12". Option
	 * 1 evaluates quals as an expression in which the element's name is bound to the raw text, and
	 * a -1 result becomes null. Any other option is logged and returns null.
	 */
	private String parseOptionForString(String elementName,String tempString,int param, String quals)
	{
		if(tempString == null)
			return null;

		if(param == 0) // For the first parameter
		{
			if(tempString.indexOf(quals) != -1)
				tempString = tempString.substring(0,tempString.indexOf(quals));

			return tempString;
		}
		else if(param == 1) // For the second parameter
		{
			long storeValue;

			Hashtable hash = new Hashtable();

			hash.put(elementName,tempString);

			storeValue = evaluateExpression(quals, hash);

			//Return the evaluated value unless the evaluation failed
			if(storeValue != -1)
				return new Long(storeValue).toString();
			else return null;
		}
		else
		{
			ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Wrong option")+param,null);
		}
		return null;
	}

	/**
	 * Converts the expression to postfix, binds variables from the hash and truncates the result
	 * to a long. A null expression or any failure gives -1, which cannot be told apart from an
	 * expression that really evaluates to -1.
	 */
	private long evaluateExpression(String expr, Hashtable hash)
	{
		if(expr == null)
			return -1;

		long value = -1;

		try
		{
			ExpressionParser exp = new ExpressionParser();

			String postFixString = exp.convertToPostFix(expr);

			exp.setVariablesHash(hash);

			value = (long)exp.evaluateExpr(postFixString);
		}
		catch(Exception e)
		{
			ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("HR Expr not parsed ")+e+NmsUtil.GetString(". Expr=")+expr,e);
			return value;
		}

		return value;
	}

	/**
	 * lineNo is a 0-based index and tokenNo is 1-based. A blank line gives "", and too few tokens
	 * is logged and gives null. A lineNo outside the vector makes elementAt throw.
	 */
	private String getStringAtToken(int tokenNo,int lineNo,Vector output)
	{
		String outputString = (String)output.elementAt(lineNo);

		if(outputString.trim().length() == 0)
			return "";

		StringTokenizer tk = new StringTokenizer(outputString);
		int numberOfTokens = tk.countTokens();

		if(numberOfTokens < tokenNo)
		{
			ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("HR 2 Tokens less ")+tk.countTokens()+" < "+tokenNo+NmsUtil.GetString(". Line == ")+outputString+NmsUtil.GetString("== at line no. ->")+lineNo,null);
			return null;
		}
		for (int y = 0; y < tokenNo-1 ; y++)
		{
			tk.nextToken();
		}
		return tk.nextToken();
	}
	/**
	 * Returns the threshold value configured for the given severity, for use in event text. It
	 * returns -1 for an empty name, a missing handler, missing threshold data, or an exception.
	 */
	public int getValuesForMessage(String threshName,int severity)
	{
		ThresholdHandler thrHandler = ThresholdHandler.getInstance();
		int value = -1;
		if((threshName.equals("")) || (thrHandler == null))
			return value;
		try
		{
			ThresholdData thrData = null;
			thrData = thrHandler.getThresholdData(threshName);
			if(thrData == null)
			{
				ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Problem while getting the ThresholdData object"),null);
			}
			else
			{
				int typeOfThreshold = thrData.getThresholdType();
				value = thrData.getThresholdValue(severity);
			}
		}
		catch(Exception e)
		{
			ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Problem while getting the ThresholdData object"),e);
		}
		return value;
	}

	/**
	 * Returns the threshold's type, which callers read as 1 for exceeding and 2 for falling below.
	 * It returns -1 under the same conditions as getValuesForMessage.
	 */
	public int getThresholdType(String threshName)
	{
		ThresholdHandler thrHandler = ThresholdHandler.getInstance();
		int type = -1;
		if((threshName.equals("")) || (thrHandler == null))
			return type;
		try
		{
			ThresholdData thrData = null;
			thrData = thrHandler.getThresholdData(threshName);
			if(thrData == null)
			{
				ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Problem while getting the ThresholdData object to get its type"),null);
			}
			else
			{
				type = thrData.getThresholdType();
			}
		}
		catch(Exception e)
		{
			ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Problem while getting the ThresholdData object to get its type"),e);
		}
		return type;
	}
}
