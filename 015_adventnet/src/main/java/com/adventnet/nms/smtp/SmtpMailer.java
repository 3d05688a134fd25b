package com.adventnet.nms.smtp;

import com.adventnet.management.log.LogMgr;
import com.adventnet.management.log.LogUser;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.AuthenticationFailedException;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.SendFailedException;
import javax.mail.Service;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * e-mail utility.
 */

/*
 * each mailer object creates a new smtp session For repeated e-mailing to
 * different destinations on the same server, the from address attribute should
 * be a constant and only the to address attribute context should be
 * changed(using setToAddress).
 */
public class SmtpMailer
{
  String serverAddr = "";

  /**
   * The single-recipient constructor overwrites slot 0 of this one-element array, so that mailer
   * always sends to exactly one address.
   */
  String[] toAddr = {"root"};

  String[] ccAddr = null;

  String fromAddr = "sender@mail.example";

  String portNumber = "25";

  String subject = "";

  String fileAttachment = null;

  String userName = "";

  String password = "";

  Session session;

  private LogUser notificationLogs = LogMgr.getLogUser("NOTIFLOGS");

  /**
   * For simple server authentication if entries from the users of the server
   * are specified. Used when there is only one destination to send e-mail to.
   * @param serverAddress Server Address
   * @param fromAddress Who is sending the mail
   * @param toAddress The destination address
   * @param subject Subject
   */
  public SmtpMailer(String serverAddress, String fromAddress,
      String toAddress, String subject, String portNumber) throws IOException
  {
    this.toAddr[0] = toAddress;
    this.fromAddr = fromAddress;
    this.subject = subject;
    this.serverAddr = serverAddress;
    this.portNumber = portNumber;
    // create some properties and get the default Session
    Properties props = new Properties();
    props.put("mail.smtp.host", serverAddr);
    props.put("mail.smtp.port", portNumber);

    // Session.getInstance builds a new session for each mailer instead of sharing the default one,
    // so host and port settings of different mailers stay apart.
    this.session = Session.getInstance(props, null);
  }

  /**
   * For simple server authentication if entries from the users of the server
   * are specified. Used when there are multiple destinations to send email to.
   * @param serverAddress Server Address 
   * @param fromAddress Who is sending the mail (always constant)
   * @param toAddress Array of destination address
   * @param subject Subject
   */
  public SmtpMailer(String serverAddress, String fromAddress, String[] toAddress,
      String subject, String portNumber) throws IOException
  {
    this.toAddr = toAddress;
    this.fromAddr = fromAddress;
    this.subject = subject;
    this.serverAddr = serverAddress;
    this.portNumber = portNumber;
    // create some properties and get the default Session
    Properties props = new Properties();
    props.put("mail.smtp.host", serverAddr);
    props.put("mail.smtp.port", portNumber);

    this.session = Session.getInstance(props, null);
  }

  /**
   * For keeping track of the username and password of the servers. Used when
   * there are multiple destinations to send email to.
   * @param serverAddress Server Address
   * @param fromAddress Who is sending the mail (always constant)
   * @param toAddress Array of destination address
   * @param subject Subject
   * @param userName UserName of the server
   * @param password Password of the server
   */
  public SmtpMailer(String serverAddress, String fromAddress, String[] toAddress,
      String subject, String userName, String password,
      String portNumber) throws IOException
  {
    this.toAddr = toAddress;
    this.fromAddr = fromAddress;
    this.subject = subject;
    this.serverAddr = serverAddress;
    this.userName = userName;
    this.password = password;
    this.portNumber = portNumber;
    // create some properties and get the default Session
    Properties props = new Properties();
    props.put("mail.smtp.host", serverAddr);
    props.put("mail.smtp.port", portNumber);
    // Tells the SMTP transport to authenticate. The same user name and password are also passed
    // explicitly to connect when sending.
    props.put("mail.smtp.auth", "true");
    String pwd = password;
    this.session = Session.getInstance(props, new SMTPAuthenticator(userName,
        pwd));
  }

  /**
   * For simple server authentication if entries from the users of the server
   * are specified. This method should be used if we wish to attach files
   * @param serverAddress Server Address
   * @param fromAddress Who is sending the mail
   * @param toAddress The destination address
   * @param subject Subject
   * @param fileAttachmentName Comma separated list of files to attach
   */
  public SmtpMailer(String serverAddress, String fromAddress,
      String[] toAddress, String subject, String fileAttachmentName,
      String portNumber) throws IOException
  {
    this.toAddr = toAddress;
    this.fromAddr = fromAddress;
    this.subject = subject;
    this.serverAddr = serverAddress;
    // This is a String[] overload, so a single recipient must be wrapped in an array.
    this.fileAttachment = fileAttachmentName;
    this.portNumber = portNumber;
    // create some properties and get the default Session
    Properties props = new Properties();
    props.put("mail.smtp.host", serverAddr);
    props.put("mail.smtp.port", portNumber);
    this.session = Session.getInstance(props, null);
  }

