package com.adventnet.me.opmanager.servlet;

import com.adventnet.me.opmanager.server.util.UserUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * What a failover peer asks of this server's web server (FailOverUtil posts to it, with the
 * peers' foAuth):
 * operation=listdirectory&rootDirectory=d  the folder d of the home, then each file under it, one
 *                                          absolute path a line;
 * operation=copyfile&fileName=f            the bytes of the file f of the home (relative to it, or
 *                                          absolute), with its length in Content-Length and fileLength;
 * operation=webnmsStarted                  "true" once every module has started.
 * Nothing outside the home is served.
 */
public class FailOverHelperServlet extends HttpServlet
{
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        if(!UserUtil.getInstance().getFoAuth().equals(request.getParameter("foAuth")))
        {
            response.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }
        String operation = request.getParameter("operation");
        File home = new File(PureUtils.rootDir).getCanonicalFile();
        if("listdirectory".equals(operation))
        {
            File root = inHome(home, request.getParameter("rootDirectory"));
            if(root == null || !root.isDirectory())
            {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
            response.setContentType("text/plain");
            PrintWriter out = response.getWriter();
            out.println(root.getPath());
            list(root, out);
            out.flush();
        }
        else if("copyfile".equals(operation))
        {
            File file = inHome(home, request.getParameter("fileName"));
            if(file == null || !file.isFile())
            {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
            byte[] data = Files.readAllBytes(file.toPath());
            response.setContentType("application/octet-stream");
            response.setContentLength(data.length);
            response.setHeader("fileLength", String.valueOf(data.length));
            response.getOutputStream().write(data);
        }
        else if("webnmsStarted".equals(operation))
        {
            response.getWriter().println(NmsUtil.webNMSModulesInitialized);
        }
        else
        {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Unknown operation " + operation);
        }
    }

    /** The file of the home that the name gives, or null when it lies outside the home. */
    private static File inHome(File home, String name) throws IOException
    {
        if(name == null)
        {
            return null;
        }
        File file = new File(name);
        file = (file.isAbsolute() ? file : new File(home, name)).getCanonicalFile();
        return file.getPath().startsWith(home.getPath() + File.separator) ? file : null;
    }

    private static void list(File dir, PrintWriter out)
    {
        File[] files = dir.listFiles();
        for(int i = 0; files != null && i < files.length; i++)
        {
            if(files[i].isDirectory())
            {
                list(files[i], out);
            }
            else
            {
                out.println(files[i].getPath());
            }
        }
    }
}
