/*
 * Launches the server on a background thread. run reads the command line as key/value pairs, keeps
 * the web-server and web-container settings, and passes every other pair on to NmsMainBE.main.
 * Before that it restores server.xml and workers.properties in the container conf directory from
 * backup copies, publishes the settings as system properties, rewrites port numbers in
 * resource_check and java.rmi.server.codebase, and starts the web server through InitWebSvr.main.
 * On Windows it also saves ipconfig output to ipconfig.txt just before the main start. The static
 * args field carries the arguments from the constructor to run.
 */
package com.adventnet.launcher.nms;

import com.adventnet.nms.startnms.NmsMainBE;
import com.adventnet.nms.util.InitWebSvr;

import java.io.File;
import java.io.InputStream;
import java.util.StringTokenizer;

public class StartNmsJdbc implements Runnable {

    /**
     * Static, yet assigned through this in the constructor, so each new instance overwrites it;
     * run reads it on the started thread.
     */
    static String[] args = null;
    String osname;

    /**
     * Starts run on a new thread as soon as the arguments are stored, so construction returns
     * while startup goes on elsewhere.
     */
    public StartNmsJdbc(String[] args) {

        this.args = args;
        Thread st = new Thread(this);
        st.start();
    }

    public void run() {
        // The check runs on the worker thread, so System.exit ends the whole JVM from there.
        if (args.length < 4) {
            System.out.println("Usage : StartNmsJdbc [WEBSERVER_PORT webserver_port] [TOMCAT_DIR tomcat_dir]");
            System.exit(1);
        }
        String apacheDir = "";
        String webport = "";
        String wcport = "";
        String tomcatDir = "";
        String rootdir = "";
        // Sized so that exactly four entries (two recognised pairs) are consumed here; for
        // example, 10 arguments give 6 slots for pass-through pairs.
        String[] startnmsArgs = new String[args.length - 4];
        int ctr = 0;
        // Keys sit at even indexes and their values at the next index.
        for (int i = 0; i < args.length; i += 2) {
            if (args[i].equals("APACHE_DIR")) {
                apacheDir = args[i + 1];
            } else if (args[i].equals("WEBSERVER_PORT")) {
                webport = args[i + 1];
            } else if (args[i].equals("WEBCONTAINER_PORT")) {
                wcport = args[i + 1];
            } else if (args[i].equals("TOMCAT_DIR")) {
                tomcatDir = args[i + 1];
            } else {
                // Unlike the four keys above, ROOT_DIR is both recorded and forwarded to
                // NmsMainBE.
                if (args[i].equals("ROOT_DIR")) {
                    rootdir = args[i + 1];
                }
                // A full pass-through array means more unrecognised pairs than the sizing allowed,
                // so usage is printed and the JVM exits.
                if (startnmsArgs.length == ctr) {
                    System.out.println("Usage : StartNmsJdbc [APACHE_DIR apache_dir] [WEBSERVER_PORT webserver_port] [WEBCONTAINER_PORT webcontainer_port] [TOMCAT_DIR tomcat_dir]");
                    System.exit(1);
                }
                startnmsArgs[ctr] = args[i];
                ctr = ctr + 1;
                startnmsArgs[ctr] = args[i + 1];
                ctr = ctr + 1;
            }
        }
        // Drops unused slots when more than four entries were consumed; for example, 12 arguments
        // with all four keys give an array of 8, ctr 4, trimmed to 4.
        if (ctr < startnmsArgs.length) {
            String[] used = new String[ctr];
            System.arraycopy(startnmsArgs, 0, used, 0, ctr);
            startnmsArgs = used;
        }
        // The active server.xml is overwritten from a backup on every start, and the SSL variant
        // is chosen only when javax.net.ssl.trustStore is set.
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            FileUtil.doFileCopy(new StringBuffer().append(tomcatDir).append(File.separator).append("conf/backup/server.xml").toString(),
                    new StringBuffer().append(tomcatDir).append(File.separator).append("conf/server.xml").toString());
        } else {
            FileUtil.doFileCopy(new StringBuffer().append(tomcatDir).append(File.separator).append("conf/backup/ssl_server.xml").toString(),
                    new StringBuffer().append(tomcatDir).append(File.separator).append("conf/server.xml").toString());
        }

