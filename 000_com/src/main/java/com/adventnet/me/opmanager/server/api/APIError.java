/*
 * Builds the REST API's error replies. Each public method pairs one HTTP status with a code from
 * 5000 to 5006 and a fixed message. send writes the reply in the format the request path asks for:
 * a request under /api/xml/ gets an XML error element, and any other gets a JSON object with the
 * same code and message.
 */
package com.adventnet.me.opmanager.server.api;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The REST API's error answers: the error's code and message, as XML for a request under /api/xml/,
 * else as JSON, with the HTTP status that fits it.
 */
public class APIError
{
    public static void authFailed(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        send(request, response, HttpServletResponse.SC_UNAUTHORIZED, 5000, "Authentication failed: the API key is not valid.");
    }

    public static void pluginAuthFailed(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        send(request, response, HttpServletResponse.SC_UNAUTHORIZED, 5001, "Authentication failed: the plug-in's token is not valid.");
    }

    public static void unAuthorizedAccess(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        send(request, response, HttpServletResponse.SC_FORBIDDEN, 5002, "You are not authorized to access this URL.");
    }

    public static void unKnownURLErr(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        send(request, response, HttpServletResponse.SC_NOT_FOUND, 5003, "Unknown URL.");
    }

    public static void urlBlockedForLite(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        send(request, response, HttpServletResponse.SC_FORBIDDEN, 5004, "This URL is not available in this edition.");
    }

    public static void genError(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        send(request, response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 5005, "The request could not be processed.");
    }

    public static void maintenanceMode(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        send(request, response, HttpServletResponse.SC_SERVICE_UNAVAILABLE, 5006, "The server is in maintenance mode.");
    }

    private static void send(HttpServletRequest request, HttpServletResponse response, int status, int code, String message) throws IOException
    {
        // Strips the context path so the check works wherever the application is deployed. For
        // example, context /app and URI /app/api/xml/devices give /api/xml/devices, so the reply
        // is XML.
        String path = request.getRequestURI().substring(request.getContextPath().length());
        boolean xml = path.startsWith("/api/xml/");
        // The status and the content type with its charset are set before getWriter, because the
        // writer's encoding is fixed when it is obtained.
        response.setStatus(status);
        response.setContentType((xml ? "text/xml" : "application/json") + ";charset=UTF-8");
        PrintWriter out = response.getWriter();
        if(xml)
        {
            out.print("<error><code>" + code + "</code><message>" + message + "</message></error>");
        }
        else
        {
            out.print("{\"error\":{\"code\":" + code + ",\"message\":\"" + message + "\"}}");
        }
        // Flushes so the reply is committed, and leaves the writer open for the container to
        // close.
        out.flush();
    }
}
