/*
 * Sends an email notification through SmtpMailer for an Event, an Alert or a caller-named type, as
 * one kind of FilterAction. For events and alerts, the subject and message are first passed
 * through parseStr with that object. The time of sending is put at the top of the body. Settings
 * travel two ways: as a fixed-order binary record (encodeObj/decodeObj) and as named properties
 * (getProperties/setProperties). Send failures are logged, not thrown. A MessagingException goes
 * to handleMessagingException, which reads the shared source field, so each caller sets that field
 * first.
 */
package com.adventnet.nms.eventdb;

import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.smtp.SmtpMailer;
import com.adventnet.nms.util.CommonUtilCarrier;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;

/**
 * This filter action class provides the parameters required to send
 * Email Notification
 */
public class SendEmail extends FilterAction
{
	/**
	 * Subject template. The Event and Alert versions of runAction pass it through parseStr first;
	 * runAction(String) sends it unchanged.
	 */
	public String subject = "";
	public String message ="";
	/**
	 * An empty value skips the attachment check. It is set only by decodeObj or by the property
	 * key "attachedfileName", which is spelled differently from this field.
	 */
	private String attachfileName = "" ;
	public String smtpAccountName = "";
	/**
	 * Read only by log lines. It is not written by encodeObj or getProperties, so it survives only
	 * through setProperties or a later runAction that overwrites it.
	 */
	public String source = "";

	public SendEmail() 
	{
	}
	
