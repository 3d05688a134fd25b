package com.adventnet.nms.webclient.map;

import com.adventnet.nms.fe.map.MapFE;
import com.adventnet.nms.fe.map.MapSessionBean;
import com.adventnet.nms.mapdb.MapContainer;
import com.adventnet.nms.mapdb.MapSymbol;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * /mapSymbolDetailsHandler: the details of the map symbol "name" of the map "mapName" in the form
 * MapSymbolForm, read through the map session of the user; the symbol details page posts the form
 * back here, with perform "update" to store its label, object, parent and group (a container through
 * updateContainer), or "traverse" to show another tab of the form as posted. An unknown symbol answers 404.
 */
public class MapSymbolDetailsAction extends Action
{
    /** The symbol's own fields that the pages edit. */
    private static final String[] EDITED = {"label", "objName", "parentName", "groupName"};

    public ActionForward execute(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        DynaActionForm form = (DynaActionForm) actionForm;
        String userName = (String) request.getSession().getAttribute("userName");
        String name = (String) form.get("name");
        String mapName = (String) form.get("mapName");
        MapSessionBean mapSession = MapFE.getMapSession();
        Object symbol = mapSession.getObject(userName, name + "\t" + mapName);
        if (!(symbol instanceof MapSymbol))
        {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, name + " " + mapName);
            return null;
        }
        if ("traverse".equals(request.getParameter("perform")))
        {
            // another tab: the form as posted, edits not yet stored kept
            return mapping.findForward("success");
        }
        boolean container = symbol instanceof MapContainer;
        if ("update".equals(request.getParameter("perform")))
        {
            Properties update = new Properties();
            update.put("name", name);
            for (int i = 0; i < EDITED.length; i++)
            {
                update.put(EDITED[i], form.get(EDITED[i]));
            }
            if (container)
            {
                mapSession.updateContainer(userName, mapName, update);
            }
            else
            {
                mapSession.updateSymbol(userName, mapName, update);
            }
            symbol = mapSession.getObject(userName, name + "\t" + mapName);
        }
        // the symbol's properties that the form holds, "null" (unset) as empty
        Properties props = ((MapSymbol) symbol).getProperties();
        props.put("isMapContainer", String.valueOf(container));
        org.apache.commons.beanutils.DynaProperty[] fields = form.getDynaClass().getDynaProperties();
        for (int i = 0; i < fields.length; i++)
        {
            String value = props.getProperty(fields[i].getName());
            form.set(fields[i].getName(), value == null || value.equals("null") ? "" : value);
        }
        return mapping.findForward("success");
    }
}
