/*
 * Detects alerts whose entities flap between two severities (jitter) or keep raising one severity
 * (repeater), and marks or unmarks them by posting events. A lazily built singleton reads its
 * settings from conf/alarmCorrelator.xml under the product root. It prepares its SQL and schedules
 * itself on a dedicated scheduler only when CORRELATION is ENABLE. Each marking run reads recent
 * non-info events per entity from the Event and Alert tables and screens each entity's severity
 * list against a count and a pattern. For entities that pass, it posts a state event through the
 * fault manager plus an info-severity notice. Unmarking reloads the alerts already marked and
 * rechecks their recent events; it runs inline before marking, or on its own timer through
 * UnMarker when a clearance time is set, and unMarkJitter must precede unMarkRepeater because it
 * fills the shared jitterRepeater map.
 */
package com.adventnet.nms.alertdb;

import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventMgr;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The instance itself is the Runnable handed to jitterScheduler as the marking task, and it
 * re-queues itself after every run.
 */
public class EnhancedEACorrelator implements Runnable {
    /**
     * Set only by parseXml; when false the constructor leaves every collaborator, query and
     * statement id unset and nothing is scheduled.
     */
    boolean jitterCorrelation = false;
    /**
     * Delay in ms between marking runs, default ten minutes; SCHEDULE_TIME overrides it and
     * parseXml caps it at repeaterTime.
     */
    long scheduleTime = 10 * 60 * 1000;
    /**
     * Length in ms of the jitter look-back window; set from SCHEDULE_TIME together with
     * scheduleTime but never capped with it.
     */
    long jitterTime = 10 * 60 * 1000;
    /**
     * Length in ms of the repeater look-back window for both marking and unmarking, from
     * REPEATER_TIME.
     */
    long repeaterTime = 30 * 60 * 1000;
    /**
     * Minimum number of events an entity needs in the repeater window; with fewer it is dropped
     * from marking but left in props, and so reset, during unmarking.
     */
    int repetitiveCount = 10;
    /**
     * Same threshold for jitter, from JITTER_COUNT.
     */
    int jitterCount = 5;
    /**
     * Clearance interval in ms; zero or less makes run() unmark inline before each marking pass,
     * while a positive value moves unmarking to UnMarker on its own timer.
     */
    long unMarkingTime = 0;
    /**
     * Created only when correlation is enabled, with two threads when UnMarker shares it and one
     * otherwise.
     */
    private Scheduler jitterScheduler;
    private SeverityInfo severityInfo;
    private String repeaterQuery;
    private String jitterQuery;
    /**
     * Ids of prepared statements registered with NmsUtil.relapi; static, but assigned by the
     * singleton's constructor, and each is fetched and returned around its query.
     */
    private static int jitterId;
    private static int repeaterId;
    private static int jitterRepeaterId;
    private String jitterRepeaterQry;
    /**
     * Prefix ending in an open quote; constructQuery appends the time, the closing quote and the
     * entity list.
     */
    private String unMarkJitterRepeaterQry;
    /**
     * Severity number treated as informational; every event query excludes it, which keeps the
     * notices this class posts from counting toward jitter or repetition.
     */
    private int infoValue = 0;
    private FaultMgr fmgr;
    private static EnhancedEACorrelator eac = null;
    ConnectionPool cp;
    /**
     * Maps SPECIALSTATE ('jitter' or 'repeater') to the entities whose alert carries it; rebuilt
     * by populateJitterRepeater and drained by the two unmark methods.
     */
    Properties jitterRepeater;

    /**
     * Synchronized on the class so the configuration is read and the scheduler started once, on
     * the first call.
     */
    public static synchronized EnhancedEACorrelator getInstance() {
        if (eac == null) {
            eac = new EnhancedEACorrelator();
        }

        return eac;
    }

    private EnhancedEACorrelator() {
        NmsLogMgr.ALERTUSER.log("Constructor called in EEAC ", 4);

        // Must run first: it sets jitterCorrelation and the times and counts that the scheduler
        // and queries below depend on.
        parseXml();

        if (jitterCorrelation == true) {
            this.fmgr = EventMgr.getFaultMgr();
            this.cp = ConnectionPool.getInstance();
            this.severityInfo = SeverityInfo.getInstance();
            this.infoValue = this.severityInfo.getInfo();
            NmsLogMgr.ALERTUSER.log("The infoValue from severityInfo is " +
                                    this.infoValue, 4);

            initializeScheduler();

            // Events are joined to their alert by entity. Alerts already marked jitter or repeater
            // are left out, so an entity is not marked again. The ORDER BY makes each entity's
            // severity list chronological, which the alternation check in getScreenedEvents relies
            // on.
            this.jitterQuery =
                    "SELECT Event.ENTITY,Event.SEVERITY from Alert, Event Where Alert.ENTITY=Event.ENTITY and Alert.SPECIALSTATE NOT IN ('jitter','repeater') and Event.SEVERITY NOT IN ('" +
                    this.infoValue + "') and Event.TTIME > ? and Alert.MODTIME > ? ORDER BY Event.TTIME, Event.ID";

            this.jitterId = NmsUtil.relapi.getPreparedStatementID(this.jitterQuery);

            // Same filter without the MODTIME bound or ordering; the repeater check only asks
            // whether all severities are equal, so row order does not change its outcome.
            this.repeaterQuery =
                    "SELECT Event.ENTITY,Event.SEVERITY from Alert, Event Where Alert.ENTITY=Event.ENTITY and Alert.SPECIALSTATE NOT IN ('jitter','repeater') and Event.SEVERITY NOT IN ('" +
                    this.infoValue + "') and Event.TTIME > ?";

            this.repeaterId = NmsUtil.relapi.getPreparedStatementID(this.repeaterQuery);
            
            this.unMarkJitterRepeaterQry = "SELECT Event.ENTITY,Event.SEVERITY from Event where Event.SEVERITY NOT IN ('" 
                                           + this.infoValue + "') and Event.TTIME >'";

            // Lists every alert currently marked, the input of both unmark methods.
            this.jitterRepeaterQry = "SELECT SPECIALSTATE,ENTITY from Alert where SPECIALSTATE IN ('jitter','repeater')";

            this.jitterRepeaterId = NmsUtil.relapi.getPreparedStatementID(this.jitterRepeaterQry);

            NmsLogMgr.ALERTUSER.log("Jitter Correlation scheduler initialized ",
                                    4);
        }

    }

