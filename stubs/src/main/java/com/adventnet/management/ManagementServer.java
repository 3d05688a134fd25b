package com.adventnet.management;

public class ManagementServer
{
}
