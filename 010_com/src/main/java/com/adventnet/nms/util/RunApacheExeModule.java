/*
 * Turns a "StartApache" request into a platform-specific command for starting Apache, then runs it
 * through main(args, true). It always overwrites args[2] with the webserver.rootdir property,
 * quoted on Windows.
 */
package com.adventnet.nms.util;

import com.adventnet.nms.startnms.NmsMainBE;

import java.io.File;

public class RunApacheExeModule extends RunExeModule {

  public void callMain(String[] args) {
    // A null array returns before initialized is set. An array with fewer than three elements
    // throws when args[0] or args[2] is read.
    if(args == null) {
      return;
    }
    String osname       = System.getProperty("os.name");
    String userdir      = System.getProperty("user.dir");    //No I18N
    String separator    = File.separator;
    String apacheMoudleSource = System.getProperty("webserver.rootdir");
    if (args[0].equalsIgnoreCase("StartApache"))    //No I18N
    {
      if (osname.startsWith("Windows") || osname.startsWith("windows"))    //No I18N
      {
  // bin chooses between rootdir/bin/apache and rootdir/apache as the executable path.
  boolean bin = new File(System.getProperty("webserver.rootdir")+separator+"bin" + separator +"apache.exe").exists();
        // When NmsMainBE.service is "true" on NT, 2000 or XP, the command uses plain cmd /c with
        // an extra opening quote. The module source then gets a trailing double quote to close it.
        // For example, a rootdir of C:\web gives args[0] = cmd /c ""C:\web\bin\apache" and args[2]
        // = "C:\web"".
        if((osname.equalsIgnoreCase("windows nt") || osname.equalsIgnoreCase("windows 2000") || osname.equalsIgnoreCase("windows xp")) && (NmsMainBE.service.equalsIgnoreCase("true")))    //No I18N
        {
          if(bin == false)
          {
            args[0] = "cmd /c \"\"" +System.getProperty("webserver.rootdir")+separator+"apache\"";    //No I18N
          }
          else
          {
            args[0] = "cmd /c \"\"" +System.getProperty("webserver.rootdir")+separator+"bin"+separator+"apache\"";    //No I18N
          }
          apacheMoudleSource = "\"" + apacheMoudleSource + "\"\"";
        }
        else if(osname.equalsIgnoreCase("windows nt")  || osname.equalsIgnoreCase("windows 2000") || osname.equalsIgnoreCase("windows xp"))    //No I18N
        {
          if(bin == false)
          {
            args[0] = "cmd /c start \"Apache\" \"" +System.getProperty("webserver.rootdir")+separator+"apache\"";    //No I18N
          }
          else
          {
            args[0] = "cmd /c start \"Apache\" \"" +System.getProperty("webserver.rootdir")+separator+"bin"+separator+"apache\"";    //No I18N
          }
          apacheMoudleSource = "\"" + apacheMoudleSource + "\"";
        }
        else
        {
          // Any other Windows name uses command.com /c start.
          if(bin == false)
          {
            args[0] = "command.com /c start \"" +System.getProperty("webserver.rootdir")+separator+"apache\"";    //No I18N
          }
          else
          {
            args[0] = "command.com /c start \"" +System.getProperty("webserver.rootdir")+separator+"bin"+separator+"apache\"";    //No I18N
          }
          apacheMoudleSource = "\"" + apacheMoudleSource + "\"";
        } // end of else for other Windows versions
      }
      else
      {  // start of Unix platform condition
        // On non-Windows systems the binary is rootdir/bin/httpd, and the module source stays
        // unquoted.
        args[0] =  (System.getProperty("webserver.rootdir")
        +separator+"bin"+separator+"httpd") ;    //No I18N
      }
    }  // end of if for Apache...
    // This runs even when args[0] is not "StartApache", so args[2] is always replaced.
    args[2] = apacheMoudleSource;
    NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Main called : RunApacheExeModule"), 1);
    main(args,true);
    // initialized is set only after main returns.
    initialized = true;
    NmsLogMgr.MISCUSER.log(NmsUtil.GetString("RunApacheExeModule module Initialized"), 1);
  }
}
