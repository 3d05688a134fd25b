package com.adventnet.nms.topodb;

public class SaveDB
{
}