        FileUtil.doFileCopy(new StringBuffer().append(tomcatDir).append(File.separator).append("conf/backup/workers.properties").toString(),
                new StringBuffer().append(tomcatDir).append(File.separator).append("conf/workers.properties").toString());

        // These two paths are the arguments handed to InitWebSvr.main below.
        String[] serverargs = new String[2];
        serverargs[0] = new StringBuffer().append(tomcatDir).append(File.separator).append("conf/server.xml").toString();
        serverargs[1] = new StringBuffer().append(tomcatDir).append(File.separator).append("conf/workers.properties").toString();

        // Set before InitWebSvr and NmsMainBE run so both can read them; keys not given on the
        // command line are stored as empty strings.
        System.getProperties().put("webnms.rootdir", rootdir);
        System.getProperties().put("webserver.rootdir", apacheDir);
        System.getProperties().put("webserver.port", webport);
        System.getProperties().put("webcontainer.port", wcport);
        System.getProperties().put("webcontainer.home", tomcatDir);
        System.getProperties().put("tomcat.home", tomcatDir);
        System.getProperties().put("catalina.home", tomcatDir);
        String s = System.getProperty("resource_check");

        // Rebuilds the comma list token by token. Tokens equal to webport or wcport are kept, 9090
        // becomes webport, 8009 becomes wcport, and anything else is kept. For example,
        // "9090,8009,1234" with webport 9191 and wcport 8010 becomes "9191,8010,1234".
        if (s != null) {
            StringTokenizer st = new StringTokenizer(s, ",");
            String ports = null;
            String prt = null;
            while (st.hasMoreTokens()) {

                prt = st.nextToken().trim();


                if (prt.equals(webport) || prt.equals(wcport)) {

                    if (ports == null) {
                        ports = prt;
                    } else {
                        ports = ports + "," + prt;
                    }

                } else if (prt.equals("9090")) {

                    if (ports == null) {
                        ports = webport;
                    } else {
                        ports = ports + "," + webport;
                    }

                } else if (prt.equals("8009")){
                        
                    if (ports == null) {
                        ports = wcport;
                    } else {
                        ports = ports + "," + wcport;
                    }
                }
                else{
                    
                    if(ports == null){
                        
                        ports = prt ;
                    }

                    else{
                        
                        ports = ports + "," + prt ;
                    }
                }
            }
            System.getProperties().put("resource_check", ports);
        }
        String url = System.getProperty("java.rmi.server.codebase");
        if (! (webport.equals("9090"))) {
            int index = url.indexOf("9090");
            while (index != -1) {

                url = url.substring(0, index) + webport + url.substring(index + 4);
                index = url.indexOf("9090", index + 4);
            }
        }
        System.getProperties().put("java.rmi.server.codebase", url);
        // Called only after all the system properties above are in place.
        InitWebSvr.main(serverargs);
        
        osname=System.getProperty("os.name");
        System.out.println(osname);
        // The ipconfig output is read to the end before waitFor, so the child process cannot stall
        // on a full output pipe; it is then written to ipconfig.txt.
        if (osname.startsWith("Windows"))
          {
             Runtime rn=Runtime.getRuntime();
             Process pr=null;
             byte buff[]=new byte[1000];
             InputStream in=null;
             StringBuffer buffer=new StringBuffer();
           try
           {
               pr=rn.exec("ipconfig");
               in=pr.getInputStream();
               
           
           }
           catch(Exception err)
             {
              System.out.println("error " + err);
             }
        try
        {
           
            
           int n;
           while((n=in.read(buff))!=-1) 
               {
               buffer.append( new String(buff, 0, n));
               }
           pr.waitFor();
         
        }
        catch(Exception err)
         {                  
          System.out.println("error " + err);                 

         }
        finally
         {
          if (in != null)
            {
             try
               {
                in.close();
               }
             catch(Exception err)
               {
                System.out.println("error " + err);
               }
            }
         }
       FileUtil.writeToFile(buffer.toString(),"ipconfig.txt");
          }
        // Runs last, with only the pass-through pairs.
        NmsMainBE.main(startnmsArgs);
    }

    public static void main(String[] args) {
        new StartNmsJdbc(args);
    }
}
