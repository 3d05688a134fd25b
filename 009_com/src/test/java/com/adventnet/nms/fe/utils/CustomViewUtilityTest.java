/*
 * Checks the string matching that custom view filters use through NmsUtil: checkString for
 * criteria by prefix, wildcard, negation, comma alternatives and "&&", and checkOneString for
 * "<between>" ranges.
 */
package com.adventnet.nms.fe.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.nms.util.NmsUtil;

import org.junit.jupiter.api.Test;

/** The matching rules of the custom views, which the filters reach through NmsUtil. */
class CustomViewUtilityTest
{
    @Test
    void criteriaMatchByPrefixWildcardNegationAlternativesAndRange()
    {
        // With two arguments a criterion matches by prefix and ignores case, so "router" matches
        // "Router-1". With true as the third argument the whole string must match, still ignoring
        // case.
        assertTrue(NmsUtil.checkString("Router-1", "router"));
        assertFalse(NmsUtil.checkString("Router-1", "router", true));
        assertTrue(NmsUtil.checkString("Router-1", "router-1", true));
        assertTrue(NmsUtil.checkString("core.switch.lan", "*switch*"));
        assertFalse(NmsUtil.checkString("core.router.lan", "*switch*"));
        assertFalse(NmsUtil.checkString("Router-1", "!router"));
        assertTrue(NmsUtil.checkString("Switch-1", "!router"));
        assertTrue(NmsUtil.checkString("b", "a,b"));
        // A comma escaped with a backslash stays inside one alternative, so "x,a\,b" offers "x"
        // and "a,b".
        assertTrue(NmsUtil.checkString("a,b", "x,a\\,b", true));
        // Both sides of "&&" must hold: "abc" starts with a but does not end with d.
        assertFalse(NmsUtil.checkString("abc", "a*&&*d"));
        assertTrue(NmsUtil.checkString("abcd", "a*&&*d"));
        assertTrue(NmsUtil.checkOneString("<between> 10 and 20", "15"));
        assertFalse(NmsUtil.checkOneString("<between> 10 and 20", "25"));
        // A "<between>" with no "and" part accepts 25.
        assertTrue(NmsUtil.checkOneString("<between> 10", "25"));
    }
}