  /**
   * For smtp authentication with the server, attaching files.
   * @param serverAddress Server Address
   * @param fromAddress Who is sending the mail
   * @param toAddress The destination address
   * @param subject Subject
   * @param fileAttachmentName Comma separated list of files to attach
   * @param userName UserName of the server from which the mail has to sent
   * @param password Password of the server from which the mail has to sent
   */
  public SmtpMailer(String serverAddress, String fromAddress, String[] toAddress,
      String subject, String fileAttachmentName, String userName,
      String password, String portNumber) throws IOException
  {
    this.toAddr = toAddress;
    this.fromAddr = fromAddress;
    this.subject = subject;
    this.serverAddr = serverAddress;
    this.fileAttachment = fileAttachmentName;
    this.userName = userName;
    this.password = password;
    this.portNumber = portNumber;

    // create some properties and get the default Session
    Properties props = new Properties();
    props.put("mail.smtp.host", serverAddr);
    props.put("mail.smtp.port", portNumber);
    props.put("mail.smtp.auth", "true");

    this.session = Session.getInstance(props, new SMTPAuthenticator(userName,
        password));
  }

  /**
   * Multiple destinations on the default port 25, without authentication.
   */
  public SmtpMailer(String serverAddress, String fromAddress, String[] toAddress,
      String subject) throws IOException
  {
    this(serverAddress, fromAddress, toAddress, subject, "25");
  }

  /**
   * Destinations and copies, an optional attachment and optional authentication; secureMode
   * sends over SSL.
   */
  public SmtpMailer(String serverAddress, String fromAddress, String[] toAddress,
      String[] ccAddress, String subject, String fileAttachmentName, String userName,
      String password, String portNumber, boolean secureMode) throws IOException
  {
    this(serverAddress, fromAddress, toAddress, ccAddress, subject, fileAttachmentName,
        userName, password, portNumber, secureMode, false);
  }

  /**
   * As above, with SSL and STARTTLS chosen apart.
   */
  public SmtpMailer(String serverAddress, String fromAddress, String[] toAddress,
      String[] ccAddress, String subject, String fileAttachmentName, String userName,
      String password, String portNumber, boolean sslEnabled, boolean tlsEnabled)
      throws IOException
  {
    this.toAddr = toAddress;
    this.ccAddr = ccAddress;
    this.fromAddr = fromAddress;
    this.subject = subject;
    this.serverAddr = serverAddress;
    this.fileAttachment = fileAttachmentName;
    this.portNumber = portNumber;
    Properties props = new Properties();
    props.put("mail.smtp.host", serverAddr);
    props.put("mail.smtp.port", portNumber);
    props.put("mail.smtp.ssl.enable", String.valueOf(sslEnabled));
    props.put("mail.smtp.starttls.enable", String.valueOf(tlsEnabled));
    SMTPAuthenticator auth = null;
    // Without a user name the transport connects without authentication.
    this.userName = null;
    this.password = null;
    if (userName != null)
    {
      this.userName = userName;
      this.password = password;
      props.put("mail.smtp.auth", "true");
      auth = new SMTPAuthenticator(userName, password);
    }
    this.session = Session.getInstance(props, auth);
  }

  /**
   * For a message built by the caller (sendMessage(MimeMessage)).
   */
  public SmtpMailer(String serverAddress, String fromAddress, String[] toAddress,
      String[] ccAddress, String subject, String userName, String password, String portNumber,
      boolean sslEnabled, boolean tlsEnabled) throws IOException
  {
    this(serverAddress, fromAddress, toAddress, ccAddress, subject, null, userName, password,
        portNumber, sslEnabled, tlsEnabled);
  }

  /**
   * set the from address
   * @param fromAddress
   */
  public void setFromAddress(String fromAddress)
  {
    this.fromAddr = fromAddress;
  }

  /**
   * set the to address
   * @param toAddress
   */
  public void setToAddress(String toAddress)
  {
    String[] address = new String[1];
    address[0] = toAddress;
    // Keeps every recipient change going through the array setter, so sendMessage always iterates
    // toAddr.
    setToAddress(address);// call only the setToAddress(String[] method)
  }

