package com.adventnet.me.opmanager.server.util;

public class CategoryInfoParser
{
}
