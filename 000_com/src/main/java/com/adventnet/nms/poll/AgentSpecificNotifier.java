package com.adventnet.nms.poll;

/**
 * The PollObservers registered for the data collected from one agent.
 */
class AgentSpecificNotifier extends AllDataNotifier
{
}
