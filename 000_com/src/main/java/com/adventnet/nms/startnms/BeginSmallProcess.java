package com.adventnet.nms.startnms;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RunProcessInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Starts the server's modules from a processes conf under conf/ (NmsProcessesBE.conf,
 * NmsProcessesFE.conf). Each process takes three lines: a "#java class [PARAM type] ..." comment,
 * "PROCESS class" and "ARGS name value ..." or "ARGS NULL". A module is created by its no-argument
 * constructor, kept in NmsUtil.runProcessModules under its class name, and started by callMain on
 * a thread of its own, in the order of the conf, since some modules wait in callMain for others.
 */
public class BeginSmallProcess {

    /**
     * The processes not started yet, each a String[] of the class name and its ARGS (null for
     * none).
     */
    private Vector pending = new Vector();

    public BeginSmallProcess(String confFile) {
        this(confFile, null);
    }

    /**
     * Starts only the processes whose class names are in hotStandbyClassNames (all when null);
     * startRemainingProcesses starts the rest.
     */
    public BeginSmallProcess(String confFile, Vector hotStandbyClassNames) {
        File conf = new File(PureUtils.rootDir + "conf" + File.separator + confFile);
        try {
            readConf(conf);
        } catch (IOException e) {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error in reading ") + conf, e);
            System.err.println(NmsUtil.GetString("Error in reading ") + conf + " : " + e.getMessage());
        }
        startProcesses(hotStandbyClassNames);
    }

    public void startRemainingProcesses() {
        startProcesses(null);
    }

    private void readConf(File conf) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(conf));
        try {
            String line;
            String[] process = null;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("PROCESS")) {
                    process = new String[] {line.substring("PROCESS".length()).trim(), null};
                    pending.addElement(process);
                } else if (line.startsWith("ARGS") && process != null) {
                    String args = line.substring("ARGS".length()).trim();
                    if (!args.equals("NULL") && args.length() > 0) {
                        process[1] = args;
                    }
                    process = null;
                }
            }
        } finally {
            reader.close();
        }
    }

    /**
     * Starts the pending processes named in classNames, or all when it is null. The modules count
     * as started once none is pending.
     */
    private synchronized void startProcesses(Vector classNames) {
        Vector rest = new Vector();
        for (int i = 0; i < pending.size(); i++) {
            String[] process = (String[]) pending.elementAt(i);
            if (classNames == null || classNames.contains(process[0])) {
                startProcess(process[0], process[1]);
            } else {
                rest.addElement(process);
            }
        }
        pending = rest;
        if (pending.isEmpty()) {
            NmsUtil.webNMSModulesStarted = true;
        }
    }

    private void startProcess(final String className, String argLine) {
        final RunProcessInterface module;
        try {
            module = (RunProcessInterface) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Throwable e) {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Unable to start the process ") + className, e);
            System.err.println(NmsUtil.GetString("Unable to start the process ") + className + " : " + e);
            return;
        }
        final String[] args;
        if (argLine == null) {
            args = null;
        } else {
            StringTokenizer tokens = new StringTokenizer(argLine);
            args = new String[tokens.countTokens()];
            for (int i = 0; i < args.length; i++) {
                args[i] = tokens.nextToken();
            }
        }
        NmsUtil.runProcessModules.put(className, module);
        Thread thread = new Thread(new Runnable() {
            public void run() {
                module.callMain(args);
            }
        }, className.substring(className.lastIndexOf('.') + 1));
        thread.start();
    }
}