  /**
   * set the to address
   * @param toAddress
   */
  public void setToAddress(String[] toAddress)
  {
    this.toAddr = toAddress;
  }

  /**
   * set the SubjectLine
   * @param subject
   */
  public void setSubject(String subject)
  {
    this.subject = subject;
  }

  public void setFileAttachment(String fileName)
  {
    this.fileAttachment = fileName;
  }

  /**
   * send a text mail body
   */
  public boolean sendMessage(String body) throws Exception
  {

    boolean flag = true;
    Properties errorDetails = new Properties();
    try
    {
      // create a message
      Message msg = new MimeMessage(session);
      msg.setFrom(new InternetAddress(fromAddr));
      InternetAddress[] address = new InternetAddress[toAddr.length];
      String addr = "";
      for (int i = 0; i < toAddr.length; i++)
      {
        // A malformed address makes the InternetAddress constructor throw, which is a
        // MessagingException, so nothing is sent to any recipient.
        address[i] = new InternetAddress(toAddr[i]);
        // Builds the log text with a trailing comma, e.g. {"a@x", "b@y"} gives "a@x,b@y,".
        addr = addr + address[i] + ",";
      }
      msg.setRecipients(Message.RecipientType.TO, address);
      setCopies(msg);
      msg.setSubject(subject);
      msg.setSentDate(new Date());

      MimeBodyPart messageBodyPart = new MimeBodyPart();
      messageBodyPart.setText(body);
      Multipart multipart = new MimeMultipart();
      multipart.addBodyPart(messageBodyPart);
      // Without an attachment the message is still a multipart holding only the text part.
      if (fileAttachment != null) // Attach File only if the fileAttachmentName is not null
      {
        // The list is split on commas only, and StringTokenizer drops empty tokens. "a.txt,,b.txt"
        // gives two attachments, but "a.txt, b.txt" looks for a file named " b.txt" with the
        // leading space.
        StringTokenizer token = new StringTokenizer(fileAttachment, ",");
        while (token.hasMoreTokens())
        {
          String file = token.nextToken();
          messageBodyPart = new MimeBodyPart();
          // The file is not read here; its bytes are read when the message is written out during
          // sending.
          FileDataSource source = new FileDataSource(file);
          // Only the base name is shown to recipients, e.g. "/var/log/a.txt" is attached as
          // "a.txt".
          String fileName = new File(file).getName();
          messageBodyPart.setDataHandler(new DataHandler(source));
          messageBodyPart.setFileName(fileName);
          multipart.addBodyPart(messageBodyPart);
        }
      }
      msg.setContent(multipart);
      // Transport.sendMessage, unlike the static Transport.send, does not call saveChanges itself,
      // so headers such as Content-Type and Message-ID must be brought up to date here before
      // sending.
      msg.saveChanges(); // don't forget this

      // A fresh transport is obtained and connected for every message, so each send opens its own
      // server connection.
      Transport transport = session.getTransport("smtp");
      // The port is not passed here, so it comes from the mail.smtp.port session property. For the
      // constructors without credentials, userName and password are still the empty strings they
      // start as.
      try
      {
        transport.connect(serverAddr, userName, password);
        transport.sendMessage(msg, msg.getAllRecipients());
      }
      finally
      {
        transport.close();
      }
      notificationLogs.log("Mail sent to " + addr + ". Subject : " + subject,
          4);
    }

      catch (MessagingException msgEx)
      {
        msgEx.printStackTrace();
        Exception ex = msgEx;
        notificationLogs.fail("Exception while sending message ", ex);
        // Walks the chain of nested exceptions through getNextException, logging each known kind,
        // until the chain ends.
        do
        {
          if (ex instanceof UnknownHostException)
          {
            notificationLogs.log("Mail server unknown : "
                + session.getProperty("mail.smtp.host"), 3);
          }
          if (ex instanceof AuthenticationFailedException)
          {
            notificationLogs
                .log("Mail server authentication failed : "
                    + session.getProperty("mail.smtp.host"), 3);

          }

          // SendFailedException splits the recipients into invalid, valid but unsent, and valid
          // and sent. Any of the three lists may be null, so each is checked before use.
          if (ex instanceof SendFailedException)
          {
            SendFailedException sfex = (SendFailedException) ex;
            Address[] invalid = sfex.getInvalidAddresses();
            if (invalid != null)
            {
              notificationLogs.log("** Invalid Addresses", 3);
              errorDetails.setProperty("errormessage", "Invalid Email Ids");
              if (invalid != null)
              {
                String addr1 = "";
                for (int i = 0; i < invalid.length; i++)
                {
                  System.err.println("         " + invalid[i]);
                  // Addresses are joined with no separator, e.g. a@x and b@y are logged as
                  // "a@xb@y".
                  addr1 = addr1 + invalid[i];
                }
                notificationLogs.log("Sending failed to " + addr1
                    + ". Subject : " + subject, 3);
              }
            }
            Address[] validUnsent = sfex.getValidUnsentAddresses();
            if (validUnsent != null)
            {
              notificationLogs.log("** ValidUnsent Addresses", 3);
              if (validUnsent != null)
              {
                String addr1 = "";
                for (int i = 0; i < validUnsent.length; i++)
                {
                  System.err.println("         " + validUnsent[i]);
                  addr1 = addr1 + validUnsent[i];
                }
                notificationLogs.log("Sending failed to " + addr1
                    + ". Subject : " + subject, 3);
              }
            }
            Address[] validSent = sfex.getValidSentAddresses();
            if (validSent != null)
            {
              System.err.println("** ValidSent Addresses");
              if (validSent != null)
                for (int i = 0; i < validSent.length; i++)
                  System.err.println("         " + validSent[i]);
            }

          }
          if (!(ex instanceof MessagingException)
              || (ex = ((MessagingException) ex).getNextException()) == null)
            break;
        } while (true);
        // The original exception is rethrown after logging, so a failed send never returns;
        // callers see true only after the message was handed to the server.
        throw msgEx;
      }

      return flag;
    }

