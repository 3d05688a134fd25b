package com.adventnet.nms.mapui;

import com.adventnet.nms.util.NmsClientUtil;

import java.awt.Color;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The DefaultMapModel.java basically holds the map related data, and provides methods for 
 * modifying or updating the map data  <p>
 */
public class DefaultMapModel extends MapModel
{

	/**
	 * Creates an empty model in the default view; all state comes from initMapModel and the field
	 * initializers.
	 */
	public DefaultMapModel()
	{
		super();
		initMapModel();
	}
	public DefaultMapModel(Properties p)
	{
		super();
		// initMapModel runs before setProperties so the vectors already exist when the properties
		// are applied.
		initMapModel();
		setProperties(p);
	}
   public DefaultMapModel(String mapName)
	{
		super();
		initMapModel();
                // The map name alone is wrapped as the single "name" property and applied the same
                // way as a full property set.
                Properties p = new Properties();
		p.put("name", mapName);
		setProperties(p);	
	}
	
	/**
	 * Replaces the vectors made by the field initializers with fresh ones, and marks the map as
	 * new with objects to reposition.
	 */
	private void initMapModel()
	{
		symbols=new Vector();
		links=new Vector();
		groups = new Vector();
		selectedSymbols=new Vector();
		repositionObjects=true;
		newMap=true;
	}
	
	/** 
	  * Return the number of symbols in the map at any time.
	  * @return int Number of symbols in the map. <p>
	  *  
	  */
	public int getSymbolCount()
	{
		// The count follows the current view in the same way as getSymbols. Example: mixed view
		// with 2 groups and top-level symbols whose group names are "A", "", null and "null" gives
		// 2 + 3 = 5.
		if(currentView==MapConstants.GROUP_VIEW)
			return getGroupCount();

		if(currentView==MapConstants.EXPANDED_VIEW)
		{
			int count=0;
			// Expanded view sums the symbol counts of every open group, not the whole map.
			for(int i=0;i<currentlyOpenGroupSymbols.size();i++)
			{
				count+=((MapGroupComponent)currentlyOpenGroupSymbols.elementAt(i)).getSymbolCount();
			}
			return count;
		}

		if(currentView==MapConstants.MIXED_VIEW)
		{
			int count=groups.size();
			for(int i=0;i< symbols.size();i++)
			{
				String grpName=((MapSymbolComponent)symbols.elementAt(i)).getGroupName();
				// A group name that is null, empty or the literal "null" marks an ungrouped
				// symbol, which mixed view shows on its own next to the groups.
				if(grpName==null || grpName.equals("") || grpName.equals("null"))
					count++;
			}	
			return count;
		}
	
		return symbols.size();
	}
	/** 
	  * Returns the symbols in the map at any time. 
	  * @return Vector Vector of symbols present in the map. <p>
	  *  
	  */
	public Vector getSymbols()
	{
		// Group view hands back the live groups vector, so a caller that edits the result edits
		// the model.
		if(currentView==MapConstants.GROUP_VIEW)
		{
			return groups;
		}
		
		if(currentView==MapConstants.EXPANDED_VIEW)
		{
			// Expanded view builds a new vector holding the symbols of each open group in the
			// order the groups were opened.
			Vector v=new Vector();
			for(int i=0;i<currentlyOpenGroupSymbols.size();i++)
			{
				Vector temp=((MapGroupComponent)currentlyOpenGroupSymbols.elementAt(i)).getSymbols();
				for(int j=0;j<temp.size();j++)
				{
					v.addElement(temp.elementAt(j));
				}
			}
			return v;	
		}
		if(currentView==MapConstants.MIXED_VIEW)
		{
			// The groups are cloned before ungrouped symbols are appended; appending to groups
			// itself would put those symbols into the model's group list.
			Vector v=(Vector)groups.clone();
			for(int i=0;i< symbols.size();i++)
			{
				String grpName=((MapSymbolComponent)symbols.elementAt(i)).getGroupName();
				if(grpName==null || grpName.equals("") || grpName.equals("null"))
					v.addElement((MapSymbolComponent)symbols.elementAt(i));
			}
			return v;	
		}
		// The default view returns the live top-level symbols vector, not a copy.
		return symbols;
	}

	/** 
	  * Returns the links present in the map at any time. 
	  * @return Vector Vector of links present in the map. <p>  
	  */
	public Vector getLinks()
	{
		// Group and mixed views start from a copy of the top-level links and drop every link owned
		// by a group, leaving only links drawn between groups or ungrouped symbols. Example: links
		// L1, L2, L3 with group G owning L2 returns L1 and L3.
		if(currentView==MapConstants.GROUP_VIEW || currentView==MapConstants.MIXED_VIEW)
		{
			Vector groupsInMap=(Vector)groups.clone();
			Vector returnVect=(Vector)links.clone();
			for(int i=0;i<groupsInMap.size();i++)
			{
				MapGroupComponent grp=(MapGroupComponent)groupsInMap.elementAt(i);
				// Null groups and groups without a link list are skipped rather than stopping the
				// filtering.
				if(grp==null)
					continue;
				Vector grpLinks=grp.getLinks();
				if(grpLinks==null)
					continue;
				for(int j=0;j<grpLinks.size();j++)
				{
					MapLinkComponent ml=(MapLinkComponent)grpLinks.elementAt(j);
					returnVect.removeElement(ml);	
				}
			}	
			return returnVect;
		}

		// Expanded view gathers each open group's own links, then adds links that run between two
		// symbols of the open groups even when no group owns them.
		if(currentView==MapConstants.EXPANDED_VIEW)
		{
			Vector v=new Vector();
			Vector connectedLinks=new Vector();
			for(int i=0;i<currentlyOpenGroupSymbols.size();i++)
			{
				Vector tempLinks=((MapGroupComponent)currentlyOpenGroupSymbols.elementAt(i)).getLinks();
				Vector tempSymbols=((MapGroupComponent)currentlyOpenGroupSymbols.elementAt(i)).getSymbols();
				for(int j=0;j<tempLinks.size();j++)
				{
					v.addElement(tempLinks.elementAt(j));
				}
				for(int k=0;k<tempSymbols.size();k++)
				{
					MapSymbolComponent ms=(MapSymbolComponent)tempSymbols.elementAt(k);
					Vector cl=ms.getConnectedLinks();
					for(int l=0;l<cl.size();l++)
					{

						// A connected link is recorded the first time it is met and added only on
						// the second meeting, which happens when its other endpoint is also inside
						// an open group. Example: link X from a symbol in open group A to one in
						// open group B is seen twice and shown; a link to a symbol of a closed
						// group is seen once and left out.
						if(v.contains(cl.elementAt(l))==false && connectedLinks.contains(cl.elementAt(l))==true)
						{
							
							v.addElement(cl.elementAt(l));
						}
						else
						{
							connectedLinks.addElement(cl.elementAt(l));
						}
					}
				}
			}
			return v;
		}

		// The default view returns the live top-level links vector.
		return links;
	}
	/**
	  * Returns the groups present in the map.
	  * @return Vector Vector of groups present in the map <p>
	  */
	public Vector getGroups()
	{
		return groups;
	}
	
	/** 
	  * Returns the symbol at position i. 
	  * The index is the index of the symbol vector, and is not related to the 
	  * symbol name or location or color, etc.
	  * @param i index of the symbol vector. <p>
	  * @return MapSymbolComponent MapSymbolComponent at the vector position i.
	  */
	public MapSymbolComponent getSymbol(int i)
	{
		// The index is taken from the vector for the current view, so the same index can name
		// different objects after the view changes. Indexes at or past the end return null instead
		// of throwing.
		if(currentView==MapConstants.GROUP_VIEW)
		{
			if(i<groups.size())
				return (MapSymbolComponent)groups.elementAt(i);
			else
				return null;
		}

		if(currentView==MapConstants.EXPANDED_VIEW)
		{
			// Expanded and mixed views rebuild the view vector on each getSymbols call, so this
			// branch builds it twice per lookup.
			if(i<getSymbols().size())
				return (MapSymbolComponent)getSymbols().elementAt(i);
			else
				return null;
		}
		if(currentView==MapConstants.MIXED_VIEW)
		{
			if(i<getSymbols().size())
				return (MapSymbolComponent)getSymbols().elementAt(i);
			else
				return null;
		}
		
		if(i<symbols.size())
			return (MapSymbolComponent)symbols.elementAt(i);
		else
			return null;
	}
	/** Returns the MapSymbolComponent with the specified symbol name. <p> 
	  * @param symbolName  name of the symbol.<p>
	  * @return MapSymbolComponent MapSymbolComponent with the specified name. Returns null if there is
	  * no symbol with the specified name.
	  */
	public MapSymbolComponent getSymbolByName(String symbolName)
	{
		// Only top-level symbols are walked, whatever the current view. A top-level container
		// whose own name does not match has its whole subtree from getAllChilds checked, and the
		// first match in that order wins. A null name returns null straight away.
		if(symbolName == null )
			return null;	
		for(int i=0;i<symbols.size();i++)
		{
			String name=((MapSymbolComponent)symbols.elementAt(i)).getName();
			if(name !=null && name.equals(symbolName) )
				return (MapSymbolComponent)symbols.elementAt(i);
			else if(( symbols.elementAt(i) ) instanceof MapContainerComponent)
			{
				// getAllChilds lists the container itself first, then its descendants
				// breadth-first.
				Vector v = getAllChilds((MapContainerComponent)symbols.elementAt(i)); 
				for(int j=0;j<v.size();j++)
				{
					name=((MapSymbolComponent)v.elementAt(j)).getName();
					if(name !=null && name.equals(symbolName) )
						return (MapSymbolComponent)v.elementAt(j);					
				}
			}
		}
		return null;
	}
	public MapContainerComponent getContainerByName(String containerName)
	{
		// Uses the same name search and narrows the result: a symbol with that name that is not a
		// container yields null.
		MapSymbolComponent mc = getSymbolByName(containerName);
		if(mc!=null && mc instanceof MapContainerComponent)
			return (MapContainerComponent)mc;
		else
			return null;
	}


	
        /**
         * Same walk as getSymbolByName but matching keys; update, delete and symbolExists all find
         * objects through it, so keys reach nested symbols too.
         */
        MapSymbolComponent getSymbolByKey(String symbolKey)
	{
		if(symbolKey == null )
			return null;	
		for(int i=0;i<symbols.size();i++)
		{
			String key=((MapSymbolComponent)symbols.elementAt(i)).getKey();
			if(key !=null && key.equals(symbolKey) )
				return (MapSymbolComponent)symbols.elementAt(i);
			else if(( symbols.elementAt(i) ) instanceof MapContainerComponent)
			{
				Vector v = getAllChilds((MapContainerComponent)symbols.elementAt(i)); 
				for(int j=0;j<v.size();j++)
				{
					key=((MapSymbolComponent)v.elementAt(j)).getKey();
					if(key !=null && key.equals(symbolKey) )
						return (MapSymbolComponent)v.elementAt(j);					
				}
			}
		}
		return null;
	}

	/** Returns the number of links in the map at any time. <p> 
	  * @return int Number of links in the map. <p>
	  * 
	  */

	public int getLinkCount() 
	{
		// Counts the view-dependent getLinks result, treating a null vector as zero links.
		Vector retLinks=getLinks();
		if(retLinks!=null)
		{
			return retLinks.size();
		}
		else
			return 0;		
	}

	/** Returns the MapLinkComponent at the i'th position. Index is of the link vector and not necessarily 
	  * symbol property. <p> 
	  * @param i  index of the link vector.<p>
	  * @return MapLinkComponent MapLinkComponent at the i'th position in the map.
	  */

	public MapLinkComponent getLink(int i) 
	{
		// Every non-default view recomputes getLinks, up to three times in this branch, and
		// indexes into that result; the default view indexes the stored links. Past-the-end
		// indexes give null.
		if(currentView==MapConstants.GROUP_VIEW || currentView==MapConstants.EXPANDED_VIEW || currentView==MapConstants.MIXED_VIEW)
		{
			if(getLinks()!=null)
			{
				if(i<getLinks().size())				
					return (MapLinkComponent)getLinks().elementAt(i);
				else
					return null;
			}
			return null;
		}

		if(links!=null)
		{
			if(i<links.size())
				return (MapLinkComponent)links.elementAt(i);
			else
				return null;
		}
		return null;
		
	}

	/** Returns the MapLinkComponent with the name same as linkName, else null. <p>
	  * @param linkName  name of the link.<p>
	  * @return MapLinkComponent MapLinkComponent with the given name. Returns null if linkName is not found in the map. <p>
	  * 
	  */

