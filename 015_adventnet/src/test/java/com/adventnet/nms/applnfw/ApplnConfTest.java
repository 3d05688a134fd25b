/*
 * Reads the shipped status-poll and threshold settings through their singletons, checks a few
 * entries and traces how a threshold moves between levels. The status-poll test also checks that
 * loading that conf leaves the JDK's own parser as the default DocumentBuilderFactory.
 */
package com.adventnet.nms.applnfw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.adventnet.nms.applnfw.statuspoll.server.StatusPollXmlParser;
import com.adventnet.nms.extranet.threshold.common.ThresholdData;
import com.adventnet.nms.extranet.threshold.server.ThresholdHandler;

import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;

/** The application framework's conf as shipped: the status-poll tests and the thresholds. */
class ApplnConfTest
{
    @Test
    void statusPollConfLoadsThroughCrimsonWhileTheJdkParserStaysTheDefault() throws Exception
    {
        Properties http = StatusPollXmlParser.getInstance().getTestProperties("HTTP");
        assertEquals("com.adventnet.nms.appln.webserver.statuspoll.server.URLTest", http.getProperty("testClassName"));
        // $portNo is kept as written, a placeholder rather than a number.
        assertEquals("$portNo", http.getProperty("httpPort"));
        assertEquals("STATUS-POLL-TEST", http.getProperty("testType"));
        assertEquals("300", StatusPollXmlParser.getInstance().getTestProperties("POP3").getProperty("testInterval"));
        // FTP has no test in the conf, so the lookup gives null.
        assertNull(StatusPollXmlParser.getInstance().getTestProperties("FTP"));

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        assertFalse(dbf.getClass().getName().contains("crimson"));
        // setFeature throws ParserConfigurationException when the factory lacks the feature, so
        // this line fails the test on such a parser.
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    }

    @Test
    void thresholdRaisesClearsAndHoldsInBetween()
    {
        ThresholdHandler h = ThresholdHandler.getInstance();
        ThresholdData rt = h.getThresholdData("ResponseTime");
        // Traced with the third argument: 9000 after -1 gives 1, 5000 after 1 gives 2, 100 after 2
        // gives 5, while 4000 after 2 gives -1, meaning no change.
        assertEquals(1, h.applyThreshold(rt, 9000, -1));
        assertEquals(2, h.applyThreshold(rt, 5000, 1));
        assertEquals(5, h.applyThreshold(rt, 100, 2));
        assertEquals(-1, h.applyThreshold(rt, 4000, 2), "between clear and the lowest level nothing changes");
        // Level 2 of ResponseTime is 5000.
        assertEquals(5000, rt.getThresholdValue(2));
        assertNull(h.getThresholdData("NoSuchThreshold"));
    }
}
