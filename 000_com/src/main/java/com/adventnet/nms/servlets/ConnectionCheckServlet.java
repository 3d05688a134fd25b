package com.adventnet.nms.servlets;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Answers the server start's check that the web container is up (CheckWebServerConnection,
 * RMIBindRunnable): a line holding "Successfully", without a session.
 */
public class ConnectionCheckServlet extends HttpServlet
{
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        response.setContentType("text/plain");
        PrintWriter out = response.getWriter();
        out.println("Connected Successfully");
        out.flush();
    }
}