	public MapLinkComponent getLinkByName(String linkName) 
	{
		// Searches top-level links plus the links of every container at every depth, regardless of
		// the current view. A null linkName never matches because String.equals(null) is false.
		Vector allLinks = getAllLinks();
		for(int i=0;i<allLinks.size();i++)
		{
			if( ((MapLinkComponent)allLinks.elementAt(i)).getName().equals(linkName) )
				return (MapLinkComponent)allLinks.elementAt(i);
		}
		return null;
	}
	/** Returns the number of groups in the map at any time. <p> 
	  * @return int Number of groups in the map. <p>
	  * 
	  */
	public int getGroupCount()
	{
		// Counts groups in the model, independent of the current view.
		return groups.size();
	}
	/** Returns the MapGroupComponent at the i'th position. Index is of the group vector.
	  * @param i Index of the group vector.<p>
	  * @return MapGroupComponent MapGroupComponent at the i'th position in the group vector.
	  */

	public MapGroupComponent getGroup(int i)
	{
		// Unlike getSymbol, an index outside 0 to getGroupCount()-1 is not turned into null;
		// Vector.elementAt throws.
		return (MapGroupComponent)groups.elementAt(i);
	}
	/** Returns the MapGroupComponent with the name same as groupName. 
	  * @param groupName Name of the group.<p>
	  * @return MapGroupComponent MapGroupComponent with the groupName. Returns null if no group exists with the specified name.
	  */
	
	public MapGroupComponent getGroupByName(String groupName)
	{
		// Returns the first group whose name equals groupName, scanning in insertion order.
		for(int i=0;i<getGroupCount();i++)
		{
			if(((MapGroupComponent)groups.elementAt(i)).getName().equals(groupName) )
					return (MapGroupComponent)groups.elementAt(i);
		}
		return null;
	}


	/*
	Gets or sets the view in which the map is painted.
	*/
	int getCurrentView()
	{
		return currentView;
	}
	void setCurrentView(int view)
	{
		// Only the four view constants are accepted; any other value is reported on System.err and
		// the current view stays as it was.
		if(view!=MapConstants.GROUP_VIEW && view!=MapConstants.EXPANDED_VIEW && view!=MapConstants.DEFAULT_VIEW && view!=MapConstants.MIXED_VIEW)
		{
			System.err.println(NmsClientUtil.GetString("Cannot set view. Invalid view ")+view);
		}
		else
		{
			currentView=view;
		}
	}
	/** Returns boolean determining whether the map is in Group View or not.
	  * @return boolean true if the map is in Grouped View, false if not.
	  * @see MapConstants
	  */
	public boolean isInGroupView()
	{
		// Compares against the stored view field set by setCurrentView or by
		// takeCareOfGroupsOnAddLink.
		if(currentView==MapConstants.GROUP_VIEW)
			return true;
		else
			return false;
	}
	/** Returns boolean determining whether the map is in Expanded View or not.
	  * @return boolean true if the map is in Expanded View, false if not.
	  * @see MapConstants
	  */
	public boolean isInExpandedView()
	{
		if(currentView==MapConstants.EXPANDED_VIEW)
			return true;
		else
			return false;
	}
	/** Returns boolean determining whether the map is in Mixed View or not.
	  * @return boolean true if the map is in Mixed View, false if not.
	  * @see MapConstants
	  */
	public boolean isInMixedView()
	{
		if(currentView==MapConstants.MIXED_VIEW)
			return true;
		else
			return false;
	}

	/** 
	  * Returns the current MapGroupComponent that is opened.
	  * @return MapGroupComponent MapGroupComponent that is currently expanded.
	  */
	public MapGroupComponent getCurrentGroup()
	{
		return currentGroup;
	}
	/** 
	  * Sets the current MapGroupComponent that should be expanded.
	  * @param grp MapGroupComponent that is currently expanded.
	  */
	public void setCurrentGroup(MapGroupComponent grp)
	{
		// Replaces the open-group list with grp alone, so expanded view afterwards shows only
		// grp's contents; the open-group link list is reset as well.
		currentGroup=grp;
		currentlyOpenGroupSymbols=new Vector();
		currentlyOpenGroupSymbols.addElement(grp);
		currentlyOpenGroupLinkSymbols= new Vector();
	}

	public void setNoOfSymbolsInEachGroup(int n)
	{
		// Besides the field, the count is stored as a string in the shared
		// MapClientInitializer.groupProperties table under this map's name. A value above zero
		// turns on the group-capacity rules in takeCareOfGroupsOnAddLink.
		noOfSymbolsInEachGroup=n;
		MapClientInitializer.groupProperties.put(getName(),String.valueOf(n));	
	}
	public int getNoOfSymbolsInEachGroup()
	{
		return noOfSymbolsInEachGroup;
	}


	/* 
	Adds a MapListener to this Model.
	*/
	public void addMapListener(MapListener l) 
	{
		// Registration is checked with contains, so a listener added twice still receives each
		// event once.
		if(!listeners.contains(l))
			listeners.addElement(l);
	}

	/* 
	Removes a MapListener from this Model.
	*/
	public void removeMapListener(MapListener l) 
	{
		// Removing a listener that was never added leaves the list unchanged.
		listeners.removeElement(l);
	}

	/** Returns the background color of the map.
	  * @return Color  background color of the map.
	  */
	public Color getBackground()
	{
		return backgroundColor;
	}

	/** Sets the background color of the map.
	  */
	public void setBackground(Color color)
	{
		backgroundColor=color;
	}

	/** Returns the background image of the map if there is any
	  * @return String returns the file path or remote ulr from where the background image should be picked
	  */
	public String getBackgroundImage()
	{
		// In expanded view with exactly one open group, that group's "groupBackgroundImage" user
		// property replaces the map-wide image when it is set; otherwise the map-wide value is
		// returned.
		if(getCurrentView()==MapConstants.EXPANDED_VIEW && currentlyOpenGroupSymbols.size()==1)
		{
			MapGroupComponent grp=(MapGroupComponent)currentlyOpenGroupSymbols.elementAt(0);
			String bgImg=grp.getUserProperty("groupBackgroundImage");
			if(bgImg!=null)
				return bgImg;
		}
		return backgroundImage;
	}
	
	/** Sets the background image of the map.
          *@param image path or ulr of background image
	  */ 
	public void setBackgroundImage(String image)
	{
		backgroundImage=image;
	}

	/** Returns the map title. <p>
	  * @return String map title <p>
	  */
	public String getTitle()
	{
		return mapTitle;
	}
	/** Sets the map title.
	  */
	public void setTitle(String title)
	{
		mapTitle=title;
	}

	public Vector getSelectedSymbols()
	{
		// Selection is collected from symbols at every depth plus groups, not from the current
		// view. The local vector hides the symbols field inside this method.
		Vector selected=new Vector();
		Vector symbols=getMapObjects(true,true,false);
		for(int i=0;i<symbols.size();i++)
		{
			if( ((MapSymbolComponent)symbols.elementAt(i)).getSelected() )
				selected.addElement(symbols.elementAt(i));
		}
		return selected;
	}
	public Vector getSelectedLinks()
	{
		Vector selected=new Vector();
		// Scans top-level and container links via getAllLinks and keeps those whose selected flag
		// is set.
		Vector links=getAllLinks();
		for(int i=0;i< links.size();i++)
		{
			if( ((MapLinkComponent)links.elementAt(i)).getSelected() )
				selected.addElement(links.elementAt(i));
		}
		return selected;
	}

	/** Sets the properties of the symbol. 
	  */
	public void setSymbolProperties(int index, Properties p)
	{
		// The index is view-relative through getSymbol, and the call is made directly on its
		// result, so the index must be valid for the current view.
		getSymbol(index).setProperties(p);
	}
	/** Sets the properties of the link. 
	  */
	public void setLinkProperties(int index, Properties p)
	{
		// Like setSymbolProperties, the index is resolved through the view-dependent getLink.
		getLink(index).setProperties(p);
	}

	/** Adds the symbol to the symbol list. 
	  */
	public void addedSymbol(MapSymbolComponent symbol)
	{
		// Appends without the duplicate check, layout or listener event that addSymbol performs.
		symbols.addElement(symbol);
	}
	/** Adds the link to the link list and initializes it. 
	  */
	public void addedLink(MapLinkComponent link)
	{
		// init(this) binds the link to this model after it is appended; no duplicate check or
		// event is made.
		links.addElement(link);
		link.init(this);
	}
	/** Removes the symbol from the symbol list. 
	  */
	public void deletedSymbol(MapSymbolComponent symbol)
	{
		// Removes only from the top-level vector, with no layout or event; deleteGroup uses it for
		// the group's members.
		symbols.removeElement(symbol);
	}
	/** Removes the link from the link list. 
	  */
	public void deletedLink(MapLinkComponent link)
	{
		// Removes only from the top-level links vector, with no layout or event.
		links.removeElement(link);
	}
	
	public void doubleClick(MapSymbolComponent symbol)
	{
		
	}	

	/** Add a symbol to the map model.  <p>
	  * @param symbol MapSymbolComponent that must be added.<p>
	  * @return boolean true on successful addition, false on failure.
	  */
	public boolean addSymbol(MapSymbolComponent symbol)
	{
		// A null symbol is rejected before anything changes.
		if(symbol==null)
			return false;
		// addAndLayoutObject returns false only when a top-level symbol with the same name is
		// already present. On success, connected links that still lack an endpoint are filled in
		// with this symbol.
		if(addAndLayoutObject(symbol))
		{
			handleConLinksOnChangeOfSymbol("add",symbol);
			return true;
		}
		System.err.println(NmsClientUtil.GetString("Duplication of symbol: ")+symbol.getName());
		return false;
	}
	/** Add a symbol to the map model.  <p>
	  * @param symbol MapSymbolComponent that must be added.<p>
	  * @param saveChanges true for saving changes made to asm.<p>
	  * @return boolean true on successful addition, false on failure.
	  */
	public boolean addSymbol(MapSymbolComponent symbol, boolean saveChanges)
	{
		// With saveChanges the symbol is checked by key anywhere in the map and its properties are
		// sent as a "mapsymbol" update; the result of that request is returned and the model is
		// left unchanged.
		if(saveChanges)
		{
			if(symbolExists(symbol))
			{
				System.err.println(NmsClientUtil.GetString("Duplication of symbol: ")+symbol.getName());
				return false;
			}
			return MapClientInitializer.masclient.sendSyncRequestForObjectUpdate("mapsymbol",symbol.getProperties());				
		}
		else
		{
			return addSymbol(symbol);
		}
	}
	
	
	void addSymbols(Vector newSymbols)
	{
		// Null or empty input is ignored.
		if(newSymbols==null || newSymbols.size()==0)
			return;
		for(int i=0;i<newSymbols.size();i++)
		{
			// A symbol rejected by addObject as a same-named duplicate still resolves its pending
			// links through checkForLink, then is removed from the caller's vector; i-- keeps the
			// loop on the element that shifted into its slot. Example: [X, Y] with X already
			// present removes X and then checks Y at index 0.
			if(!addObject((MapSymbolComponent)newSymbols.elementAt(i)))
			{
				checkForLink( (MapSymbolComponent)newSymbols.elementAt(i));
				newSymbols.removeElementAt(i);
				i--;
			}
		}	
		// The accepted symbols are announced in a single event with code 1; no layout is run here,
		// only repositionObjects is set.
		if(newSymbols.size()>0)
		{	
			MapSymbolComponent[] objects=new MapSymbolComponent[ newSymbols.size() ];
			for(int i=0;i<newSymbols.size();i++)							
			{
				objects[i] = (MapSymbolComponent)newSymbols.elementAt(i);
			}
			repositionObjects=true;
			genEvent(new MapEvent(this,objects,1));
		}
	
	}
	/** 
	  * Add a link to the map model.
	  * @param link MapLinkComponent that must be added to the map.<p>
	  * @return boolean true on successful addition, false on failure.
	  */
	public boolean addLink(MapLinkComponent link) 
	{
		// Duplicates are detected by key across top-level and container links.
		if(linkExists(link))
		{
			System.err.println(NmsClientUtil.GetString("Duplication of link: ")+link.getName());
			return false;
		}
		// getSymbolByName returns null for a null endpoint name, so a link without a source is
		// placed by its destination.
		MapSymbolComponent srcSymbol=getSymbolByName(link.getSource());
		MapSymbolComponent destSymbol=getSymbolByName(link.getDest());
		// A link lives in the container of its source when the source is nested, otherwise in the
		// destination's container, otherwise in the top-level links.
		if ((srcSymbol!=null) && (srcSymbol.getParent()!=null))
		{
			(srcSymbol.getParent()).addLink(link);
		}	
		else
		{
			if ((destSymbol!=null) && (destSymbol.getParent()!=null))
			{
				(destSymbol.getParent()).addLink(link);
			}	
			else
				links.addElement(link);	
		}	
		
		// Group membership is settled before init and the event, so listeners see the link already
		// in its group. Once the duplicate check passes the method always returns true.
		takeCareOfGroupsOnAddLink(link,srcSymbol,destSymbol);
		link.init(this);
		repositionObjects=true;
		MapSymbolComponent[] objects=new MapSymbolComponent[1];
		objects[0]=link;
		genEvent(new MapEvent(this,objects,4));
		return true;
	}

