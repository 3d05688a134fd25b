/*
 * Reads conf/FailOver.xml under PureUtils.rootDir once, on the first getInstance call, and keeps
 * its values for the failover code. parseXMLFile takes the role and main attributes from the first
 * element and merges the COMMON attributes into commonValues. It then reads the STANDBY element's
 * attributes, its HOT_STANDBY_PROCESS class names, its first BACKUP attributes and each SEND_EMAIL
 * entry. The getters hand out these values and substitute fresh empty containers for any section
 * that was not read. The ErrorHandler methods log parse problems to SystemUtil.cerr, and
 * sendMailToAdministrator sends one mail per SEND_EMAIL entry.
 */
package com.adventnet.nms.admin;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.nms.smtp.SmtpMailer;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

class FailOverXMLReader implements ErrorHandler
{
	/**
	 * Set on the first getInstance call; every later call returns the same parsed values without
	 * reading the file again.
	 */
	private static FailOverXMLReader reader = null;

	/**
	 * Stays true if parsing fails before the role element is read.
	 */
	private boolean primaryRole = true;
	private Hashtable mainValues = null;
	private Hashtable backUpValues = null;
	private Vector emailValues = null;
	private Hashtable standbyValues = null;
	/**
	 * Created eagerly, as is commonValues, so their getters never return null.
	 */
	private Vector hotStandbyProcesses = new Vector();
	private Properties commonValues = new Properties();

	private FailOverXMLReader()
	{
		parseXMLFile();
	}

	static FailOverXMLReader getInstance()
	{
		if( reader == null )
		{
			reader = new FailOverXMLReader();
		}
		return reader;
	}

	private void parseXMLFile()
	{
		String xmlFile = "conf/FailOver.xml";

		File myXMLFile = new File(PureUtils.rootDir + xmlFile );	

		DocumentBuilderFactory myDocumentBuilderFactory = null;
		DocumentBuilder myDocumentBuilder = null;
		Document myDocument = null;

		try
		{
			myDocumentBuilderFactory = DocumentBuilderFactory.newInstance();
			// With validation on, DTD violations reach this object's error method, which only logs
			// them, so an invalid file is still read.
			myDocumentBuilderFactory.setValidating(true);
			// the DTD is still loaded for validation, but external general entities are not resolved
			myDocumentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			myDocumentBuilder = myDocumentBuilderFactory.newDocumentBuilder();
			myDocumentBuilder.setErrorHandler(this);
			myDocument = myDocumentBuilder.parse(myXMLFile);

			Element rootNode = myDocument.getDocumentElement();
			NodeList nodeList =  rootNode.getElementsByTagName("*");

			// Item 0 is the first element below the root in document order; primaryRole is true
			// only when that element is named PRIMARY, in any case.
			Node serverNode = nodeList.item(0);
			String tagName = serverNode.getNodeName();
			primaryRole = tagName.equalsIgnoreCase("PRIMARY");

			NamedNodeMap attrNodes = serverNode.getAttributes();
			mainValues = getAttributes( attrNodes );

			// The attributes of COMMON are those both roles share (hot standby).
			Node commonNode = rootNode.getElementsByTagName("COMMON").item(0);
			// getAttributes returns null for an element without attributes, and putAll would throw
			// on null, hence the check.
			if( commonNode != null && getAttributes( commonNode.getAttributes() ) != null )
			{
				commonValues.putAll( getAttributes( commonNode.getAttributes() ) );
			}

			// The database decides which role this server takes, so the STANDBY element is read
			// wherever it stands: its attributes, its BACKUP, SEND_EMAIL and HOT_STANDBY_PROCESS
			// elements.
			Element mainElement = (Element)rootNode.getElementsByTagName("STANDBY").item(0);
			// Without STANDBY, standbyValues, backUpValues and emailValues stay null, and their
			// getters return empty containers.
			if( mainElement == null ) return;
			standbyValues = getAttributes( mainElement.getAttributes() );
			NodeList processNodes = mainElement.getElementsByTagName("HOT_STANDBY_PROCESS");
			for( int i = 0; i < processNodes.getLength(); i++ )
			{
				// An element without CLASSNAME adds an empty string, because DOM getAttribute
				// returns "" for an absent attribute.
				hotStandbyProcesses.add( ((Element)processNodes.item(i)).getAttribute("CLASSNAME") );
			}
			NodeList backUpNodes = mainElement.getElementsByTagName("BACKUP");
			// Only the first BACKUP element is read.
			Node backUpNode = backUpNodes.item(0);
			attrNodes = backUpNode.getAttributes();
			backUpValues = getAttributes( attrNodes );

			nodeList = mainElement.getElementsByTagName("SEND_EMAIL");
			int len = nodeList.getLength();
			// One Hashtable per SEND_EMAIL element, in document order; an element without
			// attributes adds null.
			emailValues = new Vector( len );
			for( int i = 0; i < len; i++ )
			{
				serverNode = nodeList.item(i);
				attrNodes = serverNode.getAttributes();
				Hashtable ht = getAttributes( attrNodes );
				emailValues.add( ht );
			}
		}
		catch(Exception e)
 		{
			// Any exception ends parsing: fields assigned before it keep their values, and the
			// rest stay at their defaults.
			System.err.println("Parse Exception during parsing FailOver configuration file");
 			e.printStackTrace();
			return;
 		}
	}

