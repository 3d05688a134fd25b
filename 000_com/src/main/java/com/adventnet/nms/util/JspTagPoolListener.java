package com.adventnet.nms.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;

import org.apache.catalina.InstanceEvent;
import org.apache.catalina.InstanceListener;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.TagHandlerPool;

/**
 * Readies the tag handler pools of the pages compiled by the older page compiler (no
 * JspSourceDependent), which create them with "new TagHandlerPool()" and never give them the
 * servlet's configuration the container's pools need before their first use. RunJSPModule adds
 * it to the web application.
 */
public class JspTagPoolListener implements InstanceListener
{
    public void instanceEvent(InstanceEvent event)
    {
        Servlet page = event.getServlet();
        if(!InstanceEvent.AFTER_INIT_EVENT.equals(event.getType()) || page == null || page instanceof JspSourceDependent)
        {
            return;
        }
        try
        {
            Method init = TagHandlerPool.class.getDeclaredMethod("init", ServletConfig.class);
            init.setAccessible(true);
            for(Field field : page.getClass().getDeclaredFields())
            {
                if(TagHandlerPool.class.isAssignableFrom(field.getType()))
                {
                    field.setAccessible(true);
                    Object pool = field.get(page);
                    if(pool != null)
                    {
                        init.invoke(pool, page.getServletConfig());
                    }
                }
            }
        }
        catch(Exception e)
        {
            NmsLogMgr.MISCERR.fail("JspTagPoolListener: the tag pools of " + page.getClass().getName(), e);
        }
    }
}