	private void takeCareOfGroupsOnAddLink(MapLinkComponent link,MapSymbolComponent srcSymbol,MapSymbolComponent destSymbol)
	{
		// With no groups there is nothing to place the link into.
		if(groups.size()<=0)
			return;
		if(noOfSymbolsInEachGroup>0)
		{
			// With a group capacity set and the "ethernet" layout, a link with a known source
			// joins the source's group.
			if(layout!=null && layout.equals("ethernet"))
			{
				if(srcSymbol!=null)
				{
					MapGroupComponent grp= getGroupByName(srcSymbol.getGroupName());
					grp.addLink(link);
				}
				else
				{
					// A link without a source symbol joins the last group while it has fewer than
					// noOfSymbolsInEachGroup symbols; otherwise a new group is created and named
					// for it. Example: capacity 5 and a last group already holding 5 symbols
					// starts a new group.
					MapGroupComponent grp=(MapGroupComponent)groups.lastElement();
					if(grp.getSymbolCount()<noOfSymbolsInEachGroup)
						grp.addLink(link);	
					else
					{
						MapGroupComponent nextGrp=new MapGroupComponent();
						groups.addElement(nextGrp);
                        setDefaultGroupName(nextGrp);
						nextGrp.addLink(link);
						// The second group is where grouping takes effect: the view switches to
						// group view and no group stays open.
						if(groups.size()==2)
						{
							currentView=MapConstants.GROUP_VIEW;
							currentGroup=null;
						}
					}
				}
			}
			else
			{
				// In the other cases a link joins a group only when both endpoints exist and carry
				// the same non-null group name.
				if((srcSymbol!=null) && (destSymbol!=null) && (srcSymbol.getGroupName()!=null && srcSymbol.getGroupName().equals(destSymbol.getGroupName())))
				{
					MapGroupComponent grp= getGroupByName(srcSymbol.getGroupName());
					if(grp!=null)
						grp.addLink(link);
				}
			}
		}
		else
		{
			if((srcSymbol!=null) && (destSymbol!=null) && (srcSymbol.getGroupName()!=null && srcSymbol.getGroupName().equals(destSymbol.getGroupName())))
			{
				MapGroupComponent grp= getGroupByName(srcSymbol.getGroupName());
				if(grp!=null)
					grp.addLink(link);
			}
		}
	}
	/** 
	  * Add a link to the map model.
	  * @param link MapLinkComponent that must be added to the map.<p>
	  * @param saveChanges true for saving changes made to asm.<p>
	  * @return boolean true on successful addition, false on failure.
	  */
	public boolean addLink(MapLinkComponent link,boolean saveChanges)
	{
		// With saveChanges the key is checked for duplicates and the link properties are sent as a
		// "maplink" update; otherwise the in-memory addLink runs.
		if(saveChanges)
		{
			if(linkExists(link))
			{
				System.err.println(NmsClientUtil.GetString("Duplication of link: ")+link.getName());
				return false;
			}
			return MapClientInitializer.masclient.sendSyncRequestForObjectUpdate("maplink",link.getProperties());					
		}
		else
			return addLink(link);	
	}
	
	boolean addedGroup(MapGroupComponent grp)
	{
		// Returns false for a group whose name is already in use instead of renaming it; no event
		// is fired.
		if(groupExists(grp))
			return false;
		// The group takes this map's name before it joins the list, and setDefaultGroupName then
		// fills in a blank name or label.
		grp.setMapName(getMapName());
		groups.addElement(grp);
		setDefaultGroupName(grp);
		repositionObjects=true;
		return true;
	}
/** 
	  * Add a MapGroupComponent to the map model.
	  * @param grp MapGroupComponent that must be added to the map.<p>
	  * @return boolean true on successful addition, false on failure.
	  */
	public boolean addGroup(MapGroupComponent grp) 
	{
		// A name clash renames the group to "Group" plus the current group count, for example
		// "Group3" when three groups exist; that new name is not checked against the others.
		if(groupExists(grp))
		{
			int gCount=groups.size();
			String gName=(new StringBuffer("Group")).append(gCount).toString();
			grp.setName(gName);
			grp.setLabel(gName);
		}
		grp.setMapName(getMapName());
		groups.addElement(grp);
                // Runs after the group is appended, so the generated name is based on a count that
                // includes this group; a name set above is kept because only blank names are
                // replaced.
                setDefaultGroupName(grp);
		repositionObjects=true;
		MapSymbolComponent[] objects=new MapSymbolComponent[1];
		objects[0]=grp;
		// Always succeeds and announces the group with event code 9.
		genEvent(new MapEvent(this,objects,9));
		return true;
	}

/** 
	  * Add a MapGroupComponent to the map model.
	  * @param grp MapGroupComponent that must be added to the map.<p>
          * @param saveChanges true for saving changes made to asm.<p>
	  * @return boolean true on successful addition, false on failure.
	  */
	public boolean addGroup(MapGroupComponent grp,boolean saveChanges)
	{
		if(saveChanges)
		{
			// The name check happens before setDefaultGroupName, so a group with a blank name
			// passes it and is sent with a generated name.
			if(groupExists(grp))
				return false;
                        setDefaultGroupName(grp);
			return MapClientInitializer.masclient.sendSyncRequestForObjectUpdate("mapgroup",grp.getProperties());					
		}
		else
			return addGroup(grp);	
	}

	public boolean addContainer(MapContainerComponent container)
	{
		// Containers are stored as symbols, so adding one follows the symbol path, including
		// parent lookup by parentName.
		return addSymbol(container);
	}
	public boolean addContainer(MapContainerComponent container,boolean saveChanges)
	{
		if(saveChanges)
		{
			// Existence is checked by key through symbolExists, so any symbol with the same key
			// blocks the save.
			if(containerExists(container))
			{
				System.err.println(NmsClientUtil.GetString("Duplication of MapContainerComponent: ")+container.getName());
				return false;
			}
			return saveContainer(container, false);				
		}
		else
		{
			return addContainer(container);
		}
	}	

	private boolean saveContainer(MapContainerComponent container, boolean result)
	{
		// The incoming result argument is overwritten here, and each later request overwrites it
		// again, so the returned value reflects only the last request sent. Children are sent
		// after their container.
		result = MapClientInitializer.masclient.sendSyncRequestForObjectUpdate("mapcontainer",container.getProperties());
		if(container.getSymbolCount()==0)
			return result;
		for(int i=0;i<container.getSymbolCount();i++)
		{
			MapSymbolComponent symbol = container.getSymbol(i);
			// Links and containers are also symbols, so the container and link tests have to come
			// before the plain symbol test, or they would be sent as "mapsymbol".
			if(symbol instanceof MapContainerComponent)
			{
				result = saveContainer( (MapContainerComponent)symbol, result);
			}	
			else if(symbol instanceof MapLinkComponent)
			{
				result = MapClientInitializer.masclient.sendSyncRequestForObjectUpdate("maplink",symbol.getProperties());
			}	
			else if(symbol instanceof MapSymbolComponent)
			{
				result = MapClientInitializer.masclient.sendSyncRequestForObjectUpdate("mapsymbol",symbol.getProperties());					
			}	
		}	
		return result;
	}

	/** Deletes the symbol from the map model. <p>
	  * @param symbol  MapSymbolComponent that must be deleted.<p>
	  * @return boolean true on successful deletion, false on failure.
	  * 
	  */
	public boolean deleteSymbol(MapSymbolComponent symbol)
	{
		// Deletion works by key through deleteAndLayoutObject, which returns false only when no
		// symbol with that key exists.
		if(symbol==null)
			return false;
		if(deleteAndLayoutObject(symbol.getKey()))
		{ 
			return true;
		}	
		else
			return false;
	}
	
	private  void  handleConLinksOnChangeOfSymbol( String operation,MapSymbolComponent symbol){
		if((symbol==null) || (operation==null)){
			return;
		}
		// Only the symbol's connected links are touched, and endpoints are compared by object
		// identity.
		Vector connectedLinks = symbol.getConnectedLinks();
		if(connectedLinks != null){
			int size = connectedLinks.size();
			for(int i=0;i<size;i++){
			  MapLinkComponent link = (MapLinkComponent)connectedLinks.elementAt(i);
			  // On "add", each connected link gets this symbol as source if its source object is
			  // empty, or else as destination if that is empty. Example: a link with a source
			  // already set and no destination gets this symbol as destination.
			  if(operation.equals("add")){
				if((link !=null) && (link.getSourceObj()==null)){
					link.setSource(symbol.getName());
					link.setSourceObj(symbol);
				}
				else if((link!=null) && (link.getDestObj() == null)){
					link.setDest(symbol.getName());
					link.setDestObj(symbol);
				}
			  }
			  else if(operation.equals("delete")){
				 if((link != null) && (link.getSourceObj() != null) && 
				    (link.getSourceObj()==symbol)){
					link.setSource(null);
					link.setSourceObj(null);
				 }
				 if((link != null) && (link.getDestObj() !=null) &&
				    (link.getDestObj() == symbol))	{
					link.setDest(null);
					link.setDestObj(null);
				 } 
			  }
			}
		}
		return;
	}
	/** Deletes the symbol from the map model. <p>
	  * @param symbol  MapSymbolComponent that must be deleted.<p>
	  * @param saveChanges true for saving changes made to asm.<p>
	  * @return boolean true on successful deletion, false on failure.
	  * 
	  */
	public boolean deleteSymbol(MapSymbolComponent symbol,boolean saveChanges)
	{
		if(saveChanges)
		{
			// With saveChanges the symbol must exist by key before a "mapsymbol" delete is sent;
			// the model is not changed here.
			if(!symbolExists(symbol))
				return false;
			return MapClientInitializer.masclient.sendSyncRequestForObjectDelete("mapsymbol",symbol.getProperties());					
		}
		else
			return deleteSymbol(symbol);	
	}
	/** Deletes the link from the map model. <p>
	  * @param link  MapLinkComponent that must be deleted. <p>
	  * @return boolean true on successful deletion, false on failure.
	  * 
	  */
	public boolean deleteLink(MapLinkComponent link) 
	{
		// Endpoint objects are read first because group removal and connected-link cleanup both
		// need them.
		MapSymbolComponent srcSymbol=link.getSourceObj();
		MapSymbolComponent destSymbol=link.getDestObj();
		deleteLinkFromGroup(link, srcSymbol);
		deleteLinkFromGroup(link, destSymbol);
		// Endpoints drop the link from their connected lists even when the link turns out to be
		// stored nowhere in the model.
		if (srcSymbol!=null) srcSymbol.removeConnectedLink(link);
		if (destSymbol!=null) destSymbol.removeConnectedLink(link);
		// The top-level vector is tried first; only if the link is not there are the endpoints'
		// parent containers asked to delete it.
		boolean deleted=links.removeElement(link);
		if (!deleted)
		{
			boolean deleted1=false,deleted2=false;	
			if ((srcSymbol!=null) && (srcSymbol.getParent()!=null))
				deleted1=(srcSymbol.getParent()).deleteLink(link);	
			if ((destSymbol!=null) && (destSymbol.getParent()!=null))
				deleted2=(destSymbol.getParent()).deleteLink(link);	
			if (deleted1 || deleted2)
				deleted=true;
			
		}	
		// The event with code 5 and the reposition flag are raised only when some vector actually
		// held the link.
		if(deleted)
		{
			repositionObjects=true;
			MapSymbolComponent[] objects=new MapSymbolComponent[1];
			objects[0]=link;
			genEvent(new MapEvent(this,objects,5));
			return true;
		}	
		else
			return false;
	}


	private void deleteLinkFromGroup(MapLinkComponent link, MapSymbolComponent symbol)
	{
		// Symbols without a group name, or whose named group is missing, leave groups unchanged.
		if(symbol!=null && symbol.getGroupName()!=null)
		{
			MapGroupComponent mgrp= getGroupByName(symbol.getGroupName());
			if(mgrp!=null)
				mgrp.deleteLink(link);
		}
	
	}
	/** Deletes the link from the map model. <p>
	  * @param link  MapLinkComponent that must be deleted. <p>
	  * @param saveChanges true for saving changes made to asm.<p>
	  * @return boolean true on successful deletion, false on failure.
	  * 
	  */
	public boolean deleteLink(MapLinkComponent link,boolean saveChanges)
	{
		if(saveChanges)
		{
			// With saveChanges the link must exist by key before a "maplink" delete request is
			// sent.
			if(!linkExists(link))
				return false;
			return MapClientInitializer.masclient.sendSyncRequestForObjectDelete("maplink",link.getProperties());					
		}
		else
			return deleteLink(link);	
	}
	/** Deletes the MapGroupComponent from the map model. <p>
	  * @param grp  MapGroupComponent that must be deleted. <p>
	  * @return boolean true on successful deletion, false on failure.
	  * 
	  */

