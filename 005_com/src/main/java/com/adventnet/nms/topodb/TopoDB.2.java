package com.adventnet.nms.topodb;

import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.startnms.CvcMaintainer;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.CommonLockTable;
import com.adventnet.nms.util.LockableObject;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.TimeoutException;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

public class TopoDB extends UnicastRemoteObject implements TopoAPI,
		Serializable {

	transient com.adventnet.nms.store.Notifier notifier;

	transient CommonLockTable comlock;

	transient CommonTopoAPI comapi;

	static int LOCK_TIMEOUT;

	TransactionAPI transactionApi;

	/**
	 * Applies moNew over the stored object with the same key. When checkLock is set, the caller
	 * must hold the write lock, and the lock is released on every exit once that check passes. It
	 * returns false for a null object, an unknown key or an unexpected failure, and rethrows
	 * storage and transaction exceptions.
	 */
	private boolean updateObjectInternal(ManagedObject moNew,
			boolean checkLock, boolean keepAllProps) throws RemoteException,
			AccessDeniedException, NmsStorageException,
			UserTransactionException {

		PureServerUtils.backUpInProcess();

		boolean DHCPChanged = false;
		boolean managedChanged = false;
		boolean discoverChanged = false;
		boolean statusChanged = false;
		boolean pollIntervalChanged = false;
		boolean statusPollEnabledChanged = false;
		boolean ipAddressChanged = false;

		if (moNew == null) {
			NmsLogMgr.TOPOUSER
					.log(NmsUtil.GetString("Cannot update object:  Object  is null"),
							2);
			return false;
		}

		if (checkLock) {
			LockableObject obj = null;
			obj = comlock.getLockObject(moNew.getKey());
			if (obj != null) {
				if (!obj.checkWritePermission(moNew.getLockId())) {
					throw new AccessDeniedException(
							NmsUtil
									.GetString("No write permission. Get the write lock before updating object."));
				}
			} else {
				// An object with no lock entry can be updated only when LOCK_TIMEOUT is -1.
				if (LOCK_TIMEOUT != -1) {
					throw new AccessDeniedException(
							NmsUtil
									.GetString("No write permission. Get the write lock before updating object."));
				}
			}
		}

		if (moNew.getName() != null) {

			// trimming the name must not change the display name

			String oldDisplayName = moNew.getDisplayName();

			moNew.setName(moNew.getName().trim());

			moNew.setDisplayName(oldDisplayName);

		}
		ManagedObject oldObj = null;

		try {
			oldObj = (ManagedObject) comapi.getObject(moNew.getKey());
		} catch (NmsStorageException exc) {
			NmsLogMgr.TOPOERR
					.fail(
							NmsUtil
									.GetString("Storage Exception while getting ManagedObject from database in updateObjectInternal")
									+ moNew.getKey() + " ", exc);

			if (checkLock) {
				unlock(moNew);
			}
			throw exc;
		} catch (UserTransactionException exc) {

			if (checkLock) {
				unlock(moNew);
			}
			throw exc;
		} catch (Exception ex) {
			NmsLogMgr.TOPOERR
					.fail(
							NmsUtil
									.GetString("Exception while getting ManagedObject from database in updateObjectInternal")
									+ moNew.getKey() + " ", ex);
			if (checkLock) {
				unlock(moNew);
			}
			return false;
		}

		if (oldObj == null) {
			NmsLogMgr.TOPOUSER.log(NmsUtil
					.GetString("Cannot update object: Does not exist. ")
					+ moNew.getName(), 2);

			if (checkLock) {
				unlock(moNew);
			}

			return false;
		}

		Properties oldMOProps = oldObj.getUserProperties();
		// For keys present on both objects, the stored value overwrites the new one. The
		// DontNotify value that results is then copied onto oldObj as well, so the old copy
		// carries the same flag.
		if (keepAllProps && (oldMOProps != null)) {
			Enumeration en = oldMOProps.propertyNames();
			while (en.hasMoreElements()) {
				String key = (String) en.nextElement();
				moNew.setUserProperty(key, oldMOProps.getProperty(key));
			}
			String dontNotify = moNew.getUserProperty("DontNotify");
			if (dontNotify != null) {
				oldObj.setUserProperty("DontNotify", dontNotify);

			}
		}

		// A NotSupportedException is ignored, so an update started while a transaction is already
		// active runs inside that transaction.
		try {
			transactionApi.begin();
		} catch (SystemException se) {

			if (checkLock) {
				unlock(moNew);
			}
			throw new UserTransactionException(se.getMessage(), se);
		} catch (NotSupportedException nse) {
		}

		try {
			// Group and container links are fixed inside the transaction, before the class
			// comparison. That way the delete-and-add path and the plain update path both see the
			// adjusted membership.
			this.updateGroupParent(moNew, oldObj);

			// Group members stay only when both the old and new objects are groups. Otherwise they
			// are removed from moNew before it is stored.
			if (moNew.getIsGroup() && oldObj.getIsGroup()) {
				this.updateGroupChildren(moNew, oldObj);
			} else if (moNew.getGroupMembers() != null
					&& moNew.getGroupMembers().length > 0) {
				NmsLogMgr.TOPOERR.fail(new StringBuffer(NmsUtil
						.GetString("Removed groupMembers from the object ")
						+ moNew + NmsUtil
						.GetString(" since the object is not a Group object"))
						.toString(), null);

				moNew.removeGroupMembers(moNew.getGroupMembers());
			}

			this.updateContainerParent(moNew, oldObj);

			if (moNew.getIsContainer() && oldObj.getIsContainer()) {

				this.updateContainerChildren(moNew, oldObj);

			} else if (moNew.getChildrenKeys() != null
					&& moNew.getChildrenKeys().length > 0) {
				NmsLogMgr.TOPOERR.fail(new StringBuffer(NmsUtil
						.GetString("Removed childrenKeys from the object ")
						+ moNew + NmsUtil
						.GetString(" since the object is not a Container object"))
						.toString(), null);

				moNew.removeChildrenKeys(moNew.getChildrenKeys());
			}

			this.updateTester(moNew);

		} catch (NmsStorageException exc) {
			NmsLogMgr.TOPOERR
					.fail(
							NmsUtil
									.GetString("Storage Exception when updating ManagedObject ")
									+ moNew.getKey() + " ", exc);

			if (checkLock) {
				unlock(moNew);
			}
			transactionApi.rollback(NmsUtil
					.GetString("Database Exception occured while Updating ")
					+ moNew.getName()
					+ exc.getMessage());
			throw exc;
		} catch (UserTransactionException utm) {

			if (checkLock) {
				unlock(moNew);
			}
			throw utm;
		}
		// A category change away from AccessPoint or MobileUnit is only reported with a stack
		// trace. The update still goes ahead.
		Properties props = moNew.getProperties();
		String cate = props.getProperty("category");
		Properties oldMOProps1 = oldObj.getProperties();
		String oldCate = oldMOProps1.getProperty("category");
		if (oldCate != null && oldCate.equals(cate) == false
				&& (oldCate.equals("AccessPoint") || oldCate
						.equals("MobileUnit"))) {
			System.err
					.println(" -----------------------------------------------------");
			System.err.println("Change of Category for " + oldObj + " from "
					+ oldCate + " to " + cate);
			Thread.dumpStack();
			System.err
					.println("PROBLEM in updateObject : Some one trying to change "
							+ oldCate
							+ " to "
							+ cate
							+ "\n oldMOProps == "
							+ oldMOProps1
							+ "\n newMOProps == " + props);
			System.err
					.println(" -----------------------------------------------------");

		}

		// A class change cannot be stored in place. The old object is deleted and moNew is added
		// as a new object, both in the same transaction.
		if (!(moNew.getClass().getName()).equals(oldObj.getClass().getName())) {

			NmsLogMgr.TOPOUSER
					.log(
							NmsUtil
									.GetString("Change of Class for ")
									+ oldObj
									+ ": from "
									+ oldObj.getClass().getName()
									+ NmsUtil.GetString(" to ")
									+ moNew.getClass().getName(),
							1);

			try {
				String dontNotify = moNew.getUserProperty("DontNotify");
				if (dontNotify != null) {
					oldObj.setUserProperty("DontNotify", dontNotify);

				}
				// DontNotify was copied to oldObj first so the delete honours it.
				deleteObject(oldObj);

				// The lock is released before addObject because the key is about to belong to a
				// new object.
				if (checkLock) {
					unlock(moNew);
				}

				boolean added = addObject(moNew);

				// A non-empty childrenKeys property causes one more pass through updateObject, so
				// the children links go through the update path.
				String s = moNew.getProperties().getProperty("childrenKeys");
				if (s != null && !s.equals("")) {
					updateObject(moNew);
				}
				// Each interface of a replaced Node is checked out and pointed at the new node
				// name. It is then updated without a lock check and with its user properties kept.
				// A timeout skips only that interface.
				if (moNew instanceof Node) {
					Vector ipaddr = ((Node) moNew).getIpaddrs();
					if (ipaddr != null) {
						IpAddress ipObj = null;
						Enumeration e = ipaddr.elements();
						while (e.hasMoreElements()) {
							String ipName = (String) e.nextElement();
							ipObj = null;
							try {
								String ifName = getNameByKey(ipName);
								if (ifName != null) {
									ipObj = (IpAddress) checkOut(ifName,
											getLockTimeout());
									if (ipObj != null) {
										ipObj.setParentNode(moNew.getName());
										updateObject(ipObj, false, true);
									}
								}
							} catch (TimeoutException tex) {
								NmsLogMgr.TOPOERR
										.fail(
												NmsUtil
														.GetString("Timeout Exception while checking out the interface object in UpdateObject of Node for ")
														+ ipName
														+ " " + tex, null);
							}
						}
					}
				}
				transactionApi.commit();

				// This returns the result of addObject, not of the delete or of the interface
				// updates.
				return added;

			} catch (NmsStorageException exc) {
				transactionApi.rollback(NmsUtil
						.GetString("Storage Exception occured while Updating ")
						+ moNew.getName() + exc.getMessage());
				throw exc;
			} catch (RollbackException rbe) {
				throw new UserTransactionException(rbe.getMessage(), rbe);

			} catch (UserTransactionException utm) {
				throw utm;

			} catch (HeuristicRollbackException hrbe) {
				throw new UserTransactionException(hrbe.getMessage(), hrbe);

			} catch (HeuristicMixedException hme) {
				throw new UserTransactionException(hme.getMessage(), hme);

			} catch (SystemException se) {
				throw new UserTransactionException(se.getMessage(), se);

			} catch (Exception ex) {
				NmsLogMgr.TOPOERR
						.fail(
								NmsUtil
										.GetString("Exception while Updating ManagedObject ")
										+ moNew.getKey() + " ", ex);
				transactionApi.rollback(NmsUtil
						.GetString("Exception occured while Updating ")
						+ moNew.getName() + ex.getMessage());
				return false;
			} finally {
				if (checkLock) {
					unlock(moNew);
				}
			}
		}

		else {
			// DHCP handling runs only when the new object is flagged DHCP, whatever the old flag
			// was.
			if (moNew instanceof TopoObject) {
				if (((TopoObject) moNew).getIsDHCP()) {
					DHCPChanged = doDHCPProcessing(((TopoObject) moNew),
							((TopoObject) oldObj));
				}
			}

			if (moNew instanceof TopoObject && oldObj instanceof TopoObject) {
				if (!((TopoObject) moNew).getIpAddress().equals(
						((TopoObject) oldObj).getIpAddress())) {
					updateIpAddress(((TopoObject) moNew), ((TopoObject) oldObj));
					ipAddressChanged = true;
				}
			}

			if (moNew instanceof TopoObject && oldObj instanceof TopoObject) {

				if (!((TopoObject) moNew).getNetmask().equals(
						((TopoObject) oldObj).getNetmask())) {

					updateNetmask(((TopoObject) moNew), ((TopoObject) oldObj));

				}

			}

			// areTheySame returns "no" when the named property differs between the two objects.
			if ((areTheySame(moNew, oldObj, "managed")).equals("no")) {
				managedChanged = true;
			}
			if ((areTheySame(moNew, oldObj, "discover")).equals("no")) {
				discoverChanged = true;
			}
			if ((areTheySame(moNew, oldObj, "status")).equals("no")) {
				statusChanged = true;
			}
			if ((areTheySame(moNew, oldObj, "pollInterval")).equals("no")) {
				pollIntervalChanged = true;
			}
			if ((areTheySame(moNew, oldObj, "statusPollEnabled")).equals("no")) {
				statusPollEnabledChanged = true;
			}

			try {

				// When the managed flag changes, a Network's discover flag is set to match it. The
				// status is recomputed before the object is stored.
				if (managedChanged == true) {

					if (moNew instanceof Network) {

						((Network) moNew).setDiscover(moNew.getManaged());
					}

					changeStatusOfObject(moNew);

				}
				// Notifications below are sent only after this store commits and the lock is
				// released. A failure returns or throws before any of them.
				comapi.updateObject(moNew);

				transactionApi.commit();

			} catch (NmsStorageException exc) {
				NmsLogMgr.TOPOERR
						.fail(
								NmsUtil
										.GetString("Storage Exception while updating Object ")
										+ oldObj.getKey() + " ", exc);
				transactionApi.rollback(NmsUtil
						.GetString("Database Exception occured while updating ")
						+ moNew.getName() + exc.getMessage());
				throw exc;

			} catch (RollbackException rbe) {
				throw new UserTransactionException(rbe.getMessage(), rbe);

			} catch (UserTransactionException utm) {
				throw utm;

			} catch (HeuristicRollbackException hrbe) {
				throw new UserTransactionException(hrbe.getMessage(), hrbe);

			} catch (HeuristicMixedException hme) {
				throw new UserTransactionException(hme.getMessage(), hme);

			} catch (SystemException se) {
				throw new UserTransactionException(se.getMessage(), se);

			} catch (Exception ex) {
				NmsLogMgr.TOPOERR
						.fail(
								NmsUtil
										.GetString("Exception while updating Object ")
										+ oldObj.getKey() + " ", ex);
				transactionApi.rollback(NmsUtil
						.GetString("Exception occured while updating ")
						+ moNew.getName() + ex.getMessage());
				return false;
			}

			finally {
				if (checkLock) {
					unlock(moNew);
				}
			}

			boolean notified = false;
			if (DHCPChanged == true) {
				Vector v = new Vector();
				v.addElement(moNew);
				v.addElement(oldObj);
				notified = true;

			}

			if (ipAddressChanged == true) {
				Vector v = new Vector();
				v.addElement(moNew);
				v.addElement(oldObj);
				notifier.notify("IpAddress Update", v);
				notified = true;
			}

			if (managedChanged == true) {
				if (moNew instanceof Network) {

					startStopDiscovery((Network) moNew);
				}

				Vector v = new Vector();
				v.addElement(moNew);
				v.addElement(oldObj);
				notifier.notify("Manage Update", v);
				notified = true;
			}
			// Discovery is started or stopped only after the commit, so it sees the stored flag.
			if (discoverChanged == true) {

				startStopDiscovery((Network) moNew);

				Vector v = new Vector();
				v.addElement(moNew);
				v.addElement(oldObj);
				notifier.notify("Discover Update", v);
				notified = true;
			}
			if (statusChanged == true) {
				Vector v = new Vector();
				v.addElement(moNew);
				v.addElement(oldObj);
				notifier.notify("Status Update", v);
				notified = true;
			}
			if (pollIntervalChanged == true) {
				// This flag is set after comapi.updateObject has run. It travels on moNew into the
				// notifications sent below.
				moNew.setUserProperty("PollInterval", "Changed");

			}
			if (statusPollEnabledChanged == true) {
				Vector v = new Vector();
				v.addElement(moNew);
				v.addElement(oldObj);
				notifier.notify("StatusPollEnabled Update", v);
				notified = true;
			}

			// Any detected change, or no change at all, sets notified. As written, Property Update
			// is therefore sent after every successful in-place update.
			if ((statusChanged == false) && (discoverChanged == false)
					&& (managedChanged == false) && (DHCPChanged == false)
					&& (ipAddressChanged == false)
					&& (statusPollEnabledChanged == false) && (ipAddressChanged == false)) {
				Vector v = new Vector();
				v.addElement(moNew);
				v.addElement(oldObj);
				notified = true;
			}
			if (notified) {

				Vector v = new Vector();
				v.addElement(moNew);
				v.addElement(oldObj);
				notifier.notify("Property Update", v);
			}

			// The list view is given the key and both property sets. It can then diff the old and
			// new values.
			CvcMaintainer.update("list", "Update", moNew.getKey(), oldObj
					.getProperties(), moNew.getProperties());
			return true;
		}

	}

	/**
	 * A container whose tester is "default" takes the configured relations tester in lower case,
	 * and its status polling is switched off.
	 */
	void updateTester(ManagedObject mo) {

		if (mo.getIsContainer()
				&& mo.getTester().equalsIgnoreCase("default")) {
			mo.setTester(DBServer.enableSPForRelations.toLowerCase());
			mo.setStatusPollEnabled(false);
		}

	}

	/**
	 * Moves the object's membership to follow the new netmask. For an IpAddress, its key is
	 * dropped from the old parent net's interface list. For a Node, the node is taken out of the
	 * network computed from the old mask and placed in the network computed from the new mask.
	 */
	private void updateNetmask(TopoObject mo, TopoObject oldObj)
			throws UserTransactionException, NmsStorageException,
			RemoteException, AccessDeniedException {

		try {

			Object[] arguments = { mo.getName(), oldObj.getNetmask(),
					mo.getNetmask() };

			NmsLogMgr.TOPOUSER.log(MessageFormat.format(NmsUtil
					.GetString("Netmask for the object{0} has been changed from {1} to {2}"),
					arguments), 2);

			if (oldObj instanceof IpAddress) {

				Network net = getNet(((IpAddress) oldObj).getParentNet());
				String ip = getRealKey(((IpAddress) oldObj).getIpAddress(),
						((IpAddress) oldObj).getDomainName(), ((IpAddress)oldObj).getOwnerName());
				if (net != null) {

					if (net.getIpaddrs().contains(ip)) {

						net.getIpaddrs().removeElement(ip);

					}

					comapi.updateNetworkIfcList(net);

				}

			} else if (oldObj instanceof Node) {

				// The old network address is derived from the old address, mask and domain,
				// because moNew already carries the new mask.
				Network net = getNet(NetWatchUtil.getNetAddr(oldObj
						.getIpAddress(), oldObj.getNetmask(), oldObj
						.getDomainName()));

				if (net != null) {

					if (net.getNodes().contains(oldObj.getKey())) {

						net.getNodes().removeElement(oldObj.getKey());

						comapi.updateNetworkNodeList(net);

					}

				}

				// The domain is taken from oldObj, not from mo.
				String netAddr = NetWatchUtil.getNetAddr(mo.getIpAddress(), mo
						.getNetmask(), oldObj.getDomainName());
				Network parentNet = getNet(netAddr);

				if (parentNet != null) {

					// The node and its address are added only when the node is not already listed,
					// so repeated calls do not add duplicates.
					if (!parentNet.getNodes().contains(mo.getKey())) {

						parentNet.getNodes().addElement(mo.getKey());
						parentNet.getIpaddrs().addElement(
								NetWatchUtil.getRealName(mo.getIpAddress(), mo
										.getDomainName()));
						comapi.updateNetworkNodeList(parentNet);

						comapi.updateNetworkIfcList(parentNet);

					}

				} else {

					// When no network exists for the new address, one is created with the node's
					// owner. Status polling is off when enableParentSP is false.
					parentNet = new Network(netAddr, mo.getNetmask(), mo
							.getDomainName());
					parentNet.setOwnerName(mo.getOwnerName());

					if (DBServer.enableParentSP == false) {

						parentNet.setStatusPollEnabled(false);

					}

					// The filters may change the network or return null. When they return null, no
					// network is added.
					Network filteredNet = (Network) DBServer.filterList.applyFilters(parentNet,
							this);

					if (filteredNet != null) {

						filteredNet.getNodes().addElement(mo.getKey());
						filteredNet.getIpaddrs().addElement(
								NetWatchUtil.getRealName(mo.getIpAddress(), mo
										.getDomainName()));
						// Discovery is turned off on the new network before it is added.
						filteredNet.setDiscover(false);
						addObject(filteredNet);

					}

				}

				if (net != null) {

					if (((Node) mo).getParentNets()
							.contains(net.getName())) {

						((Node) mo).getParentNets().removeElement(
								net.getName());

					}

				}

				// The node's parent nets are replaced by the single network for the new mask.
				Vector v = new Vector();
				v.addElement(parentNet.getName());
				((Node) mo).setParentNets(v);
				comapi.updateNodeParentNetsList((Node) mo);

				String key = NetWatchUtil.getRealName(oldObj.getIpAddress(),
						oldObj.getDomainName());
				// The node's own interface, looked up by its old address and domain, is given the
				// new mask and parent net.
				IpAddress ip = getInterface(key);

				if (ip != null) {

					ip.setNetmask(mo.getNetmask());
					ip.setParentNet(netAddr);

					updateObject(ip);
				}

			}

		} catch (UserTransactionException exc) {
			// Checked exceptions pass through unchanged. Any other exception is printed and
			// wrapped in an NmsStorageException.
			throw exc;
		} catch (NmsStorageException exc) {
			throw exc;
		} catch (RemoteException exc) {
			throw exc;
		} catch (AccessDeniedException exc) {
			throw exc;
		}
		catch (Exception exc) {
			exc.printStackTrace();
			throw new NmsStorageException(exc.toString(), exc);
		}
	}

}
