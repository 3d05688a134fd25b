package com.adventnet.management;

public class Property
{
}