	public boolean deleteGroup(MapGroupComponent grp)
	{
		
		// The group's member symbols and links are removed from the top-level vectors with no
		// layout or per-member events, even if the group itself is not in the model.
		Vector children=grp.getSymbols();
		for(int i=0;i<children.size();i++)	
		{
			deletedSymbol( (MapSymbolComponent)children.elementAt(i));
		}	
		children=grp.getLinks();
		for(int i=0;i<children.size();i++)
		{
			deletedLink((MapLinkComponent)children.elementAt(i));
		}	
		// Only the group's own removal decides the return value and the event with code 10.
		boolean deleted=groups.removeElement(grp);
		if(deleted)
		{
			repositionObjects=true;
			MapSymbolComponent[] objects=new MapSymbolComponent[1];
			objects[0]=grp;
			genEvent(new MapEvent(this,objects,10));
			return true;
		}	
		else
			return false;
	}


	/** Deletes the MapGroupComponent from the map model. <p>
	  * @param grp  MapGroupComponent that must be deleted. <p>
	  * @param saveChanges true for saving changes made to asm.<p>
	  * @return boolean true on successful deletion, false on failure.
	  * 
	  */

	public boolean deleteGroup(MapGroupComponent grp,boolean saveChanges)
	{
		if(saveChanges)
		{
			// Existence is checked by group name before the "mapgroup" delete request is sent.
			if(!groupExists(grp))
				return false;
			return MapClientInitializer.masclient.sendSyncRequestForObjectDelete("mapgroup",grp.getProperties());					
		}
		else
			return deleteGroup(grp);	
	}

	public boolean deleteContainer(MapContainerComponent container)
	{
		// Containers are deleted as symbols, by key, through the same path as other symbols.
		return deleteSymbol(container);
	}

	public boolean deleteContainer(MapContainerComponent container,boolean saveChanges)
	{
		if(saveChanges)
		{
			// The key must match some symbol before the "mapcontainer" delete request is sent.
			if(!containerExists(container))
				return false;
			return MapClientInitializer.masclient.sendSyncRequestForObjectDelete("mapcontainer",container.getProperties());					
		}
		else
		{
			 return deleteContainer(container);
		}
	}

	/** Updates the MapSymbolComponent in the  map model. <p>
	  * @param symbolKey  Key of the MapSymbolComponent that must be updated.<p>
	  * @param props Properties of the MapSymbolComponent.<p>
	  * @return boolean true on successful update , false on failure.
	  * 
	  */
	public boolean updateSymbol(String symbolKey,Properties props) 
	{
		// Found by key at any depth; a missing symbol or null properties return false before
		// anything changes.
		MapSymbolComponent symbol = getSymbolByKey(symbolKey);
		
		if(symbol==null)
			return false;

		if(props==null)
			return false;
		/* A "null" label is replaced by the name */
		if(props.getProperty("label") != null && props.getProperty("label").equals("null"))
			props.put("label",props.getProperty("name"));

		// The old group and parent are read before setProperties overwrites them, since the moves
		// below compare old and new values.
		String oldGroupName = symbol.getProperty("groupName");
		String newGroupName = props.getProperty("groupName");
		String statusOfSymbol=props.getProperty("status");
		// The applet registered under this map's name, if any, is told about the change so it can
		// flash the symbol.
		MapApplet app=(MapApplet)MapApplet.mapAppletObjects.get(getMapName());
		if(app!=null)
		{
			app.addFlashSymbolInList(symbol,props);
		}

		String newParentName = props.getProperty("parentName");
		String oldParentName = symbol.getParentName();
		// A missing parent name is treated as the literal "null", which stands for the top level,
		// so the comparison below has a value to work with.
		if(oldParentName == null )
		{
			oldParentName="null";
		}	
		else
		{
			oldParentName = oldParentName.trim();
		}	
		
		// The move runs only when the properties name a parent different from the current one. A
		// missing new parent is reported on System.err, and the method still returns true.
		if((newParentName!=null) && (!oldParentName.equals(newParentName)))
		{
			/* Parent Container is changed */
			MapContainerComponent oldParent = symbol.getParent(); 
			MapSymbolComponent newParent = null;
			if(newParentName.trim().equals("null"))
			{
				// The parent name "null" means the top level, represented by this model, which is
				// itself a container.
				newParent=this;
			}
			else
			{
				newParent = getSymbolByName(newParentName);
			}	
			if(newParent==null || !(newParent instanceof MapContainerComponent))
			{
				System.err.println(MessageFormat.format(NmsClientUtil.GetString("MAP : Parent MapContainerComponent {0} doesn\'t exist ."),new String[]{newParentName}));
			}
			else
			{
				// The properties are applied and the symbol joins its new container before it is
				// removed from the old one.
				symbol.setProperties(props);
				( (MapContainerComponent)newParent).addSymbol(symbol);
				// The model as parent is stored as a null parent with the literal name "null",
				// which is the form the top-level checks in this class look for.
				if(newParent instanceof DefaultMapModel)
				{
					symbol.setParent(null);
					symbol.setParentName("null");
				}	
				else
				{
					symbol.setParent((MapContainerComponent)newParent);
					symbol.setParentName(newParent.getName());
				}	
				if (oldParent==null)
				{
					// Removing a top-level symbol through deleteSymbol also fires the delete event
					// and clears link endpoints that refer to the symbol.
					deleteSymbol(symbol);

					if(layout!=null)
						currentLayout = MapClientInitializer.getLayoutInstanceByKeyName(layout);
					if(currentLayout != null)
					{
						currentLayout.removeLayoutObject(symbol,oldParent,0); 
					}	
				}	
				else
				{	
	
					oldParent.deleteSymbol(symbol);

					// The old container's layout is the one named by the container or by its
					// nearest ancestor, falling back to the map layout.
					AutoLayout childlayout=getMyLayout(oldParent);
					if(childlayout != null)
					{
						childlayout.removeLayoutObject(symbol,oldParent,findMyDepth(symbol)); 
						childlayout.removeLayoutObject(symbol,oldParent,findMyDepth(symbol)); 
					}	
				}

				// The new container's layout then places the symbol at its depth, and the whole
				// map is laid out again below.
				AutoLayout childlayout=getMyLayout((MapContainerComponent)newParent);
				if(childlayout != null)
				{
					childlayout.addLayoutObject(symbol,(MapContainerComponent)newParent,findMyDepth(symbol) ); 
				}	
			}
			layoutMap();
		}	
		else
		{
			// Without a parent change the symbol updates in place, inside its container's layout
			// or the map layout at depth 0.
			symbol.setProperties(props);
			MapContainerComponent mc=symbol.getParent();
			if(mc!=null)
			{
				AutoLayout childlayout=getMyLayout(mc);
				if(childlayout != null)
				{
					childlayout.updateLayoutObject(symbol,mc,findMyDepth(symbol) );
				}
			}
			else
			{
				if(layout!=null)
					currentLayout = MapClientInitializer.getLayoutInstanceByKeyName(layout);
				if(currentLayout != null)
				{
					currentLayout.updateLayoutObject(symbol,this,0 );
				}
			}
			layoutMap();
			if(app!=null)
			{
				// The applet's zoom slider is resynced to ten times zoomRatio, for example 15 for
				// a ratio of 1.5.
				app.emap.setZoomSliderValue((int)(zoomRatio*10));
			}
			
		}	
	
		/* If the groupName is changed in the MapSymbolComponent properties then the 
	           MapSymbolComponent has to be removed from the old group and to be added in the new group */

		if ((newGroupName!=null) && (!newGroupName.equals(oldGroupName)))
		{
			updateSymbolOnChangeOfGroupName(symbol,oldGroupName,newGroupName);
		}
		else if(statusOfSymbol!=null)
		{
			MapGroupComponent oGrp=null;
			if(oldGroupName!=null && !oldGroupName.equals("null") && !oldGroupName.equals(""))
				oGrp = getGroupByName(oldGroupName);
			if(oGrp!=null)
				oGrp.updateStatus(symbol);
		}	
		MapSymbolComponent[] objects=new MapSymbolComponent[1];
		objects[0]=symbol;
		genEvent(new MapEvent(this,objects,3));
		// The update event with code 3 is fired and true returned once the symbol was found, even
		// if its parent move failed.
		return true;
	}

	private void updateSymbolOnChangeOfGroupName(MapSymbolComponent symbol,String oldGroupName,String newGroupName)
	{
		MapGroupComponent oGrp=null;
		// Blank or "null" names resolve to no group on either side, so moving into "" simply takes
		// the symbol out of its group.
		if(oldGroupName!=null && !oldGroupName.equals("null") && !oldGroupName.equals(""))
			oGrp = getGroupByName(oldGroupName);

		MapGroupComponent nGrp=null;
		if(newGroupName!=null && ! newGroupName.equals("null") && !newGroupName.equals(""))
			nGrp = getGroupByName(newGroupName);

		// Identical groups mean nothing to move.
		if(oGrp != nGrp)
		{
			if(oGrp!=null)
			{
				oGrp.deleteSymbol(symbol);
				// Leaving a group also takes the symbol's connected links out of it.
				oGrp.deleteLinks(symbol.getConnectedLinks());
			}

			if(nGrp==null)
			{
				symbol.setGroupName("");
			}	
			else
			{
				symbol.setGroupName( nGrp.getName());
				nGrp.addSymbol(symbol);
				// A connected link follows the symbol into the new group when both ends are in
				// that group, or its source is in it and it has no destination. Example: symbol S
				// joins group G holding T; link S–T joins G, while link S–U with U outside G does
				// not.
				Vector symbols=nGrp.getSymbols();
				Vector connectedLinks=symbol.getConnectedLinks(); 
				if(symbols!=null && connectedLinks!=null )
				{
					for(int i=0;i< connectedLinks.size();i++)
					{
						MapLinkComponent ml=(MapLinkComponent)connectedLinks.elementAt(i);
						if(ml!=null && symbols.contains(ml.getSourceObj()) && symbols.contains(ml.getDestObj()))	
						{
							nGrp.addLink(ml);
						}
						else if( ml!=null && symbols.contains(ml.getSourceObj()) && ml.getDestObj()==null)
							nGrp.addLink(ml);
					}
				}
			}
		}
	}

	/** Updates the MapSymbolComponent in the  map model. <p>
	  * @param symbolKey  Key of the MapSymbolComponent that must be updated.<p>
	  * @param props Properties of the MapSymbolComponent.<p>
	  * @param saveChanges true for saving changes made to asm.<p>
	  * @return boolean true on successful update , false on failure.
	  * 
	  */
	public boolean updateSymbol(String symbolKey,Properties props,boolean saveChanges) 
	{
		if(saveChanges)
		{
			MapSymbolComponent symbol=getSymbolByKey(symbolKey);
			if(symbol==null)
				return false;
			/* The name and map name identify the symbol on save */
			props.setProperty("name",symbol.getName());
			props.setProperty("mapName",symbol.getMapName());
			return MapClientInitializer.masclient.sendSyncRequestForObjectUpdate("mapsymbol",props);
		}			
		else
		{
			return updateSymbol(symbolKey,props);
		}
	}

	/** Updates the MapLinkComponent in the  map model. <p>
	  * @param linkKey  Key of the MapLinkComponent that must be updated.<p>
	  * @param props Properties of the MapLinkComponent.<p>
	  * @return boolean true on successful update , false on failure.
	  * 
	  */
	public boolean updateLink(String linkKey,Properties props) 
	{
		// Found by key among top-level and container links; an unknown key returns false with no
		// change.
		MapLinkComponent link=getLinkByKey(linkKey);
		
		if(link ==null)
			return false;
		/* A "null" label is replaced by the name */
		if(props.getProperty("label") != null && props.getProperty("label").equals("null"))
			props.put("label",props.getProperty("name"));

		String newSource=null;
		String oldSource=null;

		// The old source is read only when the new properties carry a source, and before
		// setProperties below overwrites it.
		if(props.getProperty("source")!=null)
		{
			newSource = props.getProperty("source");
			oldSource = link.getProperty("source");
		}

		MapSymbolComponent oldSrcSymbol=null;
		MapSymbolComponent newSrcSymbol=null;
		if(oldSource!=null)
			oldSrcSymbol = getSymbolByName(oldSource.trim());
		if(newSource!=null)
			newSrcSymbol = getSymbolByName(newSource.trim());

		String newDest=null;
		String oldDest=null;
		if(props.getProperty("dest")!=null)
		{
			newDest = props.getProperty("dest");
			oldDest	=link.getProperty("dest");	
		}

		MapSymbolComponent oldDestSymbol=null;
		MapSymbolComponent newDestSymbol=null;
		if(oldDest!=null)
			oldDestSymbol = getSymbolByName(oldDest.trim());
		if(newDest!=null)
			newDestSymbol = getSymbolByName(newDest.trim());

		// A source that is new or different moves the link from the old source symbol's connected
		// list to the new one's.
		if( (oldSource==null && newSource!=null) || (oldSource!=null && !oldSource.equals(newSource)))
		{
			updateLinkOnChangeOfSrcOrDest(link,oldSrcSymbol,newSrcSymbol);
		}

		// The destination is handled the same way as the source.
		if( (oldDest==null && newDest!=null) || (oldDest!=null && !oldDest.equals(newDest)))
		{
			updateLinkOnChangeOfSrcOrDest(link,oldDestSymbol,newDestSymbol);
		}
		
		// Group membership is recomputed from old and new endpoints; when the properties carry
		// neither source nor destination, all four symbols are null and no group changes.
		updateLinkOnChangeOfGroup(link,oldSrcSymbol,newSrcSymbol,oldDestSymbol,newDestSymbol);	
	
		link.setProperties(props);
		// init(this) runs after the properties are applied so the link binds with its new endpoint
		// values.
		link.init(this);
		MapSymbolComponent[] objects=new MapSymbolComponent[1];
		objects[0]=link;
		genEvent(new MapEvent(this,objects,6));
		return true;
	}


