package com.adventnet.nms.startnms;

public class NmsCorbaMain
{
}
