package com.adventnet.nms.netwatch;

import com.adventnet.nms.topodb.TopoDB;

import java.util.Properties;

/**
 * A status test of the user's own (the tester "usertest" with a uClass): it answers the
 * object's severity from its name and properties.
 */
public interface UserTester
{
    int test(String name, Properties properties, TopoDB topodb);
}
