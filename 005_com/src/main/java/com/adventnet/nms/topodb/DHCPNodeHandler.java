/*
 * Renames DHCP-addressed nodes and interfaces that a NetWatcher discovers, so they are identified
 * by MAC address or a stable name instead of by IP. prepareForDHCP treats an address as DHCP when
 * the ENABLE_DHCP_DISCOVERY discovery parameter is true or the discovery API reports the address
 * in its DHCP range. For an SNMP interface it renames the node from the interface's physical
 * address and also handles each interface in the given list. For a non-SNMP address it pings the
 * node and reads the ARP cache to get a MAC. setUpDHCPNode applies the chosen name to the node and
 * its interface, and DBServer.DHCP_WITH_DDNS turns off MAC-based naming.
 */
package com.adventnet.nms.topodb;

import com.adventnet.nms.netwatch.NetWatcher;
import com.adventnet.nms.util.ArpUtility;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.Ping;
import com.adventnet.nms.util.WatchUtil;

import java.util.Vector;

public class DHCPNodeHandler 
{
    /**
     * Supplies the discovery API, network, netmask and domain used by the range checks.
     */
    NetWatcher watch = null;
    public DHCPNodeHandler(NetWatcher watch)
    {
        this.watch = watch;
    }
    
     /**
      * Returns true on every path, so the result never signals failure.
      */
     boolean prepareForDHCP(Node parentNode, Vector interfaces,IpAddress ip)
    {
        boolean dhcp_enabled = false;
        
        String managed_by_dhcp=null;
        try
        {
            managed_by_dhcp = watch.getDiscoveryAPI().getDiscoveryParameters().getProperty("ENABLE_DHCP_DISCOVERY");
            
            // Boolean parses "true" case-insensitively; a null or missing value, or any exception,
            // gives false, leaving only the range check.
            dhcp_enabled = (new Boolean(managed_by_dhcp)).booleanValue();
        }
        catch(Exception ce)
        {
            dhcp_enabled = false;
        }
        
        // Checked after the parameter is read; with no address or node, nothing is renamed.
        if(ip == null || parentNode == null)
        {
            return true;
        }
        
        // The watcher's network name with its domain part removed by NetWatchUtil, used in the
        // range check of the node's own address.
        String imparentNet = NetWatchUtil.truncateDomainName(watch.getNet(),watch.getDomainName());
        
        if((ip instanceof com.adventnet.nms.topodb.SnmpInterface))
        {
            //This part of the code belongs to checking for the callerIp and for all the other ips on this node
            String dhcpNodeName = null;
            
            if(dhcp_enabled || watch.getDiscoveryAPI().inDHCPRange(parentNode.getIpAddress(),imparentNet,watch.getNetmask()))
            {
                dhcpNodeName = parentNode.getName();
                if(!DBServer.DHCP_WITH_DDNS)
                {
                    String arpMacAddress = ((SnmpInterface)ip).getPhysAddr();
                    // The MAC is used only when it is non-blank and not the literal "NULL";
                    // otherwise the node's current name is kept, for example when physAddr is
                    // "NULL".
                    if(arpMacAddress != null &&(arpMacAddress.trim().length() != 0) && (!arpMacAddress.equals("NULL")))
                    {
                        dhcpNodeName = arpMacAddress;
                    }
                }
                setUpDHCPNode(dhcpNodeName,parentNode,ip);
            }
        
            // With no interface list, only the node has been handled.
            if(interfaces == null)
            {
                return true;
            }
            for(int index=0;index<interfaces.size();index++)
            {
                IpAddress thisIp = (IpAddress)interfaces.elementAt(index);

                if(thisIp instanceof com.adventnet.nms.topodb.SnmpInterface)
                {
                    String parentNet = NetWatchUtil.truncateDomainName(thisIp.getParentNet(),thisIp.getDomainName());
												
                    // Each interface is checked against its own parent network and netmask, not
                    // the watcher's.
                    if(dhcp_enabled || watch.getDiscoveryAPI().inDHCPRange(thisIp.getIpAddress(),parentNet,((SnmpInterface)thisIp).getNetmask()))
                    {
                        String dhcpName = thisIp.getName();
                        if(!(DBServer.DHCP_WITH_DDNS))
                        {
                            String arpIpMacAddress =  ((SnmpInterface)thisIp).getPhysAddr();
                            if(arpIpMacAddress != null && (arpIpMacAddress.trim().length() != 0) && (!arpIpMacAddress.equals("NULL")))
                            {
                                // For example, MAC "aa bb cc dd ee ff" gives the interface name
                                // "IF-aa bb cc dd ee ff"; otherwise the interface keeps its
                                // current name.
                                dhcpName = "IF-"+arpIpMacAddress;
                            }
                        }
                     
                        if(dhcpName == null || (dhcpName.length() == 0) || (dhcpName.trim().equals("")))
                        {
                            String parent = parentNode.getName();
                            // generate event
                            try
                            {
     															TopoDB topodb = (TopoDB)NmsUtil.getAPI("TopoAPI");
                                topodb.genInputEvent("Topology","Cannot get physical address for DHCP node. Still, adding the interface as managed","Info",parent,parent,parent,""); // No I18N 

                            }
                            catch(Exception e)
                            {
                                System.err.println(NmsUtil.GetString("Exception in gen Event in SetupNode")+e);
                            }
                            
                            String interfaceIp = thisIp.getIpAddress();
                            String dnsName =null;
                            if(interfaceIp!=null && !interfaceIp.trim().equals("")) // No I18N
                            {
																dnsName = WatchUtil.getDNSName(interfaceIp);
																if(dnsName!=null && !dnsName.trim().equals("")) // No I18N
																{	
                                	dhcpName = "IF-"+ dnsName;
                                	thisIp.setName(dhcpName);
                                }	
																else
                                {	
                                	dhcpName = "IF-"+ interfaceIp;
                                	thisIp.setName(dhcpName);
                                }	
                            }
                            else
                            {	
               									dhcpName = "IF-"+ parent;
                                thisIp.setName(dhcpName);
                            }
                            thisIp.setParentNode(parent);
                            thisIp.setManaged(true);
                        }
                        else
                        {
                            thisIp.getIpAddress();
                            // Marks the interface DHCP and attaches it to the node by the node's
                            // current name.
                            thisIp.setIsDHCP(true);
                            thisIp.setName(dhcpName);
                            thisIp.setParentNode(parentNode.getName());
                        }
                    }
                }
            }//end of for
        return true;    
        }//end of if for checking if SnmpInterface
        else //not snmp interface
        {
            //checking as part of the node selfIp if caller is Non SNMP candidate
            if(dhcp_enabled || watch.getDiscoveryAPI().inDHCPRange(parentNode.getIpAddress(),imparentNet,watch.getNetmask()))
            {
							 
                String ipIp = parentNode.getIpAddress();
                ip.getNetmask();
                String dhcpName = parentNode.getName();
							

                if(!(DBServer.DHCP_WITH_DDNS))
                {
                   		// Pinging first gives the local ARP cache a chance to hold an entry for
                   		// the address before the lookup; a null lookup result keeps the node name.
                   		Ping.ping(ipIp);
                      String nonSnmpMacAddress = ArpUtility.getArpForIp(ipIp);
                      nonSnmpMacAddress = ArpUtility.getSpacedPhysAddress(nonSnmpMacAddress);
                        if(nonSnmpMacAddress != null)
                        {
                        dhcpName = nonSnmpMacAddress;
                        }
                 }
                setUpDHCPNode(dhcpName,parentNode,ip);
            }
            return true;//from here on out we dont need to check anything more
        }
     }