    /**
     * Must run before any task is scheduled, including the one UnMarker's constructor queues.
     */
    private void createScheduler(int threads) {
        this.jitterScheduler =
                Scheduler.createScheduler("Jitter-Scheduler", threads);

        this.jitterScheduler.start();
    }


    private void initializeScheduler() {
        NmsLogMgr.ALERTUSER.log("Jitter Correlation scheduler initialize method called ",
                                4);

        // With a clearance time, the second thread lets UnMarker run beside the marking task. The
        // UnMarker must be built after createScheduler because its constructor schedules on
        // jitterScheduler.
        if (this.unMarkingTime > 0) {
            NmsLogMgr.ALERTUSER.log("The UNMARKING TIME IS " +
                                    this.unMarkingTime, 4);
            createScheduler(2);
            // The new instance is held only by the scheduler; its constructor queues its first run
            // unMarkingTime ms ahead.
            new UnMarker();
        } else {
            NmsLogMgr.ALERTUSER.log("The UNMARKING TIME IS ZERO", 4);
            createScheduler(1);
        }
        // The first marking run is due scheduleTime ms from now; run() queues every later one.
        this.jitterScheduler.scheduleTask(this,
                                          System.currentTimeMillis() + this.scheduleTime);
    }

    /**
     * Each step has its own try so one failure does not stop the rest. The task re-queues itself
     * scheduleTime ms after this run ends, even after an exception.
     */
    public void run() {
        try {
            NmsLogMgr.ALERTUSER.log("The MARKING THREAD RUN METHOD CALLED @ " +
                                    new Date(System.currentTimeMillis()), 4);

            // Window starts: with the defaults, a run at time T looks at jitter events newer than
            // T minus 600000 ms and at repeater events newer than T minus 1800000 ms.
            long t = System.currentTimeMillis();

            long t1 = t - this.jitterTime;

            long t2 = t - this.repeaterTime;

            // No clearance time means no UnMarker, so reset happens here before marking.
            // unMarkJitter must come before unMarkRepeater because it loads jitterRepeater.
            if (this.unMarkingTime <= 0) {
                try {
                    unMarkJitter(t1);
                } catch (Exception e) {
                    NmsLogMgr.ALERTERR.fail("Exception occured while unMarkJitter in MARKING THREAD RUN METHOD",
                                            e);
                }
                try {
                    unMarkRepeater(t2);
                } catch (Exception e) {
                    NmsLogMgr.ALERTERR.fail("Exception occured while unMarkRepeater in MARKING THREAD RUN METHOD",
                                            e);
                }


            }
            try {
                markJitter(t1);
            } catch (Exception e) {
                NmsLogMgr.ALERTERR.fail("Exception occured while marking jitter in MARKING THREAD RUN METHOD",
                                        e);
            }
            try {
                markRepeater(t2);
            } catch (Exception e) {
                NmsLogMgr.ALERTERR.fail("Exception occured while marking reapeater in MARKING THREAD RUN METHOD",
                                        e);
            }

        } catch (Exception e) {
            NmsLogMgr.ALERTERR.fail("Exception occured in MARKING THREAD RUN METHOD",
                                    e);
        }
        this.jitterScheduler.scheduleTask(this,
                                          System.currentTimeMillis() + this.scheduleTime);
    }

    /**
     * Collects each entity's chronological severities since t and keeps those that alternate. It
     * then posts a jitter event for each remaining entity.
     */
    private void markJitter(long t) {
        NmsLogMgr.ALERTUSER.log("The MarkJITTER  method called with time as " +
                                t, 4);
        Properties props = getEventsFromDB(t, "jitter");
        NmsLogMgr.ALERTUSER.log("the Events props from DB for marking jitter: " +
                                props, 4);

        // getScreenedEvents edits props in place and returns the same object.
        props = getScreenedEvents(props, this.jitterCount, "jitter");

        NmsLogMgr.ALERTUSER.log("the Screened Events props for marking jitter: " +
                                props, 4);

        String text = NmsUtil.GetString("The state has been updated as Jitter");

        if (props.size() > 0) {
            generateEvents(props, "jitter", text);
        }
    }

