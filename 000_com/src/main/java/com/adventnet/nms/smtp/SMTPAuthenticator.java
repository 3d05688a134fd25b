package com.adventnet.nms.smtp;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * The user name and password that SmtpMailer gives the mail session when the server asks for
 * authentication.
 */
public class SMTPAuthenticator extends Authenticator
{
    private final String userName;
    private final String password;

    public SMTPAuthenticator(String userName, String password)
    {
        this.userName = userName;
        this.password = password;
    }

    protected PasswordAuthentication getPasswordAuthentication()
    {
        return new PasswordAuthentication(userName, password);
    }
}