  public void close() throws IOException
  {
  }

  /**
   * send a text mail body, adding every property whose key contains
   * "ticket" as a message header
   */
  public boolean sendMessage(String body, Properties messageID) throws Exception
  {

    boolean flag = true;
    Properties errorDetails = new Properties();
    try
    {
      // create a message
      Message msg = new MimeMessage(session);
      msg.setFrom(new InternetAddress(fromAddr));
      // Recipient handling matches sendMessage(String): a malformed address aborts the whole send.
      InternetAddress[] address = new InternetAddress[toAddr.length];
      String addr = "";
      for (int i = 0; i < toAddr.length; i++)
      {
        address[i] = new InternetAddress(toAddr[i]);
        addr = addr + address[i] + ",";
      }
      msg.setRecipients(Message.RecipientType.TO, address);
      setCopies(msg);
      msg.setSubject(subject);
      msg.setSentDate(new Date());

      MimeBodyPart messageBodyPart = new MimeBodyPart();
      messageBodyPart.setText(body);
      Multipart multipart = new MimeMultipart();
      multipart.addBodyPart(messageBodyPart);
      // Headers are added before saveChanges at 429, so they are part of the message that gets
      // sent.
      Enumeration keys = messageID.propertyNames();
      while (keys.hasMoreElements())
      {
        String key = (String) keys.nextElement();
        // The key is matched by case-sensitive substring, so "ticketId" becomes a header and
        // "TicketId" does not. Each matching key becomes one header name, with the property value
        // as its value.
        if (key.indexOf("ticket") != -1)
        {
          msg.addHeader(key, (String) messageID.get(key));
        }
      }
      if (fileAttachment != null) // Attach File only if the fileAttachmentName is not null
      {
        StringTokenizer token = new StringTokenizer(fileAttachment, ",");
        while (token.hasMoreTokens())
        {
          String file = token.nextToken();
          messageBodyPart = new MimeBodyPart();
          FileDataSource source = new FileDataSource(file);
          String fileName = new File(file).getName();
          messageBodyPart.setDataHandler(new DataHandler(source));
          messageBodyPart.setFileName(fileName);
          multipart.addBodyPart(messageBodyPart);
        }
      }
      msg.setContent(multipart);
      // Needed for the same reason as in sendMessage(String): instance sendMessage does not save
      // changes itself.
      msg.saveChanges(); // don't forget this

      Transport transport = session.getTransport("smtp");
      try
      {
        transport.connect(serverAddr, userName, password);
        transport.sendMessage(msg, msg.getAllRecipients());
      }
      finally
      {
        transport.close();
      }
      notificationLogs.log("Mail sent to " + addr + ". Subject : " + subject,
          4);
    }

    catch (MessagingException msgEx)
    {
      msgEx.printStackTrace();
      Exception ex = msgEx;
      notificationLogs.fail("Exception while sending message ", ex);
      do
      {
        if (ex instanceof UnknownHostException)
        {
          notificationLogs.log("Mail server unknown : "
              + session.getProperty("mail.smtp.host"), 3);
        }

        if (ex instanceof AuthenticationFailedException)
        {
          notificationLogs
              .log("Mail server authentication failed : "
                  + session.getProperty("mail.smtp.host"), 3);
        }

        if (ex instanceof SendFailedException)
        {
          SendFailedException sfex = (SendFailedException) ex;
          Address[] invalid = sfex.getInvalidAddresses();
          if (invalid != null)
          {
            notificationLogs.log("** Invalid Addresses", 3);
            errorDetails.setProperty("errormessage", "Invalid Email Ids");
            if (invalid != null)
            {
              String addr1 = "";
              for (int i = 0; i < invalid.length; i++)
              {
                System.err.println("         " + invalid[i]);
                addr1 = addr1 + invalid[i];
              }
              notificationLogs.log("Sending failed to " + addr1
                  + ". Subject : " + subject, 3);
            }
          }
          Address[] validUnsent = sfex.getValidUnsentAddresses();
          if (validUnsent != null)
          {
            notificationLogs.log("** ValidUnsent Addresses", 3);
            if (validUnsent != null)
            {
              String addr1 = "";
              for (int i = 0; i < validUnsent.length; i++)
              {
                System.err.println("         " + validUnsent[i]);
                addr1 = addr1 + validUnsent[i];
              }
              notificationLogs.log("Sending failed to " + addr1
                  + ". Subject : " + subject, 3);
            }
          }
          Address[] validSent = sfex.getValidSentAddresses();
          if (validSent != null)
          {
            System.err.println("** ValidSent Addresses");
            if (validSent != null)
              for (int i = 0; i < validSent.length; i++)
                System.err.println("         " + validSent[i]);
          }
        }
        // Ends the chain walk in the same way as the other send method.
        if (!(ex instanceof MessagingException)
            || (ex = ((MessagingException) ex).getNextException()) == null)
          break;
      } while (true);
      // Rethrown so failures propagate, as in sendMessage(String).
      throw msgEx;
    }

    return flag;
  }