	private void updateLinkOnChangeOfSrcOrDest(MapLinkComponent link,MapSymbolComponent oldSymbol,MapSymbolComponent newSymbol)
	{
		// Either side may be null, so a link can gain or lose an endpoint without the other
		// changing.
		if (oldSymbol!=null)
			oldSymbol.removeConnectedLink(link);

		if(newSymbol!=null)
			newSymbol.setConnectedLink(link);
	}

	private void updateLinkOnChangeOfGroup(MapLinkComponent link,MapSymbolComponent oldSrcSymbol,MapSymbolComponent newSrcSymbol,MapSymbolComponent oldDestSymbol,MapSymbolComponent newDestSymbol)
	{
		MapGroupComponent oGrp=null;
		MapGroupComponent nGrp=null;
		
		String oldSrcGrp=null;
		if(oldSrcSymbol!=null)
			oldSrcGrp=oldSrcSymbol.getGroupName();

		String newSrcGrp=null;
		if(newSrcSymbol!=null)
			newSrcGrp=newSrcSymbol.getGroupName();

		String oldDestGrp=null;
		if(oldDestSymbol!=null)
			oldDestGrp=oldDestSymbol.getGroupName();

		String newDestGrp=null;
		if(newDestSymbol!=null)
			newDestGrp=newDestSymbol.getGroupName();

		
		// A link is counted as belonging to a group when only one endpoint symbol is known or when
		// both share a group name; the source's group is preferred. Example: old source and
		// destination both in A give A.
		if((oldSrcSymbol!=null && oldDestSymbol==null ) || (oldSrcSymbol==null && oldDestSymbol!=null) || (oldSrcGrp!=null && oldDestGrp!=null && oldSrcGrp.equals(oldDestGrp)))	
		{
			if(oldSrcGrp!=null)
				oGrp=getGroupByName(oldSrcGrp);
			else if(oldDestGrp!=null)
				oGrp=getGroupByName(oldDestGrp);
		}

		if((newSrcSymbol!=null && newDestSymbol==null) || (newSrcSymbol==null && newDestSymbol!=null) || (newSrcGrp!=null && newDestGrp!=null && newSrcGrp.equals(newDestGrp)))	
		{
			if(newSrcGrp!=null)
				nGrp=getGroupByName(newSrcGrp);
			else if(newDestGrp!=null)
				nGrp=getGroupByName(newDestGrp);
		}

		// The link moves only when the old and new groups differ, and a null side means it is only
		// removed or only added.
		if(oGrp==null && nGrp!=null || (oGrp!=null && nGrp==null) || (oGrp!=null && !oGrp.equals(nGrp)))
		{
			if(oGrp != null)
			{
				oGrp.deleteLink(link);
			}
			if(nGrp != null)
			{
				nGrp.addLink(link);
			}
		}	
	}

	/** Updates the MapLinkComponent in the  map model. <p>
	  * @param linkKey  Key of the MapLinkComponent that must be updated.<p>
	  * @param props Properties of the MapLinkComponent.<p>
	  * @param saveChanges true for saving changes made to asm.<p>
	  * @return boolean true on successful update , false on failure.
	  * 
	  */
	public boolean updateLink(String linkKey,Properties props,boolean saveChanges)
	{
		if(saveChanges)
		{
			MapLinkComponent link=getLinkByKey(linkKey);
			if(link ==null)
				return false;
			/* The name and map name identify the link on save */
			props.setProperty("name",link.getName());
			props.setProperty("mapName",link.getMapName());
			return MapClientInitializer.masclient.sendSyncRequestForObjectUpdate("maplink",props);

		}	
		else
		{
			return updateLink(linkKey,props);
		}
	}
	
	public boolean updateContainer(String containerKey,Properties props)
	{
		MapSymbolComponent symbol=getSymbolByKey(containerKey);	
		 	
		// The applet is notified before the lookup result is checked.
		MapApplet app=(MapApplet)MapApplet.mapAppletObjects.get(getMapName());
		if(app!=null)
		{
			app.addFlashSymbolInList(symbol,props);
		}

		// Only a container found by key can be updated; anything else is reported and refused.
		if(symbol==null || !(symbol instanceof MapContainerComponent))
		{
			System.err.println(NmsClientUtil.GetString("MapContainerComponent not found for update: ")+containerKey);
			return false;
		}
		/* A "null" label is replaced by the name */
		if(props.getProperty("label") != null && props.getProperty("label").trim().equals("null"))
			props.put("label",props.getProperty("name"));

		// A group name does not move the container between groups here; it only makes the named
		// group refresh its status from the container.
		if(props.getProperty("groupName")!=null)
		{
			String newGroupName = props.getProperty("groupName");
			String oldGroupName  = symbol.getProperty("groupName");
			MapGroupComponent nGrp=null;
			if(newGroupName!=null && ! newGroupName.equals("null") && !newGroupName.equals(""))
					nGrp = getGroupByName(newGroupName);
			if(nGrp!=null)
				nGrp.updateStatus(symbol);	
		}

		String newParentName = props.getProperty("parentName");
		String oldParentName = symbol.getParentName();
		if(oldParentName == null )
		{
			oldParentName="null";
		}	
		else
		{
			oldParentName =oldParentName.trim();
		}	
		
                
		// Parent changes follow the same sequence as updateSymbol: apply the properties, join the
		// new container, leave the old one, then update both layouts.
		if((newParentName!=null) && (!oldParentName.equals(newParentName)))
		{
			/* Parent MapContainerComponent is changed */
			MapContainerComponent oldParent = symbol.getParent(); 
			MapSymbolComponent newParent = null;
			if(newParentName.equals("null"))
			{
				newParent=this;
			}
			else
			{
				newParent = getSymbolByName(newParentName);
			}	
			if(newParent==null || !(newParent instanceof MapContainerComponent))
			{
				System.err.println(MessageFormat.format(NmsClientUtil.GetString("MAP : Parent MapContainerComponent {0} doesn\'t exist ."),new String[]{newParentName}));
			}
			else
			{
				symbol.setProperties(props);
				( (MapContainerComponent)newParent).addSymbol(symbol);
				if(newParent instanceof DefaultMapModel)
				{
					symbol.setParent(null);
					symbol.setParentName("null");
				}	
				else
				{
					symbol.setParent((MapContainerComponent)newParent);
					symbol.setParentName(newParent.getName());
				}	

				if (oldParent==null)
				{
					deleteSymbol(symbol);

					if(layout!=null)
						currentLayout = MapClientInitializer.getLayoutInstanceByKeyName(layout);
					if(currentLayout != null)
					{
						currentLayout.removeLayoutObject(symbol,oldParent,0); 
					}	
				}	
				else
				{	
	
					oldParent.deleteSymbol(symbol);

					AutoLayout childlayout=getMyLayout(oldParent);
					if(childlayout != null)
						childlayout.removeLayoutObject(symbol,oldParent,findMyDepth(symbol) ); 
				}

				AutoLayout childlayout=getMyLayout((MapContainerComponent)newParent);
				if(childlayout != null)
					childlayout.addLayoutObject(symbol,(MapContainerComponent)newParent,findMyDepth(symbol) ); 
			}	
			layoutMap();
		}	
		else
		{
			// The container's own layout name is captured before and after setProperties, with
			// null mapped to "null", so a change of that layout can be detected.
			String oldLayout = "null";
			if( ((MapContainerComponent)symbol).getLayout() != null)
				oldLayout = ((MapContainerComponent)symbol).getLayout();
			symbol.setProperties(props);

			String newLayout = "null";
			if( ((MapContainerComponent)symbol).getLayout() != null)
				newLayout = ((MapContainerComponent)symbol).getLayout();
			
			MapContainerComponent mc=symbol.getParent();
			if(mc!=null)			
			{
				AutoLayout childlayout=getMyLayout(mc);
				if(childlayout != null)
				{
					childlayout.updateLayoutObject(symbol,mc,findMyDepth(symbol) );
					// A changed layout name relays out the parent container's children at the
					// parent's depth.
					if(!oldLayout.trim().equals(newLayout.trim()))
					{
						layoutChildrenMap(mc,findMyDepth(mc));
					}	
				}	
			}
			else
			{
				if(layout!=null)
					currentLayout = MapClientInitializer.getLayoutInstanceByKeyName(layout);
				if(currentLayout != null)
				{

					// For a top-level container the map layout updates it, then its own children
					// are laid out again.
					currentLayout.updateLayoutObject(symbol,(MapContainerComponent)symbol,findMyDepth(symbol) );
					layoutChildrenMap((MapContainerComponent)symbol,findMyDepth( (MapContainerComponent)symbol) );
				}
			}
		}	
	
		MapSymbolComponent[] objects=new MapSymbolComponent[1];
		objects[0]=symbol;
		genEvent(new MapEvent(this,objects,3));
		return true;
	}

	public boolean updateContainer(String containerKey,Properties props,boolean saveChanges)
	{
		if(saveChanges)
		{
			MapSymbolComponent symbol=getSymbolByKey(containerKey);
			if(symbol== null|| !(symbol instanceof MapContainerComponent) )
				return false;
			// The existing name and map name are written into the caller's properties, and the
			// stored topology is carried over so the saved container keeps it.
			props.setProperty("name",symbol.getName());
			props.setProperty("mapName",symbol.getMapName());

			String topology=symbol.getProperties().getProperty("topology");
			if(topology!=null)
				props.setProperty("topology",topology);

			return MapClientInitializer.masclient.sendSyncRequestForObjectUpdate("mapcontainer",props);
		}	
		else
		{
			return updateContainer(containerKey,props);
		}	
	}


	public boolean updateGroup(String groupKey,Properties prop)
	{
		// Groups are found by exact key; only the properties change, with no layout pass, before
		// event code 11 fires.
		MapGroupComponent grp=getGroupByKey(groupKey); 
		if(grp==null)
			return false;
		grp.setProperties(prop);
		
		MapSymbolComponent[] objects=new MapSymbolComponent[1];
		objects[0]=grp;
		genEvent(new MapEvent(this,objects,11));
		return true;
	}

	public boolean updateGroup(String groupKey,Properties prop,boolean saveChanges)
	{
		if(saveChanges)
		{
			MapGroupComponent grp=getGroupByKey(groupKey);
			if(grp==null)
				return false;
			// The group's name and map name are copied into the properties so the save request
			// identifies the existing group.
			prop.setProperty("name",grp.getName());
			prop.setProperty("mapName",grp.getMapName());
			return MapClientInitializer.masclient.sendSyncRequestForObjectUpdate("mapgroup",prop);
		}		
		else
		{
			return updateGroup(groupKey,prop);
		}	
	}

	public void layoutMapAfterZoom(double oldZoom)
	{
		// The previous ratio and flag are read by the next layout pass, which scales positions by
		// zoomRatio divided by oldZoom; that pass clears the flag.
		oldZoomRatio=oldZoom;
		afterZoom=true;
		layoutMap();
	}
	/**
	 * Set by layoutMapAfterZoom and cleared once a layout pass has applied the zoom scaling.
	 */
	boolean afterZoom=false;
	double oldZoomRatio;
	/**
	 * Largest right edge, and below the largest bottom edge, plus offset seen in the current
	 * layout pass; layoutMap uses them to size the map.
	 */
	int maxX;
	int maxY;

