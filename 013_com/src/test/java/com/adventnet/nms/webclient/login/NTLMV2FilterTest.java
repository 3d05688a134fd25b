package com.adventnet.nms.webclient.login;

import static org.junit.jupiter.api.Assertions.*;

import com.adventnet.nms.util.FileConstants;
import com.adventnet.nms.util.WebTestServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/** The NTLM filter on the login page: passes requests on with single sign-on off; a broken set-up skips it for the session. */
class NTLMV2FilterTest
{
    static HttpURLConnection open(String path, String cookie) throws Exception
    {
        HttpURLConnection con = (HttpURLConnection)new URL(WebTestServer.start() + path).openConnection();
        con.setInstanceFollowRedirects(false);
        if(cookie != null)
        {
            con.setRequestProperty("Cookie", cookie);
        }
        return con;
    }

    @Test
    void signOnOffPassesOnAndABrokenSetUpIsSkippedForTheSession() throws Exception
    {
        // the login page is not shipped: passing on reaches the home's files, which answer 404
        assertEquals(404, open("/apiclient/ember/Login.jsp", null).getResponseCode());

        Path sso = Paths.get(FileConstants.CONF_DIR, "sso.properties");
        Files.createDirectories(sso.getParent());
        Files.write(sso, "enabled=true\njespa.bindstr=example.test\n".getBytes());
        sso.toFile().setLastModified(System.currentTimeMillis() + 5000);
        try
        {
            // no service account: the service can't start, the browser is sent on to the same page
            HttpURLConnection first = open("/apiclient/ember/Login.jsp?x=1", null);
            assertEquals(401, first.getResponseCode());
            String body = new String(first.getErrorStream().readAllBytes());
            assertTrue(body.matches("(?s).*URL=/apiclient/ember/Login.jsp(;jsessionid=[^?]*)?\\?x=1\".*"), body);
            String cookie = first.getHeaderField("Set-Cookie").split(";")[0];
            assertEquals(404, open("/apiclient/ember/Login.jsp", cookie).getResponseCode());
        }
        finally
        {
            Files.delete(sso);
        }
    }
}
