/*
 * Runs this server's data collections. getInstance builds the single handler, publishes it, adds a
 * default observer and then starts a task for each stored collection that has no task yet. Each
 * collector is loaded once per component ID from the parsed configuration and cached.
 * addDataCollection creates and stores the CollectData of the components that fit a resource's
 * type, then starts their tasks. An update goes to the store through applnAPI before any observer
 * is told.
 */
package com.adventnet.nms.applnfw.datacollection.server;

import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.applnfw.datacollection.server.model.ApplnData;
import com.adventnet.nms.applnfw.datacollection.server.model.CollectData;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.util.NmsUtil;

import java.io.File;
import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * The data collections of this server ("ApplnDataCollectionAPI"): a collector a component of
 * ApplicationDataCollection.xml, a CollectData and a PerformDataCollection task a resource and
 * component, run on the "ApplnDataCollection" scheduler; the collections stored before are
 * scheduled again when it starts.
 */
public class ApplnDataCollectionHandler extends AbstractApplnDataCollectionHandler implements RegionalDataCollectionAPI
{
    /**
     * Set only inside the synchronized getInstance, so at most one handler is built.
     */
    private static ApplnDataCollectionHandler handler = null;
    /**
     * Maps a component ID to its loaded collector, so each collector class is instantiated and
     * initialized once per ID.
     */
    private final Hashtable collectors = new Hashtable();
    private final Scheduler scheduler;

    private ApplnDataCollectionHandler() throws RemoteException
    {
        super();
        // The scheduler is created and started in the constructor, so scheduleTask can be called
        // as soon as the handler exists.
        scheduler = Scheduler.createScheduler("ApplnDataCollection");
        scheduler.start();
    }

    /** The handler, registered as "ApplnDataCollectionAPI" and started on first use. */
    public static synchronized ApplnDataCollectionHandler getInstance()
    {
        if (handler == null)
        {
            try
            {
                // If the constructor throws, handler stays null and a later call tries again.
                handler = new ApplnDataCollectionHandler();
                NmsUtil.setAPI("ApplnDataCollectionAPI", handler);
                // The default observer is registered before any stored collection is scheduled.
                handler.registerApplnDataObserver(new DefaultApplnDataObserver());
            }
            catch (RemoteException e)
            {
                ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Cannot create the data collection handler"), e);
                return null;
            }
            // Outside the try, so it runs only after the handler has been set up without an
            // exception.
            handler.scheduleStoredCollections();
        }
        return handler;
    }

    private ApplnDataCollectionInf collectorOf(Element comp)
    {
        String id = comp.getAttribute("ID");
        ApplnDataCollectionInf inf = (ApplnDataCollectionInf)collectors.get(id);
        if (inf == null)
        {
            try
            {
                // The class needs a public no-argument constructor. On any failure the collector
                // is not cached, so the next call tries to load it again.
                inf = (ApplnDataCollectionInf)Class.forName(comp.getAttribute("className")).getDeclaredConstructor().newInstance();
                String conf = comp.getAttribute("confFile");
                // A confFile of "conf/x.xml" becomes AIM_ROOT + "conf" + separator + "x.xml". DOM
                // gives "" for a missing attribute, and then the ID is passed instead.
                inf.initialize(conf.length() == 0 ? id : NmsUtil.AIM_ROOT + conf.replace('/', File.separatorChar));
                collectors.put(id, inf);
            }
            catch (Exception e)
            {
                ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Cannot load the collector of ") + id, e);
                return null;
            }
        }
        return inf;
    }

    private Element componentElement(String id)
    {
        // A linear search through the components on each call; if two components share an ID, the
        // first one wins.
        Vector comps = ApplnDataCollectionParser.getInstance().getComponentElements();
        for (int i = 0; i < comps.size(); i++)
        {
            if (((Element)comps.elementAt(i)).getAttribute("ID").equals(id))
            {
                return (Element)comps.elementAt(i);
            }
        }
        return null;
    }

    public ApplnDataCollectionInf getDataCollectionInterface(String key)
    {
        // The text before the first tab is checked as the resource type, and the text after it is
        // the component ID.
        int tab = key.indexOf('\t');
        Element comp = componentElement(key.substring(tab + 1));
        // Returns null, not a collector, when the component is unknown or does not list that
        // resource type.
        if (comp == null || !ApplnDataCollectionParser.isForResourceType(comp, key.substring(0, tab)))
        {
            return null;
        }
        return collectorOf(comp);
    }