	public void layoutMap()
	{
		// Reset each pass; only the auto-placement path refills them, so without auto-placement
		// the size checks below leave the map size as it is.
		maxX=0;
		maxY=0;
		if(autoPlacement)
		{
			if(layout!=null)
				currentLayout = MapClientInitializer.getLayoutInstanceByKeyName(layout);
			// Auto-placement first sets the map to the zoomed view size, then lays out every
			// level, gathering maxX and maxY on the way.
			setWidth((int)(getViewWidth()*zoomRatio));
			setHeight((int)(getViewHeight()*zoomRatio));
			layoutMapForHierarchy();
		}
		else
		{
			if(afterZoom)
            {
                // Manual placement only rescales every symbol at every depth by the zoom change,
                // once per call to layoutMapAfterZoom.
                Vector symbols = getAllSymbols();                            
                if(oldZoomRatio == Double.NaN  || oldZoomRatio == 0.0 )
                    oldZoomRatio=1;
                if(zoomRatio == Double.NaN  || zoomRatio == 0.0 )
                    zoomRatio=1;
                float ratio=new Float(zoomRatio/oldZoomRatio);    
                if (symbols != null)
                {                    
                    for(int i = 0;i < symbols.size();i++)
                    {
						MapSymbolComponent symb=(MapSymbolComponent)symbols.elementAt(i);
                        // When rounded virtual geometry no longer matches the pixel geometry, the
                        // pixels were changed outside this scaling, so the virtual values restart
                        // from them; otherwise the unrounded values carry on. Example: virtX 10.4
                        // at zoom 1 becomes 15.6 (x 16) at 1.5 and returns to 10.4 (x 10) at 1,
                        // with no drift.
                        if(((int)Math.round(symb.virtX)!=symb.p.x) || ((int)Math.round(symb.virtY)!=symb.p.y) || ((int)Math.round(symb.virtWidth)!=symb.dim.width) || ((int)Math.round(symb.virtHeight)!=symb.dim.height))
                        {    
                            symb.virtX=symb.p.x;
                            symb.virtY=symb.p.y;
                            symb.virtWidth=symb.dim.width;
                            symb.virtHeight=symb.dim.height;
                        }    
                        symb.virtX = symb.virtX*ratio;
                        symb.p.x =(int)Math.round(symb.virtX);
                                
                        symb.virtY = symb.virtY*ratio;
                        symb.p.y =(int)Math.round(symb.virtY);
                        
                        symb.tempWidth = symb.virtWidth*ratio;
                        symb.tempHeight = symb.virtHeight*ratio;
                        
                        symb.dim.width = (int)Math.round(symb.tempWidth);
                        symb.dim.height = (int)Math.round(symb.tempHeight);
                        
                        symb.virtWidth=symb.tempWidth;
                        symb.virtHeight=symb.tempHeight;
                        
                    }
                }
                afterZoom=false;
            }
		}
		// Width grows to maxX when it passes both the zoomed view and window widths, or when maxX
		// less 40 zoomed pixels still passes the view width while staying under the window width.
		// Example: zoom 1, view 800, window 1000, maxX 900 gives width 900.
		if( (maxX > (getViewWidth() * (zoomRatio))) && (maxX > (getWindowWidth() * (zoomRatio))) )
		{
			setWidth(maxX);
		}
		else if((maxX - (int)(40 * (zoomRatio )) > (getViewWidth() * (zoomRatio))) && (maxX < (getWindowWidth() * zoomRatio)))
		{
			setWidth(maxX);
		}
		
		// Height follows the same two rules as width.
		if( (maxY > (getViewHeight() * (zoomRatio))) && (maxY > (getWindowHeight() * (zoomRatio))) )
		{
			setHeight(maxY);
		}
		else if((maxY - (int)(40 * (zoomRatio )) > (getViewHeight() * (zoomRatio))) && (maxY < (getWindowHeight() * zoomRatio)))
		{
			setHeight(maxY);
		}
		MapApplet mapapplet=(MapApplet)MapApplet.mapAppletObjects.get(getMapName());
		if(mapapplet!=null)
		{
			// The applet shows the view-dependent symbol count, and scroll bars are rebuilt on
			// this applet or, when multiple maps are not open, on the first instance.
			mapapplet.emap.setSymbCount(Integer.toString(getSymbolCount()));
			if (mapapplet.openMultipleMaps==true){
			     mapapplet.emap.setupScrollBars(); 
                        }
                        else
			     mapapplet.firstInstance.emap.setupScrollBars(); 
		}

	}
	
	public void layoutMapForHierarchy()
	{
		if(currentLayout != null)
		{
			// The map itself is laid out at depth 0 before its symbols are adjusted one by one.
			currentLayout.layoutMap(this,0);
		}

		// Only symbols of the current view are adjusted here; nested symbols are handled through
		// layoutChildrenMap.
		Vector allSymbs=getSymbols();
		if(allSymbs != null)
		{
		    for(int i=0;i<allSymbs.size();i++)
		    {  
				MapSymbolComponent symb=(MapSymbolComponent)allSymbs.elementAt(i);
				// Anchored symbols keep their position and are only rescaled; others just record
				// the current view size as their reference.
				if( ((MapSymbolComponent)allSymbs.elementAt(i)).getAnchored())
                {    
					if(((int)Math.round(symb.virtX)!=symb.p.x) || ((int)Math.round(symb.virtY)!=symb.p.y) || ((int)Math.round(symb.virtWidth)!=symb.dim.width) || ((int)Math.round(symb.virtHeight)!=symb.dim.height))
					{    symb.virtX=symb.p.x;
						 symb.virtY=symb.p.y;
						 symb.virtWidth=symb.dim.width;
						 symb.virtHeight=symb.dim.height;
					}
                    // A zero reference size means none was recorded, so the current view size is
                    // adopted, which also keeps the division below from using zero.
                    if(symb.mapWidth ==0 || symb.mapHeight ==0){
			symb.mapWidth=viewWidth;
			symb.mapHeight=viewHeight;
		    }
                    // A topology with "fixedSymbolSize" set to "true" pins the reference size to
                    // the current view, so anchored symbols are not rescaled when the view size
                    // changes.
                    if(getCurrentTopologyProperties().size()!=0){
                        String isSymbolSizeFixed=getCurrentTopologyProperties().getProperty("fixedSymbolSize");
                        if(isSymbolSizeFixed!=null && isSymbolSizeFixed.equals("true")){
                           symb.mapWidth=viewWidth;
                           symb.mapHeight=viewHeight; 
                        }
                    }
		    // Anchored geometry scales with the view. Example: virtX 100 recorded at map width 800
		    // becomes 125 in a 1000-wide view, and the reference width becomes 1000.
		    if((viewWidth!= symb.mapWidth) || (viewHeight!= symb.mapHeight))		{    
				symb.virtX = symb.virtX*viewWidth/symb.mapWidth;
				symb.virtY = symb.virtY*viewHeight/symb.mapHeight;
				symb.p.x =(int)Math.round(symb.virtX);
				symb.p.y =(int)Math.round(symb.virtY);        
				symb.tempWidth = symb.virtWidth*viewWidth/symb.mapWidth;
				symb.tempHeight = symb.virtHeight*viewHeight/symb.mapHeight;
				symb.dim.width = (int)Math.round(symb.tempWidth);
				symb.dim.height = (int)Math.round(symb.tempHeight);
							        symb.virtWidth=symb.tempWidth;
							        symb.virtHeight=symb.tempHeight;
							        symb.mapWidth=viewWidth;
							        symb.mapHeight=viewHeight;
			    }	    	

                }
                else
                {
		     symb.mapWidth=viewWidth;
		     symb.mapHeight=viewHeight;
                }     

				// Anchored symbols also take the zoom change when this pass follows a zoom.
				if(afterZoom && ((MapSymbolComponent)allSymbs.elementAt(i)).getAnchored()) 
				{
					if(oldZoomRatio == Double.NaN  || oldZoomRatio == 0.0 )
                                                                                oldZoomRatio=1;
                                                if(zoomRatio == Double.NaN  || zoomRatio == 0.0 )
                                                        zoomRatio=1;
					symb.virtX = symb.virtX*(zoomRatio/oldZoomRatio);
					symb.virtY = symb.virtY*(zoomRatio/oldZoomRatio);
					symb.p.x =(int)Math.round(symb.virtX);
					symb.p.y =(int)Math.round(symb.virtY);
					
					symb.tempWidth = symb.virtWidth *(zoomRatio/oldZoomRatio);
					symb.tempHeight = symb.virtHeight *(zoomRatio/oldZoomRatio);
					
					symb.dim.width = (int)Math.round(symb.tempWidth);
					symb.dim.height = (int)Math.round(symb.tempHeight);
					
					symb.virtWidth=symb.tempWidth;
					symb.virtHeight=symb.tempHeight;
					
				}
                // The "offSet" user property, default 40, must be an integer string; it is scaled
                // by zoom and added past each symbol's edge. Example: x 100, width 32, offset 40,
                // zoom 1.5 gives 192.
                Properties newProps = getUserProperties();
                String offSet;
                offSet =(String)newProps.get("offSet");
                int newOffSet=0;
                if (offSet!=null)
                {
                    newOffSet = Integer.parseInt(offSet);
                }
                else
                    newOffSet = 40;

                int xx = (symb.getX() + symb.getWidth()+ (int)(newOffSet* (zoomRatio )));
                int yy = (symb.getY() + symb.getHeight()+ (int)(newOffSet* (zoomRatio )));
                if(xx > maxX)
                        maxX = xx;
                if(yy > maxY)
                        maxY = yy;    
                // Containers lay out their own children at depth 1, which also extends maxX and
                // maxY.
                if( allSymbs.elementAt(i) instanceof MapContainerComponent)
                        layoutChildrenMap((MapContainerComponent)allSymbs.elementAt(i),1);
		    }
			// The zoom flag is cleared only when there were symbols to adjust.
			afterZoom=false;
		}
	
	}

	private AutoLayout getMyLayout(MapContainerComponent mc)
	{
		// The local currentLayout hides the field, so looking up a layout here does not change the
		// model's current layout.
		String childLayout= null;
		AutoLayout currentLayout=null;	
		childLayout=mc.getLayout();	
		// A container without its own layout inherits the nearest ancestor's, then the map's
		// layout name.
		if(childLayout == null)
		{
			MapContainerComponent parent=mc;
			while( (parent=parent.getParent()) !=null)
			{	
				if(parent.getLayout()!=null)
				{
					childLayout=parent.getLayout();
					break;
				}
			}
			if(childLayout!=null)
			{
				currentLayout = MapClientInitializer.getLayoutInstanceByKeyName(childLayout);
				return currentLayout;
			}
			else
			{ 
                                    currentLayout = MapClientInitializer.getLayoutInstanceByKeyName(layout);
                                    return currentLayout;
			}	
		}
	    else
		{
			currentLayout = MapClientInitializer.getLayoutInstanceByKeyName(childLayout);
			return currentLayout;
		}	
	}
	public void layoutChildrenMap(MapContainerComponent mc)
	{
		// A direct call treats the container as being at depth 1.
		layoutChildrenMap(mc,1);
	}
	
	public void layoutChildrenMap(MapContainerComponent mc,int index)
	{
		Vector symbolsVec = mc.getSymbols();
		if(symbolsVec!= null)
		{
			// This sets the model's currentLayout field, which stays set after the call.
			currentLayout=getMyLayout(mc);	
			if(currentLayout != null)
			{	
				currentLayout.layoutMap(mc,index);
			}
			for(int i=0;i < symbolsVec.size();i++)
			{
					MapSymbolComponent symb=(MapSymbolComponent)symbolsVec.elementAt(i);
					// In containment mode, non-anchored children are shifted by the container's
					// position.
					if(mc.containment  && ! symb.getAnchored()) 
					{
						symb.p.x=symb.p.x+mc.p.x;
						symb.p.y=symb.p.y+mc.p.y;
					}	
					// Under auto-placement the final size is copied to d0 and the position, less
					// zoomX and zoomY, to p0.
					if(autoPlacement)
					{
						symb.d0.width=symb.dim.width;
						symb.d0.height=symb.dim.height;
						symb.p0.setLocation(symb.p.x,symb.p.y);
						symb.p0.x-=zoomX;
						symb.p0.y-=zoomY;	
					}
                // Anchored children take the zoom change with the same drift-free scaling used in
                // layoutMap.
                if( ((MapSymbolComponent)symbolsVec.elementAt(i)).getAnchored() && afterZoom)
                {    if(oldZoomRatio == Double.NaN  || oldZoomRatio == 0.0 )
                                                                                oldZoomRatio=1;
                                                        if(zoomRatio == Double.NaN  || zoomRatio == 0.0 )
                                                                zoomRatio=1;
						 if(((int)Math.round(symb.virtX)!=symb.p.x) || ((int)Math.round(symb.virtY)!=symb.p.y) || ((int)Math.round(symb.virtWidth)!=symb.dim.width) || ((int)Math.round(symb.virtHeight)!=symb.dim.height))
					{    symb.virtX=symb.p.x;
						 symb.virtY=symb.p.y;
						 symb.virtWidth=symb.dim.width;
						 symb.virtHeight=symb.dim.height;
					}
					symb.virtX = symb.virtX*(zoomRatio/oldZoomRatio);
					symb.virtY = symb.virtY*(zoomRatio/oldZoomRatio);
					symb.p.x =(int)Math.round(symb.virtX);
					symb.p.y =(int)Math.round(symb.virtY);
		 
					symb.tempWidth = symb.virtWidth *(zoomRatio/oldZoomRatio);
					symb.tempHeight = symb.virtHeight *(zoomRatio/oldZoomRatio);
	
					symb.dim.width = (int)Math.round(symb.tempWidth);
					symb.dim.height = (int)Math.round(symb.tempHeight);
	
					symb.virtWidth=symb.tempWidth;
					symb.virtHeight=symb.tempHeight;
				}
			    Properties newProps = getUserProperties();
				String offSet;
				offSet =(String)newProps.get("offSet");
				int newOffSet=0;
				if (offSet!=null)
				{
					newOffSet = Integer.parseInt(offSet);
				}
				else
					newOffSet = 40;
	
				int xx = (symb.getX() + symb.getWidth()+ (int)(newOffSet* (zoomRatio )));
				int yy = (symb.getY() + symb.getHeight()+ (int)(newOffSet* (zoomRatio )));
				if(xx > maxX)
						maxX = xx;
				if(yy > maxY)
						maxY = yy;
	
			}
			// Nested containers are laid out only after every child at this level is placed, since
			// the containment shift reads each nested container's final position.
			for(int i=0;i < symbolsVec.size();i++)
			{
					if( symbolsVec.elementAt(i) instanceof MapContainerComponent)
							layoutChildrenMap((MapContainerComponent)symbolsVec.elementAt(i),index+1);
			}
		}	
	}
       	
