/*
 * Holds one counter sample: the poll time and the value collected then.
 */
package com.adventnet.nms.poll;

class SnmpCounterData
{
  long pollTime;
  long collectedValue;
  
  SnmpCounterData( long pollTime, long collectedValue )
  {
    this.pollTime =  pollTime;
    this.collectedValue = collectedValue;
  }
}
