/*
 * Saves two collected values of one polled data through PollMgr.saveData, then checks the
 * performance report served by the test web server. It covers the table view, the line graph
 * image, an empty yesterday and a device with no polled data. start() brings up the web server and
 * a test home over its own database, sets the JDBC and modules-started flags and starts the
 * Collector, then looks up PollAPI and adds the polled data.
 */
package com.adventnet.nms.webclient.perf;

import static com.adventnet.nms.util.WebTestServer.get;
import static com.adventnet.nms.util.WebTestServer.session;
import static org.junit.jupiter.api.Assertions.*;

import com.adventnet.nms.poll.CollectedInfo;
import com.adventnet.nms.poll.Collector;
import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.poll.PollMgr;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.TestHome;
import com.adventnet.nms.util.WebTestServer;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The performance report page (/ReportViewAction.do, viewPerfReports.jsp) over the values the poll module stored. */
class ReportViewActionTest
{
    static final String DB = "webnms_web_perf5";
    /**
     * Key of the polled data added in start(); the requests pass it URL-encoded as reportType.
     */
    static String key;

    @BeforeAll
    static void start() throws Exception
    {
        WebTestServer.start();
        TestHome.start(TestHome.create("webperf", DB, "conf", "classes"), true, true);
        PureServerUtils.useJDBC = true;
        NmsUtil.webNMSModulesStarted = true;
        new Collector().callMain(new String[] {"DATA_COLLECTION_STARTUP_DELAY", "0"});
        PollAPI api = (PollAPI) NmsUtil.getAPI("PollAPI");
        PolledData pd = new PolledData();
        pd.setName("tcpCurrEstab");
        pd.setAgent("127.0.0.1");
        pd.setOid(".1.3.6.1.2.1.6.9.0");
        pd.setPeriod(300);
        // Added inactive; the two values the report is checked for are saved by hand below.
        pd.setActive(false);
        api.addPoll(pd);
        key = pd.getKey();
        // two collections of this hour, as the poller hands them on
        long now = System.currentTimeMillis();
        // Each pair is {time, value}: 17 two seconds ago and 23 one second ago, the two cells the
        // table view must show.
        for (long[] value : new long[][] {{now - 2000, 17}, {now - 1000, 23}})
        {
            CollectedInfo info = new CollectedInfo();
            info.setTime(value[0]);
            info.setAgent("127.0.0.1");
            info.addPolledData(api.getPolledData(key));
            info.setValue(api.getPolledData(key), value[1], "-1");
            ((PollMgr) api).saveData(info);
        }
    }

    @Test
    void theReportShowsTheStoredValuesAsTableAndGraph() throws Exception
    {
        String root = session("userName", "root");
        // get returns the status code at index 0 and the page at index 1.
        String page = (String) get("/ReportViewAction.do?name=127.0.0.1&period=today&graphType=TableView&reportType=" + java.net.URLEncoder.encode(key, "UTF-8"), root)[1];
        assertTrue(page.contains("<td>17</td>") && page.contains("<td>23</td>"), page);
        assertTrue(page.contains(">tcpCurrEstab</option>") && page.contains("<option value='custom'"), page);
        // yesterday holds nothing
        page = (String) get("/ReportViewAction.do?name=127.0.0.1&period=yesterday&graphType=TableView&reportType=" + java.net.URLEncoder.encode(key, "UTF-8"), root)[1];
        assertFalse(page.contains("<td>17</td>"), page);

        page = (String) get("/ReportViewAction.do?name=127.0.0.1&period=today&graphType=LineGraph&reportType=" + java.net.URLEncoder.encode(key, "UTF-8"), root)[1];
        // 10 is the length of "<img src='", so the cut starts at the image URL and ends at the
        // quote before border. The &amp; from the HTML attribute becomes & again for the request.
        String graph = page.substring(page.indexOf("<img src='") + 10, page.indexOf("' border=\"1\">")).replace("&amp;", "&");
        // This request is sent without get, so the session goes by hand as the JSESSIONID cookie.
        HttpURLConnection con = (HttpURLConnection) new URL(WebTestServer.start() + graph).openConnection();
        con.setRequestProperty("Cookie", "JSESSIONID=" + root);
        assertEquals("image/png", con.getContentType());
        // ImageIO.read returns null when no reader knows the bytes, so this checks for a decodable
        // image and not just the content type.
        assertNotNull(javax.imageio.ImageIO.read(con.getInputStream()));
        // the page at its own URL: the options alone
        assertEquals(200, get("/webclient/perf/jsp/viewPerfReports.jsp", root)[0]);
    }

    @Test
    void aDeviceWithoutPolledDataGetsTheFormAlone() throws Exception
    {
        Object[] answer = get("/ReportViewAction.do?name=127.0.0.2&period=today", session("userName", "root"));
        String page = (String) answer[1];
        assertEquals(200, answer[0]);
        assertTrue(page.contains("action=\"/ReportViewAction.do\"") && page.contains("<option value='custom'"), page);
        assertFalse(page.contains(">tcpCurrEstab</option>"), page);
    }
}
