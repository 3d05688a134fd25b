/*
 * Emails event or alert details through an SMTP mailer as a filter action. The settings are the
 * server, addresses, subject and message templates, credentials and attachment path, held in
 * fields. setProperties or decodeObj loads them, and getProperties or encodeObj exports them; the
 * byte form is nine UTF strings in a fixed order. Each runAction overload expands templates
 * against its input, splits the recipients on commas, and picks a mailer constructor from the
 * attachment setting, the credentials and the smtp.secure system property. It then sends a
 * timestamped body and closes the mailer. Failures are logged, and the input is returned with a
 * note appended only when the attachment file is missing.
 */
package com.adventnet.nms.eventdb;

import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.smtp.SmtpMailer;
import com.adventnet.nms.util.CommonUtilCarrier;
import com.adventnet.nms.util.NmsUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class SendEmail extends FilterAction
{

	/**
	 * Defaults to localhost; it is expanded through parseStr before use, so it may hold template
	 * text.
	 */
	private String server = "localhost";

	/**
	 * Credentials are passed to the mailer only when both userName and password are non-empty; if
	 * either is empty, the unauthenticated constructors are chosen.
	 */
	private String userName = "";

	private String password = "";

	private String toAddress = "";

	private String fromAddress = "";

	private String subject = "";

	private String message = "";

	/**
	 * An empty value means no attachment; otherwise it is a file path checked for existence at
	 * send time.
	 */
	private String attachfileName = "";

	Vector varbinds = new Vector();

	/**
	 * 
	 * @param evt
	 *            eventdb.Event
	 * @return eventdb.Event
	 */
	@Override
	public Event runAction(Event evt)
	{

		try
		{
			// Here only subject, server and message go through parseStr; the from and to addresses
			// are used literally, unlike in the Alert overload.
			String subj = parseStr(subject, evt, true);
			String serv = parseStr(server, evt, true);
			String from = fromAddress;
			String to = toAddress;
			// Example: "a@x,b@y" gives two recipients. "a,,b" also gives two, because
			// StringTokenizer skips empty tokens, and an empty list gives a zero-length array.
			// Spaces are not trimmed, so "a, b" yields " b".
			StringTokenizer toToken = new StringTokenizer(to, ",");
			String arrayTo[] = new String[toToken.countTokens()];
			int position = 0;
			// A missing or empty property counts as "false"; only the exact, case-sensitive value
			// "true" selects the eight-argument secure constructors.
			String securemode = System.getProperty("smtp.secure");
			if(securemode == null || securemode.equals(""))
			{
				securemode = "false";
			}
			while(toToken.hasMoreTokens())
			{

				arrayTo[position] = toToken.nextToken();
				position += 1;
			}

			SmtpMailer mailer = null;
			File attachedFile = null;
			// The constructor is chosen from three switches: whether an attachment path is set,
			// whether both credentials are present, and whether secure mode is on.
			if(attachfileName.equals(""))
			{

				if(!userName.equals("") && !password.equals(""))
				{
					if(securemode.equals("true"))
					{
						// The secure constructor takes the attachment in its fifth slot, so null
						// is passed here to send without one.
						mailer = new SmtpMailer(serv, from, arrayTo, subj, (String) null, userName, password,true);
					}
					else
					{
						mailer = new SmtpMailer(serv, from, arrayTo, subj, userName, password);
					}
				}
				else
				{
					if(securemode.equals("true"))
					{
						mailer = new SmtpMailer(serv, from, arrayTo, subj, (String) null, null,null,true);
					}
					else
					{
						mailer = new SmtpMailer(serv, from, arrayTo, subj);
					}
				}

			}
			else
			{
				// A path that does not exist does not abort the send; the mail goes out without
				// the file.
				attachedFile = new File(attachfileName);
				if(!userName.equals("") && !password.equals(""))
				{
					if(attachedFile.exists())
					{
						if(securemode.equals("true"))
						{
							mailer = new SmtpMailer(serv, from, arrayTo, subj, attachfileName, userName, password,true);
						}
						else
						{
							mailer = new SmtpMailer(serv, from, arrayTo, subj, attachfileName, userName, password);
						}
					}
					else
					{	
						if(securemode.equals("true"))
						{
							mailer = new SmtpMailer(serv, from, arrayTo, subj, (String) null, userName, password,true);
						}
						else
						{
							mailer = new SmtpMailer(serv, from, arrayTo, subj, userName, password);
						}
						// The missing-file note is appended to the event text, which the caller
						// receives back in the returned event.
						evt.setText(evt.getText() + NmsUtil.GetString("Attached file doesnot exist at the specified location"));
					}
				}
				else
				{
					if(attachedFile.exists())
					{
						if(securemode.equals("true"))
						{
							mailer = new SmtpMailer(serv, from, arrayTo, subj, attachfileName, null, null,true);	
						}
						else
						{
							mailer = new SmtpMailer(serv, from, arrayTo, subj, attachfileName);
						}
					}
					else
					{
						if(securemode.equals("true"))
						{
							mailer = new SmtpMailer(serv, from, arrayTo, subj, (String) null, null, null,true);
						}
						else
						{
							mailer = new SmtpMailer(serv, from, arrayTo, subj);
						}
						evt.setText(evt.getText() + NmsUtil.GetString("Attached file doesnot exist at the specified location"));
					}
				}
			}
			String s = parseStr(message, evt, true);

			Date d = new Date();
			// The body is prefixed with "TIME:", the current Date's toString() and a blank line.
			s = "TIME:" + d.toString() + "\n\n" + s;
			// close runs in finally, so the connection is released even when sendMessage throws;
			// that exception then reaches the handlers below.
			try
			{
				mailer.sendMessage(s);
			}
			finally
			{
				mailer.close();
			}

		}
		catch(IOException ie)
		{
			// IOException is reported separately from other failures; in both cases the event is
			// still returned.
			CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("IOException occured while Sending Email:")+ ie);
			ie.printStackTrace();
		}
		catch(Exception ex)
		{
			CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Exception occured while executing Send Email action. " +"Please verify the settings for the same:")+ ex);
			ex.printStackTrace();
		}

		return evt;
	}

	/**
	 * overrides encodeObj in FilterActions to handle native param parsing.
	 * 
	 * @return byte[]
	 */
	@Override
	public byte[] encodeObj()
	{
		// The write order must match decodeObj exactly, since the bytes carry no field names. A
		// string longer than 65535 encoded bytes makes writeUTF throw; the error is logged and
		// null is returned.
		ByteArrayOutputStream baO = new ByteArrayOutputStream(100);
		DataOutputStream dO = new DataOutputStream(baO);
		byte tempArray[] = null;
		try
		{
			dO.writeUTF(name);
			dO.writeUTF(server);
			dO.writeUTF(fromAddress);
			dO.writeUTF(toAddress);
			dO.writeUTF(subject);
			dO.writeUTF(message);
			dO.writeUTF(userName);
			dO.writeUTF(password);
			dO.writeUTF(attachfileName);
			dO.flush();
			tempArray = baO.toByteArray();
		}
		catch(IOException e)
		{
			CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error encoding Parsers:") + e);
		}
		finally
		{
			try
			{
				// The streams are cleared only after toByteArray has already copied the bytes out.
				baO.reset();
				baO.close();
				dO.close();
			}
			catch(IOException ioe)
			{
				CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:") + ioe);
			}
		}
		return tempArray;
	}

	/**
	 * overrides decodeObj in FilterActions to handle native param parsing
	 * 
	 * @param bytes
	 *            byte[]
	 * @exception IOException
	 */
	@Override
	public void decodeObj(byte bytes[]) throws IOException
	{
		// Reads the nine strings in encodeObj's order; input that is too short raises EOFException
		// to the caller, leaving earlier fields already overwritten.
		DataInputStream dI = new DataInputStream(new ByteArrayInputStream(bytes));
		name = dI.readUTF();
		server = dI.readUTF();
		fromAddress = dI.readUTF();
		toAddress = dI.readUTF();
		subject = dI.readUTF();
		message = dI.readUTF();
		userName = dI.readUTF();
		password = dI.readUTF();
		attachfileName = dI.readUTF();
	}

	/**
	 * Override to get built-in variables for FilterActions.
	 * 
	 * @return Properties returns object
	 */
	@Override
	public Properties getProperties()
	{
		Properties p = new Properties();
		// The keys "username" and "attachedfileName" differ from the field names; setProperties
		// matches these same keys.
		p.put("name", name);
		p.put("server", server);
		p.put("fromAddress", fromAddress);
		p.put("toAddress", toAddress);
		p.put("subject", subject);
		p.put("message", message);
		p.put("username", userName);
		p.put("password", password);
		p.put("attachedfileName", attachfileName);

		return p;
	}

	/**
	 * Set the vairables. Override for built-in types.
	 * 
	 * @param p
	 *            Properties object
	 */
	@Override
	public void setProperties(Properties p)
	{
		// Only recognised keys change a field; unknown keys are ignored and absent keys leave the
		// current value in place.
		Enumeration e = p.propertyNames();
		while(e.hasMoreElements())
		{
			String nam = (String) e.nextElement();
			String val = (String) p.get(nam);
			try
			{
				if(nam.equals("name"))
					name = val;
				else if(nam.equals("username"))
					userName = val;
				else if(nam.equals("password"))
					password = val;
				else if(nam.equals("server"))
					server = val;
				else if(nam.equals("fromAddress"))
					fromAddress = val;
				else if(nam.equals("toAddress"))
					toAddress = val;
				else if(nam.equals("subject"))
					subject = val;
				else if(nam.equals("message"))
					message = val;
				else if(nam.equals("attachedfileName"))
					attachfileName = val;
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * @param alt
	 *            AlertDb.Alert
	 * @return AlertDb.Alert
	 */
	@Override
	public Alert runAction(Alert alt)
	{

		try
		{
			// Unlike the Event overload, the from and to addresses are also expanded, using the
			// two-argument parseStr against the alert.
			String subj = parseStr(subject, alt);
			String serv = parseStr(server, alt);
			String from = parseStr(fromAddress, alt);
			String to = parseStr(toAddress, alt);
			StringTokenizer toToken = new StringTokenizer(to, ",");
			String arrayTo[] = new String[toToken.countTokens()];
			int position = 0;
			// Same secure-mode rule as the Event path: only "true" enables it.
			String securemode = System.getProperty("smtp.secure");
			if(securemode == null || securemode.equals(""))
			{
				securemode = "false";
			}
			while(toToken.hasMoreTokens())
			{
				arrayTo[position] = toToken.nextToken();
				position += 1;
			}

			SmtpMailer mailer = null;
			File attachedFile = null;

			if(attachfileName.equals(""))
			{
				if(!userName.equals("") && !password.equals(""))
				{
					if(securemode.equals("true"))
					{
						mailer = new SmtpMailer(serv, from, arrayTo, subj, (String) null, userName, password,true);
					}
					else
					{
						mailer = new SmtpMailer(serv, from, arrayTo, subj, userName, password);
					}
				}
				else
				{	
					if(securemode.equals("true"))
					{
						mailer = new SmtpMailer(serv, from, arrayTo, subj, (String) null, null,null,true);					
					}
					else
					{
						mailer = new SmtpMailer(serv, from, arrayTo, subj);
					}
				}
			}
			else
			{
				attachedFile = new File(attachfileName);
				if(!userName.equals("") && !password.equals(""))
				{
					if(attachedFile.exists())
					{
						if(securemode.equals("true"))
						{
							mailer = new SmtpMailer(serv, from, arrayTo, subj, attachfileName, userName, password,true);
						}
						else
						{	
							mailer = new SmtpMailer(serv, from, arrayTo, subj, attachfileName, userName, password);
						}
					}
					else
					{	
						if(securemode.equals("true"))
						{
							mailer = new SmtpMailer(serv, from, arrayTo, subj, (String) null, userName, password,true);
						}
						else
						{
							mailer = new SmtpMailer(serv, from, arrayTo, subj, userName, password);
						}
						// The note goes into the alert message rather than an event's text.
						alt.setMessage(alt.getMessage() + NmsUtil.GetString("Attached file doesnot exist at the specified location"));
					}
				}
				else
				{
					if(attachedFile.exists())
					{
						if(securemode.equals("true"))
						{
							mailer = new SmtpMailer(serv, from, arrayTo, subj, attachfileName, null, null,true);
						}
						else
						{
							mailer = new SmtpMailer(serv, from, arrayTo, subj, attachfileName);
						}
					}
					else
					{
						if(securemode.equals("true"))
						{
							mailer = new SmtpMailer(serv, from, arrayTo, subj, (String) null, null, null,true);
						}
						else
						{
							mailer = new SmtpMailer(serv, from, arrayTo, subj);
						}
						alt.setMessage(alt.getMessage() + NmsUtil.GetString("Attached file doesnot exist at the specified location"));
					}
				}
			}

			String s = parseStr(message, alt);
			Date d = new Date();
			// Uses the same "TIME:" prefix and blank line as the Event path.
			s = "TIME:" + d.toString() + "\n\n" + s;
			try
			{
				mailer.sendMessage(s);
			}
			finally
			{
				// The mailer is closed even if sending fails.
				mailer.close();
			}

		}
		catch(IOException ie)
		{
			CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("IOException occured while Sending Email:")+ ie);
			ie.printStackTrace();
		}
		catch(Exception ex)
		{
			CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Exception occured while executing Send Email action. " +"Please verify the settings for the same:")+ ex);
			ex.printStackTrace();
		}
		// The alert is returned whether or not the send succeeded.
		return alt;
	}
}