	public MapContainerComponent findMyParentAndAddToIt(MapSymbolComponent symb)
	{
		// Searches the subtrees of top-level containers, including those containers themselves,
		// for the first container named by the symbol's parentName.
		for(int i=0;i<symbols.size();i++)
		{
			if((symbols.elementAt(i)) instanceof MapContainerComponent)
			{
				Vector v = getAllChilds((MapContainerComponent)symbols.elementAt(i));
				for(int j=0;j<v.size();j++)
				{
					if((v.elementAt(j)) instanceof MapContainerComponent && (((MapContainerComponent)v.elementAt(j)).getName()).equals(symb.getParentName()))
					{
						( (MapContainerComponent)v.elementAt(j)).addSymbol(symb);
						symb.setParent((MapContainerComponent)v.elementAt(j));
						symb.setParentName(((MapContainerComponent)v.elementAt(j)).getName());
						return ((MapContainerComponent)v.elementAt(j));
					}
				}
			}
		}
		// If no container matches, null is returned and the symbol is not placed anywhere.
		return null;		
	}

	public Vector getAllChilds(MapContainerComponent symb)
	{
		int numSymbols=0;
		Vector returnVec=new Vector();
		// A container whose symbol vector is null yields null rather than a list.
		if(symb.getSymbols()==null)
			return null;
		returnVec.addElement(symb);
		
		// Breadth-first walk in which the list grows as it is read: each container's children are
		// appended by calling getSymbol until it returns null. Example: C holding [a, D] with D
		// holding [b] gives [C, a, D, b].
		do{
			if(returnVec.elementAt(numSymbols) instanceof MapContainerComponent)
			{
				MapContainerComponent parent=(MapContainerComponent)returnVec.elementAt(numSymbols);
				MapSymbolComponent child=null;
				// When called on this model, getSymbol is the view-dependent version above, so the
				// top level listed follows the current view.
				for(int i=0;(child=parent.getSymbol(i++))!=null;)
				{
					returnVec.addElement(child);
				}
			}	
			
			numSymbols++;
		}while(numSymbols<returnVec.size());
		return returnVec;
	}

	boolean addAndLayoutObject(MapSymbolComponent symb)
	{
		if(symb==null)
			return false;
		// The reposition flag is set before anything else, so it is set even when a duplicate name
		// rejects the symbol.
		repositionObjects=true;
		// A real parent name routes the symbol into that container, using the container's own
		// layout when it names one that resolves; this path returns true even when no container is
		// found.
		if((symb.getParentName()!= null) && 	(!symb.getParentName().trim().equals("")) && (!symb.getParentName().trim().equals("null")))
		{
			MapContainerComponent mc = findMyParentAndAddToIt(symb);
			if(mc!=null && mc.getLayout()!=null && MapClientInitializer.getLayoutInstanceByKeyName(mc.getLayout()) !=null)
				MapClientInitializer.getLayoutInstanceByKeyName(mc.getLayout()).addLayoutObject(symb,symb.getParent(),findMyDepth(symb));
		}	
		else
		{
			// Top-level symbols are refused when one with the same name exists, then added to the
			// map layout at depth 0.
			if(!addObject(symb))
			{
				System.err.println(NmsClientUtil.GetString("Duplication of symbol :")+symb.getName());
				return false;
			}
			if(layout!=null)
				currentLayout = MapClientInitializer.getLayoutInstanceByKeyName(layout);
			if(currentLayout != null)
			{
				currentLayout.addLayoutObject(symb,this,0); 
			}	
		}
                // Pending links waiting for this name are attached before the layout pass and the
                // add event with code 1.
                checkForLink(symb);
		layoutMap();
		MapSymbolComponent[] objects=new MapSymbolComponent[1];
		objects[0]=symb;
		updateListeners(new MapEvent(this,objects,1));
		return true;
	}
        
    public void  checkForLink(MapSymbolComponent ms)
	{
                // Pending links keyed by this name get the symbol as source; source entries stay
                // in the table.
                if(linkHashSource!=null && linkHashSource.containsKey(ms.getName())){
                  Vector link = (Vector)linkHashSource.get(ms.getName());
		  for(int i=0;i<link.size();i++){
	          MapLinkComponent ml= (MapLinkComponent)link.elementAt(i);
		  ml.setSourceObj(ms);
                  }
                }
		// Pending destination links get the symbol as destination, and their entry is then removed
		// from the destination table.
		if(linkHashDest!=null && linkHashDest.containsKey(ms.getName())){
                   Vector link = (Vector)linkHashDest.get(ms.getName());
                  for(int i=0;i<link.size();i++){
                  MapLinkComponent ml= (MapLinkComponent)link.elementAt(i);
		  ml.setDestObj(ms);
                  }
                  removeFromLinkDestHash(ms.getName());
                }
        }


	private int findMyDepth(MapSymbolComponent symb)
	{
		// The model itself is depth 0; any other symbol is 1 plus its number of ancestors.
		// Example: a child of a top-level container has depth 2.
		if( symb instanceof DefaultMapModel)
			return 0;
		else
		{
			int i=1;
			MapSymbolComponent parent=symb.getParent();
			while( parent!=null)
			{
				parent=parent.getParent();
				i++;
			}
			return i;	
		}	
	}

	boolean deleteAndLayoutObject(String name) 
	{
		// The argument is looked up as a key, not a name; an unknown key returns false with no
		// change.
		MapSymbolComponent symb=getSymbolByKey(name);
		if(symb==null)
			return false;
		MapApplet mApp = (MapApplet)MapApplet.mapAppletObjects.get(getMapName()); 
		if(mApp!=null)
		{	
			// Selection is dropped from both applet lists: the object list and the key list.
			if(mApp.selectedSymbols.contains(symb))
			{
				symb.setSelected(false);
				mApp.selectedSymbols.remove( symb);
			}	
			if(mApp.selectedSymbols1.contains(name))
			{
				mApp.selectedSymbols1.remove( name);
			}	
		}
       		repositionObjects=true;
		// Top-level symbols leave the map layout at depth 0; nested ones leave their parent and,
		// when it names a layout, that layout.
		if(symbols!= null && symbols.contains(symb))
		{ 
			symbols.removeElement(symb);
			if(layout!=null)
				currentLayout = MapClientInitializer.getLayoutInstanceByKeyName(layout);
			if(currentLayout != null)
			{
				currentLayout.removeLayoutObject(symb,this,0); 
			}	
		}	
		else if(symb.getParent()!=null)
		{
			MapContainerComponent parent=symb.getParent();
                        parent.deleteSymbol(symb);
			if(parent.getLayout()!= null && MapClientInitializer.getLayoutInstanceByKeyName(parent.getLayout())!=null)
				MapClientInitializer.getLayoutInstanceByKeyName(parent.getLayout()).removeLayoutObject(symb,symb.getParent(),findMyDepth(symb) ); 
		}	
		MapSymbolComponent[] objects=new MapSymbolComponent[1];
		objects[0]=symb;
		// The delete event with code 2 fires before link endpoints are cleared, so listeners still
		// see links attached to the symbol.
		updateListeners(new MapEvent(this,objects,2));
		handleConLinksOnChangeOfSymbol("delete",symb);
		return true;
	}

	public void reLayoutMap()
	{
		// Auto-placement is switched on and every symbol and group at any depth is un-anchored, so
		// the layout places them all anew.
		autoPlacement=true;
		Vector objectsToRelayout=getMapObjects(true,true,false);
		if (objectsToRelayout != null)
		{
		    for (int i=0;i<objectsToRelayout.size();i++)
		    {
			MapSymbolComponent symb= (MapSymbolComponent)objectsToRelayout.elementAt(i);
			symb.setAnchored(false);
		    }
		}
		// Zoom offsets and ratio go back to 1:1 and the map to view size before the layout pass,
		// then event code 21 fires with no objects.
		zoomX=0;
		zoomY=0;
		zoomRatio=1.0d;
		setWidth(viewWidth);
		setHeight(viewHeight);
		layoutMap();
		genEvent(new MapEvent(this,null,21));	
	}
	public void  updateListeners()
	{
		// Fires event code 8 with no objects attached.
		genEvent(new MapEvent(this,8));
	}
	public void  updateListeners(MapEvent evt) 
	{
		genEvent(evt);
	}

	boolean updateSelectionListeners()
	{
		Vector retVect =getSelectedSymbols();
		Vector selLinks=getSelectedLinks();
		// Selected links are appended after selected symbols, and the combined list goes into a
		// single selection event.
		for(int i=0;i<selLinks.size();i++) retVect.addElement(selLinks.elementAt(i));
		return updateSelectionListeners(retVect);	
	}
	boolean updateSelectionListeners(Vector v) 
	{
		// An empty selection fires nothing and returns false; otherwise event code 14 carries the
		// selected objects.
		if(v==null || v.size()==0)
			return false;
		
		MapSymbolComponent[] objects=new MapSymbolComponent[v.size()];
		for(int i=0;i< v.size();i++)
			objects[i] =(MapSymbolComponent)v.elementAt(i);
		genEvent(new MapEvent(this,objects,14));
		return true;
	}

	protected void genEvent(MapEvent evt)
	{
		// Listeners are called synchronously in registration order; an exception from one stops
		// delivery to the ones after it.
		if(listeners.size()==0)
			return;
		Enumeration en = listeners.elements();
		while(en.hasMoreElements()) 	 
		{
           		 MapListener rl = (MapListener)en.nextElement();
            		 rl.changeMap(evt);
       		}	 
	}

	/*
	Clears this map component.
	*/
	public void clearAll()
	{
		// Content, grouping and appearance are reset; currentView, the group capacity, listeners
		// and the pending link tables keep their values.
		symbols=new Vector();
		links=new Vector();
		groups=new Vector();
		currentlyOpenGroupSymbols=new Vector();
		currentlyOpenGroupLinkSymbols=new Vector();
		currentGroup=null;
		mapTitle="";
		backgroundColor=Color.lightGray;
		autoPlacement=false;
		layout=null;
		backgroundImage="";
		currentLayout=null;
	}

	public void deleteAllGroups()
	{
		// Only the group structures are dropped: symbols keep their group names, and the view is
		// not changed.
		groups=new Vector();
		currentGroup=null;
		currentlyOpenGroupSymbols=new Vector();
		currentlyOpenGroupLinkSymbols=new Vector();
		noOfSymbolsInEachGroup=0;

	}
	public boolean addObject(MapSymbolComponent symbol)
	{
		// Duplicates are judged by name among top-level symbols only, unlike symbolExists, which
		// checks keys at every depth.
		String str=symbol.getName();
		for(int i=0;i<symbols.size();i++)
		{
			if(((MapSymbolComponent)symbols.elementAt(i)).getName().equals(str))
				return false;
		}
		symbols.addElement(symbol);
		return true;
	}

	boolean addLinkObject(MapLinkComponent link)
	{
		// Link duplicates are judged by name among top-level links only.
		String str=link.getName();
		for(int i=0;i<links.size();i++)
		{
			if(((MapLinkComponent)links.elementAt(i)).getName().equals(str))
				return false;
		}
		links.addElement(link);
		return true;
	}
	
	public String toString()
	{
		// Summarizes the name and sizing fields for debugging output.
		return "Name : "+name+
		" Virtual ["+virtualWidth+","+virtualHeight+"]"+
		" Window ["+windowWidth+","+windowHeight+"]"+
		" zoom ["+zoomX+","+zoomY+"]"+
		" Factor "+zoomFactor+
		" Ratio "+zoomRatio;
	}
	