    /*
     * The Parameters for the method are
     *          ArrayList - ArrayList of Entities
     *          state - String of the state (jitter or repeater) being reset
     *          text -  String to be updated on Event's Text Object.
     *
     */
    private void generateEvents(ArrayList arrList, String state, String text) {
        NmsLogMgr.ALERTUSER.log("Gen Events ArrayList: " + arrList +
                                " state: " + state + " text: " + text, 4);

        int size = arrList.size();
        for (int i = 0; i < size; i++) {
            String entity = (String) arrList.get(i);

            // The event's specialState user property is 'unMarkingEvent' for both jitter and
            // repeater; the state name appears only in the notice's text.
            Event evt = constructEvent("unMarkingEvent", entity, text);
            NmsLogMgr.ALERTUSER.log("Going to Gen Events for unmarking entity " +
                                    entity, 4);

            // constructEvent returns null when the alert cannot be read; that entity is skipped
            // and gets no notice.
            if (evt != null) {
                // The notice copies source, category and time from the state event, so both share
                // one timestamp. It takes the info severity, which keeps it out of later queries.
                Event infoEvent = new Event();

                infoEvent.setSource(evt.getSource());
                infoEvent.setCategory(evt.getCategory());
                infoEvent.setTime(evt.getTime());

                this.fmgr.addEvent(evt);

                infoEvent.setEntity(entity);
                infoEvent.setText("The Entity " + entity + " is unMarked from " +
                                  state);
                infoEvent.setSeverity(this.infoValue);

                EventMgr.emgr.addEvent(infoEvent);
            }
        }

    }


    /*
     * The parameters for the method are
     *      state - String set as the event's specialState user property
     *      entity - String of the Event's Entity
     *      text -  String to be updated on Event's Text Object.
     *
     */
    private Event constructEvent(String state, String entity, String text) {
        String grp = null, cat = null, source = null, webnms = null;
        int id = 0;
        int sev = 0;

        AlertAPI api = (AlertAPI) NmsUtil.getAPI("AlertAPI");
        Alert alert = null;
        try {
            NmsLogMgr.ALERTUSER.log("Going to checkout alert with entity " +
                                    entity, 4);
            // If no alert comes back, the getter below throws, the catch returns null, and no
            // unlock is attempted because alert is still null.
            alert = api.checkOutIfAvailable(entity);
            sev = alert.getSeverity();
            grp = alert.getGroupName();
            cat = alert.getCategory();

            source = alert.getSource();
            id = alert.getId();
            webnms = alert.getWebNMS();
        } catch (Exception re) {
            re.printStackTrace();
            System.err.println("Exception occured while gen events for state: " +
                               state + "with entity: " + entity);
            return null;
        } finally {
            // Runs on success and failure alike, so each checked-out alert gets an unlock call; a
            // failed unlock is logged and does not cancel the event.
            try {
                if (alert != null) {
                    api.unlock(alert);
                    NmsLogMgr.ALERTUSER.log("Unlock of alert done with entity " +
                                            entity, 4);
                }
            } catch (Exception e) {
                NmsLogMgr.ALERTERR.fail("Exception occured while unlocking Alert for the entity: " +
                                        entity, null);
            }
        }

        // The event reuses the alert's id and severity, so it restates the current severity while
        // carrying the new specialState and text; only its time is new.
        Event evt = new Event();

        evt.setSource(source);
        evt.setEntity(entity);
        evt.setCategory(cat);
        evt.setWebNMS(webnms);
        evt.setId(id);
        evt.setSeverity(sev);
        evt.setTime(System.currentTimeMillis());
        evt.setUserProperty("specialState", state);

        evt.setText(text);

        return evt;
    }

    /*
     * The Parameters for the method are
     *          props - Properties keyed by the Entities to be marked
     *          state - String of the state (jitter or repeater) being marked
     *          text -  String to be updated on Event's Text Object.
     *
     */
    private void generateEvents(Properties props, String state, String text) {

        // Only the keys are used; the severity lists stored as values are not read here.
        Enumeration enu = props.propertyNames();

        NmsLogMgr.ALERTUSER.log("In Generate Events props: " + props +
                                " the state: " + state + " text: " + text, 4);

        while (enu.hasMoreElements()) {
            String entity = (String) enu.nextElement();

            Event evt = constructEvent(state, entity, text);
            NmsLogMgr.ALERTUSER.log("Adding event through FMGR.addEvent with entity" +
                                    entity, 4);
            if (evt != null) {
                Event infoEvent = new Event();

                infoEvent.setSource(evt.getSource());
                infoEvent.setCategory(evt.getCategory());
                infoEvent.setTime(evt.getTime());
                // The notice has already taken the state event's fields, so it is built and posted
                // after the state event.
                this.fmgr.addEvent(evt);

                infoEvent.setEntity(entity);
                infoEvent.setText("The Entity " + entity + " is Marked as " +
                                  state);
                infoEvent.setSeverity(this.infoValue);

                EventMgr.emgr.addEvent(infoEvent);
            }
        }
    }

    /**
     * Same flow as markJitter over the repeater window, keeping only entities whose events all
     * share one severity.
     */
    private void markRepeater(long t) {
        NmsLogMgr.ALERTUSER.log("Marking repeater called with time: " + t, 4);

        Properties props = getEventsFromDB(t, "repeater");

        NmsLogMgr.ALERTUSER.log("Events from DB props in marking repater: " +
                                props, 4);

        props = getScreenedEvents(props, this.repetitiveCount, "repeater");

        NmsLogMgr.ALERTUSER.log("Screened Events props in marking repater: " +
                                props, 4);

        if (props.size() > 0) {

            String text =
                    NmsUtil.GetString("The state has been updated as Repeater");

            generateEvents(props, "repeater", text);
        }
    }

