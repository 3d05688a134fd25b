package com.adventnet.nms.appln.webserver.statuspoll.server;

import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.applnfw.statuspoll.server.TestData;
import com.adventnet.nms.applnfw.statuspoll.server.TestResult;
import com.adventnet.nms.extranet.utils.server.Parse;
import com.adventnet.nms.util.NmsUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.Provider;
import java.security.Security;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Base64;
import java.util.Vector;

/**
*This class checks the availability of a URL on a web server by 
*retrieving it. 
*Once the page is retrieved it is searched for the configured search string 
*and for the frames, links, images and forms in it, which are resolved 
*relative to the page URL. Links are then followed at random up to the 
*configured depth.
*
*	for each resource retrieved the following are stored
*		total number of connections
*		min, max and avg. of transfer rate 
*		min, max and avg. of connection time
*
* Attributes configurable through the properties 
*	targetAddress	: handled in base class 
*	uri				: full URL or path on the target
*	searchString	: string to search for in the page
*	httpPort
*	depth
*	loadGifs
*	outOfDomain
*	useSSL
*	userName
*	passWord
*/

public class URLTest extends TestData
{
	//instance variables
	private int errorSeverityInt = -1;
	private String errorMessage = "";
	private HttpURLConnection http;
	private boolean useSSL;
	private String searchStr = null;	
	private String uri ="";
	private int depth = 0;
	private int httpPort = 80;			//default port
	private boolean loadGifs = false;
	private boolean outOfDomain = false; 	//for whether to operate in/out of domain
	private String userName = null;
	private String passWord = null;
	
	/**
	 * Updated before each fetch so a timeout in test() can name the URL that stalled.
	 */
	private String currentURL = null;
	/**
	 * One redirect per run; redirectionCount is reset only in run(), so it counts redirects across
	 * all pages fetched.
	 */
	private int redirectionLevel = 1;
	private transient int redirectionCount = 0;
	private String relURL;
	private transient Vector dataVector;
	private transient Vector connectRate = null;
	private boolean someException = false;
	// Content of the page last read by openConnectionToURL, including its frames.
	private transient String frameContent = null;
	private long responseTime = -2;  	
	
	//constants
	private final int FRAME_TAG = 1;
	private final int BASE_HREF_TAG = 2;
	private final int LINKS_TAG = 3;
	private final int IMG_TAG = 4;
	boolean testFailed = false;

	public URLTest() 
	{
	}

	/**
	* This method does the actual testing work of this class
	*/
	public TestResult test()
	{
		TestResult tr = new TestResult();
		Thread work = new URLThread(this);
		String name="URL-"+getTargetAddress()+"-Time-"+System.currentTimeMillis();
		work.setName(name);
		work.start();
		long tpoll = System.currentTimeMillis();
		while(true)
		{
			try
			{
				// Waits at most the timeout plus one nanosecond; if the waiting thread is
				// interrupted the join is retried.
				work.join(getTimeout()*1000,1);
			}
			catch(Exception e){ continue; }
			if((work.isAlive()) ||
				(System.currentTimeMillis()-tpoll)>getTimeout()*1000)
			{
				testFailed = true;
				// someException means getInputStream already recorded a host-level failure with
				// its own severity, so the timeout message is added only when no such failure
				// happened.
				if (someException == false) 
				{
					int sever = -1;
					// Severity 1 when the stall is on the base page, 2 when it is on a followed
					// link, frame or image.
					if(formAbsoluteURL(false).equalsIgnoreCase(currentURL))
					{
						sever = 1;
						ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Timeout while loading BaseURL ")+currentURL, null);
					}
					else
					{
						sever = 2;
						ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Timeout while loading NONBaseURL ")+currentURL, null);
					}
					setErrorAttribs("Timed out while loading "+currentURL+".",sever,false);
				}
			
				try
				{
					if (work.isAlive()) 
						work.interrupt();
				}
				catch(Exception e){
					ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("URLException in thread closing"),e);
				}	
			}
			break;
		}
		// The worker can stay blocked in network I/O after the interrupt, so wait for it to end;
		// otherwise dataVector and responseTime could be read while it is still writing them.
		while(work.isAlive())
		{
			try	{
				Thread.sleep(1000);
			}
			catch(Exception e){}
		}
		work = null;
		float conTime = getSessionData().avgConnTime;
			float transRate = getSessionData().avgTransferRate;
			// Success needs a non-negative average connection time and no failure flag, which is
			// set both by a timeout and by a 401 response.
			if(conTime >= 0 && testFailed == false)
			{
				tr.addUserProperty("TransferRate",new Float(transRate).toString());
				tr.addUserProperty("Avg.ConnectionTime",new Float(conTime).toString());
				errorMessage = errorMessage+" Avg. Connection Time: "
							+conTime+" ms."+" Transfer Rate: "+transRate+" Bytes/sec.";
				// responseTime starts at -2 and is only set when the worker finishes every depth
				// level, so an early return reports the timeout value and keeps it out of the
				// message.
				if((responseTime <= 0) || (responseTime >= getTimeout()*1000) )
					responseTime = getTimeout()*1000; 
				else errorMessage = "Response Time: "+responseTime+" ms."+errorMessage;
				tr.setTestSucceded(true);	
			}
			else
				tr.setTestSucceded(false);	
			
