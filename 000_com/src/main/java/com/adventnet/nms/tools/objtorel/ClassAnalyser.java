package com.adventnet.nms.tools.objtorel;

/**
 * The analyser of a class that the relational-class generator creates before it looks up the
 * class's ancestors.
 */
public class ClassAnalyser
{
}
