package com.adventnet.nms.mapui;
import com.adventnet.nms.startclient.AbstractBaseNmsPanel;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsMenu;
import com.adventnet.nms.util.PropComponent;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;

public class MapApplet extends AbstractBaseNmsPanel implements PropComponent,WindowListener,MouseListener, 
						    PropertyChangeListener,MapListener,InternalFrameListener,
                                                    MapModelListener,ChangeListener
{
    EditableMap emap;
    DefaultMapModel model = new DefaultMapModel();
   Hashtable menus = new Hashtable();
    public Vector selectedSymbols = new Vector();
    public String currentMapViewed; 
    /**
     * Static, so this table is shared by every MapApplet instance.
     */
    static Hashtable mapNameVsLabel = new Hashtable(25);
    private boolean mapBeingLoaded = false;

    JMenu currentMenu;
    
    public  String webNMS = "";
    public  String groupName = "";
	
    /**
     * Fallback for "currentTopology" when its value is null.
     */
    private String tempTopo = "grid";

    /**
     * Runs on its own thread only to queue the click, so handleMouseClick itself runs on the Swing
     * event thread.
     */
    private class ActionThread extends Thread {
        MouseEvent mE = null;
        public ActionThread (MouseEvent e) {
		mE = e;
        }
        public void run() {
             if ( mE != null ) {
		 SwingUtilities.invokeLater ( new Runnable() {
	                  public void run () {
			  	handleMouseClick(mE);
        		  }  
		 });
	     }
        }	
    };
    
    private void setParameter(DefaultMapModel model,String nam,String val) {
			if ( nam != null && val != null ) {
                                
			    // Blank input and the literal "null" both become null. Any other value is trimmed,
			    // so " grid " becomes "grid".
			    if ( val.trim().equals("") )
                                   val = null; 
                            else if( val.trim().equals("null") )
                                   val = null;
                            else   val = val.trim();
                            if ( nam.equals("name") ) { 
                                 model.name = val;
                            }
			    else if ( nam.equals("label") ) {
					String mapname = model.getMapName();
                                        if ( val == null ) {
		                              String mapName = model.getMapName();
		                              // A missing label falls back to the map name without its
		                              // suffix, so "Net.netmap" gives "Net".
		                              int index = mapName.indexOf(".netmap");
		                              if ( index != -1 ) {
		                             	 mapName = mapName.substring(0, index);
		                              }
		                              val = mapName;
                                        }
					// A map not yet known gets its label changed and its title set directly.
					if ( ! doesTheMapExist(model.getMapName()) ) {
						changeLabel(mapname,val);
						model.setTitle(val);
                                        }
					if ( model.getTitle() == null || (model.getTitle().equals("") )) {
						model.setTitle(val);
                                        }
					else if ( (! model.getTitle().equals(val)) && (doesTheMapExist(mapname)) ) {
						String parentMap = getParentMapName(model);
						mapNameVsLabel.remove(mapname);	
						mapNameVsLabel.put(mapname, val);
						modifyTreeLabel(mapname,parentMap,val);
						model.setTitle(val);
					}
                            }
			    else if ( nam.equals("treeIconFileName") ) {
					// For an existing map, the icon is changed only for a non-null, different
					// value, and the model field is not set in that case.
					String mapname = model.getMapName();
					if ( ! doesTheMapExist ( mapname ) ) {
		                          changeTreeIcon ( model.getMapName(), val);
					  model.setTreeIconFileName(val);	
					} else if ( (val != null) && (!val.equals(model.treeIconFileName)) )
					  changeTreeIconFileName(mapname,"Maps",val);

                            }			   			
			    else if ( nam.equals("helpDoc") ) {
                                model.helpDoc = val;
			    }
			    else if ( nam.equals("menuName") ) {
                                model.menuName = val;
			    } 
			    else if ( nam.equals("imageName") ) {
				model.backgroundImage = val;
			    }
			    else if ( nam.equals("groupName") ) {
				groupName = val;
			    }
			    else if ( nam.equals("webNMS") ) {
				webNMS = val;
			    }
                            else if ( nam.equals("autoPlacement") ) {
				model.autoPlacement = getBool(val); 
			    }
			    else if ( nam.equals("currentTopology") ) {
				String oldLayout = model.layout;
				if ( val != null ) {    
					// Leading "$" signs and everything from the first comma are dropped, so
					// "$$ring,3" becomes "ring".
					if (    val.startsWith("$") ) {
						while ( val.startsWith("$") ) val = val.substring(1);
                            		}
	       				int index = val.indexOf(",");
       		               		if ( index != -1 ) {
						val = val.substring(0,index);
        		        	}
				}
				else if ( tempTopo != null ) {
                        		if ( tempTopo.startsWith("$") ) {
                                		while ( tempTopo.startsWith("$") ) tempTopo = tempTopo.substring(1);
					}       
                					int index = tempTopo.indexOf(",");
	                       			if ( index != -1 ) {
       		         				tempTopo = tempTopo.substring(0,index);
               					}
		        		        // Only this fallback path strips a trailing "(...)" part, so
		        		        // "star(4)" becomes "star". Because tempTopo is a field, the
		        		        // stripped form persists for later calls.
		        		        if( tempTopo.indexOf("(")!= -1 && tempTopo.indexOf(")") != -1 )
                		       			tempTopo = tempTopo.substring(0,tempTopo.indexOf("("));
			   			val = tempTopo;
			   	}
				else {
					val = "grid";
				} 
			    	// A name registered in mapLayouts is replaced by that layout's own name. An
			    	// unknown name is kept as given.
			    	AutoLayout layout = (AutoLayout)MapClientInitializer.mapLayouts.get(val);
                                if( layout != null )
                                  model.layout = layout.getName(); 
                                else
			          model.layout = val;
				// The map is laid out again only when the resolved layout differs from the
				// previous one.
				if (model.layout != null && (!model.layout.equals(oldLayout) )) {
			            setupMap ( model, true );
				}
                            }
			    else if ( nam.equals("topology") ) {
				model.topology = val;
                             }
			    else if ( nam.equals("mapSymbolRenderer") ) {
					if ( val == null || val.equals("null")) val = "com.adventnet.nms.mapui.MapSymbolRendererImpl";

                               		// A value like "pkg.Renderer(a=1)" is split into the class
                               		// name "pkg.Renderer" and the props "a=1". Without
                               		// parentheses, the props are cleared.
                               		if ( val.indexOf("(") > -1 && val.indexOf(")") > -1 ) {
                                       		String j = val.substring(val.indexOf("(")+1, val.indexOf(")"));                                   
	 	                               	val = val.substring(0,val.indexOf("("));
	                                        model.setSymbolRendererProps( j );
        	                      	}
                                        else
                                               model.setSymbolRendererProps( null );
					// An existing renderer is replaced only when the class name differs. If
					// creating it fails, the default implementation is tried. If that also fails,
					// the earlier renderer remains.
					if (model.mapSymbolRenderer != null) {
						if ( ! model.mapSymbolRenderer.getClass().getName().equals(val) ) {
							try {
					                        model.mapSymbolRenderer = (MapSymbolRendererInterface)Class.forName(val).newInstance();
							} catch (Exception exc) {
                                                    System.err.println(NmsClientUtil.GetString("Error occurred while trying to instantiate MapSymbolRenderer : ") + val + " " +exc);
					                    val = "com.adventnet.nms.mapui.MapSymbolRendererImpl";
							    try { 
					          	        model.mapSymbolRenderer = (MapSymbolRendererInterface)Class.forName(val).newInstance();
					     	            } catch (Exception ex2) {
                                                        System.err.println(NmsClientUtil.GetString("Error occurred while trying to set default MapSymbolRenderer : ") + val + " " +ex2);
						    }
						}
						}
					}
					else {
	                                        try {
                        	                        model.mapSymbolRenderer = (MapSymbolRendererInterface)Class.forName(val).newInstance();
	                                        } catch (Exception exc) {
                                                        System.err.println(NmsClientUtil.GetString("Error occurred while trying to instantiate MapSymbolRenderer : ") + val + " " +exc);
                               				val = "com.adventnet.nms.mapui.MapSymbolRendererImpl";
                               				if ( val.indexOf("(") > -1 && val.indexOf(")") > -1 ) 
									{
                                       			String j =  						val.substring(val.indexOf("(")+1, val.indexOf(")"));                                   
	 	                               		val = val.substring(0,val.indexOf("("));
	                                        model.setLinkRendererProps( j );
                		              		}
                               				else	       
                                               			model.setLinkRendererProps( null );
                               				try {                                                        
                                        	                model.mapSymbolRenderer = (MapSymbolRendererInterface)Class.forName(val).newInstance();
                                             			} catch (Exception ex2) {
											System.err.println(NmsClientUtil.GetString("Error occurred while trying to set default MapSymbolRenderer : ") + val + " " +ex2);
			                       			}

                                                }				
					}
                            }
			    else if ( nam.equals("mapLinkRenderer") ) {
				  		if ( val == null || val.equals("null") ) val = "com.adventnet.nms.mapui.MapLinkRendererImpl";
				  		// Same replacement rules as the symbol renderer, but any parentheses are
				  		// kept as part of the class name.
				  		if ( model.mapLinkRenderer != null ) {
					   		if ( ! model.mapLinkRenderer.getClass().getName().equals(val) ) {
					        		try {                                 
					               		model.mapLinkRenderer = (MapLinkRendererInterface)Class.forName(val).newInstance();
					        		} catch (Exception exc) {
								 	System.err.println(NmsClientUtil.GetString("Error occurred while trying to instantiate MapLinkRenderer : ") + val + " " +exc);
	        					    	val = "com.adventnet.nms.mapui.MapLinkRendererImpl";
	                					try {
	                                	    		   model.mapLinkRenderer = (MapLinkRendererInterface)Class.forName(val).newInstance();
	           			     		} catch (Exception ex2) {
									System.err.println(NmsClientUtil.GetString("Error occurred while trying to set default MapLinkRenderer : ") + val + " " +ex2);
					  		}
					  	}
					   		}
				  } else {
					  try {
					        model.mapLinkRenderer = (MapLinkRendererInterface)Class.forName(val).newInstance();
					  } catch (Exception exc) {
				            System.err.println(NmsClientUtil.GetString("Error occurred while trying to instantiate MapLinkRenderer : ") + val + " " +exc);
			        	    val = "com.adventnet.nms.mapui.MapLinkRendererImpl";
					    try {
				    	        model.mapLinkRenderer = (MapLinkRendererInterface)Class.forName(val).newInstance();
				     	    } catch (Exception ex2) {
						System.err.println(NmsClientUtil.GetString("Error occurred while trying to set default MapLinkRenderer : ") + val + " " +ex2);
				     	
					    }
		  		    }
			    }
			}			            
			   else if(nam.equals("mapListener")){
                                // Every call creates a new listener instance and adds it to the
                                // model. A null value or "null" adds nothing.
                                if(val==null || val.trim().equals("null"))
				return;
                                val = val.trim();
				try {
					MapListener listener = (MapListener)Class.forName(val).newInstance();
                                        model.addMapListener(listener);
                                }
                                catch (Exception exc) {
                                       System.err.println(NmsClientUtil.GetString("Error occurred while trying to instantiate MapListener : ") + val + " " +exc);
                                }			
			    }
			    else if ( nam.equals("anchored") )	 {
				model.anchored = getBool(val);
			    }
			    else if ( nam.equals("tabPanels") ) {
				val = validateTabPanelsProperty(val);
				model.tabPanels = val;
			    }
			    else if ( nam.equals("flash") ) {
					// This check is case-sensitive, unlike getBool. Both branches notify this
					// applet.
					if (val != null && val.equals("true")) {
				  		model.flash = true;
						setFlashForCurrentMapApplet(this);  
					}
		 			else {
						model.flash = false;
						setFlashForCurrentMapApplet(this);
					} 

			    }
			    
			   	
                        }
    }

   /**
    * Duplicate tab names are compared exactly and case-sensitively. Each duplicate shows the error
    * dialog and reverts to the model's current value. For example, "a,b,a" shows one dialog. Null
    * and "null" are returned unchanged.
    */
   String validateTabPanelsProperty(String val)
   {
	if ( val == null || val.trim().equals("null") ) return val;
	int firstIndex = 0;
	int lastIndex = 0;
	String[] arr=val.split(",");
	Vector checkVal = new Vector();
 	for (int i = 0; i < arr.length; i++) 
	{
    		String tabname = arr[i];
		if ( ! checkVal.contains ( tabname ) ) checkVal.addElement(tabname);
	 	else {
               		JOptionPane.showMessageDialog(null,NmsClientUtil.GetString("javaui.tabview.existingCustomView"),
                        NmsClientUtil.GetString("javaui.tabview.alert.title"),JOptionPane.ERROR_MESSAGE);
			val = model.tabPanels;
		}
	}
	return val;
    }
    /**
     * Null gives false. Otherwise the value is trimmed and compared to "true" ignoring case.
     */
    boolean getBool(String s) {
        if ( s != null && s.trim().equalsIgnoreCase("true"))
            return true;
        return false;
    }
    public void mouseExited(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }
    public void mousePressed(MouseEvent e) {
          // Mouse handling is active only while emap.isDoubleClick is set.
          if (! emap.isDoubleClick ) return;
          if ( currentMapViewed == null ) return;

          DefaultMapModel cachemap = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(currentMapViewed);
          if ( cachemap == null ) return;
          // The cached model receives this same Vector, not a copy, so later selection changes are
          // seen there too.
          cachemap.selectedSymbols = selectedSymbols;
          updateMenuBar();
    }

    public void mouseReleased(MouseEvent e) {

          if ( ! emap.isDoubleClick ) return;
          if ( currentMapViewed == null ) return;

          DefaultMapModel cachemap = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(currentMapViewed);
          if ( cachemap == null ) return;
          cachemap.selectedSymbols = selectedSymbols;

          // Unlike a press, a release refreshes the menu bar only when something is selected.
          if ( getNumOfSelectedSymbols() > 0 )
             updateMenuBar();
    }	

    public void mouseClicked(MouseEvent e) {
	 // Clicks are ignored while a map is loading.
	 if (mapBeingLoaded) return; 
         if (!emap.isDoubleClick)
           return;
          ActionThread aT = new ActionThread(e);
          aT.start();
    }
        
    private void handleMouseClick(MouseEvent e) {
        NmsClientUtil.busyCursor(this);
                // Double click: with nothing selected, the first map-specific menu is used.
                // Priority then goes to the menu's double-click item, then the properties function
                // for a single symbol with no menu name, then the menu's first item.
                if ( e.getClickCount() == 2 ) {
                   boolean isItMapSpecificMenu = false;
                   if ( selectedSymbols.size() == 0 ) {
			JMenu[] mapmenu = updateMapSpecificMenu();
			if ( mapmenu != null ) {
			    isItMapSpecificMenu = true;
			    currentMenu =  mapmenu[0];
			}
                   }
                   MapMenu menu = null;
                   if ((currentMenu != null) && (currentMenu instanceof MapMenu))
                       menu = (MapMenu)currentMenu;
                   if ( menu != null )
                   {
                      MapSymbolComponent symsel = null;
                      if ( selectedSymbols.size() == 1 )
                          symsel = (MapSymbolComponent)selectedSymbols.firstElement();
                      if ( menu.doubleClickMenuItem != null) 
                          menu.doubleClickMenuItem.actions(symsel);
                      else if(symsel != null && symsel.getMenuName() == null){
                            // One-off item whose only action is the "properties" function.
                            MapMenuItem myMapMenuItem = new MapMenuItem(this,null);
                            Vector type = new Vector();
                            type.addElement("function");
                            Vector value = new Vector();
                            value.addElement("properties");
                            myMapMenuItem.types = type;
                            myMapMenuItem.values = value;
                            myMapMenuItem.actions(symsel);
                      } 
                      else if ( (menu.items != null) && ((isItMapSpecificMenu) || (selectedSymbols.size() != 0) )) {
                        if ( menu.getItemCount() > 0 ) 
                             ((MapMenuItem)menu.items.firstElement()).actions(symsel);
                      }
                   }
                }
                else if ( (e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK )  {
                  NmsClientUtil.normalCursor(this);
                	String[] menuname = null;
    			String menuString = null;
                    	boolean multipleSelection = false;
                        int selectedSymbolSize = selectedSymbols.size();

			if ( selectedSymbolSize > 0 ) {
			    if( selectedSymbolSize > 1 )
				multipleSelection = true;

                            menuString = getCommonObjectMenu(selectedSymbolSize);
			}
			else {
                           menuString = model.menuName; 
			}       
                        if (menuString != null && !menuString.equals("null")) {
                            final CustomPopupMenu popup = new CustomPopupMenu();
                            StringTokenizer st = new StringTokenizer(menuString,",");
                            int countTokens = st.countTokens();
                            int count = 0;
                            MapMenu mapMenu = null;
			    JMenu[] tempMenu = new JMenu[countTokens];
                            for (; st.hasMoreTokens();) {
                                String str = (String)st.nextToken();
				// Menus are cached by name, so each name is created once and reused by later
				// popups.
				tempMenu[count] = (JMenu)menus.get(str);
                                if (tempMenu[count] == null) {
                                    mapMenu = new MapMenu(str,this);
                                    menus.put(str,mapMenu);
				    tempMenu[count] = mapMenu;
                                }
				count++;
                            }
                            final  MouseEvent f = e;
			    
		           /*
		    	    * tempMenu array of menus given by menuString
		            * for multiple selection pass TRUE
		            * for single selection pass FALSE
		            */   
			    tempMenu = cloneAndGiveValidMenus(tempMenu, multipleSelection);
                        
                            // The cursor was already restored before this point, so returning here
                            // leaves it normal.
                            if( (tempMenu == null) || (tempMenu.length == 0 ))return;

                            JMenu temp = tempMenu[0];
                            if ( (temp instanceof com.adventnet.nms.util.NmsMenu) && 
				((com.adventnet.nms.util.NmsMenu)temp).getAppendObjectMenu()) {
                                updateDefaultMenuItems(temp, temp.getText());
                            } 

                            // A single menu has its items placed directly in the popup. Several
                            // menus are added as submenus separated by separators.
                            final boolean singleton = tempMenu.length == 1;
			    for ( int j = 0; j < tempMenu.length; j++) {
                            	if( !singleton ) {
				    	popup.add(tempMenu[j]);
					if ( j < tempMenu.length - 1 )
	                               		popup.addSeparator();
				}
                                else {
                                   Component[] menuComponents = tempMenu[j].getMenuComponents();
                                   for(int i=0;i<menuComponents.length;i++){
                                      popup.add(menuComponents[i]);
                                   }
                                }
                            }
                            int x = f.getX();
                            int y = f.getY();
                            final Component c = f.getComponent();

			    Runnable run = new Runnable() {
			  	public void run () {
					popup.show(c,x,y);
				}
			    };
			    // The popup is shown later on the event thread at the click position.
			    SwingUtilities.invokeLater ( run );
                        }
                }
		NmsClientUtil.normalCursor(this);
    }
    
	/**
	 * Collects the menu names common to every selected symbol. Only the part before the first dot
	 * of each name is compared, without regard to case. For example, "fault.a,config" and
	 * "config,perf" give "config,", and the trailing comma is harmless because the tokenizer skips
	 * empty tokens. If any later symbol has no menu name, or nothing is shared, the result is
	 * "objectmenu". A single selection returns that symbol's menu name as it is, which may be
	 * null.
	 */
	private String getCommonObjectMenu(int selectedSymbolSize) {
		String menuString = "";
		if ( selectedSymbolSize > 1 ) {
			MapSymbolComponent mapsymb = (MapSymbolComponent)selectedSymbols.elementAt(0);
			String symbolMenuName = mapsymb.getMenuName();
			if ( symbolMenuName != null && (!symbolMenuName.trim().equals("")) && 
				!symbolMenuName.trim().equals("null") ) {

				StringTokenizer tempMenus = new StringTokenizer(symbolMenuName,",");
				Vector tempVec = new Vector();
				while ( tempMenus.hasMoreTokens() ) {
					String temp = tempMenus.nextToken();
					int index = temp.indexOf(".");
					if ( index != -1 ) {
						temp =  temp.substring(0,index);
					}
					tempVec.addElement(temp);
				}

				for ( int i = 1; i < selectedSymbolSize; i++ ) {
					mapsymb = (MapSymbolComponent)selectedSymbols.elementAt(i);
					symbolMenuName = mapsymb.getMenuName();

					if ( (symbolMenuName == null) || symbolMenuName.trim().equals("") ||
						symbolMenuName.trim().equals("null") ) {
						menuString = "objectmenu";
						break;
					}

					StringTokenizer tempMenus2 = new StringTokenizer(symbolMenuName,",");

					Vector tempVec2 = new Vector();
					while ( tempMenus2.hasMoreTokens() ) {
						String temp2 = tempMenus2.nextToken();
						int index = temp2.indexOf(".");
						if ( index != -1 ) {
							temp2 =  temp2.substring(0,index);
						}
						tempVec2.addElement(temp2);
					}

					for ( int j = 0; j < tempVec.size(); j++ ) {
						boolean isCommon = getCommonMenu((String)tempVec.elementAt(j),tempVec2);
						if( !isCommon ) {
							// After removing an element the next one shifts into slot j, so j is
							// stepped back to avoid skipping it.
							tempVec.removeElementAt(j);
							j =j-1;
						}
					}

				}

				if ( menuString.equals("") && (tempVec.size() > 0 ) ) {
					while ( tempVec.size() > 0 ) {
						menuString = menuString + (String)tempVec.remove(0) + ",";
					}
				}
			}
			if( menuString.equals("") ) 
				menuString = "objectmenu";
		}
		else if ( selectedSymbolSize == 1 ) {
			MapSymbolComponent mapsymb = (MapSymbolComponent)selectedSymbols.firstElement();
			menuString = mapsymb.getMenuName();
		}

		return menuString;
	}
	
	/**
	 * Case-insensitive check of whether s1 occurs in sVec.
	 */
	private boolean getCommonMenu(String s1, Vector sVec)
	{
		for ( int i = 0; i < sVec.size(); i++ ) {
			if ( s1.equalsIgnoreCase((String)sVec.elementAt(i)) ) return true;
		}
		return false;
    }

    /**
     * Resets both fields before delegating to the four-argument overload.
     */
    private JMenu cloneMenu(JMenu menu, boolean multipleSelection) {
	firsttime = true;
	disable = false;
	return cloneMenu(menu, disable, firsttime, multipleSelection);
    }

    /**
     * Same as above, treating the selection as single.
     */
    private JMenu cloneMenu(JMenu menu) {
	firsttime = true;
	disable = false;
	return cloneMenu(menu, disable, firsttime, false);
    }

    private boolean disable = false;
    private boolean firsttime = true;
}