	//runs the action associated with the filter action class
	public Event runAction( Event evt )
	{
		// Declared outside the try so the catch blocks can log them. If a failure comes before
		// they are assigned, the log shows "null" for subject or time.
		String subj = null;
		SmtpMailer mailer = null;
		File attachedFile = null;
		Date date = null;
		try
		{
			subj = parseStr(subject, evt, true);
			// A missing attachment does not stop the send. It only appends a note to the event
			// text, and the mailer is still built with the same path.
			if(!attachfileName.equals("")){	        
				attachedFile = new File(attachfileName);
				if(!attachedFile.exists()){
					evt.setText(evt.getText()+NmsUtil.GetString("Attached file doesnot exist at the specified location"));
				}
			}
			mailer = new SmtpMailer(smtpAccountName,subj, attachfileName);
			date = new Date();
			// The body is "TIME:" plus the date, then a blank line, then the parsed message.
			StringBuffer strBuff = new StringBuffer("TIME:"+ date.toString()+"\n\n");
			strBuff.append(parseStr(message, evt, true));
			mailer.sendMessage(strBuff.toString());
			// Closing and then nulling here keeps the finally block from closing the mailer twice.
			// If an exception skips these lines, mailer is still non-null and finally closes it.
			mailer.close();	
			mailer = null;
			NmsLogMgr.SMOUT.log("Email has been sent successfully for the Event - Source  : "+evt.getSource()+" , ID  :  "+evt.getId()+" , Severity  :  "+evt.getSeverity()+"  , Mail Subject  :  "+subj+" , Mail Sent Time  :"+date.toString()+" , SMTP Account : "+smtpAccountName, 3);
		}
		catch(IOException ie)
		{
			NmsLogMgr.SMOUT.log("Failed to send email for Event - Source  : "+evt.getSource()+" , ID  :  "+evt.getId()+" , Severity  :  "+evt.getSeverity()+"  , Mail Subject  :  "+subj+" , Mail Sent Time  :"+date+" ,SMTP Account : "+smtpAccountName, 3);
			CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("IOException occured while Sending Email:")+ie);
			ie.printStackTrace();
		}
		catch(MessagingException mex)
		{
			// handleMessagingException reads the source field rather than a parameter, so the
			// event's source is stored here first. The value stays in the instance after this
			// call.
			source = evt.getSource();
			handleMessagingException(mex,"Event",evt.getId(),evt.getSeverity(),date,subj);
		}
		catch(Exception ex)
		{
			NmsLogMgr.SMOUT.fail("Failed to send email for Event - Source  : "+evt.getSource()+" , ID  :  "+evt.getId()+" , Severity  :  "+evt.getSeverity()+"  , Mail Subject  :  "+subj+" , Mail Sent Time  :"+date+" , SMTP Account : "+smtpAccountName, ex);
		}
		finally
		{
			if(mailer != null)
			{
				try
				{
					mailer.close();
				}
				catch(Exception ce)
				{
					ce.printStackTrace();
				}
			}
		}
		return evt;
	}
	/**
	 * Uses subject and message as stored, with no template parsing. type only labels the log
	 * lines, and the source in the log comes from the field.
	 */
	public void runAction(String type)
	{
		SmtpMailer mailer = null;
		File attachedFile = null;
		Date date = null;
		try
		{
			mailer = new SmtpMailer(smtpAccountName,subject, attachfileName);
			date = new Date();
			StringBuffer strBuff = new StringBuffer("TIME:"+ date.toString()+"\n\n");
			strBuff.append(message);
			mailer.sendMessage(strBuff.toString());
			mailer.close();
			mailer = null;
			NmsLogMgr.SMOUT.log("Email has been sent successfully for the "+type+" - Source  : "+source+" , Mail Subject :  "+subject+" , Mail Sent Time :"+date.toString()+", SMTP Account  :"+smtpAccountName, 3);			
		}
		catch(IOException ie)
		{
			NmsLogMgr.SMOUT.log("Failed to send email for "+type+" - Source  : "+source+" , Mail Subject :  "+subject+" , Mail Sent Time :"+date+", SMTP Account : "+smtpAccountName, 3);
			CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("IOException occured while Sending Email:")+ie);
			ie.printStackTrace();
		}
		catch(MessagingException mex)
		{
			// -1 fills the id and severity slots in the log because there is no event or alert
			// here.
			handleMessagingException(mex,type,-1,-1,date,subject);
		}
		catch(Exception ex)
		{
			NmsLogMgr.SMOUT.fail("Failed to send email for "+type+" - Source  : "+source+" , Mail Subject  :  "+subject+" , Mail Sent Time :"+date+", SMTP Account : "+smtpAccountName, ex);
	
		}
		finally
		{
			if(mailer != null)
			{
				try
				{
					mailer.close();
				}
				catch(Exception ce)
				{
					ce.printStackTrace();
				}
			}
		}
		
	}
	
	//Encode the object to produce a byte[] reference of the members defined in this class
	public byte[] encodeObj()
	{
		// Writes five strings in a fixed order that decodeObj must read back in the same order.
		// writeUTF needs each field to be non-null and fails with an IOException for a string over
		// 65535 encoded bytes.
		ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream(100);
		DataOutputStream dataOut = new DataOutputStream(byteArrayStream);
		
		byte[] tempArray = null;
		try
		{
			dataOut.writeUTF(name);
			dataOut.writeUTF(smtpAccountName);
			dataOut.writeUTF(subject);
			dataOut.writeUTF(message);
			dataOut.writeUTF(attachfileName);
			dataOut.flush();
			
			tempArray = byteArrayStream.toByteArray();
			// The return value is computed before finally resets the stream, and toByteArray gives
			// a copy, so the reset does not empty it. On an IOException, tempArray stays null and
			// the method returns null.
			return tempArray;
		}
		catch(IOException e)
		{
			CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error encoding Parsers:")+e);
		}
		finally
		{
			try
			{
				byteArrayStream.reset();
				byteArrayStream.close();
				dataOut.close();
			}
			catch(IOException ioe)
			{
				CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:")+ioe);
			}
		}
		
		return tempArray;
	
	}
	
	//Decode the byte[] reference and extract the members
	public void decodeObj(byte[] bytes) throws IOException
	{
		// Reads the same order encodeObj writes. A shorter array throws EOFException to the
		// caller, and any field read before that is already overwritten.
		DataInputStream dataIn = new DataInputStream(new ByteArrayInputStream(bytes));
			
		this.name = dataIn.readUTF();
		this.smtpAccountName = dataIn.readUTF();
		this.subject = dataIn.readUTF();
		this.message = dataIn.readUTF();
		this.attachfileName = dataIn.readUTF();
	}
	
	/*
	 * @return - Properties of the filter action
	 */
	public Properties getProperties()
	{
		// Properties rejects null values, so every exported field must be non-null. source is not
		// exported.
		Properties p = new Properties();
		p.put("name",name);
		p.put("smtpAccountName",smtpAccountName);
		p.put("subject",subject);
		p.put("message",message);
		p.put("attachedfileName",attachfileName);
		// Entries from getSeparateThreadHandlers are added last and replace any key of the same
		// name.
		p.putAll(getSeparateThreadHandlers());
		return p;
	}
	
	//Set the member variables from the given properties
	public void setProperties(Properties p)
	{

		// propertyNames also lists keys found only in the defaults, but p.get reads only the table
		// itself. Such a key yields null and sets that field to null. Unknown keys are ignored.
		Enumeration keys = p.propertyNames();

		while(keys.hasMoreElements())
		{
			String key = (String)keys.nextElement();
			String value = (String)p.get(key);
			try
			{
				if (key.equals("name"))
				{
					this.name = value;
				}
				else if (key.equals("smtpAccountName"))
				{
					this.smtpAccountName = value;
				}
				else if (key.equals("source"))
				{
					this.source = value;
				}
				else if (key.equals("subject"))
				{
					this.subject = value;
				}
				else if (key.equals("message"))
				{
					this.message = value;
				}
				else if(key.equals("attachedfileName"))
				{
					this.attachfileName = value;
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		// Handler settings are applied from the same properties after the fields are set.
		setSeparateThreadHandlers(p);
	}
	
	
	/**
	 * Same flow as the Event version, but it uses the two-argument parseStr and appends the
	 * missing-file note to the alert message. An IOException is logged through fail, with the
	 * exception attached.
	 */
	public Alert runAction( Alert alt )
	{
		String subj = null;
		SmtpMailer mailer = null;
		File attachedFile = null;
		Date date = null;
		try
		{
			subj = parseStr(subject, alt);
			if(!attachfileName.equals("")){	        
				attachedFile = new File(attachfileName);
				if(!attachedFile.exists()){
					alt.setMessage(alt.getMessage()+NmsUtil.GetString("Attached file doesnot exist at the specified location"));
				}
			}
			mailer = new SmtpMailer(smtpAccountName,subj, attachfileName);
			date = new Date();
			StringBuffer strBuff = new StringBuffer("TIME:"+ date.toString()+"\n\n");
			strBuff.append(parseStr(message, alt));
			mailer.sendMessage(strBuff.toString());
			mailer.close();
			mailer = null;
			NmsLogMgr.SMOUT.log("Email has been sent successfully for the Alert - Source  : "+alt.getSource()+" , ID  :  "+alt.getId()+" , Severity  :  "+alt.getSeverity()+"  , Mail Subject :  "+subj+" , Mail Sent Time :"+date.toString()+" ,SMTP Account  : "+smtpAccountName, 3);
		}
		catch(IOException ie)
		{
			NmsLogMgr.SMOUT.fail("Failed to send email for Alert -  Source : "+alt.getSource()+" , ID  :  "+alt.getId()+" , Severity  :  "+alt.getSeverity()+"  , Mail Subject :  "+subj+" , Mail Sent Time :"+date+" ,SMTP Account : "+smtpAccountName,ie);
			CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("IOException occured while Sending Email:")+ie);
			ie.printStackTrace();
		}
		catch(javax.mail.MessagingException mex)
		{
			// Stored for the same reason as in the Event version: handleMessagingException logs
			// the source field.
			source = alt.getSource();
			handleMessagingException(mex,"Alert", alt.getId(),  alt.getSeverity(),date,subj);
		}
		catch(Exception ex)
		{
			NmsLogMgr.SMOUT.fail("Failed to send email for Alert - Source : "+alt.getSource()+" , ID  :  "+alt.getId()+" , Severity  :  "+alt.getSeverity()+"  , Mail Subject :  "+subj+" , Mail Sent Time  :"+date+" , SMTP Account : "+smtpAccountName, ex);
		}
		finally
		{
			if(mailer != null)
			{
				try
				{
					mailer.close();
				}
				catch(Exception ce)
				{
					ce.printStackTrace();
				}
			}
		}
		return alt;
	}
	
	/**
	 * Walks the exception chain starting at mex. Each pass checks the current exception, then
	 * moves on through getNextException only while it is a MessagingException. A non-Messaging
	 * link is logged and ends the loop, which also keeps the cast in the loop condition valid. For
	 * example, a MessagingException whose next is a ConnectException logs nothing on the first
	 * pass. The second pass logs the host/port line, then the failure line, then breaks.
	 */
	private void handleMessagingException(MessagingException mex, String type,int id, int severity, Date date, String subjString)
	{
		// Walks all nested (chained) exceptions as well
		Exception ex = mex;
		do 
		{
			if (ex instanceof SendFailedException) 
			{
				SendFailedException sfex = (SendFailedException)ex;

				// Invalid Addresses
				Address[] invalid = sfex.getInvalidAddresses();
				if (invalid != null)
				{
					// Each non-null address group writes one log line, so one SendFailedException
					// can log up to three lines of the same form. The addresses themselves are not
					// logged.
					NmsLogMgr.SMOUT.log("Failed to send email for "+type+" - Source  : "+source+" , ID  :  "+id+" , Severity  :  "+severity+"  , Mail Subject :  "+subjString+" , Mail Sent Time :"+date.toString()+" , SMTP Account : "+smtpAccountName, 3);
				}

				// ValidUnsent Addresses
				Address[] validUnsent = sfex.getValidUnsentAddresses();
				if (validUnsent != null) 
				{
					NmsLogMgr.SMOUT.log("Failed to send email for "+type+" - Source  : "+source+" , ID  :  "+id+" , Severity  :  "+severity+"  , Mail Subject :  "+subjString+" , Mail Sent Time :"+date.toString()+", SMTP Account : "+smtpAccountName, 3); 
				}

				// ValidSent Addresses
				Address[] validSent = sfex.getValidSentAddresses();
				if (validSent != null)
				{
					NmsLogMgr.SMOUT.log("Failed to send email for "+type+" - Source  : "+source+" , ID  :  "+id+" , Severity  :  "+severity+"  , Mail Subject :  "+subjString+" ,Mail Sent Time :"+date.toString()+" ,SMTP Account : "+smtpAccountName, 3);
				}

			}
			// Checked separately from the SendFailedException branch, because these network
			// exceptions reach here as later links in the chain.
			if (ex instanceof ConnectException || ex instanceof UnknownHostException || ex instanceof SocketException) 
			{
				NmsLogMgr.SMOUT.log("Invalid HostName or Port, unable to connect the mail server: for "+type+" - Source  : "+source+" , ID  :  "+id+" , Severity :  "+severity+"  , Mail Subject  :  "+subjString+" ,Mail Sent Time :"+date.toString()+" , SMTP Account  : "+smtpAccountName, 3);
			}
			if (!(ex instanceof MessagingException))
			{
				NmsLogMgr.SMOUT.log("Failed to send email for "+type+"- Source  : "+source+" , ID  :  "+id+" , Severity :  "+severity+"  , Mail Subject :  "+subjString+" ,Mail Sent Time :"+date.toString()+", SMTP Account  : "+smtpAccountName, 3);  
				break;
			}
		} while ((ex = ((MessagingException)ex).getNextException()) != null);

	}
}
