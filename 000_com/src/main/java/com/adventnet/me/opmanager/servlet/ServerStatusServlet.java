package com.adventnet.me.opmanager.servlet;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Whether the server runs, for the patch tools (PatchInvocationUtil.checkIfWiFiManagerRunning):
 * served by the server's own web container, it answers "WiFiManagerServerRunning" whenever it
 * answers at all, with its length, since the caller reads only the bytes already come.
 */
public class ServerStatusServlet extends HttpServlet
{
    private static final byte[] RUNNING = "WiFiManagerServerRunning".getBytes();

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        response.setContentType("text/plain");
        response.setContentLength(RUNNING.length);
        response.getOutputStream().write(RUNNING);
    }
}
