/*
 * Static helpers for a web page test. They search text without regard to case and read attribute
 * values out of HTML tags. They also resolve links and GET form targets to absolute http(s) URLs
 * and summarize int arrays and lists of WebResource. parseForm is built on findAttributes and
 * makeAbsURL. The get*Val methods read the per-page figures, where -1 means "not measured".
 */
package com.adventnet.nms.appln.webserver.statuspoll.server;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

/**
 * Text, URL and statistics helpers of URLTest.
 */
public class URLUtil
{
    /**
     * One generator, shared by every caller of getRandom.
     */
    private static final Random random = new Random();

    public static int getRandom(int size)
    {
        // Returns 0 to size-1; a size of 0 or less makes nextInt throw IllegalArgumentException.
        return random.nextInt(size);
    }

    /** The text without its leading white space. */
    public static String skipSpaces(String s)
    {
        int i = 0;
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        return s.substring(i);
    }

    public static int indexOfIgnoreCase(String s, String sub)
    {
        return s.toLowerCase().indexOf(sub.toLowerCase());
    }

    public static boolean startsWithIgnoreCase(String s, String prefix)
    {
        // Gives false when prefix is longer than s, and throws no exception.
        return s.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    public static int countSlash(String s)
    {
        int n = 0;
        for (int i = 0; i < s.length(); i++) if (s.charAt(i) == '/') n++;
        return n;
    }

    /**
     * The value of the attribute named attr (e.g. " href") in the tag, quoted or not; null when it
     * has none.
     */
    public static String findAttributes(String tag, String attr)
    {
        // Takes the first match anywhere in the tag. The leading space in attr keeps " href" from
        // matching inside "data-href".
        int i = indexOfIgnoreCase(tag, attr);
        if (i == -1) return null;
        i += attr.length();
        while (i < tag.length() && Character.isWhitespace(tag.charAt(i))) i++;
        if (i >= tag.length() || tag.charAt(i) != '=') return null;
        i++;
        while (i < tag.length() && Character.isWhitespace(tag.charAt(i))) i++;
        if (i >= tag.length()) return null;
        char q = tag.charAt(i);
        int end;
        // A quoted value ends at the next identical quote; with no closing quote, indexOf gives -1
        // and the method returns null.
        if (q == '"' || q == '\'') {
            end = tag.indexOf(q, ++i);
        } else {
            // An unquoted value ends at white space or '>', so <a href=x.html> gives "x.html".
            end = i;
            while (end < tag.length() && !Character.isWhitespace(tag.charAt(end)) && tag.charAt(end) != '>') end++;
        }
        return end < 0 ? null : tag.substring(i, end);
    }

    /**
     * The url resolved against the base href, else against the page's relURL; null when it is
     * empty, a fragment or not an http(s) address.
     */
    public static String makeAbsURL(String url, String relURL, String baseHref)
    {
        // Empty links and links that start with "#" stay on the same page, so they give null.
        if (url == null || url.trim().length() == 0 || url.trim().startsWith("#")) return null;
        try {
            // A base href replaces the page URL as the base. A malformed base or link throws and
            // ends in the null of the catch.
            URL abs = new URL(new URL(baseHref != null ? baseHref : relURL), url.trim());
            String protocol = abs.getProtocol();
            // Links such as "mailto:" resolve without error, so the protocol is checked here.
            if (!protocol.equals("http") && !protocol.equals("https")) return null;
            String s = abs.toString();
            int hash = s.indexOf('#');
            return hash == -1 ? s : s.substring(0, hash);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The URL a form submits to by GET: its action resolved like a link, with the name=value of
     * each input in it as query.
     */
    public static String parseForm(String form, String relURL, String baseHref)
    {
        // With no '>' in form, end is -1, the substring is empty, action is null and the form
        // submits to relURL.
        int end = form.indexOf('>');
        String action = findAttributes(form.substring(0, end + 1), " action");
        // An empty or missing action submits to the page itself.
        String url = makeAbsURL(action == null || action.length() == 0 ? relURL : action, relURL, baseHref);
        if (url == null) url = relURL;
        StringBuffer query = new StringBuffer();
        // The tag is matched with a trailing space, so "<input>" with no attributes and "<input\t"
        // are not found.
        int i = indexOfIgnoreCase(form, "<input ");
        while (i != -1) {
            int close = form.indexOf('>', i);
            if (close == -1) break;
            String tag = form.substring(i, close + 1);
            String name = findAttributes(tag, " name");
            if (name != null) {
                String value = findAttributes(tag, " value");
                // Inputs named q="a b" and lang="en" give "q=a+b&lang=en". An input with no value
                // gives "name=", and inputs with no name are skipped.
                query.append(query.length() == 0 ? "" : "&").append(encode(name)).append('=').append(value == null ? "" : encode(value));
            }
            // The index is relative to close, so it is added back to get a position in form.
            int next = indexOfIgnoreCase(form.substring(close), "<input ");
            i = next == -1 ? -1 : close + next;
        }
        if (query.length() == 0) return url;
        return url + (url.indexOf('?') == -1 ? "?" : "&") + query;
    }

    private static String encode(String s)
    {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Not reached in practice, since every Java platform must support UTF-8.
            return s;
        }
    }

    public static int[] convertVecToArray(Vector v)
    {
        int[] a = new int[v.size()];
        // Every element must be a Number; any other element throws ClassCastException.
        for (int i = 0; i < a.length; i++) a[i] = ((Number) v.elementAt(i)).intValue();
        return a;
    }

    public static int[] sort(int[] a)
    {
        // Sorts a copy, so the caller's array keeps its order.
        int[] b = a.clone();
        Arrays.sort(b);
        return b;
    }

    public static float avg(int[] a)
    {
        // Gives -1 for no values. The sum is a long so that many large ints do not overflow it.
        if (a.length == 0) return -1;
        long sum = 0;
        for (int i = 0; i < a.length; i++) sum += a[i];
        return (float) sum / a.length;
    }

    /** The running connection count of the last page, which counts every page before it. */
    public static int getTotConnections(Vector pages)
    {
        int n = 0;
        // Takes the largest value, which is the count of the last page as the method comment
        // describes.
        for (int i = 0; i < pages.size(); i++) n = Math.max(n, ((WebResource) pages.elementAt(i)).totConnections);
        return n;
    }

    /** Over the pages' connection times (conn) or transfer rates; -1 with no page. */
    public static float getMinimumVal(boolean conn, Vector pages)
    {
        float min = -1;
        for (int i = 0; i < pages.size(); i++) {
            WebResource w = (WebResource) pages.elementAt(i);
            float v = conn ? w.minConnTime : w.minTransferRate;
            // The first page's value seeds min, so a -1 from any unmeasured page becomes the
            // result.
            if (i == 0 || v < min) min = v;
        }
        return min;
    }

    public static float getMaximumVal(boolean conn, Vector pages)
    {
        // Starting at -1 makes -1 the result when there are no pages or none have been measured.
        float max = -1;
        for (int i = 0; i < pages.size(); i++) {
            WebResource w = (WebResource) pages.elementAt(i);
            max = Math.max(max, conn ? w.maxConnTime : w.maxTransferRate);
        }
        return max;
    }

    public static float getAverageVal(boolean conn, Vector pages)
    {
        // Averages the per-page averages with equal weight: pages at 2 and 4 give 3, however many
        // connections each one made.
        if (pages == null || pages.size() == 0) return -1;
        float sum = 0;
        for (int i = 0; i < pages.size(); i++) {
            WebResource w = (WebResource) pages.elementAt(i);
            sum += conn ? w.avgConnTime : w.avgTransferRate;
        }
        return sum / pages.size();
    }
}