	private Hashtable getAttributes( NamedNodeMap attrNodes )
	{
		// Returns null instead of an empty table when there are no attributes, so callers must
		// test for null.
		if( attrNodes == null ) return null;
		int len = attrNodes.getLength();
		if( len == 0 ) return null;
		Hashtable ht = new Hashtable( 5 );
		Node node = null;
		for( int i = 0; i < len; i++ )
		{
			node = attrNodes.item( i );
			if( node.getNodeType() == Node.ATTRIBUTE_NODE) 
			{
				ht.put( node.getNodeName(), node.getNodeValue());
			}
		}
		return ht;
	}

	Hashtable getMainValues()
	{
		// A new empty table is made on each call, so changes a caller makes to it are not kept.
		if( mainValues == null ) return new Hashtable( 1 );
		return mainValues;
	}

	Hashtable getBackUpValues()
	{
		if( backUpValues == null ) return new Hashtable( 1 );
		return backUpValues;
	}

	Vector getEmailValues()
	{
		if( emailValues == null ) return new Vector( 1 );
		return emailValues;
	}

	Hashtable getStandbyValues()
	{
		if( standbyValues == null ) return new Hashtable( 1 );
		return standbyValues;
	}

	/** The class names of the modules a hot standby runs before it takes over. */
	Vector getHotStandbyProcesses()
	{
		// Returns the stored Vector itself, so any caller's changes are seen by every later
		// caller.
		return hotStandbyProcesses;
	}

	Properties getCommonValues()
	{
		return commonValues;
	}

	boolean isPrimaryRole()
	{
		return primaryRole;
	}

	/**
	 * Only logs the problem; under SAX rules, parsing continues after error returns.
	 */
	public void error(SAXParseException e)
  	{	
  		SystemUtil.cerr.println("Error : "+e.getMessage());
  	}
	
	public void fatalError(SAXParseException e)
  	{		
  		SystemUtil.cerr.println(" Fatal Error : "+e.getMessage());
  	}
	
	public void warning(SAXParseException e)
  	{		
  		SystemUtil.cerr.println(" Warning : "+e.getMessage());
  	}

	public static void main(String z[])
	{
		// Test driver with a fixed root directory; it prints the parsed values and then sends the
		// configured mails.
		PureUtils.rootDir="/opt/nms/build/";
		FailOverXMLReader reader = FailOverXMLReader.getInstance();
		System.out.println(" role "+reader.isPrimaryRole() );
		System.out.println(" main values "+reader.getMainValues() );
		System.out.println("backup values "+reader.getBackUpValues() );
		System.out.println(" email values "+reader.getEmailValues() );

		reader.sendMailToAdministrator();
	}

	private void sendMailToAdministrator()
	{
		if( emailValues == null ) return;

		int size = emailValues.size();
		for( int i = 0; i < size; i++ )
		{
			Hashtable v = (Hashtable)emailValues.elementAt( i );

			String smtpHost = (String)v.get("SMTP_SERVER");
			String toAddressList = (String)v.get("TO_ADDRESS");

			// TO_ADDRESS is split on commas, so "a,b" gives two recipients, while a missing or
			// empty value gives zero.
			StringTokenizer tokens= new StringTokenizer( toAddressList == null ? "" : toAddressList, ",");
			int count = tokens.countTokens();
			System.out.println("total count is "+count );
			if( count == 0 )
			{
				System.err.println("Cannot send mails without To Address.");
				// This entry is skipped, and the remaining SEND_EMAIL entries are still sent.
				continue;
			}
			
			String toAddress[] = new String[count];
			int offset = 0;
			while( tokens.hasMoreTokens() )
			{
				toAddress[offset++] = tokens.nextToken();
			}
	
			System.out.println("The array to size is "+toAddress.length+" values are ");
			for( int z = 0; z < toAddress.length; z++ )
			{
				System.out.println( toAddress[z] );
			}
			
			String fromAddress = (String)v.get("FROM_ADDRESS");
			String subject = (String)v.get("SUBJECT");
			String body = (String)v.get("BODY");
			SmtpMailer sm = null;
			try
			{
				// SMTP_SERVER, FROM_ADDRESS, SUBJECT and BODY are passed as read, null when
				// absent; a failed send is logged and the next entry is tried.
				sm = new SmtpMailer( smtpHost, fromAddress, toAddress, subject );
				System.out.println("Preparing to send mail "+sm);
				sm.sendMessage( body );
				System.out.println("message sent "+body);
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
			finally
			{
				// close runs only when the mailer was built, and a failure to close is logged so
				// it cannot stop the loop.
				if( sm != null )
				{
					try
					{
						sm.close();
					}
					catch( Exception ce )
					{
						ce.printStackTrace();
					}
				}
			}
		}
	}

}