      /**
       * A blank name keeps the node's name, marks the node DHCP and managed, raises an Info event,
       * and names the interface "IF-" plus the node name. Otherwise the node is renamed to
       * dhcpName and the interface becomes "IF-" plus dhcpName under it. For example, dhcpName "aa
       * bb cc dd ee ff" gives the node that name and the interface "IF-aa bb cc dd ee ff".
       */
      private void setUpDHCPNode(String dhcpName, Node parentNode,IpAddress ip)
      {       
            if(dhcpName == null || (dhcpName.length() == 0) || (dhcpName.trim().equals("")))
            {
                parentNode.getIpAddress();
                parentNode.setIsDHCP(true);
                String name = parentNode.getName();
                parentNode.setManaged(true);
                try
                {
                    TopoDB topodb = (TopoDB)NmsUtil.getAPI("TopoAPI");
                    topodb.genInputEvent("Topology","Cannot get physical address for DHCP node. Adding the node and interface with dnsname as managed","Info",parentNode.getName(),parentNode.getName(),parentNode.getName(),""); // No I18N
                }
                catch(Exception e)
                {
                    System.err.println(NmsUtil.GetString("Exception in gen Event in SetupNode")+e);
                }
                
                ip.setIsDHCP(true);
                ip.setName("IF-"+name);
                ip.setParentNode(name);
                ip.setManaged(true);
            }
            else //If Physical address is known now and can be used safely to identify the node and interface
            {
                // Read before the rename and written back after it, so the node and its interface
                // both show the display name the node had before.
                String oldDisplayName = parentNode.getDisplayName();
                parentNode.setIsDHCP(true);
                parentNode.setName(dhcpName);
                parentNode.getIpAddress();
                parentNode.setDisplayName(oldDisplayName);
                
                ip.setIsDHCP(true);
                ip.setName("IF-"+dhcpName);
                ip.setParentNode(dhcpName);
                ip.setDisplayName(oldDisplayName);
            }        

    } 
}
/* End of DHCPNodeHandler.java */