    /**
     * Runs the prepared jitter or repeater query for events newer than time and groups severities
     * by entity, as strings in result order. On a storage, SQL or transaction error it prints the
     * trace and returns whatever it gathered, possibly empty.
     */
    private Properties getEventsFromDB(long time, String state) {
        ResultSet rs = null;
        PreparedStatementWrapper psw = null;
        PreparedStatement ps = null;
        Properties props = new Properties();
        try {

            if (state.equals("jitter")) {
                psw =
                        NmsUtil.relapi.fetchPreparedStatement(this.jitterId);

                ps = psw.getPreparedStatement();
                // Both placeholders, Event.TTIME and Alert.MODTIME, take the same window start.
                ps.setLong(1, time);
                ps.setLong(2, time);

            } else if (state.equals("repeater")) {
                psw =
                        NmsUtil.relapi.fetchPreparedStatement(this.repeaterId);

                ps = psw.getPreparedStatement();
                ps.setLong(1, time);
            }

            rs = this.cp.executeQuery(ps);

            while (rs.next()) {
                String entity = rs.getString(1);
                int severity = rs.getInt(2);

                // Example: rows (e1,5), (e2,3), (e1,1) give e1 -> ["5","1"] and e2 -> ["3"].
                ArrayList sevList = (ArrayList) props.get(entity);

                if (sevList == null) {
                    sevList = new ArrayList();
                    sevList.add("" + severity);
                    props.put(entity, sevList);
                } else {
                    sevList.add("" + severity);
                    props.put(entity, sevList);
                }
            }
            NmsLogMgr.ALERTUSER.log("The properties" + props +
                                    " in getEventsFromDB jitter/repeater", 4);
        } catch (NmsStorageException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (UserTransactionException e) {
            e.printStackTrace();
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }

                // The statement wrapper goes back to the pool even when the query failed; errors
                // while closing are ignored.
                NmsUtil.relapi.returnPreparedStatement(psw);
            } catch (Exception sqle) {
                ;
            }
        }

