/*
 * Parses one raw syslog message on its own thread into event properties and hands them to the rule
 * matcher. The text is peeled from the front: the <N> priority code, an optional fixed-width
 * timestamp, then an optional process tag, each step shortening message. The fields found become
 * the properties passed to SyslogParser.matchMessage.
 */
package com.adventnet.nms.syslog.server;

import com.adventnet.nms.syslog.common.model.SyslogMesgUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Date;
import java.util.Properties;

class SysProcessMsg extends Thread {
   private String message = null;
   private String hostName = null;

   public void run () {
       processMessage();
   }

   SysProcessMsg (String message, String hostName) {
       this.message = message;
       this.hostName = hostName;
   }

   private void processMessage()
   {
       int ob,z,c;
       int pid, has_time;
       String cfacility = null,cpriority = null,cprocess = null,ctime = null;
       int closing;

	// Only the first '<' and the first '>' count; any text before the '<' is dropped along with
	// the code, and at least one character must sit between them, so '<>' is rejected.
	ob = this.message.indexOf('<');
	closing = this.message.indexOf('>');

	if (ob < 0 || closing < 0 || ob >= (closing - 1)) {				// No priority code
            NmsLogMgr.MISCERR.fail (NmsUtil.GetString("Syslog : BAD MSG {")+this.message+"}",null);
	    return ;
	} else {
	    String numb = this.message.substring(ob+1, closing);		// store the priority code
	    try {
		c = Integer.parseInt (numb);
	    } catch (NumberFormatException e) {
                NmsLogMgr.MISCERR.fail (NmsUtil.GetString("Syslog : ERROR Bad priority code '")+numb+"'",null);
                return;
	    }
	    
            cfacility = null;
            cpriority = null;
            try {
		// The integer code is split into facility and priority names; if either lookup throws, the
		// names stay null.
		cfacility = SyslogMesgUtil.getFacilityString(SyslogMesgUtil.computeFacility (c));
		cpriority = SyslogMesgUtil.getPriorityString(SyslogMesgUtil.computePriority (c));
	    } catch (Exception me) {
	      me.printStackTrace();
	    }
           

	    this.message = this.message.substring(closing+1, this.message.length());	// Store the part after the priority code
           
            NmsLogMgr.MISCUSER.log (NmsUtil.GetString("Syslog : After Extracting Facility/Priority ")+this.message,4);
	    // has_time stays 1 only if the message starts with a "Mmm dd hh:mm:ss " timestamp
	    has_time = 1;
	    if (message.length() < 16) {
		has_time = 0;
 
            }
	    else {
	        // For example 'Oct 11 22:14:15 sshd: x' passes: indexes 3 and 6 are spaces, 9 and 12
	        // are colons, and 15 is a space.
	        if (message.charAt(3) != ' ' || message.charAt(6) != ' ' || message.charAt(9) != ':' || message.charAt(12) != ':' || message.charAt(15) != ' ') {
		    has_time = 0; 
                }
            }
		
	    if (has_time == 0) {
		try {
                    ctime = FormatTime.getInstance().format(new Date());
		} catch (IllegalArgumentException ae) {
		    NmsLogMgr.MISCERR.fail (NmsUtil.GetString("Syslog : ERROR INTERNAL DATE ERROR!"),null);
		    ctime = "";
		}
	    } else {
		ctime = message.substring(0,15);
		message = message.substring(16);			// Store the part after the time
	    }
 
	    ob  = message.indexOf('[');
	    closing = message.indexOf(']');
	    c = message.indexOf(':');
	    z = message.indexOf(' ');

		
	    // Matches 'name[pid]: text': for 'sshd[42]: ok', '[' is at 4, ']' at 8, ':' at 9 and the
	    // first space at 10, giving process sshd, pid 42 and message 'ok'. A hostname before the
	    // tag puts the first space earlier, so that message falls to the last branch.
	    if (ob >= 0 && ob < (closing - 1) && c == (closing + 1) && z == (c + 1)) {
		cprocess = message.substring(0, ob);
		String pidNumb = message.substring(ob + 1, closing);
		message = message.substring(c + 2);
		try {
			pid = Integer.parseInt(pidNumb);
		} catch (NumberFormatException e) {
                    NmsLogMgr.MISCERR.fail (NmsUtil.GetString("Syslog : ERROR Bad process id '")+pidNumb+"'",null);
                    pid = 0;
		}
	    } else if (ob < 0 && closing < 0 && c > 0 && z == (c + 1)) {
		pid = 0;
		cprocess = message.substring(0, c);
                message = message.substring(c + 2);
            } else {
		pid = 0;
		cprocess = "";
	    }
	}

        NmsLogMgr.MISCUSER.log (NmsUtil.GetString("Syslog : MESG PARSED AS  facility:")+cfacility+NmsUtil.GetString(" priority: ")+cpriority+NmsUtil.GetString(" time: ")+ctime+NmsUtil.GetString(" host: ")+hostName+NmsUtil.GetString(" procname: ")+cprocess+NmsUtil.GetString(" procid: ")+pid+NmsUtil.GetString(" message: ")+message,4);
        String category = null;
	// Category, later used to build the event entity, is the process name when one was parsed,
	// else the facility name.
	if (cprocess != null && !cprocess.equals("")) {
            category = cprocess;
	} else {
            category = cfacility;
	}

        Properties eventProp = new Properties();
        eventProp.put("Time",ctime);
        eventProp.put("Message",message);
        eventProp.put("Host",hostName);
        eventProp.put("Source",hostName);
        eventProp.put("ProcessID",String.valueOf(pid));
        // Severity holds the priority name here; matchMessage replaces it with a numeric severity
        // before an event is raised.
        eventProp.put("Severity",cpriority);
        eventProp.put("Category",category);
        eventProp.put("Facility",cfacility);

        SyslogParser.getInstance().matchMessage(eventProp);

    }
}
