/*
 * Looks up the MAC address for an IP address by running the platform's arp command and parsing its
 * output. A static initializer reads the os.name property once per class load and picks both the
 * command and the parsing mode. When no checked prefix matches, it keeps the Windows form.
 * getArpForIp runs the command through RunCmd, polls until it finishes, then parses stdout with
 * the branch for the chosen mode; an all-zero MAC is treated as no answer. getSpacedPhysAddress
 * reformats a MAC string on its own, and main is a command-line front end.
 */
package com.adventnet.nms.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Get the macaddress from ARP cache table for the 
 * ipaddress passed 
 */
public class ArpUtility
{

   private static final int WINDOWS = 1;
   private static final int LINUX = 2;
   private static final int SUNOS_SOLARIS = 3;
   
   private static String ARP_CMD = "arp -a ";
   /**
    * Parsing mode chosen by the static block; it stays WINDOWS when os.name matches none of the
    * checked prefixes, so the Windows command and parser are used.
    */
   private static  int os = WINDOWS;

   static
   {
	   String osName = System.getProperty("os.name");
	   if((osName.startsWith("SunOS"))||(osName.startsWith("Solaris")))
	   {
		   ARP_CMD = "/usr/sbin/arp ";
		   os = SUNOS_SOLARIS;
	   }
	   else if((osName.startsWith("Linux")))
	   {
		   ARP_CMD = "/sbin/arp ";
		   os = LINUX;
	   }
	   else if((osName.startsWith("Windows")))
	   {
		   ARP_CMD = "arp -a ";
		   os = WINDOWS;
	   }
   }

  /**
   * Get the mac address for the ip address
   * If the mac address is not found, then null will be returned.
   * @param ip ipaddress
   * @return The mac Address if the mac has been found. null otherwise
   */
  public static String getArpForIp(String ip)
  {

     String macAddress = null;
	  if (ip == null)
	  {
		  return null;
	  }

     // The IP is appended to the command, so Windows runs "arp -a <ip>" while Linux and Solaris
     // run the arp binary with the IP as its only argument.
     String cmd = new String(ARP_CMD+ip);
     RunCmd runCmd = new RunCmd(cmd);
     runCmd.processErrorStream(false);
     runCmd.start();

     // Wait a while
     do {
        // Polls every 10 ms until RunCmd reports finished; there is no timeout, so a command that
        // never ends blocks this call indefinitely.
        try {
           Thread.sleep(10);
        }
        catch (Exception e) {
        }
     } while (!runCmd.finished);

     if (os == WINDOWS)
     {
        if (runCmd.stdout == null)
        {
		    return null;
        }

        StringTokenizer stok = new StringTokenizer(runCmd.stdout.toString());
        String internetAd = null, physicalAd = null, type = null;
        // Skips tokens up to and including the "Type" column label, so the tokens that follow are
        // rows of internet address, physical address and type.
        while (stok.hasMoreTokens())
        {
            String token = stok.nextToken();
            if (token.equals("Type"))
            {
                break;
            }
        }
        // Reads rows three tokens at a time; each later matching row overwrites macAddress, so the
        // last non-zero match for ip is returned.
        while (stok.hasMoreTokens())
        {
            internetAd = stok.nextToken();
            if (stok.hasMoreTokens())
            {
                physicalAd = stok.nextToken();
                if(stok.hasMoreTokens())
                {
                    type = stok.nextToken();
                }
            }
            if(type != null && type.equals("invalid"))
            {
                continue;
            }
            if(internetAd != null && (physicalAd != null && (physicalAd.equals("00:00:00:00:00:00")) != true) )
            {
                if(internetAd.equals(ip))
                {
				    macAddress = physicalAd;
                }
            }
        }
		return macAddress;
     }

     else if (os == LINUX)
     {
         if (runCmd.stdout == null)
         {
            return null;
         }
         BufferedReader lBufferedReader = new BufferedReader(new StringReader(runCmd.stdout.toString()));
         try {
            // Skip the header line
            int i = 0;
            // Discards exactly one line, the header of the Linux arp output.
            while (i < 1)
            {
               String str = lBufferedReader.readLine();
               ++i;
            }
            Hashtable arpHtable = new Hashtable();
            while(lBufferedReader.ready())
            {
               String tempStr = lBufferedReader.readLine();
              
               if ((tempStr == null) || (tempStr.trim()).equals(""))
               {
                  break;
               }
               StringTokenizer tokenizer = new StringTokenizer(tempStr);
               if(tokenizer.countTokens()<3)
               {
                  System.out.println(" tokens < 3");
                  break;
               }
               for (int j=0;j<2;j++)
               {
                  String str = tokenizer.nextToken();
               }
               String mac = tokenizer.nextToken();
               if(!mac.equals("00:00:00:00:00:00"))
               {
                  macAddress = mac;
               }
               // Stops after the first data line whether or not a MAC was accepted, so later lines
               // are never read.
               break;
            }
         }
         catch (Exception ex) {
            NmsLogMgr.MISCERR.fail(ex.toString(), ex);
         }
         finally
         {
            try {
               lBufferedReader.close();
            }
            catch (IOException ioEx) {
               NmsLogMgr.MISCERR.fail(ioEx.toString(), ioEx);
            }
         }

	
	 }
	 else if (os == SUNOS_SOLARIS)
	 {
	        if (runCmd.stdout == null)
	        {
	           return null;
	        }
	        BufferedReader lBufferedReader = new BufferedReader(new StringReader(runCmd.stdout.toString()));
		    try {
		       // Solaris output gets no header skip; the first non-blank line needs at least four
		       // tokens, and its fourth token is taken as the MAC.
		       while(lBufferedReader.ready())
		       {
		          String tempStr = lBufferedReader.readLine();
		          					
		          if ((tempStr == null) || (tempStr.trim()).equals(""))
		          {
		             break;
		          }
				  StringTokenizer tokenizer = new StringTokenizer(tempStr);
		          if(tokenizer.countTokens()<4)
		          {
		             break;
		          }
				  for (int i=0;i<3;i++)
				  {
				     String str = tokenizer.nextToken();
				  }
		          String mac = tokenizer.nextToken();
		          if(!mac.equals("00:00:00:00:00:00"))
		          {
		             macAddress = mac;
		          }
		          break;
		       }
		    }
		    catch (Exception ex) {
		       NmsLogMgr.MISCERR.fail(ex.toString(), ex);
		    }
		    finally
		    {
		       try {
		          lBufferedReader.close();
		       }
		       catch (IOException ioEx) {
		          NmsLogMgr.MISCERR.fail(ioEx.toString(), ioEx);
		       }
		    }
	}
		
    
	  
    return macAddress;
     
  }

  public static String getSpacedPhysAddress(String physAddress){
      if(physAddress != null)
      {
          // Dashes take precedence: a string containing '-' has only dashes replaced, e.g.
          // "00-1A-2B" becomes "00 1A 2B"; otherwise colons are replaced, and null or
          // separator-free input comes back unchanged.
          if(physAddress.indexOf("-") != -1 )
          {
            physAddress = physAddress.replace('-',' ' );
          }
          else if(physAddress.indexOf(":") != -1 )
          {
            physAddress = physAddress.replace(':',' ' );
          }
      }
      return physAddress;
  }

  public static void main(String args[])
  {
	  if (args.length < 1)
	  {
	     System.out.println(" Usage: ArpUtility <IPAddress>");
		 return;
	  }

      System.out.println(" Mac Ad ="+ArpUtility.getArpForIp(args[0]));
  }
}
