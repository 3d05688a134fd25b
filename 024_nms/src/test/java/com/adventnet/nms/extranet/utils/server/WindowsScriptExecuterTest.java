/*
 * Runs WindowsScriptExecuter off Windows with one script to execute and checks that it returns a
 * single entry, ErrorMsg, saying the host is not a Windows machine.
 */
package com.adventnet.nms.extranet.utils.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/** The WMI scripts need a Windows server: elsewhere the executer answers so, running nothing. */
class WindowsScriptExecuterTest
{
    @Test
    void onLinuxAnswersThatThisIsNoWindowsMachine()
    {
        Hashtable commands = new Hashtable();
        commands.put("GetLoggedOnUser.vbs", "");
        Hashtable result = new WindowsScriptExecuter().executeCommands("127.0.0.1", "user", "secret", commands, new Hashtable<String, String>());
        // Size one: the table holds the error and no entry for the script.
        assertEquals(1, result.size());
        assertTrue(((String) result.get("ErrorMsg")).contains("not a Windows machine"));
    }
}
