package com.adventnet.protocol.ip;

import java.util.List;

/**
 * Contract for probing hosts by running commands. Every method reports failure through
 * IPException, and the returned lists are raw, so each implementation fixes the element type. The
 * timeout is an int in broadcast but a Long elsewhere.
 */
public interface IPAPI
{
	// Executing command on host returning the result as String
	public String executeCommand(String host , String command) throws IPException;	

	// parses the String representation of output and returns a list of objects 
	public List getParsedResponse(String host , String response) throws IPException;	
	
	//evaluates the host with given response
	public boolean evaluateResponse(String host , String response) throws IPException;
	
	//evaluates the host with give reponse and return true on success 
	//returns false upon time out (ms)
	public boolean evaluateResponse(String host , String response , Long timeOut) throws IPException;
	
	// evaluates hosts by executing given command
	// returns list of alive and dead ipaddresses 
	public List broadcast(String networkName , String command , int timeOut) throws IPException;	
	
	// Given IpAddress executes arp utility and gives Mac Address 
	public String getMACAddress(String host) throws IPException;	
	
	// uses any of good protocols ( such as ICMP,UDP,Connect,etc ) and Executes the command (ping/telnet/..) 
	// timeout in ms
	public List getAliveDevices(String networkName,String command,Long timeOut) throws IPException;

}
