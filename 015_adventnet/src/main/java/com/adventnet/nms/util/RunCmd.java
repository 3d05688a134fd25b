/*
 * Runs an external command on its own thread and collects its standard output and error output as
 * text, with the exit status stored in result and exitValue. runCommand starts the process and
 * hands its error stream to a second, private RunCmd, whose run() sees a null command and reads
 * that stream into the shared stderr buffer while this thread reads stdout. Once the process has
 * exited, runCommand joins that reader before returning. Callers start the thread and watch
 * finished, or call runCommand directly; stopCommand tears down both threads and the process.
 */
package com.adventnet.nms.util;

import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.util.NmsUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RunCmd extends Thread {
    public String command = null;
    public StringBuffer stdout = new StringBuffer();
    public StringBuffer stderr = new StringBuffer();
    public boolean result = false;
    public int exitValue = -1;
    private Process proc = null;
    /**
     * Private helper instance holding only proc and a stderr buffer; it exists only to drain the
     * error stream concurrently.
     */
    private RunCmd readErr = null;
    public boolean finished = false;
    private boolean shell = false;
    private String[] args = null;
    private boolean keepErrors = true;

    /** false: the command's error output is read and dropped, not kept in stderr. */
    public void processErrorStream(boolean keep) {
	keepErrors = keep;
    }

    /**
     * Used only for the error-stream reader, which must have a null command so that run() takes
     * the getStdErr branch.
     */
    private RunCmd() {;}

    public RunCmd(String command) {
	this.command = command;
    }

    /**
     * With shell true the command line runs through the system shell (cmd /c on Windows, sh -c
     * elsewhere), so that quoted arguments and redirections in it take effect.
     */
    public RunCmd(String command, boolean shell) {
	this.command = command;
	this.shell = shell;
    }

    /** Runs the given words as they are, each one argument, with no shell and no further splitting. */
    public RunCmd(String[] args) {
	// The joined string is kept for error messages only; execution uses args.
	this.command = String.join(" ", args);
	this.args = args;
    }

    public void run() {
	// A null command with no process does nothing; a null command with a process marks the
	// error-stream reader.
	if (command == null) {
	    if (proc == null) {
		return;
	    }
	    getStdErr();
	} else {
	    result = runCommand(command);
	}
	// Set after either branch finishes, including on failure, so callers polling finished must
	// also check result.
	finished = true;
    }

    public boolean runCommand(String command) {
	Process proc = null;
	try {
	    if (shell) {
		boolean windows = System.getProperty("os.name").toLowerCase().contains("windows");
		proc = Runtime.getRuntime().exec(windows ? new String[] {"cmd", "/c", command} : new String[] {"sh", "-c", command});
	    } else if (args != null) {
		proc = Runtime.getRuntime().exec(args);
	    } else {
		proc = Runtime.getRuntime().exec(command);
	    }
	} catch (Exception e) {
	    StringBuffer err = stderr;
	    err.append("Command did not execute: ").append(command);
	    err.append(" \nException: ").append(e);
	    return false;
	}
	// Stored on the instance so that stopCommand can destroy the process.
	this.proc = proc;
	readErr = new RunCmd();
	readErr.proc = proc;
	// When errors are not kept, the reader still drains the stream, but into a throwaway buffer,
	// so the shared stderr stays untouched.
	readErr.stderr = keepErrors ? stderr : new StringBuffer();
	readErr.start();

	InputStreamReader in = new InputStreamReader(proc.getInputStream());
	try {
	    // The first character is read with a blocking call, so this waits until the process writes
	    // output or closes its stream.
	    int first = in.read();
	    char line = (char) first;
	    if (first != -1) {
		stdout.append(line);
	    }
	    // Leaves only once the process has exited and no output is pending
	    while (line != -1) {
		// When no input is ready, exitValue() throws while the process is still running; in that
		// case it sleeps 100 ms and checks again.
		if (!in.ready()) {
		    try {
			proc.exitValue();
			// no exception
			break;
		    } catch (IllegalThreadStateException ex1) {
			try {
			    Thread.sleep(100);
			} catch (InterruptedException ex) {;}
		    }
		} else {
		    line = (char) in.read();
		    stdout.append(line);
		}
	    }
	} catch (IOException e) {
	    stderr.append("Error running command: ").append(command);
	    stderr.append(" : ").append(e);
	    proc.destroy();
	    try {
			in.close();
		} catch(IOException ex) {
			ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("RunCmd : Error closing InputStream "),ex);
		}	
	    return false;
	}

	boolean result = false;
	// The process has exited by this point, so exitValue() returns rather than throws. Only an
	// exit code of 0 counts as success.
	exitValue = proc.exitValue();
	if (exitValue == 0) {
	    result = true;
	}
	try {
	    // Waiting for the reader ensures that stderr holds all the error output before the caller
	    // reads it.
	    readErr.join();
	} catch (InterruptedException ex) {;}
	
	proc.destroy();
	try {
	    in.close(); 
	} catch(IOException ex) {
                ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("RunCmd : Error closing InputStream "),ex);
        } 
	
	return result;
    }

    /**
     * Reads the error stream line by line into stderr, each line followed by a newline, until no
     * input is ready and the process has exited. Returns false if reading fails.
     */
    boolean getStdErr() {
	BufferedReader in = null;
	String line = null;

	in =
	    new BufferedReader(new InputStreamReader(proc.getErrorStream()));
	try {
	    while (true) {
		if (!in.ready()) {
		    try {
			proc.exitValue();
			// no exception
			break;
		    } catch (IllegalThreadStateException ex1) {
			try {
			    Thread.sleep(100);
			} catch (InterruptedException ex) {;}
		    }
		} else {
		    line = in.readLine();
		    stderr.append(line).append("\n");
		}
	    }
	} catch (IOException e) {
	    stderr.append("Error running command: ").append(this.command);
	    stderr.append(" : ").append(e);
	    try {
			in.close();
		} catch(IOException ex) {
			ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("RunCmd : Error closing ErrorStream "),ex);
		}	
	    return false;
	}
	
	try {
		in.close();
	} catch(IOException ex) {
                ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("RunCmd : Error closing InputStream "),ex);
        }

	return true;
    }

    /**
     * Stops this thread and the error reader, then destroys the process if one was started.
     */
    public void stopCommand() {
	this.stop();
	if (readErr != null) {
	    readErr.stop();
	}
	if (proc != null) {
	    proc.destroy();
	}
    }

    public static void main (String[] args) {
	String cmd;

	// Runs the first argument as a command in the background; nothing is printed.
	cmd = args[0];
	RunCmd r = new RunCmd(cmd);
	r.start();
    }
}
