package com.adventnet.management.config;

import java.rmi.Remote;

/** The configuration server as bound in the RMI registry under "ConfigurationAPI" (BIND_IN_REG). */
public interface ConfigAPIFactory extends Remote
{
}