        return props;
    }

    /**
     * Runs the given query and collects the severities of the events per entity.
     *
     */
    private Properties getEventsFromDB(String query) {
        ResultSet rs = null;
        Properties props = new Properties();
        try {

            // Unlike the prepared variant, a storage, SQL or transaction error makes this return
            // null, and both unmark callers then reset nothing this round.
            rs = this.cp.executeQueryStmt(query);

            while (rs.next()) {
                String entity = rs.getString(1);
                int severity = rs.getInt(2);

                ArrayList sevList = (ArrayList) props.get(entity);

                if (sevList == null) {
                    sevList = new ArrayList();
                    sevList.add("" + severity);
                    props.put(entity, sevList);
                } else {
                    sevList.add("" + severity);
                    props.put(entity, sevList);
                }
            }
            NmsLogMgr.ALERTUSER.log("The properties" + props + " for the query: " + query, 4);
        } catch (NmsStorageException e) {
            e.printStackTrace();
            props = null;
        } catch (SQLException e) {
            e.printStackTrace();
            props = null;
        } catch (UserTransactionException e) {
            e.printStackTrace();
            props = null;
        } finally {
            try {
                // The statement is taken from the result set before the set is closed, so that it
                // can be closed too; this plain query does not use the prepared statement pool.
                Statement st = null;
                if (rs != null) {
                    st = rs.getStatement();
                    rs.close();
                }
                if(st != null) {
                    st.close();
                }
                
            } catch (Exception sqle) {
                ;
            }
        }

        return props;
    }

    /**
     * Removes from props, in place, every entity whose severity list does not show the pattern for
     * criteria, and returns the same object. A list shorter than count is always dropped.
     */
    private Properties getScreenedEvents(Properties props, int count,
                                         String criteria) {
        Enumeration enu = props.propertyNames();

        NmsLogMgr.ALERTUSER.log("Inside screened Events method props: " + props +
                                " for count " + count + " STATE: " + criteria, 4);

        while (enu.hasMoreElements()) {
            String entity = (String) enu.nextElement();

            ArrayList entList = (ArrayList) props.get(entity);

            int size = entList.size();
            NmsLogMgr.ALERTUSER.log("Event's entity: " + entity +
                                    " the arrayList: " + entList + " the size: " +
                                    size, 4);

            if (size >= count) {
                String prevValue = (String) entList.get(0);
                NmsLogMgr.ALERTUSER.log("Prev value Events: " + prevValue, 4);

                // Jitter needs two different severities, at least one of them a clear, alternating
                // throughout: each even index equals index 0 and each odd index equals index 1.
                // Example with count 5 and C a clear severity: [A,C,A,C,A] passes, [A,C,A,A,A]
                // fails at index 3, and [A,B,A,B,A] with neither clear fails before the loops.
                if (criteria.equals("jitter")) {
                    boolean isSecondChk = true;

                    String firstValue = (String) entList.get(1);
                    NmsLogMgr.ALERTUSER.log("First value Events: " + firstValue,
                                            4);
                    if (prevValue.equals(firstValue)) {
                        NmsLogMgr.ALERTUSER.log("For state JITTER... First value equals Prev value. Hence removing the entity: " +
                                                entity, 4);
                        props.remove(entity);
                    } else if ((!severityInfo.isClear(Integer.parseInt(prevValue))) &&
                               (!severityInfo.isClear(Integer.parseInt(firstValue)))) {
                        NmsLogMgr.ALERTUSER.log("JITTER CHK first value & prev values is not Clear. Hence removing the entity: " +
                                                entity, 4);
                        props.remove(entity);
                    } else {
                        // prevValue is only reassigned to a value already equal to it, so each
                        // even entry is in effect compared with entry 0.
                        for (int i = 0; i < size; i += 2) {
                            if (!prevValue.equals((String) entList.get(i))) {
                                props.remove(entity);
                                NmsLogMgr.ALERTUSER.log("JITTER CHK prev value is not in alternate order. Hence removing the entity: " +
                                                        entity, 4);
                                isSecondChk = false;
                                break;
                            }
                            prevValue = (String) entList.get(i);
                        }

                        // The odd-index pass runs only if the even pass did not already remove the
                        // entity.
                        if (isSecondChk == true) {
                            for (int i = 1; i < size; i += 2) {
                                if (!firstValue.equals((String) entList.get(i))) {
                                    NmsLogMgr.ALERTUSER.log("JITTER CHK first value is not in alternate order. Hence removing the entity: " +
                                                            entity, 4);
                                    props.remove(entity);
                                    break;
                                }
                                firstValue = (String) entList.get(i);
                            }
                        }
                    }

                } else {

                    // Repeater needs every severity equal to the first. With count 3,
                    // ["3","3","3"] passes and ["3","3","1"] is removed at index 2.
                    for (int i = 0; i < size; i++) {
                        if (!prevValue.equals((String) entList.get(i))) {
                            NmsLogMgr.ALERTUSER.log("REPEATER CHK  values are not same. Hence removing the entity: " +
                                                    entity, 4);
                            props.remove(entity);
                            break;
                        }
                        prevValue = (String) entList.get(i);
                    }
                }

            } else {
                NmsLogMgr.ALERTUSER.log(criteria +
                                        " CHK  size is less than count. Hence removing the entity: " +
                                        entity, 4);
                props.remove(entity);
            }

        }

        return props;
    }

    /**
     * Takes the jitter list out of the freshly loaded jitterRepeater and posts a reset for
     * entities whose events since t no longer alternate or fall short of jitterCount.
     */
    private void unMarkJitter(long t) {
        NmsLogMgr.ALERTUSER.log("The unMarkJitter called with time " + t, 4);
        // Refills jitterRepeater for this round; unMarkRepeater later reads the 'repeater' list
        // left in it, so this call has to come first.
        populateJitterRepeater();
        ArrayList jitterEntities =
            (ArrayList) this.jitterRepeater.remove("jitter");

        // No alert is marked jitter; the repeater list stays in jitterRepeater for unMarkRepeater.
        if (jitterEntities == null) {
            NmsLogMgr.ALERTUSER.log("The Jitter entities are null. Hence returning ", 4);
            return;
        }

        String query = constructQuery(t, jitterEntities);

        NmsLogMgr.ALERTUSER.log("UnMark Jitter  Query " + query, 4);

        // A null result means the query failed, so no entity is reset this round.
        Properties props = getEventsFromDB(query);

        NmsLogMgr.ALERTUSER.log("UnMark Jitter  propsfrom DB " + props, 4);

        if (props == null) {
            return;
        }
        // The copy keeps the unscreened result, because getUnMarkingEvents removes entries from
        // props in place.
        Properties dbProps = (Properties) props.clone();
        // After screening, props holds the entities to reset; entities that still alternate have
        // been removed.
        props = getUnMarkingEvents(props, this.jitterCount, "jitter");

        // Only entities still present in props are unmarked. When props is empty but the query
        // found events, every entity still flaps and none is unmarked.
        if (dbProps.size() > 0) {
            NmsLogMgr.ALERTUSER.log("UnMark Jitter  Props size zero. Hence removing the list " + jitterEntities, 4);
            // The loop runs over a copy because entries are removed from jitterEntities inside it.
            // An entity with no events since t is absent from props and stays marked. When the
            // query found no events for any entity, the filter is skipped and the whole list is
            // reset.
            ArrayList tempList = (ArrayList)jitterEntities.clone();
            int size = tempList.size();
            for (int i = 0; i < size; ++i) {
                String entity = (String) tempList.get(i);
                if (props.get(entity) == null) {
                    jitterEntities.remove(entity);
                }
            }
        }

        NmsLogMgr.ALERTUSER.log("UnMark Jitter for the events with entities " + jitterEntities, 4);

        String text =
                NmsUtil.GetString("The state has been reset from Jitter");
        // generateEvents skips entities whose alert cannot be read.
        generateEvents(jitterEntities, "jitter", text);
    }

    /**
     * Builds the unmark query for events newer than t among the listed entities, e.g. t=1000 with
     * [e1,e2] ends in TTIME >'1000' and Event.ENTITY IN ('e1','e2'). The list is never empty here,
     * since populateJitterRepeater creates a list only when adding an entity.
     */
    private String constructQuery(long t, ArrayList entityList) {
        int size = entityList.size();

        String entities = "('";
        String sp = "','";

        for (int i = 0; i < size; ++i) {
            // single quotes are doubled so an entity cannot break out of the SQL literal
            entities = entities + ((String) entityList.get(i)).replace("'", "''") + sp;
        }

        // Drops the comma and quote of the last separator: "('e1','e2','" becomes "('e1','e2'"
        // before the closing parenthesis.
        entities = entities.substring(0, entities.length() - 2);
        entities = entities + ")";
        return this.unMarkJitterRepeaterQry + t +
                                "' and Event.ENTITY IN " + entities + " ORDER BY Event.TTIME, Event.ID";
    }

    private void populateJitterRepeater() {
        ResultSet rs = null;
        PreparedStatementWrapper psw = null;

        // A fresh map is assigned before querying, so after a failed query unMarkRepeater finds no
        // 'repeater' entry and returns.
        this.jitterRepeater = new Properties();
        try {
            psw =
                    NmsUtil.relapi.fetchPreparedStatement(this.jitterRepeaterId);

            PreparedStatement ps = psw.getPreparedStatement();
            rs = this.cp.executeQuery(ps);

            while (rs.next()) {
                String state = rs.getString(1);
                String entity = rs.getString(2);

                // Example: rows (jitter,e1), (repeater,e2), (jitter,e3) give jitter -> [e1,e3] and
                // repeater -> [e2].
                ArrayList entList = (ArrayList) this.jitterRepeater.get(state);

                if (entList == null) {
                    entList = new ArrayList();
                    entList.add(entity);
                    this.jitterRepeater.put(state, entList);
                } else {
                    entList.add(entity);
                    this.jitterRepeater.put(state, entList);
                }
            }

            NmsLogMgr.ALERTUSER.log(" Jitter Repeaters from the DB " +
                                    this.jitterRepeater, 4);
        } catch (NmsStorageException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (UserTransactionException e) {
            e.printStackTrace();
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }

                NmsUtil.relapi.returnPreparedStatement(psw);
            } catch (Exception sqle) {
                ;
            }
        }
    }

    /**
     * The inverse of getScreenedEvents: it removes, in place, the entities whose recent severities
     * still show the pattern, so what remains in props is to be reset. A list shorter than count
     * stays in props and is therefore reset.
     */
    private Properties getUnMarkingEvents(Properties props, int count,
                                          String state) {
        Enumeration enu = props.propertyNames();

        while (enu.hasMoreElements()) {
            String entity = (String) enu.nextElement();

            ArrayList entList = (ArrayList) props.get(entity);
            int size = entList.size();

            if (size >= count) {
                String prevValue = (String) entList.get(0);

                if (state.equals("jitter")) {
                    boolean isSecondChk = true;
                    // Uses the same alternation test as getScreenedEvents. Here an equal first
                    // pair, or a first pair with no clear severity, leaves the entity in props
                    // instead of dropping it.
                    SeverityInfo severityInfo = SeverityInfo.getInstance();
                    String firstValue = (String) entList.get(1);
                    if (prevValue.equals(firstValue)) {
                        NmsLogMgr.ALERTUSER.log(
                                " Still the entity: " + entity +
                                " is a jitter. Hence retaining", 4);
                    } else if ((!severityInfo.isClear(Integer.parseInt(prevValue)))
                               && (!severityInfo.isClear(Integer.parseInt(firstValue)))) {
                        // do nothing
                    } else {
                        for (int i = 0; i < size; i += 2) {
                            if (!prevValue.equals((String) entList.get(i))) {
                                NmsLogMgr.ALERTUSER.log(" Still the entity: " +
                                                        entity +
                                                        " is a jitter. Hence retaining",
                                                        4);
                                isSecondChk = false;
                                break;
                            }
                            prevValue = (String) entList.get(i);
                        }

                        if (isSecondChk == true) {
                            for (int i = 1; i < size; i += 2) {
                                if (!firstValue.equals((String) entList.get(i))) {
                                    NmsLogMgr.ALERTUSER.log(" Still the entity: " +
                                                            entity +
                                                            " is a jitter. Hence retaining",
                                                            4);
                                    isSecondChk = false;
                                    break;
                                }
                                firstValue = (String) entList.get(i);
                            }
                            // Only a list that alternates through both passes is removed, which
                            // keeps the entity marked as jitter.
                            if (isSecondChk == true) {
                                NmsLogMgr.ALERTUSER.log("Now the entity: " +
                                                        entity +
                                                        " is  not a jitter. Hence removing",
                                                        4);
                                props.remove(entity);
                            }
                        }
                    }
                } else {
                    // A list of all-equal severities is removed and the entity stays marked; one
                    // differing value leaves it in props for reset.
                    boolean isRepeater = true;
                    for (int i = 0; i < size; i++) {
                        if (!prevValue.equals((String) entList.get(i))) {
                            isRepeater = false;
                            NmsLogMgr.ALERTUSER.log(" Still the entity: " +
                                                    entity +
                                                    " is a repeater. Hence retaining ",
                                                    4);
                            break;
                        }
                        prevValue = (String) entList.get(i);
                    }
                    if (isRepeater) {
                        props.remove(entity);
                        NmsLogMgr.ALERTUSER.log("Now the entity: " + entity +
                                                " is not a repeater. Hence removing ",
                                                4);
                    }
                }
            }
        }

        return props;
    }

    /**
     * Reads the 'repeater' list that unMarkJitter left in jitterRepeater, so unMarkJitter must
     * have run earlier in the same pass; this method does not query the marked alerts itself.
     */
    private void unMarkRepeater(long t) {
        NmsLogMgr.ALERTUSER.log(" UnMark repeater called with time: " + t, 4);
        ArrayList repeaterEntities =
            (ArrayList) this.jitterRepeater.remove("repeater");
        
        if (repeaterEntities == null) {            
            return;
        }

        String query = constructQuery(t, repeaterEntities);

        NmsLogMgr.ALERTUSER.log("UnMark repeater query : " + query, 4);

        Properties props = getEventsFromDB(query);

        NmsLogMgr.ALERTUSER.log("The unMarkRepeater props from DB " + props,
                                4);
        if (props == null) {
            return;
        }
        // The repeater rule is used here, so props keeps the entities that no longer repeat or
        // have fewer than repetitiveCount events.
        props = getUnMarkingEvents(props, this.repetitiveCount, "repeater");
        if (props.size() > 0) {
            // Entities missing from props, either still repeating or without events since t, are
            // taken off the list; the loop runs over a copy so removal does not disturb it.
            ArrayList tempList = (ArrayList)repeaterEntities.clone();
            int size = tempList.size();
            for (int i = 0; i < size; ++i) {
                String entity = (String) tempList.get(i);
                if (props.get(entity) == null) {
                    repeaterEntities.remove(entity);
                }
            }
        }
        NmsLogMgr.ALERTUSER.log("The unMarkRepeater events generated for the list " + repeaterEntities, 4);
        String text =
                NmsUtil.GetString("The state has been reset from Repeater");
        generateEvents(repeaterEntities, "repeater", text);
    }
    
    /**
     * Fills the settings from conf/alarmCorrelator.xml under the product root. A missing file, an
     * unparsable document, or a CORRELATION value other than ENABLE (case-insensitive) leaves
     * correlation off and the defaults in place.
     */
    private void parseXml() {
        String fileName =
                PureUtils.rootDir + File.separator + "conf" + File.separator +
                "alarmCorrelator.xml";
        try {

            File file = new File(fileName);
            if (file.exists() == true) {
                Element rootElmt = getRootElement(file);
                if (rootElmt != null) {
                    String value = getNodeValue(rootElmt, "CORRELATION");
                    if ((value != null) && (!value.equals("")) &&
                        (value.equalsIgnoreCase("ENABLE"))) {
                        NmsLogMgr.ALERTUSER.log("Jitter Correlation set to true. As the value is " +
                                                value, 4);
                        this.jitterCorrelation = true;

                        // The clearance time is read from anywhere under the root, while the
                        // jitter and repeater settings come from their own elements.
                        initClearanceTime(rootElmt);

                        initJitterDetails(rootElmt);
                        initRepeaterDetails(rootElmt);

                        // Example: SCHEDULE_TIME 45 and REPEATER_TIME 30 give scheduleTime 1800000
                        // ms, while jitterTime stays 2700000 ms.
                        if (this.scheduleTime > this.repeaterTime) {
                            this.scheduleTime = this.repeaterTime;
                        }

                    } else {
                        NmsLogMgr.ALERTUSER.log("Jitter Correlation set to false. As the value is " +
                                                value, 4);
                        this.jitterCorrelation = false;
                    }
                } else {
                    NmsLogMgr.ALERTUSER.log("Jitter Correlation set to false. As rootElmt is null ",
                                            4);
                    this.jitterCorrelation = false;
                }
            } else {
                NmsLogMgr.ALERTUSER.log("Jitter Correlatio set to false. As xml file: " +
                                        file + " does not exist ", 4);
                this.jitterCorrelation = false;
            }
        }


        catch (Exception e) {
            NmsLogMgr.ALERTUSER.log("Jitter Correlation set to false. As some exception occured while parsing the file " +
                                    e.getMessage(), 4);
        }
    }


    /**
     * Reads the first JITTER element. If it is absent, the cast yields null, getNodeValue returns
     * null and both defaults stay; a non-numeric value is ignored the same way.
     */
    private void initJitterDetails(Element root) {
        NodeList nodes = root.getElementsByTagName("JITTER");
        Element node = (Element) nodes.item(0);

        String value = getNodeValue(node, "JITTER_COUNT");

        if ((value != null) && (!value.equals(""))) {
            try {
                this.jitterCount = Integer.parseInt(value);
            } catch (Exception e) {}
        }

        NmsLogMgr.ALERTUSER.log("The value for the jittercount in XML is " +
                                value, 4);

        value = getNodeValue(node, "SCHEDULE_TIME");

        NmsLogMgr.ALERTUSER.log("The value for the scheduletime in XML is " +
                                value, 4);
        if ((value != null) && (!value.equals(""))) {
            try {
                // Minutes to ms: 15 gives 900000. The same value sets both the run interval and
                // the jitter window.
                this.scheduleTime = Integer.parseInt(value) * 60 * 1000;
                this.jitterTime = this.scheduleTime;
            } catch (Exception e) {}
        }
    }

    /**
     * Reads the first REPEATER element, keeping each default when the element, the tag or a
     * numeric value is missing.
     */
    private void initRepeaterDetails(Element root) {
        NodeList nodes = root.getElementsByTagName("REPEATER");
        Element node = (Element) nodes.item(0);

        String value = getNodeValue(node, "REPETITION_COUNT");

        if ((value != null) && (!value.equals(""))) {
            try {
                this.repetitiveCount = Integer.parseInt(value);
            } catch (Exception e) {}
        }

        NmsLogMgr.ALERTUSER.log("The value for the repetitioncount in XML is " +
                                value, 4);

        value = getNodeValue(node, "REPEATER_TIME");

        NmsLogMgr.ALERTUSER.log("The value for the repetitionTime in XML is " +
                                value, 4);
        if ((value != null) && (!value.equals(""))) {
            try {
                // Minutes to ms, e.g. 30 gives 1800000. Only the repeater window changes here;
                // parseXml caps the run interval against it afterwards.
                this.repeaterTime = Integer.parseInt(value) * 60 * 1000;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Minutes to ms; a missing or non-numeric value leaves 0, which keeps unmarking inline in
     * run().
     */
    private void initClearanceTime(Element root) {
        String value = getNodeValue(root, "CLEARANCE_TIME");

        NmsLogMgr.ALERTUSER.log("The value for the clearancetime in XML is " +
                                value, 4);

        if ((value != null) && (!value.equals(""))) {
            try {
                this.unMarkingTime = Integer.parseInt(value) * 60 * 1000;
            } catch (Exception e) {}
        }
    }

    private String getNodeValue(Element root, String tag) {
        // Only the first matching descendant counts, and only when its first child is text. A
        // missing element yields null, so the caller keeps its default.
        if ((root != null) && (root.getNodeType() == Node.ELEMENT_NODE)) {
            NodeList nodes = root.getElementsByTagName(tag);
            Node node = nodes.item(0);

            if (node != null) {
                Node childNode = node.getFirstChild();
                if ((childNode != null) && (childNode.getNodeType() == Node.TEXT_NODE)) {
                    // Surrounding whitespace is trimmed, so " 5 " parses as 5.
                    return childNode.getNodeValue().trim();
                }

            }
        }

        return null;
    }

    /**
     * Returns the document element, or null after logging any parse or configuration failure;
     * parseXml then treats correlation as off.
     */
    private Element getRootElement(File file) {
        Element root = null;

        try {

            // The JDK's own parser: the crimson jar on the class path registers a JAXP 1.1 factory
            // without setFeature.
            DocumentBuilderFactory docFactory =
                DocumentBuilderFactory.newDefaultInstance();
            // Validation against the document's declared grammar is requested.
            docFactory.setValidating(true);
            try {
                // External general and parameter entities are turned off, so parsing does not pull
                // in content from outside the file.
                docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException pce) {
                // parser does not support these features; parse with its defaults
            }
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

            Document doc = docBuilder.parse(file);

            root = doc.getDocumentElement();

        } catch (Exception e) {
            NmsLogMgr.ALERTUSER.log("Exception while parsing the jitterCorrelation.xml " +
                                    e.getMessage(), 4);
        }
        return root;
    }



    /**
     * Separate unmarking task, used only when unMarkingTime is positive. It shares jitterScheduler
     * with the marking task and re-queues itself every unMarkingTime ms.
     */
    class UnMarker implements Runnable {
        public UnMarker() {
            NmsLogMgr.ALERTUSER.log("UnMarker thread construct invoked with unMraking time " +
                                    EnhancedEACorrelator.this.unMarkingTime, 4);
            EnhancedEACorrelator.this.jitterScheduler.scheduleTask(this,
                    System.currentTimeMillis() + EnhancedEACorrelator.this.unMarkingTime);
        }

        public void run() {
            try {
                NmsLogMgr.ALERTUSER.log("UnMarker thread's run method called at: " +
                                        new Date(System.currentTimeMillis()), 4);

                // The windows match run(): jitter and repeater events newer than now minus
                // jitterTime and repeaterTime. unMarkJitter runs first because it loads the map
                // unMarkRepeater reads.
                long t = System.currentTimeMillis();

                long t1 = t - EnhancedEACorrelator.this.jitterTime;

                long t2 = t - EnhancedEACorrelator.this.repeaterTime;

                try {

                    unMarkJitter(t1);
                } catch (Exception e) {
                    NmsLogMgr.ALERTERR.fail("Exception occured while unMarkJitter in UNMARKING THREAD RUN METHOD",
                                            e);
                }

                try {
                    unMarkRepeater(t2);
                } catch (Exception e) {
                    NmsLogMgr.ALERTERR.fail("Exception occured while unMarkRepeater in UNMARKING THREAD RUN METHOD",
                                            e);
                }

            } catch (Exception e) {
                NmsLogMgr.ALERTERR.fail("Exception occured in UNMARKING THREAD RUN METHOD",
                                        e);
            }
            // Re-queued even after an exception, so unmarking keeps its cycle.
            EnhancedEACorrelator.this.jitterScheduler.scheduleTask(this,
                    System.currentTimeMillis() + EnhancedEACorrelator.this.unMarkingTime);
        }
    }
    
    /**
     * Starts a transaction through TransactionAPI; NotSupportedException is only printed and not
     * rethrown, while SystemException is wrapped in UserTransactionException.
     */
    private void beginTxn() throws UserTransactionException{
        try {
            TransactionAPI.getInstance().begin();
        }
        catch (NotSupportedException nse) {
            System.err.println("Transaction Not supported : "+nse);
        }
        catch (SystemException se) {
            throw new UserTransactionException(se.getMessage(),se);
        }
    }

    /**
     * Commits the current transaction. A RollbackException is wrapped as is, heuristic outcomes
     * are rolled back with their message before being wrapped, and SystemException reaches the
     * caller unchanged.
     */
    private void commitTxn() throws UserTransactionException, SystemException {
        try {
            TransactionAPI.getInstance().commit();
        }
        catch (RollbackException re) {
            throw new UserTransactionException(re.getMessage(),re);
        }
        catch (HeuristicMixedException e) {
            rollbackTxn(e.getMessage());
            throw new UserTransactionException(e.getMessage(),e);
        }
        catch (HeuristicRollbackException e) {
            rollbackTxn(e.getMessage());
            throw new UserTransactionException(e.getMessage(),e);
        }
    }

    /**
     * Rolls back the current transaction, passing message as the reason text.
     */
    private void rollbackTxn(String message) throws UserTransactionException {
        TransactionAPI.getInstance().rollback(message);
    }
}
