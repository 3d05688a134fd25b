package com.adventnet.nms.fe.utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;

/**
 * The menu files for the desktop client (XMLMenu, EditableMap): the menu menuFilename of the
 * given menuType for userName, read by NmsMenuFileParser with the items the user may not run
 * hidden or disabled as ACTION-ON-NO-PRIVILEGE says. The answer is a status line, "Parse
 * Successful", "File Not Found" or "Parse Failed", and after a success the menu as XML.
 */
public class MenuFileParser extends HttpServlet
{
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        response.setContentType("text/plain; charset=UTF-8");
        OutputStream out = response.getOutputStream();
        Element root;
        try
        {
            root = new NmsMenuFileParser().getRootElement(request.getParameter("userName"), request.getParameter("menuFilename"), request.getParameter("menuType"), request.getParameter("ACTION-ON-NO-PRIVILEGE"), "JAVA-UI");
        }
        catch(FileNotFoundException e)
        {
            out.write("File Not Found\n".getBytes("UTF-8"));
            return;
        }
        catch(Exception e)
        {
            out.write("Parse Failed\n".getBytes("UTF-8"));
            return;
        }
        out.write("Parse Successful\n".getBytes("UTF-8"));
        try
        {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.transform(new DOMSource(root), new StreamResult(out));
        }
        catch(Exception e)
        {
            throw new IOException(e);
        }
    }
}
