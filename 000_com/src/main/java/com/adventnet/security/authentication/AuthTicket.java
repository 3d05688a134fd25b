package com.adventnet.security.authentication;

import java.io.Serializable;

/** What a client shows the server's RMIAccessAPI to be given an API. */
public class AuthTicket implements Serializable
{
}
