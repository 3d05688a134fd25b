/*
 * Builds a test home with its own database, points PureUtils.rootDir at it, and turns on
 * modifyHbmToDdl. Only then are the framework, the Hibernate session factory and the relational
 * meta info initialized, and one HbnAlertPersistence is opened for all tests. The previous rootDir
 * and the DDL switch are put back after the last test. Alerts are added inside begin and commit on
 * TransactionAPI and read back through the same store. Notes and history are saved through the
 * store, and are also read or deleted through a RelationalAlertAnnotation on NmsUtil.relapi.
 */
package com.adventnet.nms.store.relational;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.alertdb.AlertAnnotation;
import com.adventnet.nms.alertdb.AlertHistory;
import com.adventnet.nms.store.relational.hbn.HbnAlertPersistence;
import com.adventnet.nms.util.ConfigReader;
import com.adventnet.nms.util.FrameworkAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.TestHome;
import com.adventnet.nms.util.hbn.HibernateUtil;

import java.io.File;
import java.nio.file.Path;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The alert store of the program's mapping (classes/hbnlib/Alert.hbm.xml) on a database of its
 * own: alerts with their user properties, and the notes and history of an alert kept apart in
 * the one ANNOTATION table.
 */
class AlertStoreTest
{
    static final String DB = "webnms_alarms_store_test";
    static String home;
    static HbnAlertPersistence store;

    @BeforeAll
    static void openStore() throws Exception
    {
        Path dir = TestHome.create("alertstore", DB, "conf", "classes");
        // The old root is saved before it is replaced, so restore() can put it back.
        home = PureUtils.rootDir;
        PureUtils.rootDir = dir.toString() + File.separator;
        // Enabled before FrameworkAPI.init and the session factory are set up, and switched off
        // again in restore().
        ConfigReader.getInstance().modifyHbmToDdl(true);
        FrameworkAPI.init();
        HibernateUtil.getSessionFactory();
        RelationalUtil.initMetaInfo();
        store = new HbnAlertPersistence();
    }

    @AfterAll
    static void restore()
    {
        ConfigReader.getInstance().modifyHbmToDdl(false);
        PureUtils.rootDir = home;
    }

    @Test
    void anAlertIsStoredWithItsUserProperties() throws Exception
    {
        Alert alert = new Alert();
        alert.setEntity("router1_status");
        alert.setSource("router1");
        alert.setSeverity(2);
        alert.setMessage("router1 is down");
        alert.setUserProperty("Acknowledge", "true");
        // The add is wrapped in begin and commit so that the later read finds the stored row.
        TransactionAPI.getInstance().begin();
        store.addObject(alert);
        TransactionAPI.getInstance().commit();

        Alert stored = (Alert) store.getObject("router1_status");
        assertEquals("router1", stored.getSource());
        assertEquals(2, stored.getSeverity());
        assertEquals("true", stored.getUserProperty("Acknowledge"));
        // An entity that was never added reads back as null.
        assertNull(store.getObject("router2_status"));
    }

    @Test
    void oneFetchedPropertyComesBackAsProperties() throws Exception
    {
        Alert alert = new Alert();
        alert.setEntity("hub1_status");
        alert.setSource("hub1");
        alert.setSeverity(3);
        TransactionAPI.getInstance().begin();
        store.addObject(alert);
        TransactionAPI.getInstance().commit();

        Properties match = new Properties();
        match.setProperty("entity", "hub1_status");
        // Asks only for the source column of alerts whose entity is hub1_status; each row comes
        // back as a Properties object.
        Vector rows = store.getObjectPropsWithProps("Alert", new String[] {"source"}, match, true);
        assertEquals("hub1", ((Properties) rows.get(0)).getProperty("source"));
    }

    @Test
    void notesAndHistoryOfAnAlertAreKeptAndDeletedApart() throws Exception
    {
        AlertAnnotation note = new AlertAnnotation();
        note.setEntity("switch1_if3");
        note.setWho("operator");
        note.setNotes("cable replaced");
        store.saveAlertAnnotation(note);
        AlertHistory step = new AlertHistory();
        step.setEntity("switch1_if3");
        step.setNotes("Severity : Major");
        store.saveAlertHistory(step);

        // One note and one history entry for the same entity are counted separately.
        assertEquals(1, store.getAnnotation("switch1_if3").size());
        assertEquals(1, store.getHistory("switch1_if3").size());
        RelationalAlertAnnotation annotations = new RelationalAlertAnnotation(NmsUtil.relapi);
        // A second reader on relapi sees the note saved through the store.
        assertEquals("cable replaced", annotations.readAlertAnnotation("switch1_if3").getNotes());

        // Deleting the notes of switch1_if3 empties them, while its history entry still reads back
        // with its text.
        annotations.deleteAlertAnnotation("switch1_if3");
        assertTrue(store.getAnnotation("switch1_if3").isEmpty());
        assertEquals("Severity : Major", ((AlertHistory) annotations.readHistory("switch1_if3").get(0)).getNotes());
    }
}
