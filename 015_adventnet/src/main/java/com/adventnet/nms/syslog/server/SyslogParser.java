/*
 * Loads syslog match rules from syslog.xml and raises one event for the first rule a parsed
 * message satisfies. initialize rebuilds allMatchObjects with one SLMatchObject per element under
 * the root, each holding an AND or OR condition, a severity and a list of key, value and criterion
 * triples. matchMessage walks these rules in file order against the properties built by
 * SysProcessMsg, and generateEvent turns the first match into an event for the sending node.
 */
package com.adventnet.nms.syslog.server;

import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventMgr;
import com.adventnet.nms.extranet.utils.server.NmsWrapperUtil;
import com.adventnet.nms.extranet.utils.server.SAXErrorHandler;
import com.adventnet.nms.syslog.common.model.SLMatchObject;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SyslogParser {
	
	private static SyslogParser parser = null;
	/**
	 * Rules in file order, replaced by a new list on each initialize.
	 */
	private ArrayList allMatchObjects = null;
	/**
	 * Read afresh on every initialize, so a new path takes effect on the next reload.
	 */
	public static String xmlFile = NmsUtil.AIM_ROOT + "conf" + File.separator + "application" + File.separator + "syslog.xml";
	
	private SyslogParser () {
		initialize();
	}
	
	/**
	 * this is called to reinitialize the parser with the updated syslog.xml.
     * */
	public void reInitializeWithUpdatedXml() {
		initialize();
	}
	 
	/** 
	 * this is called to initialize the matchObjects 
     * */
	private void initialize () {
		// The list is cleared before parsing, so if the file cannot be read or parsed, no rule
		// remains and matchMessage matches nothing.
		allMatchObjects = new ArrayList();
		FileInputStream fis = null;
		Document document = null;
		
		try {
                        File file = new File(xmlFile);
			fis = new FileInputStream(file);
			InputSource is = new InputSource(fis);
			// The system id lets a relative DTD or entity reference in the file resolve against
			// the file's own directory.
			is.setSystemId(file.toURL().toString());
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setValidating(true);
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = dbf.newDocumentBuilder();
			SAXErrorHandler errHandler = new SAXErrorHandler();
			builder.setErrorHandler(errHandler);
			document = builder.parse(is);
			}
		catch (Throwable e) {
                    NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Syslog : Exception while parsing XML "),e);
			return;
		} finally {
			try {
				if (fis !=null)
					fis.close();
			}
			catch(Exception e) {}
		}

		if (document == null) {
                    NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Syslog : Xml Document is null. Please make sure the path of correct xml"),null);
			return;
		}

		try {
			Node root = document.getDocumentElement();
			root.normalize();

			// Only element children of the root become rules; text and comment nodes between them
			// are skipped.
			NodeList matches = root.getChildNodes();
			for (int k = 0; k < matches.getLength(); ++k) {
				Node match = matches.item(k);
				SLMatchObject slobj = new SLMatchObject();
				if (match.getNodeType() == Node.ELEMENT_NODE) {
					Element match_element = (Element) match;
					String mID = match_element.getAttribute("ID");
					String mSev = match_element.getAttribute("severity");
					String mCond = match_element.getAttribute("condition");
					NodeList criteria = match_element.getChildNodes();

					// 31 = AND, 30 = OR
					if (mCond.equals("AND"))
						slobj.setCondition (31);
	                                else if (mCond.equals("OR"))
		                        slobj.setCondition (30);
                                        // A condition other than AND or OR is not set above, and
                                        // matchMessage handles every value except 31 like OR.
                                        slobj.setMatchId(mID);
					if (mSev != null && mSev != "") {
					         // An unrecognized severity name comes back as -1 and is replaced by
					         // the unknown severity, so each rule ends up with a usable number.
					         int sevVal = (NmsWrapperUtil.getSeverityInfo().getValue(mSev));
					         if(sevVal == -1){
                                                  NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Syslog : Invalid Severity in syslog.xml.Setting unknown severity."),null);
                                                  slobj.setSeverity(NmsWrapperUtil.getSeverityInfo().getUnknown());
                                                  slobj.setSeverityName("unknown");
                                         }
					         else{   
                                                 slobj.setSeverity(sevVal);
					         slobj.setSeverityName(mSev);
                                         }

					}else{
                                            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Syslog : Severity not found in syslog.xml.Setting unknown severity."),null);
                                            slobj.setSeverity(NmsWrapperUtil.getSeverityInfo().getUnknown());
                                            slobj.setSeverityName("unknown");
                                        }

					// 25 = equals, 26 = contains, 27 = startsWith, 28 = endsWith, 29 = equalsIgnoreCase
					for (int i = 0; i < criteria.getLength(); ++i) {
						// Criteria are stored in document order; an element whose matchCriteria is
						// none of the five names is dropped.
						Node crit = criteria.item(i);
						if (crit.getNodeType() == Node.ELEMENT_NODE) {
							Element crit_element = (Element) crit;
							String mtchKey = crit_element.getAttribute("matchKey");
							String mtchVal = crit_element.getAttribute("matchValue");
							String mtchCrit = crit_element.getAttribute("matchCriteria");

							if (mtchCrit.equals("startsWith")) {
								slobj.setCriteria (mtchKey , mtchVal , 27);
							} else if (mtchCrit.equals("endsWith")) {
								slobj.setCriteria (mtchKey , mtchVal , 28);
							} else if (mtchCrit.equals("contains")) {
								slobj.setCriteria (mtchKey , mtchVal , 26);
							}else if (mtchCrit.equals("equals")) {
								slobj.setCriteria (mtchKey , mtchVal , 25);
							}else if (mtchCrit.equals("equalsIgnoreCase")) {
								slobj.setCriteria (mtchKey , mtchVal , 29);
							}
						}
					}
					allMatchObjects.add(slobj);
				}
			}
		} catch (Exception e) {
                    e.printStackTrace();
		}
	}//initialize
	 
	public static SyslogParser getInstance () {
		if ( parser == null ) {
			parser = new SyslogParser();
		}
		
		return parser;
	}

	
	/**
	 * Checks rules in order and stops at the first one whose final status is true; criteria whose
	 * key is missing from the message are skipped. Under AND the scan stops at the first failed
	 * criterion, under OR at the first passing one, so the last criterion checked decides.
	 * Example: an OR rule with Message contains 'fail' and Host equals 'x' matches 'link fail' on
	 * its first criterion.
	 */
	public void matchMessage (Properties actualProp) {
		boolean status = false;
		for ( int i = 0; i < allMatchObjects.size(); i++ ) {
			SLMatchObject slobj = (SLMatchObject) allMatchObjects.get(i);
			ArrayList keys = slobj.getAllMatchKeys();
			int condition = slobj.getCondition();
			int severity = slobj.getSeverity();
			boolean is_condition_AND = false; 
			if ( condition == 31 ) {
				is_condition_AND = true;
			}
			
			for ( int j = 0; j < keys.size(); j++ ) {
				String key = (String) keys.get(j);
				String value = actualProp.getProperty(key);
				if ( value != null ) {
					// do the checking for criteria
					int match = slobj.getMatchCriteria(j);
					String pattern = slobj.getMatchValue(j);
					
					if ( match == 25 ) {
						status = value.equals(pattern);
					}
					else if ( match == 29 ) {
						status = value.equalsIgnoreCase(pattern);
					}
					else if ( match == 26 ) {
						status = ( value.indexOf(pattern) != -1 );
					}
					else if ( match == 28 ) {
						status = value.endsWith(pattern);
					}
					else if ( match == 27 ) {
						status = value.startsWith(pattern);
					}
					
					
					if ( ( is_condition_AND && ( !status ) ) || ( !is_condition_AND && status ) ) {
						break;
					}
				} // end if value != null
				
			}// end for all keys of one slmatch object
			
			// The rule's numeric severity replaces the priority name, which generateEvent needs
			// because it parses Severity as an integer; the break means at most one event per
			// message.
			if ( status ) {
				// set the severity
				actualProp.setProperty("Severity",String.valueOf(severity));
				generateEvent(actualProp);
				break;
			}
		}// end all MatchObjects List
	}
	 
	/**
	 * Needs Message, Source, Category and an integer Severity in msgprop. The source address is
	 * swapped for its topology node name when one is found, and the entity joins host and
	 * category, e.g. a source resolved to router1 with category sshd gives 'router1-sshd'.
	 */
	public void generateEvent (Properties msgprop) {
		String mesg = (String) msgprop.get("Message");
		mesg = mesg.trim();
		
		String hostName = (String) msgprop.get("Source");
		
		try {
			/* getting the nodename for the given ipaddress from the topology information */
    		String nodeName = NmsWrapperUtil.getTopoAPI().getNodeNameByIP(hostName);
    		if ( nodeName != null ) {
    			hostName = nodeName;
    		}
    	}
    	catch (Exception e) {
			e.printStackTrace();
		}
		
    	String entity = hostName + "-" + (String) msgprop.get("Category");
		int severity = Integer.parseInt(msgprop.getProperty("Severity"));
		
		Event evt = new Event();
		evt.setCategory("SysLog");
		evt.setNode(hostName);
		evt.setSource(hostName);
		evt.setEntity(entity);
		// The event time is when it is raised, not the Time parsed from the message.
		evt.setTime(System.currentTimeMillis());
		evt.setText(mesg);
		evt.setSeverity(severity);
		try {
			EventMgr.emgr.addEvent(evt);
            NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Syslog : Added event in SyslogParser ")+evt.getProperties(),4);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	} 
	
	
	
}