	/**
	 * Groups of the map, in insertion order; the group view returns this vector directly.
	 */
	Vector groups=new Vector();
	int currentView=MapConstants.DEFAULT_VIEW;
    MapGroupComponent currentGroup=null;
 	/**
 	 * Groups whose contents expanded view shows; setCurrentGroup resets it to one group.
 	 */
 	Vector currentlyOpenGroupSymbols=new Vector();
	Vector currentlyOpenGroupLinkSymbols=new Vector();
	/**
	 * Largest number of symbols per group; zero turns off the capacity rules used when links are
	 * added.
	 */
	int noOfSymbolsInEachGroup=0;
	protected boolean newMap;
	/**
	 * Set on every structural change in this class so the objects are repositioned later.
	 */
	protected boolean repositionObjects;
	protected Vector selectedSymbols=new Vector();

	public void setSelectedSymbols(Vector symbolsToBeSelected)
	{
		// Selection is applied only when an applet is registered for this map's name; otherwise
		// the call does nothing.
		MapApplet app=(MapApplet)MapApplet.mapAppletObjects.get(getMapName());
    	    	if(app!=null)
    	    	{
			app.selectedSymbols.clear();
			// An empty or null selection clears the applet's object list and fires only the plain
			// update event.
			if(symbolsToBeSelected==null  || symbolsToBeSelected.size()==0)
			{	
				updateListeners();
				return;
			}	
			// Each chosen symbol is flagged and recorded in both applet lists, by object and by
			// key, before listeners are told.
			for(int i=0;i< symbolsToBeSelected.size();i++)
			{
				MapSymbolComponent mp=(MapSymbolComponent)symbolsToBeSelected.elementAt(i);
	    		 	app.selectedSymbols.addElement( mp );    	     	
	    	    		app.selectedSymbols1.addElement( mp.getKey() );    	     	
		     	 	mp.setSelected(true);
			}
			updateListeners();
			updateSelectionListeners(symbolsToBeSelected);
	    	}		
	}

	 MapLinkComponent getLinkByKey(String linkKey)
	{
		// A null key returns null.
		if(linkKey==null)
			return null;
		// Top-level links are searched first.
		if((links!=null)&&(links.size()>0))
		{	
			for(int i=0;i<links.size();i++)
			{
				MapLinkComponent link=(MapLinkComponent)links.elementAt(i);
				if(linkKey.equals(link.getKey()))
				{
					 return link;
				}	
			}
		}	
		// Then every container in getAllChilds(this), which starts with the model itself, is asked
		// for its links through getLink until it returns null.
		Vector allChilds=getAllChilds(this);
		if(allChilds==null || allChilds.size()==0)
		{
			return null;
		}	
		else
		{
			for(int i=0;i<allChilds.size();i++)
			{
				if(allChilds.elementAt(i) instanceof MapContainerComponent)
				{
					MapContainerComponent parent = (MapContainerComponent)allChilds.elementAt(i);
					MapLinkComponent childLink=null;
					int j=0;
					for(childLink=parent.getLink(j++);childLink!=null;childLink=parent.getLink(j++))
					{
						if(linkKey.equals(childLink.getKey()))
						{
							return childLink;
						}
					}
				}
			}
			return null;
		}	
	}

	Vector getAllSymbols()
	{
		// Unlike getAllChilds, the walk starts from every top-level symbol without the model
		// itself, and it returns null when there are no top-level symbols, so callers check for
		// null.
		Vector returnVec=new Vector();
		
		for(int i=0;i<symbols.size();i++)
		{
			MapSymbolComponent symb= (MapSymbolComponent)symbols.elementAt(i);
			returnVec.addElement(symb);
		}	
                int numSymbols=returnVec.size();	
                if(numSymbols <=0)
                        return null;
                numSymbols=0;
		do{
			if(returnVec.elementAt(numSymbols) instanceof MapContainerComponent)
			{
				MapContainerComponent parent=(MapContainerComponent)returnVec.elementAt(numSymbols);
				MapSymbolComponent child=null;
				for(int i=0;(child=parent.getSymbol(i++))!=null;)
				{
					returnVec.addElement(child);
				}
			}	
			numSymbols++;
		} while(numSymbols<returnVec.size());
		return returnVec;
	}

	Vector getMapObjects(boolean getSymbols,boolean getGroups, boolean getLinks)
	{
		Vector returnVec=new Vector();
		Vector symbolVec=null;
		// Links need the symbol walk too, to reach container links, so the walk runs whenever
		// symbols or links are requested.
		if(getSymbols || getLinks) symbolVec=getAllSymbols();
		if(symbolVec!=null && getSymbols) 	returnVec=(Vector)symbolVec.clone();
		// Order of the result is symbols, then top-level links, then each container's links, then
		// groups.
		if(getLinks)
		{
			for(int i=0;i<links.size();i++)
			{
				MapLinkComponent link=(MapLinkComponent)links.elementAt(i);
				returnVec.addElement(link);
			}	
			
			if(symbolVec!=null)
			{
				for(int numSymbols=0;numSymbols<symbolVec.size();numSymbols++)
				{
					if(symbolVec.elementAt(numSymbols) instanceof MapContainerComponent)
					{
						MapContainerComponent parent=(MapContainerComponent)symbolVec.elementAt(numSymbols);
						Vector linkVec=new Vector();
						linkVec=parent.getLinks();	
						for(int i=0;i<linkVec.size();i++)
						{
							returnVec.addElement(linkVec.elementAt(i));
						}
					}	
				}
			}	
		}
		
		if(getGroups)
		{
			for(int i=0;i<groups.size();i++)
			{
				MapGroupComponent grp=(MapGroupComponent)groups.elementAt(i);
				returnVec.addElement(grp);
			}	
		}
		return returnVec;
	}
	/**
	 * Top-level links are followed by the links of every container at any depth, regardless of the
	 * current view.
	 */
	Vector  getAllLinks()
	{
	    Vector symbolVec=new Vector();
	    symbolVec=getAllSymbols();
	    Vector returnVec=new Vector();
	    for(int i=0;i<links.size();i++)
	    {
		MapLinkComponent link=(MapLinkComponent)links.elementAt(i);
		returnVec.addElement(link);
	    }	
	    
	    if(symbolVec!=null)
	    {
		    for(int numSymbols=0;numSymbols<symbolVec.size();numSymbols++)
		    {
			if(symbolVec.elementAt(numSymbols) instanceof MapContainerComponent)
			{
			    MapContainerComponent parent=(MapContainerComponent)symbolVec.elementAt(numSymbols);
			    Vector linkVec=new Vector();
			    linkVec=parent.getLinks();	
			    for(int i=0;i<linkVec.size();i++)
			    {
				returnVec.addElement(linkVec.elementAt(i));
			    }
			}	
		    }
	    }	
	    return returnVec;
	}
	
	private boolean symbolExists(MapSymbolComponent symbol)
	{
		if(symbol==null)
			return false;
		// Exists means a symbol with the same key is found at any depth; a null symbol never
		// exists.
		if( (symbol=getSymbolByKey(symbol.getKey() )) != null)
		{	
			return true;
		}	
		else
			return false;
	}

	private boolean linkExists(MapLinkComponent link)
	{
		if(link==null)
			return false;
		// Exists means a link with the same key is found at top level or in any container.
		if(( link=getLinkByKey( link.getKey() ) ) != null)
		{	
			return true;
		}	
		else
		{	
			return false;
		}	
	}
	
	private boolean groupExists(MapGroupComponent group)
	{
		if(group==null)
			return false;
		// Groups are matched by name here, not by key.
		String name=group.getName();
		for(int i=0;i<groups.size();i++)
		{
			if(((MapGroupComponent)groups.elementAt(i)).getName().equals(name))
			{
				return true;
			}	
		}	
		return false;
	}
	
	private boolean containerExists(MapContainerComponent container)
	{
		// Any symbol with the container's key counts, container or not.
		return symbolExists(container);	
	}	
        /**
         * Result slot filled by getUniqueGroupName and read right after by setDefaultGroupName.
         */
        private String grName=null;
	private void getUniqueGroupName(int grpNum)
	{
		boolean unique=true;
                // Tries "Group" plus the number and recurses with the next number until no trimmed
                // group name matches. Example: names Group2 and Group3 with a start of 2 end at
                // Group4.
                grName="Group"+grpNum; 
                
		for(int i=0;i<groups.size();i++)
		{
                    String name="";
                    if ((((MapGroupComponent)groups.elementAt(i)).getName()) != null)
				name=(((MapGroupComponent)groups.elementAt(i)).getName()).trim();
                    
			if (grName.equals(name))
                        {   
                            unique=false; 
                        }       
		}
                if(!unique){
                    grpNum++;
                    getUniqueGroupName(grpNum); 
                }
	}
	void setDefaultGroupName(MapGroupComponent grp)
	{
		if(grp!=null)
		{
			String tmp=grp.getName();
                        // A unique name is computed on every call but assigned only when the
                        // current name is null, blank or "null"; a blank label then takes the
                        // group's name.
                        getUniqueGroupName(groups.size());
                        if(tmp==null||tmp.trim().length()==0||tmp.trim().equals("null")){
                            grp.setName(grName);
                        }
			tmp=grp.getLabel();
			if(tmp==null|| tmp.trim().length()==0|| tmp.trim().equals("null"))
				grp.setLabel(grp.getName());
		}	
	}
	
	private MapGroupComponent getGroupByKey(String groupKey)
	{
		// Groups are matched by exact key; the first match wins.
		Enumeration grps=groups.elements();
		while(grps.hasMoreElements())
		{
			MapGroupComponent grp=(MapGroupComponent)grps.nextElement();
			if(grp.getKey().equals(groupKey))
			{
				return grp;
			}
		}
		return null;
	}

	public boolean saveMap(boolean saveMapPropertiesAlone)
	{
		// true sends only the map properties as a "mapdb" update and returns its result; false
		// asks masclient to save the whole map and always returns true.
		if(saveMapPropertiesAlone)
		{
			return MapClientInitializer.masclient.sendSyncRequestForObjectUpdate("mapdb", getProperties());
		}
		else
		{
			MapClientInitializer.masclient.saveMap(getMapName(),getProperties());
		}	
		return true;
	}

	public Properties getSymbolRendererProps()
	{
		// Returns the stored renderer properties as they are, not a copy.
		return symbolRendererProperties;
	}

	public Properties getLinkRendererProps()
	{
		return linkRendererProperties;
	}
    
	public void checkLink(MapLinkComponent ml)
	{
		String source=ml.getSource();
		String destination= ml.getDest();
		MapSymbolComponent sourceObj=ml.getSourceObj();
		MapSymbolComponent destObj=ml.getDestObj();
		// A link whose source object is unset but whose source name is known waits in
		// linkHashSource under that name. Example: L1 and L2 from a missing "router1" give
		// ["router1" → [L1, L2]], and checkForLink attaches both when "router1" is added.
		if(sourceObj==null && source!=null)
		{ 
		    Vector linkSet;
		    if (linkHashSource.containsKey(source))
			linkSet=(Vector)linkHashSource.get(source);
		    else
		    	linkSet=new Vector();
		    linkSet.addElement(ml);
		    linkHashSource.put(source,linkSet);
		}
		// Destinations wait the same way, except the literal "null" name is not registered.
		if(destination!=null && destination!=null && !destination.equals("null") && destObj==null)
		{ 
		    Vector linkSet;
		    if (linkHashDest.containsKey(destination))
			linkSet=(Vector)linkHashDest.get(destination);
		    else
			linkSet=new Vector();
		
 		    linkSet.addElement(ml);
		    linkHashDest.put(destination,linkSet);
		}		
	}
	public void checkLinkSourceForUpdate(MapLinkComponent ml)
	{
		//if your source got modified then you remove the old source from linkHashSource
		ml.setSourceObj(null);
		// The lookup uses the link's current source name, so this must run while the link still
		// carries the old source; an emptied entry is removed from the table.
		if(linkHashSource.containsKey(ml.getSource()))
		{
		    Vector linkSet=(Vector)linkHashSource.get(ml.getSource());
		    linkSet.remove(ml);
		    if (linkSet.size()==0)
	        	linkHashSource.remove(ml.getSource());
		}
	}
	public void checkLinkDestForUpdate(MapLinkComponent ml)
	{
		// Clears the resolved destination and withdraws the link from the pending list under its
		// current destination name.
		ml.setDestObj(null);
	//	if your dest got modified then you remove the old dest from linkHashDest
		if(linkHashDest.containsKey( ml.getDest() ) )
		{
		    Vector linkSet=(Vector)linkHashDest.get(ml.getDest());
		    linkSet.remove(ml);
		    if (linkSet.size()==0)
		        linkHashDest.remove(ml.getDest());
		}
	}
        /**
         * Returns the live table, so callers see and change the model's pending links.
         */
        Hashtable getLinkHashSource()
	{
          return linkHashSource;
	}
	Hashtable getLinkHashDest()
	{
           return linkHashDest;
	}
	/**
	 * Drops every pending source link waiting for this name at once.
	 */
	void removeFromLinkSourceHash(String name)
        {
          linkHashSource.remove(name);
        }
	void removeFromLinkDestHash(String name)
        {
          linkHashDest.remove(name);
        }

}
