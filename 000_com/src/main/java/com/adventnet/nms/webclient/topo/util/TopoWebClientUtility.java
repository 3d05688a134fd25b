/*
 * Gives the inventory pages the rows of a topology view and the list menus those rows name.
 * CVFetcher builds view criteria from the request, asks the topology session for one page of data
 * and copies the page's state back into request attributes. createMenuModels then reads each row's
 * menuName, parses each menu once per user and keeps the result in a cache stored on the servlet
 * context, which all requests share.
 */
package com.adventnet.nms.webclient.topo.util;

import com.adventnet.nms.fe.common.CustomViewException;
import com.adventnet.nms.fe.common.CustomViewProperties;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.ViewCriteria;
import com.adventnet.nms.fe.common.ViewData;
import com.adventnet.nms.fe.topo.TopoFE;
import com.adventnet.nms.fe.utils.NmsMenuFileParser;
import com.adventnet.nms.util.NmsLogMgr;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;

/** The inventory pages' helpers: the rows of a topology view and the menus of those rows. */
public class TopoWebClientUtility
{
    /**
     * Created by the first getInstance call and kept afterwards; getInstance is synchronized, so
     * two first callers still get the same object.
     */
    private static TopoWebClientUtility handle;
    /**
     * One fetcher serves every caller of this instance; CVFetcher has no fields, so calls share no
     * state through it.
     */
    private final CVFetcher fetcher = new CVFetcher();

    public static synchronized TopoWebClientUtility getInstance()
    {
        if(handle == null)
        {
            handle = new TopoWebClientUtility();
        }
        return handle;
    }

    public CVFetcher getCVFetcher()
    {
        return fetcher;
    }

    /**
     * The list menus that the rows name (their menuName, comma separated), each once, as the
     * user may see them; parsed menus are kept in the application attribute "listMenuModels".
     */
    public ArrayList createMenuModels(String userName, Vector data, ServletContext context)
    {
        ArrayList menus = new ArrayList();
        if(data == null)
        {
            return menus;
        }
        HashMap models;
        // Locking the context lets only one request create the cache map, so a menu cached by one
        // request is found by the next.
        synchronized(context)
        {
            models = (HashMap)context.getAttribute("listMenuModels");
            if(models == null)
            {
                models = new HashMap();
                context.setAttribute("listMenuModels", models);
            }
        }
        Vector names = new Vector();
        // Each row must be a Properties object. Names are trimmed and kept in order of first
        // appearance, so rows "a, b" and "b,a" give a, then b.
        for(Object row : data)
        {
            String menuName = ((Properties)row).getProperty("menuName");
            if(menuName == null)
            {
                continue;
            }
            for(String name : menuName.split(","))
            {
                if(!name.trim().equals("") && !names.contains(name.trim()))
                {
                    names.add(name.trim());
                }
            }
        }
        for(Object name : names)
        {
            // Each key joins user and menu, as in "u/m", so a menu parsed for one user is never
            // handed to another.
            String key = userName + "/" + name;
            Element menu;
            synchronized(models)
            {
                menu = (Element)models.get(key);
            }
            if(menu == null)
            {
                // Parsing runs outside the lock, so two requests can parse the same menu at once;
                // the later put replaces the earlier element.
                try
                {
                    menu = new NmsMenuFileParser().getRootElement(userName, (String)name, "list", "HIDE", "HTML-UI");
                    synchronized(models)
                    {
                        models.put(key, menu);
                    }
                }
                catch(Exception e)
                {
                    NmsLogMgr.MISCERR.fail("The list menu " + name + " could not be read", e);
                    // A menu that fails to parse is logged and left out of this result, but it is
                    // not cached, so the next call tries it again.
                    continue;
                }
            }
            menus.add(menu);
        }
        return menus;
    }

    /** Reads the rows of the request's topology view for the session's user. */
    public static class CVFetcher
    {
        /**
         * The rows of the view (request attribute viewId, viewLength; parameters FROM_INDEX,
         * orderByColumn, isAscending) within the given criteria; the request gets viewData,
         * headerList, RECORDS, startIndex, orderByColumn and isAscending for the page.
         */
        public Vector fetchTopoCustomView(Properties criteriaProps, HttpServletRequest request) throws CustomViewException
        {
            String userName = (String)request.getSession().getAttribute("userName");
            String viewId = (String)request.getAttribute("viewId");
            String startIndex = request.getParameter("FROM_INDEX");
            String isAscending = request.getParameter("isAscending");
            ViewCriteria criteria = new ViewCriteria(userName, viewId);
            // The caller must set viewLength as a request attribute holding an integer; reading it
            // through String.valueOf accepts an Integer or a String.
            criteria.setViewLength(Integer.parseInt(String.valueOf(request.getAttribute("viewLength"))));
            // Without FROM_INDEX the page starts at index 0; Boolean.valueOf of a missing
            // isAscending is false, so the order is then descending.
            criteria.setFromIndex(startIndex == null ? 0 : Integer.parseInt(startIndex));
            criteria.setOrderbyColumn(request.getParameter("orderByColumn"));
            criteria.setAscendingOrder(Boolean.valueOf(isAscending));
            criteria.setCriteria(criteriaProps);
            criteria.setAdjustFromIndex(true);
            criteria.setAppendCriteria(true);
            try
            {
                ViewData viewData = TopoFE.getTopoSession().getData(criteria);
                CustomViewProperties view = (CustomViewProperties)TopoFE.getTopoSession().getAllViewIDsAndProps(userName).get(viewId);
                // These attributes come from the returned ViewData, not from the request, so the
                // page shows the start index and order that the session actually used.
                request.setAttribute("viewData", viewData.getData());
                // headerList is null when the user's views include none under viewId.
                request.setAttribute("headerList", view == null ? null : view.getTableColumns());
                request.setAttribute("RECORDS", Long.valueOf(viewData.getTotalLength()));
                request.setAttribute("startIndex", String.valueOf(viewData.getFromIndex()));
                request.setAttribute("orderByColumn", viewData.getOrderBy());
                request.setAttribute("isAscending", String.valueOf(viewData.isAscendingOrder()));
                return viewData.getData();
            }
            catch(ModuleNotInitializedException | RemoteException e)
            {
                // Remote and not-initialized failures reach the caller as a CustomViewException,
                // with the original exception kept as the cause.
                throw new CustomViewException(e.getMessage(), e);
            }
        }
    }
}