    public void scheduleTask(Runnable task, Date time)
    {
        scheduler.scheduleTask(task, time);
    }

    public void addDataCollection(String resourceName, Properties resourceProps)
    {
        addDataCollection(resourceName, resourceProps, ApplnDataCollectionParser.getInstance().getComponentElements());
    }

    /** Adds to the resource the collections of these COMPONENT elements that fit its type. */
    public void addDataCollection(String resourceName, Properties resourceProps, Vector components)
    {
        // A null type matches only components that have no RESOURCE-TYPE child, because
        // equals(null) is false.
        String type = resourceProps.getProperty("type");
        for (int i = 0; i < components.size(); i++)
        {
            Element comp = (Element)components.elementAt(i);
            String id = comp.getAttribute("ID");
            try
            {
                // Components that already have a CollectData for this resource are skipped, so
                // calling this again adds no duplicates.
                if (!ApplnDataCollectionParser.isForResourceType(comp, type) || getCollectData(resourceName, id) != null)
                {
                    continue;
                }
                String cls = comp.getAttribute("collectDataClass");
                // An empty collectDataClass falls back to the base CollectData class.
                CollectData cd = (CollectData)Class.forName(cls.length() == 0 ? CollectData.class.getName() : cls).getDeclaredConstructor().newInstance();
                Properties p = new Properties();
                p.put(CollectData.RESOURCENAME, resourceName);
                p.put(CollectData.COMPONENTNAME, id);
                p.put(CollectData.RESOURCETYPE, type);
                // The resource's ipAddress is stored under the key "targetAddress".
                if (resourceProps.getProperty("ipAddress") != null)
                {
                    p.put("targetAddress", resourceProps.getProperty("ipAddress"));
                }
                // Only attributes that have a value are copied; the others keep whatever
                // setProperties leaves in place.
                for (String attr : new String[] {"pollInterval", "storeData", "active"})
                {
                    if (comp.getAttribute(attr).length() > 0)
                    {
                        p.put(attr, comp.getAttribute(attr));
                    }
                }
                cd.setProperties(p);
                // A collection task is created only when the store accepts the new CollectData.
                if (addCollectData(cd))
                {
                    new PerformDataCollection(resourceName, id, cd.getPollInterval(), false);
                }
            }
            catch (Exception e)
            {
                // A failure is logged, and the loop goes on with the next component.
                ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Cannot add the data collection ") + id + NmsUtil.GetString(" of ") + resourceName, e);
            }
        }
    }

    private void scheduleStoredCollections()
    {
        // Try-with-resources closes the statement and result set; the connection from relapi is
        // not closed here.
        try (PreparedStatement ps = NmsUtil.relapi.getConnection().prepareStatement("select resourceName, componentName, pollInterval from CollectData");
             ResultSet rs = ps.executeQuery())
        {
            while (rs.next())
            {
                // The key "resourceName\tcomponentName" is compared against the scheduled list, so
                // a collection that already has a task does not get a second one.
                if (!PerformDataCollection.getScheduledList().contains(rs.getString(1) + "\t" + rs.getString(2)))
                {
                    new PerformDataCollection(rs.getString(1), rs.getString(2), rs.getInt(3), false);
                }
            }
        }
        catch (Exception e)
        {
            ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Cannot read the stored data collections"), e);
        }
    }

    public boolean updateCollectData(CollectData collectData) throws RemoteException
    {
        // Passes message code 2 on to the CollectData observers.
        return updateCollectData(2, collectData);
    }

    public boolean updateCollectData(int msg, CollectData collectData) throws RemoteException
    {
        try
        {
            // The store is updated first; if it throws, no observer is notified and the method
            // returns false.
            applnAPI.updateCollectData(collectData);
            notifyCollectDataObservers(msg, collectData);
            return true;
        }
        catch (Exception e)
        {
            ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Cannot update the data collection ") + collectData.getKey(), e);
            return false;
        }
    }

    public void deleteFromHistoryTables(CollectData collectData)
    {
        // Wraps the single CollectData in a Vector so it can go to the bulk delete method.
        Vector one = new Vector();
        one.addElement(collectData);
        ApplnDataDelete.getInstance().deleteFromHistoryTables(one);
    }

    /** The component's collector serves every resource type it lists: nothing to keep. */
    public void updateResourceTypeApplnClassMap(ApplnData applnData, CollectData collectData)
    {
    }
}
