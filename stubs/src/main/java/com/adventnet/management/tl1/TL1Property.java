package com.adventnet.management.tl1;

public class TL1Property extends com.adventnet.management.Property
{
}
