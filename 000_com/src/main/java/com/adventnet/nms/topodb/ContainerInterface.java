package com.adventnet.nms.topodb;

/** Marks a managed object class whose objects hold others as a container does. */
public interface ContainerInterface
{
}