			tr.setTestSeverity(errorSeverityInt);
			//set ResponseTime
			if(responseTime > getTimeout()*1000)responseTime = getTimeout()*1000;
			tr.setResponseTime((int)responseTime);
			tr.setMessageToMgr(errorMessage);
			return(tr);		
	}//test Method ends

	/**
	* The actual thread to perform the test, the test() method
	* spawns this thread and waits for it
	*/
	static class URLThread extends Thread
	{
		private final URLTest urlTest;
		URLThread(URLTest urlTest) 
		{
			this.urlTest = urlTest;
		}

		public void run()
		{
			urlTest.errorSeverityInt = -1;
			urlTest.errorMessage = "";
			urlTest.redirectionCount = 0;
			urlTest.connectRate = new Vector();
			urlTest.dataVector = new Vector();
			urlTest.resetKeepAliveParam();
		
			String absURLWithoutPath = urlTest.formAbsoluteURL(false); 
			String absURL = absURLWithoutPath;
			urlTest.currentURL = absURL;

			Vector links = new Vector();
			Vector transferRate = new Vector();
			int totConn = 0; 
			long t1 = System.currentTimeMillis();
			// Runs depth+1 times: depth 2 fetches the base page and then two randomly chosen
			// links, each from the page before.
			for (int i=0; i <= urlTest.getDepth() ; i++) 
			{
				// Both vectors are emptied per level, so each stored WebResource covers one page
				// with its frames and images.
				transferRate.removeAllElements();
				urlTest.connectRate.removeAllElements();
				// A random link is taken and removed; if a link fails before its page is read,
				// links still holds the earlier page's remaining links and the next level picks
				// from them.
				if (links.size() > 0)
				{
					int mem = URLUtil.getRandom(links.size());
					absURL = (String)links.elementAt(mem);
					urlTest.currentURL = absURL;
					links.removeElementAt(mem);
				}
				else if(i!= 0) 
				{
					String err = "No link in page"+absURL+" at depth ="+(i-1)+". Can't proceed further.";
					urlTest.setErrorAttribs(err,4,false);
					return;
				}

				//prepare the relative url from the absolute url
				//this is to resolve for the url attribute of a
				//<a href or <img src
				urlTest.setRelURL(absURL);
					boolean success = 
						 urlTest.openConnectionToURL(absURL, transferRate, links);
					
					if (success) 
					{
						totConn++;
						urlTest.storeResult(absURL, transferRate,totConn);
					}
					else{ 
						// A failure on the base page ends the run; the error from getInputStream
						// stays and responseTime is left unset.
						if(i == 0) return;
						else 
						{
							String errorMessage = "Failed Connection to link :"+absURL;
							urlTest.setErrorAttribs(errorMessage,4,false);
						}
					}
			}
        
			//set the responsetime
			urlTest.responseTime =System.currentTimeMillis()-t1; 
			close();
			
		} //run

		public void close()
		{
			if (urlTest.http != null)
				urlTest.http.disconnect();
		}
	}//class URLThread ends

	/**
	* This method does the work of opening a connection to the specified URL
	* and extracting the appropriate details of the page and the links in it
	*@param absURL <code>String</code> the URL to open connection to
	*@param transferRate <code>Vector</code> the vector to store the transfer 
	* rate for each connection to this URL
	*@param links <code>Vector</code> the vector to store the links present in this
	* page
	*/
	private boolean openConnectionToURL(String absURL, 
									Vector transferRate,
									Vector links) 
	{
		String content ="";
		StringBuffer sBuff = new StringBuffer();
		int fileSize = -1;
		long now = 0;
		InputStream in = null;
		String base = null;
		try
		{
			now = System.currentTimeMillis();
			in = getInputStream(new URL(absURL));
			if (in == null)
				return false;
			long connTime = System.currentTimeMillis() - now;
			connectRate.addElement(new Integer((int)connTime));

			//start reading into the buffer..using a buffered reader
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String tempCont;		
			while( (tempCont =br.readLine()) != null )
				sBuff.append(tempCont);
			content = sBuff.toString();
			tempCont = null;
			sBuff=null;
			if(searchStr != null)
			{
				int searchResult = content.indexOf(searchStr);
				 if(!(searchResult != -1))
				 {
					String message = "Search String `"+searchStr+ 
									"` not present in page "+absURL;
				 	setErrorAttribs(message,2,false);	
				}
			}
			
			fileSize = content.length();
			int avgRate = -1;

			//work out the avgRate
			if ((connTime != 0) && (fileSize != -1))
				avgRate = (fileSize*1000)/(int)connTime;

			transferRate.addElement(new Integer(avgRate));

			//see first if the page is a frame
			//if server sends back responses starting with CRLF then
			//the indexOf for <frame may fail !!
			content = URLUtil.skipSpaces(content);
			Vector frameVec = new Vector();
			Vector otherLinks = null;
			// links is cleared here, so after the call it holds only this page's links; frame
			// recursion reuses the same vector, hence each frame's links are copied out and merged
			// without duplicates afterwards.
			links.removeAllElements();
			if ((URLUtil.indexOfIgnoreCase(content,"<frame ") != -1)) 
			{
				searchForTag(content,FRAME_TAG, frameVec);
				Vector frameLinks = new Vector();
				for(int k=0; k< frameVec.size(); k++)
				{
					String fLink = (String)frameVec.elementAt(k);
					int linksSize=0;
					// Skipping a frame that points back to the page itself avoids endless
					// recursion.
					if (!fLink.equals(absURL))//if the frameLink is different from the page URL 
					{ 
						boolean success = openConnectionToURL(fLink,transferRate,links);
						for (int j=0; j < links.size(); j++) 
							frameLinks.addElement(links.elementAt(j));
						if(success)	content += URLUtil.skipSpaces(frameContent);
					} 
				}//for
				for (int i = 0; i < frameLinks.size(); i++) 
					if (!links.contains(frameLinks.elementAt(i)))
						links.addElement(frameLinks.elementAt(i));
			}//if frame exisits	
			
			//see for <base href tag to resolve relative urls in the page
			base = searchForTag(content,BASE_HREF_TAG, null);

			//search for links present in the content
			searchForTag(content,LINKS_TAG, links); 

			//see whether images are selected for testing
			if (getLoadGifs() == true) 
			{
				Vector gifs = new Vector();
				searchForTag(content,IMG_TAG, gifs);
				for (int i=0; i < gifs.size(); i++) 
				{
					String gif = (String)gifs.elementAt(i);
					currentURL = gif;
					// Images get a throwaway link vector so their links never join this page's;
					// their connection times and rates still go into this page's figures.
					Vector gifLinks = new Vector();
					boolean success = openConnectionToURL(gif,transferRate,gifLinks);
				}//for
			}//if images exist

			frameContent = content;
			formURIWithFormData(content, links, base);
			return true;
		}//try
		
		catch(IOException io)
		{
			 setErrorAttribs("IOError While Reading From "+absURL+"  "+io,2,false);
			 // The -1 lands in the connectRate of the page being measured, so a failing frame or
			 // image lowers that page's minimum and average connection time.
			 connectRate.addElement(new Integer(-1));
			return false;
		}
		catch(Exception e) 
		{
			setErrorAttribs("Error While Reading From "+absURL+"  "+e,2,false);	
			return false;
		}
	}//openConnectionInto Url Method ends


	/** 
	* This method parses the HTML content of a page and collects the 
	* URLs of the requested tags found in it
	* @param file <code>String</code> the content of the page
	* @param type <code>int</code> the type of tag to search for
	* @param vec the vector in which the URLs of the requested tags are to be stored
	* @return the base href of the page, if any
	*/
	private  String searchForTag(String file, int type, Vector vec) 
	{
		Vector headVec = new Vector();
		String baseHref = null;
		String match1="";
		String match2 = "";

    	StringTokenizer st = new StringTokenizer(file, ">");
		switch(type) 
		{
			case FRAME_TAG: 
				// The trailing space keeps "<frameset" from matching "<frame ", and "<a " from
				// matching other tags starting with a.
				match1 = "<frame ";
				match2 = " src";
				break;
			case LINKS_TAG:
				match1 = "<a ";
				match2 =" href";
				break;
			case BASE_HREF_TAG:
				match1 = "<base ";
				match2 = " href";
				
				break;
			
			case IMG_TAG:
						match1 = "<img ";
						match2 = " src";
						
						break;			
	
		}

	   while (st.hasMoreTokens()) 
	   {
		    String fullTag = st.nextToken();	
			//restore the '>' removed by the tokenizer
			fullTag += '>';
			//check whether the required tag exist
			if (URLUtil.startsWithIgnoreCase(fullTag, match1) &&
				(URLUtil.indexOfIgnoreCase(fullTag, match2) != -1)) 
				{
				//search for the url attribute
			  	String muIt = URLUtil.findAttributes(fullTag, match2);
			
				String toMakeAbsURL;
			  
			  	toMakeAbsURL = muIt;
				String absURL = URLUtil.makeAbsURL(toMakeAbsURL, 
													   this.relURL, 
													   baseHref);
				
			  	//skip urls that could not be resolved
			  	if (absURL == null) 
			      continue;

			  	// Only the BASE_HREF_TAG search fills baseHref, so other searches resolve against
			  	// relURL alone; the last base tag found wins.
			  	if (type == BASE_HREF_TAG) 
			      baseHref = absURL;
			 	else 
			  	{
					if (!vec.contains(absURL) && 
				  	    (((getOutOfDomain() == true) || 
								//the url is within the target
				   	    absURL.indexOf(this.formAbsoluteURL(true)) 
									!= -1)))
							vec.addElement(absURL);
			   	 }//else ends
		    }//if
	   }//while
		
		//return the base href String so that it can be used
		//to resolve relative urls
		return baseHref;
	}//searchForTag ends

	private String formAbsoluteURL(boolean pathRequred)
	{
		String absURL = getUri();
		// These provider and system property settings are JVM-wide and apply to every later
		// connection; the trust store is set only when none is configured.
		if(useSSL){
			try{
				Security.addProvider((Provider)
			   					Class.forName("com.sun.net.ssl.internal.ssl.Provider").newInstance());  
			   }catch (Exception e){e.printStackTrace();}
			if( System.getProperty( "javax.net.ssl.trustStore" ) == null )
				System.setProperty( "javax.net.ssl.trustStore", "conf/jssecacerts" );
			
			System.setProperty("java.protocol.handler.pkgs","com.sun.net.ssl.internal.www.protocol");
		
			if(URLUtil.indexOfIgnoreCase(absURL, "https://")== -1)
			{
				StringBuffer u = new StringBuffer(32);
				u.append("https://");														
				u.append(getTargetAddress());					
				u.append(":");									
				u.append(httpPort);									
				u.append("/");										
				if(!pathRequred)u.append(getUri());					
				absURL = u.toString();
			}else
				absURL = absURL.endsWith("/")? absURL:absURL+"/";
		}
		else
		{
			if(URLUtil.indexOfIgnoreCase(absURL, "http://")== -1)
			{
				StringBuffer u = new StringBuffer(32);
				u.append("http://");														
				u.append(getTargetAddress());					
				u.append(":");									
				u.append(httpPort);									
				u.append("/");										
				if(!pathRequred)	u.append(getUri());					
				absURL = u.toString();
			}else
			absURL = absURL.endsWith("/")? absURL:absURL+"/";
		}
		return absURL;
	}
	
	private void formURIWithFormData(String uri, Vector links, 
								 String href)
	{ 
		String form = "<form ";
		String endForm = "</form>";
	
		// Each pass takes the first "<form " and the first "</form>", then cuts the text after
		// that end tag; an end tag before the start stops the scan and later forms are ignored.
		while (true) 
		 {
			int start = URLUtil.indexOfIgnoreCase(uri, form);
		
			if (start == -1) break; //no such form
			int end = URLUtil.indexOfIgnoreCase(uri,endForm);
			if (end == -1)break; // no terminating form tag
				if (end <= start) break; //malformed form
			
			String formStr = uri.substring(start,end+endForm.length());
			links.addElement(URLUtil.parseForm(formStr,relURL,href));
			uri = uri.substring(end+endForm.length());
		}	
	}//formURIWithFormData Method ends

	private InputStream getInputStream(URL url) 
	{
		try 
		{
			//to reset the Exception attribute
			someException = false;
			http = (HttpURLConnection)url.openConnection();
			http.setConnectTimeout((int)(getTimeout()*1000));
			http.setReadTimeout((int)(getTimeout()*1000));
			//set UseCache to false
			http.setUseCaches(false);
			//sets that the http redirects should not be done automatically
			http.setFollowRedirects(false);
			http.connect();
			http.getHeaderField("WWW-Authenticate");
			if (getUserName() != null) 
			{	
    			if (getPassWord() == null)
     				setPassWord("");
	        	String authStr = getUserName() +":"+ getPassWord();
        	   	String encodedLine = Base64.getEncoder().encodeToString(authStr.getBytes());
           		http = (HttpURLConnection)url.openConnection();
           		http.setConnectTimeout((int)(getTimeout()*1000));
           		http.setReadTimeout((int)(getTimeout()*1000));
            	String authorizationHeaderProperty = "Basic " + encodedLine;
            	http.setRequestProperty("Authorization", 
			    	                          authorizationHeaderProperty);
			}
		
			String retcode = http.getHeaderField(0);
			int code=-1;
			try 
			{
				if (retcode != null) 
				{
					// "HTTP/1.1 404 Not Found" gives 404; any parse failure leaves code at -1,
					// which is reported as page not found.
					int index = retcode.indexOf(' ');
					while (retcode.charAt(index) == ' ') index++;
					code = Integer.parseInt(retcode.substring(index,index+3));
				}
			}
			catch(Exception e) {	}
		    	
			int retcodeClass = code/100; //status class, e.g. 2 for 2xx
		
			// A 401 records the error and marks the test failed but does not return, so the
			// response still goes through the content-type check.
			if (code == 401) 
			{
				setErrorAttribs(NmsUtil.GetString("Authentication Required for connecting to ")+url+"." ,4,false);
			    testFailed = true;
			}			
			else if(code == -1)
			{
				String err=  NmsUtil.GetString("Page :")+url+NmsUtil.GetString(" not found.");
		    	setErrorAttribs(err,4,false);
			    return null;
			}
			else if (retcodeClass == 3)
			{
				redirectionCount++;
				ApplnLogManager.APPLNOUT.log(NmsUtil.GetString("The current URL ")+currentURL+NmsUtil.GetString(" Redirected to ")+http.getHeaderField("Location"),1);
				if(redirectionCount > redirectionLevel)
				{
					setErrorAttribs(
						"Redirection is allowed only till "+redirectionLevel+" Levels ",
						4,false);
					return null;
				}else return redirect(http);
			}
			else if(retcodeClass != 2)
			{
		    	String err = "Page : "+url+" " + http.getResponseMessage() + ". ";
		    	http.disconnect();
		    	setErrorAttribs(err,4,false);
			    return null;
			}

			String content = http.getContentType();
			if (content != null)
				content = content.substring(0,content.indexOf("/"));
			if(content != null && 
					(content.equalsIgnoreCase("text") || content.equalsIgnoreCase("image")))
				return http.getInputStream();
			String err= "Content-type of "+url+" = "+content;
			http.disconnect();
			setErrorAttribs(err,4,false); 
			return null;
		}	

		catch(NoRouteToHostException no)
		{
			someException = true;
			int sever = -1;
			if(formAbsoluteURL(false).equalsIgnoreCase(currentURL))
			{
				sever = 1;

			}
			else
			{
				sever = 3;

			}
			setErrorAttribs("No route to Host: "+
								url+". It might be down by: "+new Date()+"."
								,sever,false);	
			return null;
		}
		catch(UnknownHostException u)
		{
			someException = true;
			int sever = -1;
			if(formAbsoluteURL(false).equalsIgnoreCase(currentURL))
			{
				sever = 1;

			}
			else
			{
				sever = 3;

			}

			setErrorAttribs("UnknownHost : "+
								url+". It might be down by: "+new Date()+"."
								,sever,false);	
			return null;
		}
		catch(FileNotFoundException f) 
		{
			someException = true;
			int sever = -1;
			if( formAbsoluteURL(false).equalsIgnoreCase(currentURL))
			{
				sever = 1;

			}
			else
			{
				sever = 4;

			}

			setErrorAttribs("FileNotFound : "+url+".",sever,false);
			return null;
		}
		catch(InterruptedIOException ie)
		{
			return null;
		}
		catch(Exception e) 
		{	
			someException = true;
			int sever = -1;
			if(formAbsoluteURL(false).equalsIgnoreCase(currentURL))
			{
				sever = 1;

			}
			else
			{
				sever = 4;

			}
			setErrorAttribs("Unable to connect to Host."+e,sever,false);
			return null;
		}
	}//getInputStream Method ends


	private InputStream redirect(HttpURLConnection hc)
	{ 
		//get the url from the redirection request
		String redirectStr = hc.getHeaderField("Location");
		URL url = hc.getURL();
		URL redirectUrl;
		try
		{
			if(URLUtil.startsWithIgnoreCase(redirectStr, "http:"))
			{
				redirectUrl = new URL(redirectStr);
			}
			else if(redirectStr.startsWith("/"))
			{
				redirectUrl = new URL((useSSL ? "https://" : "http://")+getTargetAddress()+ ":"+getHttpPort()+redirectStr);
				setUri(redirectStr.substring(1));
			}
			else 
			{
		 		redirectUrl = new URL(url,redirectStr);
			}
		}
		catch(MalformedURLException ml)
		{
			setErrorAttribs("Malformed URL :"+redirectStr,1,false);
			return null;
		}
		if (redirectStr.endsWith("/")) 
			redirectStr = redirectStr.substring(0,redirectStr.length()-1);
			relURL = redirectStr+relURL.substring(relURL.lastIndexOf("/"));
			return getInputStream(redirectUrl);
	}

	private void addWebResource(WebResource site)
	{
		dataVector.addElement(site);
	}
		
	/**
	 * Sorted so the first and last entries give min and max; an empty vector leaves the
	 * WebResource defaults.
	 */
	private void storeResult(String file, Vector transferRate, int totalConnection)
	{
		WebResource pfmData = new WebResource();
		pfmData.name = file; 
		pfmData.totConnections = totalConnection;
		int[] transferRateArray = URLUtil.convertVecToArray(transferRate);
		transferRateArray = URLUtil.sort(transferRateArray);
		//check whether atleast one element is present in the array
		if (transferRateArray.length > 0)
		{
			pfmData.minTransferRate = transferRateArray[0];
			pfmData.maxTransferRate = 
							transferRateArray[(transferRateArray.length) - 1];
			pfmData.avgTransferRate = URLUtil.avg(transferRateArray);
		}

		int[] connectRateArray = URLUtil.convertVecToArray(connectRate);
		connectRateArray = URLUtil.sort(connectRateArray);
			//check whether atleast one element is present in the array
		if(connectRateArray.length > 0)
		{
			pfmData.minConnTime = connectRateArray[0];
			pfmData.maxConnTime = connectRateArray[connectRateArray.length - 1];
			pfmData.avgConnTime = URLUtil.avg(connectRateArray);
		}
		addWebResource(pfmData);
	}
		
	/**
	* This method returns the statistical information about the test
	* performed on the URL
	*/
	public WebResource getSessionData() 
	{
		WebResource pfmData = new WebResource();
		pfmData.name = getUri();
		//find the total connections
		pfmData.totConnections=URLUtil.getTotConnections(dataVector);
		//find the min connection time
		pfmData.minConnTime=URLUtil.getMinimumVal(true, dataVector);
		//find the max connection time
		pfmData.maxConnTime=URLUtil.getMaximumVal(true, dataVector);
		//find the average connection time
		pfmData.avgConnTime=URLUtil.getAverageVal(true, dataVector);
		//find the min transfer rate
		pfmData.minTransferRate=URLUtil.getMinimumVal(false, dataVector);
		//find the max transfer rate
		pfmData.maxTransferRate=URLUtil.getMaximumVal(false, dataVector);
		//find the average transfer rate
		pfmData.avgTransferRate=URLUtil.getAverageVal(false, dataVector);
		return(pfmData);
	}
		
	public Vector getResultData()
	{
		return(dataVector);
	}
		
	private synchronized void setErrorAttribs(String errorMsg, int errSeverity,boolean failedAllways)
	{
		// With failedAllways false, as in every call here, the first message after the reset in
		// run() wins: a missing search string (2) followed by a failed link (4) reports severity
		// 2.
		if (failedAllways || 
				this.errorMessage == null || 
				this.errorMessage == "")
		{
			this.errorMessage = errorMsg;
			this.errorSeverityInt = errSeverity;
		}
	}

	/**
	 * Return the properties set. These properties will be used
	 * as the paramaters to the test
	 */
	public Properties getProperties()
	{
		Properties prop = super.getProperties();
		if (uri != null)
			prop.put("uri",uri);
		prop.put("httpPort",String.valueOf(httpPort));
		prop.put("depth",String.valueOf(depth));
		prop.put("loadGifs",String.valueOf(loadGifs));
		prop.put("outOfDomain",String.valueOf(outOfDomain));
		prop.put("useSSL",String.valueOf(useSSL));
				
		if (searchStr != null)
			prop.put("searchString",searchStr);
		if (userName != null)
			prop.put("userName",userName);
		if (passWord != null)
			prop.put("passWord",passWord);
		return prop;
	}

	/**
	 * Set the parameters to the test
	 */
	public void setProperties(Properties prop)
	{
		// Each known key is removed before the rest go to the base class; blank values keep the
		// current setting, and a non-numeric httpPort or depth throws NumberFormatException.
		String tempStr = null;
		if ((tempStr = 							
			(String) prop.remove("userName")) != null
			&& !tempStr.trim().equals(""))
			userName  = tempStr.trim();
		if ((tempStr = 							
			(String) prop.remove("passWord")) != null
			&& !tempStr.trim().equals(""))
			passWord = tempStr.trim();
		if ((tempStr = 							
			(String) prop.remove("uri")) != null
			&& !tempStr.trim().equals(""))
			uri = tempStr.trim();
		if ((tempStr = 							
			(String) prop.remove("loadGifs")) != null
			&& !tempStr.trim().equals(""))
			loadGifs  = (new Boolean(tempStr.trim())).booleanValue();
		if ((tempStr = 							
			(String) prop.remove("useSSL")) != null
			&& !tempStr.trim().equals(""))
			useSSL  = (new Boolean(tempStr.trim())).booleanValue();
		if ((tempStr = 							
			(String) prop.remove("outOfDomain")) != null
			&& !tempStr.trim().equals(""))
			setOutOfDomain  (
					(new Boolean(tempStr.trim())).booleanValue());
		if ((tempStr = 							
			(String) prop.remove("httpPort")) != null
			&& !tempStr.trim().equals(""))
			httpPort  = Integer.parseInt(tempStr.trim());
		if ((tempStr = 							
			(String) prop.remove("depth")) != null
			&& !tempStr.trim().equals(""))
			depth  = Integer.parseInt(tempStr.trim());
		if ((tempStr = 							
			(String) prop.remove("searchString")) != null
			&& !tempStr.trim().equals(""))
			searchStr = tempStr.trim();

		super.setProperties(prop);
	}

	/**
	 * Turns off HTTP keep-alive JVM-wide, and only when java.version equals the single value
	 * checked.
	 */
	private void resetKeepAliveParam() {
		Properties props=System.getProperties();
		if(props.get("java.version").equals("1.1.6")) {
			props.put("http.keepAlive","false");
			System.setProperties(props);
		}

	}
	
	public void setUseSSL(boolean ssl){ useSSL = ssl;}
		
	private void setRelURL(String url)
	{
		//the result here must be <url>/
		int count = URLUtil.countSlash(url);
		if(count > 2)
		{
			int last = url.lastIndexOf("/");
			url = url.substring(0,last+1);
		}
		else url += "/";
		this.relURL = url;
	}

	public void setUri(String uri)
	{
		this.uri = uri;
	}
		
	public String getUri()
	{
			return(uri);
	}

	public void setDepth(int depth)
	{
		this.depth = depth;
	}
		
	public int getDepth()
	{
		return(depth);
	}
		
	public void setHttpPort(int port)
	{
		this.httpPort = port;
	}
		
	public int getHttpPort()
	{
		return(httpPort);
	}
		
	public void setLoadGifs(boolean gifs)
	{
		this.loadGifs = gifs;
	}
		
	public boolean getLoadGifs()
	{
		return(loadGifs);
	}

	public void setOutOfDomain(boolean domain)
	{
		this.outOfDomain = domain;
	}
		
	public boolean getOutOfDomain()
	{
		return(outOfDomain);
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
		
	public static void main(String args[]) throws Exception
	{
		String str = "Usage: java  class -uri <uri> -targetAddress "+ 
       			"Address of Target [-options]\n\n"+	
       			"where options include:\n"+
       			"\t-targetAddress   <Address of the Target>\n"+
       			"\t-timeout         <timeout in sec >\n"+
       			"\t-depth           <depth of navigation>\n"+
       			"\t-loadGifs        <true/false>\n"+
       			"\t-outOfDomain     <true/false>\n"+
       			"\t-searchString    <string to search>\n"+
       			"\t-verbose         <enable verbose output>\n"+	
       			"\t-? -help         <print this help message>";

		Parse parse = new Parse();
		parse.setMessage(str);
		Properties prop = parse.parseCmdLineArgs(args);
		if (prop == null)
			return;
		URLTest urltest = new URLTest();
		// Without a timeout argument the test uses 5 seconds.
		if (prop.getProperty("timeout") == null) {
			System.out.println("Default TimeOut taken as 5 seconds.");
			urltest.setTimeout(5);
		}
		if (prop.getProperty("targetAddress") == null) {
			System.err.println(" targetAddress - mandatory parameter ");
			System.err.println("Type java URLTest -? -help for help ");
			return;
		}
		if (prop.getProperty("depth") == null) {
			urltest.setDepth(0);
		}
		urltest.setProperties(prop);
		TestResult tr = null;
		try{
			tr = urltest.test();
		}catch(Exception e){
			System.out.println("EXCEPTION"+e);
		}
		try	{
			Thread.sleep(1000);
		}
		catch(Exception e){}
		Vector result = urltest.getResultData();
		for(int k=0; k< result.size(); k++)
		{
			WebResource pfmData = (WebResource)result.elementAt(k);
			System.out.println("*********URL*******"+pfmData.name);
			System.out.print("Connection Time: "+ pfmData.avgConnTime+ " ms. ");
			System.out.println("Transfer Rate: "+pfmData.avgTransferRate+" Bytes/sec");
		}

		WebResource wr=urltest.getSessionData();
		System.out.println("\n*******************Session*******************"+wr.name);
		System.out.println("Total number of connections : "+wr.totConnections);
		System.out.println("\n*********Connection Times**************");
		System.out.println("---------------------------------------");
		System.out.print("Min: = "+wr.minConnTime+"ms. ");
		System.out.print("Max: = "+wr.maxConnTime+"ms. ");
		System.out.println("Avg: = "+wr.avgConnTime+"ms.\n");
		System.out.println("                 Transfer Rates");
		System.out.print("Min: = "+wr.minTransferRate+" Bytes/sec. ");
		System.out.print("Max: = "+wr.maxTransferRate+" Bytes/sec. ");
		System.out.println("Avg: = "+wr.avgTransferRate+" Bytes/sec.\n");

   		System.out.println("$$$$$$$$$$$$$$$$$RESULT OF TEST$$$$$$$$$$$$$$$$$$");
   		System.out.println("Result ="+tr.getTestSucceded());
   		System.out.println("ResponseTime ="+tr.getResponseTime());
   		System.out.println("ErrorMessage ="+tr.getMessageToMgr());
   		System.out.println("ErrorSeverity =" +tr.getTestSeverity());
	}
	public  String toString() 
	{
		return "$Id: URLTest.java,v 1.10 2003/08/25 11:14:35 devuser Exp $";

	}
}//class URLTest ends