  private void setCopies(Message msg) throws MessagingException
  {
    if (ccAddr != null && ccAddr.length > 0)
    {
      InternetAddress[] cc = new InternetAddress[ccAddr.length];
      for (int i = 0; i < ccAddr.length; i++)
      {
        cc[i] = new InternetAddress(ccAddr[i]);
      }
      msg.setRecipients(Message.RecipientType.CC, cc);
    }
  }

  /**
   * send the text body, with the HTML body beside it when one is given (the mail format names
   * which; EMAIL_SMS sends the text alone)
   */
  public boolean sendMessage(String body, String htmlBody, String mailFormat) throws Exception
  {
    if (htmlBody == null || "EMAIL_SMS".equals(mailFormat))
    {
      return sendMessage(body);
    }
    MimeMessage msg = new MimeMessage(session);
    msg.setFrom(new InternetAddress(fromAddr));
    InternetAddress[] address = new InternetAddress[toAddr.length];
    for (int i = 0; i < toAddr.length; i++)
    {
      address[i] = new InternetAddress(toAddr[i]);
    }
    msg.setRecipients(Message.RecipientType.TO, address);
    setCopies(msg);
    msg.setSubject(subject);
    msg.setSentDate(new Date());
    MimeMultipart alternative = new MimeMultipart("alternative");
    MimeBodyPart text = new MimeBodyPart();
    text.setText(body);
    alternative.addBodyPart(text);
    MimeBodyPart html = new MimeBodyPart();
    html.setContent(htmlBody, "text/html; charset=UTF-8");
    alternative.addBodyPart(html);
    msg.setContent(alternative);
    return sendMessage(msg);
  }

  /**
   * send a message built by the caller
   */
  public boolean sendMessage(MimeMessage msg) throws Exception
  {
    if (msg.getFrom() == null)
    {
      msg.setFrom(new InternetAddress(fromAddr));
    }
    msg.saveChanges();
    Transport transport = session.getTransport("smtp");
    try
    {
      transport.connect(serverAddr, userName, password);
      transport.sendMessage(msg, msg.getAllRecipients());
    }
    catch (MessagingException msgEx)
    {
      notificationLogs.fail("Exception while sending message ", msgEx);
      throw msgEx;
    }
    finally
    {
      transport.close();
    }
    notificationLogs.log("Mail sent. Subject : " + msg.getSubject(), 4);
    return true;
  }

}
