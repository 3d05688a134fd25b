/*
 * Implements a map menu item that, when clicked, runs its list of (type, value) actions against
 * the selected map symbols or against the map itself. actionPerformed passes the stored pairs to
 * action. action expands ${...}, @{...} and $ENV{...} placeholders through parseVal, then
 * dispatches on the type: it opens URLs, panels, frames or submaps, sends commands and class
 * invocations to the map server, or runs built-in functions such as add, delete, undo and
 * properties. Add and properties open either a default form, whose buttons come back through
 * PropAction, or a named customizer, whose result comes back through propertyChange; propObj and
 * currentForm carry the edited object between those steps. Static fields hold the one open form
 * view and an undo record shared by every item, and the inner FindPane walks the list of maps to
 * find symbols by label.
 */
package com.adventnet.nms.mapui;

import com.adventnet.nms.startclient.NmsFrame;
import com.adventnet.nms.util.DataFormCustomizer;
import com.adventnet.nms.util.FormObject;
import com.adventnet.nms.util.FormView;
import com.adventnet.nms.util.GUIElement;
import com.adventnet.nms.util.GroupedDataFormCustomizer;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsMenuItem;
import com.adventnet.nms.util.NmsPanelEvent;
import com.adventnet.nms.util.PropComponent;
import com.adventnet.nms.util.PropForm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.tree.DefaultTreeModel;

public class MapMenuItem extends NmsMenuItem implements PropComponent,
		ActionListener, PropertyChangeListener, KeyListener, WindowListener {
	String name = null;
	/**
	 * Text shown on the item. It is localized through GetString each time setParameter runs, and
	 * stays "No Label" until a 'label' parameter arrives.
	 */
	String label = "No Label";
	/**
	 * types and values are parallel lists: entry i of each forms one action. They must keep the
	 * same length and order, which addAction and replaceAction preserve.
	 */
	Vector types = new Vector(); 
	Vector values = new Vector(); 
	/**
	 * Map this item acts on. When it is null, actionPerformed falls back to doaction, which runs a
	 * few action types without any map context.
	 */
	public MapApplet applet = null;
	/**
	 * Names the customizer form opened last (AddSymbol, AddContainer, AddLink or Properties), so
	 * propertyChange knows how to apply its result; it is reset to empty afterwards.
	 */
	private String currentForm = "";
	/**
	 * True until the first 'search' function builds the search dialog; later calls reuse that
	 * dialog instead of building another.
	 */
	boolean firstTime = true;

	public MapMenuItem() {
		super();
	}

	public MapMenuItem(String name) {
		super(name);
	}

	/**
	 * Binds the item to a map and registers the item as its own ActionListener, so a click reaches
	 * actionPerformed in this class.
	 */
	public MapMenuItem(MapApplet app, MapMenu menu) {
		super("");

		if (this.applet == null) {
			this.applet = app;
		}

		addActionListener(this);
		this.setFont(NmsClientUtil.getFont("MENU"));
	}

	/**
	 * Same as the map-bound constructor but leaves applet null until setApplet is called; a click
	 * before that runs doaction.
	 */
	public MapMenuItem(MapMenu menu) {
		super("");
		addActionListener(this);
		this.setFont(NmsClientUtil.getFont("MENU"));
	}

	/**
	 * Only 'name' and 'label' are recognized, and null arguments are ignored. The visible text is
	 * refreshed from the localized label on every call with non-null arguments, even for an
	 * unrecognized name.
	 */
	void setParameter(String nam, String val) {
		if (nam == null || val == null) {
			return;
		}

		if (nam.equals("name")) {
			this.name = val;
		} else if (nam.equals("label")) {
			this.label = val;
		}

		super.setText(NmsClientUtil.GetString(label));
	}

	/**
	 * Appends one action, growing both lists together so index i stays paired. A null type or
	 * value adds nothing.
	 */
	public void addAction(String type, String val) {
		if (type == null || val == null) {
			return;
		}

		types.addElement(type);
		values.addElement(val);
	}

	/**
	 * Runs every stored pair in insertion order. A null symbol selects the map-level action, which
	 * resolves placeholders from the map's properties; otherwise the symbol-level action resolves
	 * them from the symbol's properties.
	 */
	public void actions(MapSymbolComponent mobj) {
		if (mobj == null) {
			for (int i = 0; i < types.size(); i++) {
				action((String) types.elementAt(i), 
						(String) values.elementAt(i));
			}
		} else {
			for (int i = 0; i < types.size(); i++) {
				action(mobj, (String) types.elementAt(i), 
						(String) values.elementAt(i));
			}
		}
	}

	/**
	 * Expands placeholders in value against mobj's properties, or uses value unchanged when mobj
	 * is null, and then dispatches on type. Type matching is exact and case-sensitive except for
	 * INVOKE_CLASS and the two invokeclass prefixes. An unknown type is only reported on standard
	 * error.
	 */
	public void action(MapSymbolComponent mobj, String type, String value) {
		// 'donothing' ends the action before any lookup or parsing happens.
		if (type.trim().equals("donothing")) {
			return;
		}

		String val = "";

		// For a symbol with a managed object name, its properties are fetched from the client
		// initializer and attached under MANAGED_OBJECT_PROPERTIES, so parseVal can also fill
		// ${...} tokens from them. Only the first returned entry is used.
		if (mobj != null) {
			Vector symbVect = new Vector();
			Properties prop = mobj.getProperties();
			String objname = prop.getProperty("objName");

			if ((objname != null) && !objname.trim().equals("null")
					&& !objname.trim().equals("")) {
				symbVect.addElement(objname);

				Vector mprop = MapApplet.mapClientInitializer
						.getSyncProperty(symbVect);

				if ((mprop != null) && (mprop.size() > 0)) {
					prop.put("MANAGED_OBJECT_PROPERTIES", mprop.firstElement());
				}
			}

			val = parseVal(prop, value, type);
		} else {
			val = value;
		}

		if (type.trim().equalsIgnoreCase("INVOKE_CLASS")) {
			// The type, the unparsed value and a trailing space are joined into one command, which
			// runs on a new thread so the click handler does not wait for it.
			String actionCommand = type + ":" + value + " ";
			new InvokeClassThread(actionCommand).start();
		} else if (type.equals("open")) {
			// A cgimap.html document opens a submap in this applet. Any ' _target ' suffix (9
			// characters) is cut off first, and the map name is then the text after the first '='.
			// Example: 'cgimap.html?mapName=A.netmap _target x' becomes 'A.netmap'.
			if (val.indexOf("cgimap.html") != -1) {
				int i = -1;
				String target = "";

				if ((i = val.indexOf(" _target ")) != -1) {
					target = val.substring(i + 9);
					val = val.substring(0, i);

					if ((i = val.indexOf("=")) != -1) {
						val = val.substring(i + 1);
					}

					// open new map in this applet
					applet.openSubmap(val);
				} else {
					if ((i = val.indexOf("=")) != -1) {
						val = val.substring(i + 1);
					}

					// open new map in this applet
					applet.openSubmap(val);
				}
			} else if (val.indexOf("events.html") != -1) {
				// open new event panel
				postEvent("event", val);
			} else if (val.indexOf("alerts.html") != -1) {
				// open new alarm panel
				postEvent("alerts", val);
			} else if (val.indexOf("browse.html") != -1) {
				// open new browse panel
				postEvent("browse", val);
			} else {
				// open new document in new window
				showURL(applet.applet, val);
			}
		} else if (type.equals("openframe")) {
			showTheFrame(val);
		} else if (type.equals("openpanel")) {
			showThePanel(val);
		} else if (type.equals("opennw")) {
			showURLInNW(applet.applet, val);
		} else if (type.equals("rightside")) {
			showURLInNW(applet.applet, val);
		} else if (type.equals("menu")) {
			openMenu(applet, val);
		} else if (type.equals("function")) {
			runFunction(mobj, applet, val);
		} else if (type.equals("remotecmd")) {
			// The command for the first selected symbol is already in val. Each further selected
			// symbol gets value re-parsed against its own properties and is sent as a separate
			// command. With nothing selected, no command is sent at all.
			int size = applet.selectedSymbols.size();

			if (size > 0) {
				runCommand(mobj, applet, val);

				Properties prop = null;
				MapSymbolComponent mobj1 = null;

				// Managed object properties for the whole selection are fetched once here, and
				// each symbol's entry is then looked up by its objName inside the loop.
				Properties mprops = applet
						.getSelectedManagedObjectProperties(false);

				// Starts at 1: when the call comes from actionPerformed, mobj is the first
				// selected symbol, and its command was run above.
				for (int i = 1; i < size; i++) {
					mobj1 = (MapSymbolComponent) applet.selectedSymbols
							.elementAt(i);

					prop = mobj1.getProperties();

					String objname = prop.getProperty("objName");

					if ((objname != null) && !objname.trim().equals("null")
							&& !objname.trim().equals("")) {
						if (mprops != null) {
							Properties temp = (Properties) mprops.get(objname);

							if (temp != null) {
								prop.put("MANAGED_OBJECT_PROPERTIES", temp);
							}
						}
					}

					val = parseVal(prop, value, type);

					runCommand(mobj, applet, val);
				}
			}
		} else if (type.equals("startappln")) {
			startApplication(mobj, applet, val);
		} else if (type.equals("orderby")) {
			NmsClientUtil.busyCursor(this);
			MapClientUtil.orderByProperty(applet, val);
			NmsClientUtil.normalCursor(this);
		} else if (type.equals("edittooltiptext")) {
			applet.editToolTipText(val);
		} else if (type.equals("opennewwindow")) {
			// Opens one new window per selected symbol, re-parsing value for each symbol after the
			// first. With no selection the single parsed value opens once.
			int size = applet.selectedSymbols.size();

			if (size > 0) {
				openSubmapInNewWindow(val);

				Properties prop = null;
				MapSymbolComponent mobj1 = null;

				for (int i = 1; i < size; i++) {
					mobj1 = (MapSymbolComponent) applet.selectedSymbols
							.elementAt(i);
					prop = mobj1.getProperties();

					val = parseVal(prop, value, type);
					openSubmapInNewWindow(val);
				}
			} else {
				openSubmapInNewWindow(val);
			}
		} else if (type.toLowerCase().startsWith("invokeclassonclient")) {
			boolean eachtime = true;
			StringTokenizer toks = new StringTokenizer(type, ":");
			int count = toks.countTokens();

			if (count > 1) {
				String option = toks.nextToken();
				option = toks.nextToken();

				if (option.toLowerCase().equals("instantiate_once")) {
					eachtime = false;
				}
			}

			// val is "className params", split at its first space. Example: "com.x.Tool a b" gives
			// the class "com.x.Tool" and the params "a b". Without a space there are no params.
			int index = val.indexOf(" ");// this is to separate classname and
			// parameters
			String className = (index != -1) ? val.trim().substring(0, index) : val.trim();
			String paramString = val.substring(index + 1);
			String[] args = (index != -1) ? NmsClientUtil.getArgs(paramString) : new String[0];

			invokeClassOnClient(mobj, applet, className, args, eachtime);
		} else if (type.toLowerCase().startsWith("invokeclass")) {
			String className = null;
			String[] args = null;

			int index = val.indexOf(" ");// this is to separate classname and
			// parameters

			if (index == -1) {
				className = val.trim();
			} else {
				// Strips the class name from the raw template, so only its parameter part is
				// re-parsed for each other selected symbol.
				value = value.substring(value.indexOf(" ") + 1);
				className = val.trim().substring(0, index);

				Vector selectedSymbols = applet.getSelectedSymbols();

				// Each symbol's parameters end with an EOP marker. Example: template 'C ${name}'
				// with selected symbols n1 and n2 builds val 'C n1 EOP n2 EOP ', which gives the
				// parameter string 'n1 EOP n2 EOP '.
				val += " " + "EOP" + " ";

				for (int i = 1; i < selectedSymbols.size(); i++) {
					val += parseVal(((MapSymbolComponent) selectedSymbols
							.elementAt(i)).getProperties(), 
							value, type) +
							" " + "EOP" + " ";
				}

				String paramString = val.substring(index + 1);
				args = NmsClientUtil.getArgs(paramString);
			}

			invokeClass(mobj, applet, className, args, type);
		} else {
			System.err.println(NmsClientUtil.GetString("Unknown Type: ") + type
					+ "\n" + NmsClientUtil.GetString("Value: ") + val);
		}
	}

	/**
	 * Map-level variant used when no symbol is selected. Placeholders are resolved from the map's
	 * own properties, and function and remotecmd run without a symbol.
	 */
	public void action(String type, String value) {
		if (type.trim().equals("donothing")) {
			return;
		}

		// The value is always parsed here, so INVOKE_CLASS below receives the expanded value
		// rather than the raw one.
		String val = parseVal(applet.getProperties(), value, type);

		if (type.trim().equalsIgnoreCase("INVOKE_CLASS")) {
			String actionCommand = type + ":" + val + " ";
			new InvokeClassThread(actionCommand).start();
		} else if (type.equals("open")) {
			if (val.indexOf("cgimap.html") != -1) {
				int i = -1;
				String target = "";

				if ((i = val.indexOf(" _target ")) != -1) {
					target = val.substring(i + 9);
					val = val.substring(0, i);

					if ((i = val.indexOf("=")) != -1) {
						val = val.substring(i + 1);
					}

					// open new map in this applet
					applet.openSubmap(val);
				} else {
					if ((i = val.indexOf("=")) != -1) {
						val = val.substring(i + 1);
					}

					// open new map in this applet
					applet.openSubmap(val);
				}
			} else if (val.indexOf("events.html") != -1) {
				// open new event panel
				postEvent("event", val);
			} else if (val.indexOf("alerts.html") != -1) {
				// open new alarm panel
				postEvent("alerts", val);
			} else if (val.indexOf("browse.html") != -1) {
				// open new browse panel
				postEvent("browse", val);
			} else {
				// open new document in new window
				showURL(applet.applet, val);
			}
		} else if (type.equals("opennw")) {
			showURLInNW(applet.applet, val);
		} else if (type.equals("rightside")) {
			showURLInNW(applet.applet, val);
		} else if (type.equals("menu")) {
			openMenu(applet, val);
		} else if (type.equals("function")) {
			runFunction(null, applet, val);
		} else if (type.equals("remotecmd")) {
			// Sends a single command; the symbol variant instead sends one command per selected
			// symbol.
			runCommand(null, applet, val);
		} else if (type.equals("openframe")) {
			showTheFrame(val);
		} else if (type.equals("openpanel")) {
			showThePanel(val);
		} else if (type.equals("orderby")) {
			MapClientUtil.orderByProperty(applet, val);
		} else if (type.equals("edittooltiptext")) {
			applet.editToolTipText(val);
		} else if (type.equals("opennewwindow")) {
			// Opens exactly one window for the parsed value.
			openSubmapInNewWindow(val);
		} else if (type.toLowerCase().startsWith("invokeclassonclient")) {
			boolean eachtime = true;
			StringTokenizer toks = new StringTokenizer(type, ":");
			int count = toks.countTokens();

			if (count > 1) {
				String option = toks.nextToken();
				option = toks.nextToken();

				if (option.toLowerCase().equals("instantiate_once")) {
					eachtime = false;
				}
			}

			int index = val.indexOf(" ");// this is to separate classname and
			// parameters
			String className = (index != -1) ? val.trim().substring(0, index) : val.trim();
			String paramString = val.substring(index + 1);
			String[] args = (index != -1) ? NmsClientUtil.getArgs(paramString) : new String[0];

			invokeClassOnClient(null, applet, className, args, eachtime);
		} else if (type.toLowerCase().startsWith("invokeclass")) {
			int index = val.indexOf(" ");// this is to separate classname and
			// parameters
			String className = val.trim().substring(0, index);
			String paramString = val.substring(index + 1);
			String[] args = NmsClientUtil.getArgs(paramString);

			invokeClass(null, applet, className, args, type);
		} else {
			System.err.println(NmsClientUtil.GetString("Map: Unknown Type: ")
					+ type + "\n" + NmsClientUtil.GetString("Value: ") + val);
		}
	}

	/**
	 * Fires an NmsPanelEvent whose id comes from getID and whose argument is the document's query
	 * parameters. The event goes out only when doc carries a ' _target ' suffix, which is cut off
	 * before parsing. A null doc or an unknown type does nothing, and an exception is shown in an
	 * error dialog.
	 */
	void postEvent(String type, String doc) {
		if (doc == null) {
			return;
		}

		int eventID = getID(type);

		if (eventID == -1) {
			return;
		}

		try {
			Properties prop = null;

			int i = -1;
			String target = "";

			if ((i = doc.indexOf(" _target ")) != -1) {
				target = doc.substring(i + 9);
				doc = doc.substring(0, i);

				prop = getParameters(doc);

				NmsPanelEvent event = new NmsPanelEvent(new Event(this,
						eventID, prop));
				applet.fireNmsPanelEvent(event);
			} else {
				prop = getParameters(doc);
			}
		} catch (Exception e) {
			NmsClientUtil.err(NmsClientUtil.getFrame(applet), 
					NmsClientUtil.GetString("Cannot open new document") + e);
		}
	}

	/**
	 * Maps a panel type name to the numeric event id used in NmsPanelEvent. Names are
	 * case-sensitive, and any other name returns -1, which postEvent treats as no event.
	 */
	int getID(String type) {
		if (type.equals("event")) {
			return 576;
		} else if (type.equals("alerts")) {
			return 577;
		} else if (type.equals("browse")) {
			return 578;
		} else if (type.equals("Nodes")) {
			return 580;
		} else if (type.equals("Interfaces")) {
			return 581;
		}

		return -1;
	}

	/**
	 * Parses the query after the first '?' into key/value pairs split on '=' and '&', without
	 * URL-decoding. A document with no '?' gives an empty result.
	 */
	public static Properties getParameters(String doc) {
		Properties ht = new Properties();
		int beginIndex = doc.indexOf('?');
		String reqQuery = null;

		if (beginIndex != -1) {
			reqQuery = doc.substring(beginIndex + 1);
		}

		if (reqQuery == null) {
			return ht;
		}

		int fromIndex = -1;
		int toIndex = 0;
		String key, val;

		while (true) {
			// Each round reads a key up to the next '=' and its value up to the next '&' or the
			// end. Example: 'p?a=1&b=x=y&c' yields a=1 and b=x=y, since only the first '=' after a
			// key splits it, and the trailing 'c' without '=' is dropped.
			toIndex = reqQuery.indexOf('=', fromIndex + 1);

			if (toIndex < 0) {
				break;
			}

			key = reqQuery.substring(fromIndex + 1, toIndex);

			fromIndex = toIndex;

			toIndex = reqQuery.indexOf('&', toIndex);

			// The last pair has no '&' after it, so its value runs to the end of the query and
			// parsing stops.
			if (toIndex > 0) {
				val = reqQuery.substring(fromIndex + 1, toIndex);

				ht.put(key, val);
				fromIndex = toIndex;
			} else {
				val = reqQuery.substring(fromIndex + 1);
				fromIndex = toIndex;
				ht.put(key, val);

				break;
			}
		}

		return ht;
	}

	/**
	 * Looks up a menu by name in the applet's menu table. When it is absent, a new one is built
	 * and cached there, so later calls reuse it.
	 */
	public void openMenu(MapApplet app, String menuName) {
		MapMenu menu = (MapMenu) app.menus.get(menuName);

		if (menu == null) {
			menu = new MapMenu(menuName, app);
			app.menus.put(menuName, menu);
		}

		if (menu == null) {
			System.err.println(NmsClientUtil.GetString(
					"Cannot get and show menu: ") + menuName);

			return;
		}
	}

	/**
	 * Shows a status message, then sends cmd to the map server tagged with the current map's name.
	 * If the client exists but is disconnected, an error dialog is shown; with no client nothing
	 * further happens.
	 */
	void runCommand(MapSymbolComponent mobj, MapApplet app, String cmd) {
		String message = NmsClientUtil.GetString("Request is being processed");
		String mapname = app.getProperties().getProperty("name");

		NmsClientUtil.showStatusOnLabel(message);

		if ((MapApplet.mapClientInitializer.masclient != 
			null) && MapApplet.mapClientInitializer.masclient.connected) 
		{
			MapApplet.mapClientInitializer.masclient.runCommand(cmd, mapname);
		} else if (MapApplet.mapClientInitializer.masclient != null) {
			NmsClientUtil.err(NmsClientUtil.getFrame(applet), 
					NmsClientUtil.GetString(
							"Cannot run remote command. Map Server link down."));
		}
	}

	/**
	 * Runs className on the client through NmsClientUtil.invokeClass, but only while the map
	 * server client is connected; eachtime is passed through unchanged. A non-blank returned
	 * string is shown to the user, and any exception becomes an error dialog.
	 */
	void invokeClassOnClient(MapSymbolComponent mobj, MapApplet app,
			String className, String args[], boolean eachtime) {
		if ((MapApplet.mapClientInitializer.masclient != null)
				&& MapApplet.mapClientInitializer.masclient.connected) {
			try {
				String st = 
					NmsClientUtil.invokeClass(className, args, eachtime);

				if ((st != null) && (st.trim().length() > 0)) {
					NmsClientUtil.out(NmsClientUtil.getFrame(applet), st);
				}
			} catch (Exception e) {
				NmsClientUtil.err(NmsClientUtil.getFrame(applet), 
						NmsClientUtil.GetString(
								"Cannot invoke the user class. " + e));
			}
		} else if (MapApplet.mapClientInitializer.masclient != null) {
			NmsClientUtil.err(NmsClientUtil.getFrame(applet), 
					NmsClientUtil.GetString("Cannot invoke the user class. "
							+ "List Server link down."));
		} else {
			NmsClientUtil.err(NmsClientUtil.getFrame(applet), 
					NmsClientUtil.GetString("Cannot invoke the user class. "
							+ "Applet is null."));
		}
	}

	/**
	 * Forwards the class name, the arguments and the raw type string, which carries any ':'
	 * options, to the connected map server client. When the client is disconnected, an error
	 * dialog is shown instead.
	 */
	void invokeClass(MapSymbolComponent mobj, MapApplet app, 
			String className, String args[], String type) {
		if ((MapApplet.mapClientInitializer.masclient != null)
				&& MapApplet.mapClientInitializer.masclient.connected) {
			MapApplet.mapClientInitializer.masclient.invokeClass(className,
					args, type);
		} else if (MapApplet.mapClientInitializer.masclient != null) {
			NmsClientUtil.err(NmsClientUtil.getFrame(applet), 
					NmsClientUtil.GetString(
							"Cannot start application. Map Server link down."));
		}
	}

	/**
	 * Asks the connected map server client to start the application described by cmd, and reports
	 * an error when the link is down.
	 */
	void startApplication(MapSymbolComponent mobj, MapApplet app, String cmd) {
		if ((MapApplet.mapClientInitializer.masclient != null)
				&& MapApplet.mapClientInitializer.masclient.connected) {
			MapApplet.mapClientInitializer.masclient.startApplication(cmd);
		} else if (MapApplet.mapClientInitializer.masclient != null) {
			NmsClientUtil.err(NmsClientUtil.getFrame(applet), 
					NmsClientUtil.GetString(
							"Cannot start application. Map Server link down."));
		}
	}

	/**
	 * Static, so one form view is shared by all items; opening a new default form first hides the
	 * previous one.
	 */
	static FormView fv = null;
	/**
	 * Undo record shared by every MapMenuItem. lastAction is 'delete', 'addsymb', 'addcont' or
	 * 'addlink', and lastObject is the added object in the add cases. Whichever item performs a
	 * change sets them, and whichever item runs 'undo' reads them.
	 */
	static String lastAction = null;
	static MapSymbolComponent lastObject = null;
	static Point lastPoint = null;
	/**
	 * Objects removed by the last 'delete', kept so 'undo' can put them back. The list is cleared
	 * at the start of each delete and after an undo.
	 */
	static Vector deletedSymbols = new Vector();
	private MapSearchPanel newFindPane = null;

	/**
	 * Runs the built-in function named by func, and does nothing while the map paints no map. Add,
	 * delete, undo and the group functions return early on an anchored map. Names are
	 * case-sensitive except the first six, which use equalsIgnoreCase.
	 */
	void runFunction(MapSymbolComponent mobj, MapApplet app, String func) {
		if (app.emap.basicMap.paintNoMap) {
			return;
		}

		if (func.equalsIgnoreCase("Managed Object Properties")) {
			NmsClientUtil.busyCursor(applet);
			app.displayMangedObjectProp();

			return;
		} else if (func.equalsIgnoreCase("Manage")) {
			app.manage_the_symbols();

			return;
		} else if (func.equalsIgnoreCase("UnManage")) {
			app.unmanage_the_symbols();

			return;
		} else if (func.equalsIgnoreCase("Update Status")) {
			app.updateStatus();

			return;
		} else if (func.equalsIgnoreCase("Start Discovery")) {
			app.startDiscovery();

			return;
		} else if (func.equalsIgnoreCase("Stop Discovery")) {
			app.stopDiscovery();

			return;
		} else if (func.equals("moveobjs")) {
			return;
		} else if (func.equals("properties") || 
				func.equals("mapproperties")) {
			NmsClientUtil.busyCursor(applet);

			// The current node's PROPERTIES-FORM picks the form: a missing or 'default' value
			// gives the built-in form, and anything else is taken as a customizer class name.
			String formClass = (String) app.getCurrentNodeProperties().get(
					"PROPERTIES-FORM");

			if ((formClass == null) ||
					formClass.trim().equalsIgnoreCase("default")) {
				// Opens one default form per selected symbol; each new one hides the previous,
				// since fv is shared. With no selection mobj is used, and a null mobj edits the
				// map itself.
				if (app.selectedSymbols.size() > 0) {
					for (int i = 0; i < app.selectedSymbols.size(); i++) {
						showDefaultPropertiesForm(
								(MapSymbolComponent)
								app.selectedSymbols.elementAt(i), app);
					}
				} else {
					showDefaultPropertiesForm(mobj, app);
				}
			} else {
				try {
					// 'mapproperties' always edits the map, even with symbols selected, by passing
					// a null symbol to the customizer.
					if (app.selectedSymbols.size() > 0
							&& func.equals("properties")) {
						for (int i = 0; i < app.selectedSymbols.size(); i++) {
							showPropertiesCustomizer(formClass, 
									(MapSymbolComponent) app.selectedSymbols
									.elementAt(i), app);
						}
					} else {
						showPropertiesCustomizer(formClass, null, app);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					NmsClientUtil.showError
					(NmsClientUtil.GetString("Problem in bringing up "
							+ "properties form.")
							+ "\n"
							+ NmsClientUtil
									.GetString("Please refer the logs for"
											+ " more details."));
				}
			}

			NmsClientUtil.normalCursor(applet);
			return;
		} else if (func.equals("search")) {
			if (((MapApplet.mapClientInitializer.masclient == null) || 
					!MapApplet.mapClientInitializer.masclient.connected)) {
				return;
			}

			// The dialog is built once per item; later calls refresh its combo and show it again.
			if (firstTime) {
				newFindPane = new MapSearchPanel(applet.model.getMapName(),
						NmsClientUtil.getFrame(applet), applet);
				NmsClientUtil.centerWindow(newFindPane);
				newFindPane.setResizable(false);
				newFindPane.show();
				firstTime = false;
			} else {
				newFindPane.initCombo();

				newFindPane.setVisible(true);
			}
		} else if (func.equals("deletefromdb")) {
			// deletefromdb sends deleteAll false and deletefromdball sends true. Both read mobj's
			// object name, so both need a non-null mobj.
			Properties pp = new Properties();
			pp.put("name", mobj.getObjName());
			pp.put("deleteAll", "false");

			MapApplet.mapClientInitializer.masclient.deleteFromDB(pp);
		} else if (func.equals("deletefromdball")) {
			Properties pp = new Properties();
			pp.put("name", mobj.getObjName());
			pp.put("deleteAll", "true");

			MapApplet.mapClientInitializer.masclient.deleteFromDB(pp);
		} else if (func.equals("addsymbol")) {
			if (applet.model.getAnchored()) {
				return;
			}

			// ADD-SYMBOL-FORM picks the default form or a customizer in the same way as
			// PROPERTIES-FORM; a customizer failure is logged and shown as an error.
			String formClass = (String) applet.getCurrentNodeProperties().get(
					"ADD-SYMBOL-FORM");

			if ((formClass == null) || 
					formClass.trim().equalsIgnoreCase("default")) {
				showDefaultAddSymbolForm();
			} else {
				try {
					showAddSymbolCustomizer(formClass);
				} catch (Exception ex) {
					ex.printStackTrace();
					NmsClientUtil.showError
					(NmsClientUtil.GetString("Problem in bringing up "
							+ "add symbol form.")
							+ "\n"
							+ NmsClientUtil
									.GetString("Please refer the logs "
											+ "for more details."));
				}
			}

			return;
		} else if (func.equals("addcontainer")) {
			if (applet.model.getAnchored()) {
				return;
			}

			String formClass = (String) applet.getCurrentNodeProperties().get(
					"ADD-CONTAINER-FORM");

			if ((formClass == null) || 
					formClass.trim().equalsIgnoreCase("default")) {
				showDefaultAddContainerForm();
			} else {
				try {
					showAddContainerCustomizer(formClass);
				} catch (Exception ex) {
					ex.printStackTrace();
					NmsClientUtil.showError
					(NmsClientUtil.GetString("Problem in bringing up "
							+ "add container form.")
							+ "\n"
							+ NmsClientUtil
									.GetString("Please refer the logs "
											+ "for more details."));
				}
			}

			return;
		} else if (func.equals("addlink")) {
			if (applet.model.getAnchored()) {
				return;
			}

			String formClass = (String) applet.getCurrentNodeProperties().get(
					"ADD-LINK-FORM");

			if ((formClass == null) || 
					formClass.trim().equalsIgnoreCase("default")) {
				showDefaultAddLinkForm();
			} else {
				try {
					showAddLinkCustomizer(formClass);
				} catch (Exception ex) {
					ex.printStackTrace();
					NmsClientUtil.showError
					(NmsClientUtil.GetString("Problem in bringing up "
							+ "add link form.")
							+ "\n"
							+ NmsClientUtil
									.GetString("Please refer the logs "
											+ "for more details."));
				}
			}

			return;
		} else if (func.equals("delete")) {
			if (applet.model.getAnchored()) {
				return;
			}

			if (mobj == null) {
				return;
			}

			deletedSymbols.removeAllElements();

			// Iterates over a copy of the selection; the live selection is cleared after the loop.
			Vector v = (Vector) app.getSelectedSymbols().clone();

			for (int i = 0; i < v.size(); i++) {
				MapSymbolComponent obj = (MapSymbolComponent) v.elementAt(i);

				// A link is first taken out of its named group, where an empty or 'null' group
				// name means none, and then out of the model.
				if (obj instanceof MapLinkComponent) {
					if ((obj.getGroupName() != null)
							&& !obj.getGroupName().equals("")
							&& !obj.getGroupName().trim()
									.equals("null")) {
						MapGroupComponent mg = app.model
								.getGroupByName(obj.getGroupName());

						if (mg != null) {
							mg.deleteLink
									((MapLinkComponent) obj);
						}
					}

					deletedSymbols.addElement(obj);
					app.model.deleteLink((MapLinkComponent) obj);
				} else if (obj instanceof MapGroupComponent) {
					deletedSymbols.addElement(obj);
					app.model.deleteGroup((MapGroupComponent) obj);
				} else//symbol
				{
					String groupName = obj.getGroupName();
					if (groupName != null
							&& !groupName.equals("")
							&& !groupName.trim()
							.equals("null")) {
						MapGroupComponent mg = null;

						// Scans the groups for one with this name before fetching it, so mg stays
						// null when no such group exists.
						for (int groupSize = 0; 
							groupSize < app.model.groups.size(); groupSize++) {
							if (((MapGroupComponent) app.model.groups
									.elementAt(groupSize)).getName().equals
									(groupName)) {
								mg = app.model.getGroupByName
										(groupName);
							}
						}

						if (mg != null) {
							mg.deleteSymbol(obj);
						}
					}

					// Every deleted object is recorded before it is removed, so undo can restore
					// the whole batch.
					deletedSymbols.addElement(obj);

					// A symbol inside a container is removed from that container; a top-level
					// symbol is removed from the model.
					if ((obj.getParentName() != null)
							&& !obj.getParentName().trim()
									.equals("null")
							&& !obj.getParentName().trim()
									.equals("")) {
						if (obj.getParent() != null) {
							obj.getParent().deleteSymbol(obj);
						}
					} else {
						app.model.deleteSymbol(obj);
					}
				}
			}

			app.clearAllSelectedSymbols();
			app.containSymbols.removeAllElements();
			// Recorded after the loop, so undo knows deletedSymbols holds this batch.
			lastAction = "delete";
			app.updateObjs();
			app.updateMenuBar();

			return;
		} else if (func.equals("undo")) {
			if (applet.model.getAnchored()) {
				return;
			}

			// Undo runs only from the map-level call with no symbol, and only once: lastAction and
			// lastObject are cleared after it.
			if (mobj == null && lastAction != null) {
				if (lastAction.equals("delete")) {
					if (deletedSymbols.size() == 0) {
						return;
					}

					// Each restored object is placed on the map currently viewed and marked
					// selected. A group also has its member symbols and links announced again.
					for (int i = 0; i < deletedSymbols.size(); i++) {
						MapSymbolComponent obj = (MapSymbolComponent) deletedSymbols
								.elementAt(i);
						obj.setMapName(app.currentMapViewed);
						obj.setSelected(true);

						if (obj instanceof MapLinkComponent) {
							app.model.addLink((MapLinkComponent) obj);
						} else if (obj instanceof MapGroupComponent) {
							app.model.addGroup((MapGroupComponent) obj);
							undoDeleteForGroupContents((MapGroupComponent) obj);
						} else if (obj instanceof MapSymbolComponent) {
							app.model.addSymbol(obj);
						}
					}

					// The restored objects become the selection and then go through
					// clearAllSelectedSymbols before deletedSymbols is emptied, so the batch
					// cannot be restored twice.
					app.selectedSymbols = (Vector) deletedSymbols.clone();
					app.clearAllSelectedSymbols();
					app.containSymbols.removeAllElements();
					deletedSymbols.removeAllElements();

					app.updateObjs();
				} else if (lastAction.equals("addsymb")) {
					// Undoing an add removes the object added last through the model's removal
					// notification.
					app.model.deletedSymbol(lastObject);
				} else if (lastAction.equals("addcont")) {
					app.model.deletedSymbol(lastObject);
				} else if (lastAction.equals("addlink")) {
					app.model.deletedLink((MapLinkComponent) lastObject);
				}

				lastAction = null;
				lastObject = null;
				app.updateMenuBar();
				app.setValues();
			}

			return;
		} else if (func.equals("tofront")) {
			if (mobj == null) {
				return;
			}

			// Removes the symbol and re-adds it through the model's notification methods, then
			// refreshes the display.
			app.model.deletedSymbol(mobj);
			app.model.addedSymbol(mobj);
			app.setValues();

			return;
		} else if (func.equals("toback")) {
			if (mobj == null) {
				return;
			}

			app.setValues();

			return;
		} else if (func.equals("addfield")) {
			// propObj keeps the object from an earlier call when none is given. Its user property
			// names fill the dialog's combo.
			if (mobj != null) {
				propObj = mobj;
			}

			Enumeration propNames = null;

			if (propObj instanceof MapSymbolComponent) {
				Properties userProps = ((MapSymbolComponent) propObj)
						.getUserProperties();

				if (userProps != null) {
					propNames = userProps.keys();
				}
			}

			addDeleteDialog(propNames);

			return;
		} else if (func.equals("PollStatus")) {
			// Requests a status poll for each selected managed object by name.
			Vector v = app.getSelectedManagedObjectNames();

			if (v != null) {
				for (int i = 0; i < v.size(); i++) {
					String objname = (String) v.elementAt(i);
					MapApplet.mapClientInitializer.doStatusPoll(objname);
				}
			}
		} else if (func.equals("opengroup")) {
			if (applet.model.getAnchored()) {
				return;
			}

			if (mobj instanceof MapGroupComponent) {
				app.openGroup((MapGroupComponent) mobj);
			}
		} else if (func.equals("ungroup")) {
			if (applet.model.getAnchored()) {
				return;
			}

			if (mobj instanceof MapGroupComponent) {
				app.unGroup((MapGroupComponent) mobj);
			}
		} else if (func.equals("setNoOfSymbolsPerGroup")) {
			MapClientUtil.setNoOfSymbolsPerGroup(app);
		} else if (func.equals("disablegrouping")) {
			if (applet.model.getAnchored()) {
				return;
			}

			app.disableGrouping();
		}
	}

	/**
	 * Called after addGroup during undo, so a restored group's symbols and links are announced to
	 * the model one by one.
	 */
	private void undoDeleteForGroupContents(MapGroupComponent grp) {
		Vector children = grp.getSymbols();

		for (int i = 0; i < children.size(); i++) {
			applet.model.addedSymbol((MapSymbolComponent) children
					.elementAt(i));
		}

		children = grp.getLinks();

		for (int i = 0; i < children.size(); i++) {
			applet.model.addedLink((MapLinkComponent) children
					.elementAt(i));
		}
	}

	/**
	 * Builds an empty symbol for the current map and opens its default property form. propObj
	 * records the symbol so PropAction knows what the form is adding.
	 */
	private void showDefaultAddSymbolForm() {
		MapSymbolComponent obj = new MapSymbolComponent();
		obj.setMapName(applet.currentMapViewed);

		if (fv != null) {
			fv.setVisible(false);
		}

		if (obj != null) {
			PropForm form = obj.getPropForm();

			form.cobj = this;
			fv = new FormView(form, NmsClientUtil.getFrame(applet));

			propObj = obj;
		}

		if (fv != null) {
			NmsClientUtil.centerWindow(fv);
			fv.setVisible(true);
		}
	}

	/**
	 * An ethernet layout gets an EthernetInterface link, and any other layout a plain
	 * MapLinkComponent; the form's help points to the link details page.
	 */
	private void showDefaultAddLinkForm() {
		MapLinkComponent obj = null;

		if (applet.model.layout.equals("ethernet")) {
			obj = new EthernetInterface();
		} else {
			obj = new MapLinkComponent();
		}

		obj.setMapName(applet.currentMapViewed);

		if (fv != null) {
			fv.setVisible(false);
		}

		if (obj != null) {
			PropForm form = obj.getPropForm();

			form.cobj = this;
			form.helpURL = MapApplet.MAPLET_ROOT
					+ NmsClientUtil.getHelpURL("Map_Link_Details");
			fv = new FormView(form, NmsClientUtil.getFrame(applet));

			propObj = obj;
		}

		if (fv != null) {
			NmsClientUtil.centerWindow(fv);
			fv.setVisible(true);
		}
	}

	/**
	 * Container counterpart of the symbol form, with its own help page.
	 */
	private void showDefaultAddContainerForm() {
		MapContainerComponent obj = new MapContainerComponent();
		obj.setMapName(applet.currentMapViewed);

		if (fv != null) {
			fv.setVisible(false);
		}

		if (obj != null) {
			PropForm form = obj.getPropForm();

			form.cobj = this;
			form.helpURL = MapApplet.MAPLET_ROOT
					+ NmsClientUtil.getHelpURL("Map_Container_Details");
			fv = new FormView(form, NmsClientUtil.getFrame(applet));

			propObj = obj;
		}

		if (fv != null) {
			NmsClientUtil.centerWindow(fv);
			fv.setVisible(true);
		}
	}

	/**
	 * Shows the properties form of mobj, or of the map when mobj is null.
	 */
	private void showDefaultPropertiesForm(MapSymbolComponent mobj,
			MapApplet app) {
		if (fv != null) {
			fv.setVisible(false);
		}

		if (mobj != null) {
			fv = new FormView(mobj.getPropForm(true), NmsClientUtil
					.getFrame(applet));
		} else if (app != null) {
			fv = new FormView(app.getPropForm(), NmsClientUtil
					.getFrame(applet));
		}

		if (fv != null) {
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

			// Half the screen in each direction: on a 1920x1080 screen the form is 960x540 before
			// centering.
			fv.setSize(new Dimension(dim.width / 2, dim.height / 2));
			NmsClientUtil.centerWindow(fv);
			fv.setVisible(true);
		}
	}

	/**
	 * The class is instantiated only to check that it implements DataFormCustomizer;
	 * invokeDataFormCustomizer receives the class name. A class that does not implement it does
	 * nothing, while a missing class throws to runFunction's handler.
	 */
	private void showAddSymbolCustomizer(String customizerClass)
			throws Exception {
		Class dataForm = Class.forName(customizerClass);
		Object obj = dataForm.newInstance();

		if (obj instanceof DataFormCustomizer) {
			MapSymbolComponent mobj = null;
			mobj = new MapSymbolComponent();
			mobj.setMapName(applet.currentMapViewed);
			propObj = mobj;

			Properties p = null;

			if (mobj != null) {
				p = mobj.getProperties();

				Vector vec = createFormObjects(p);
				// Set before the customizer opens, so the propertyChange it sends takes the
				// AddSymbol path.
				currentForm = "AddSymbol";

				boolean set = true;

				NmsClientUtil.invokeDataFormCustomizer(currentForm, 
						customizerClass, applet, vec, this, set);
			}
		}
	}

	private void showAddContainerCustomizer(String customizerClass)
			throws Exception {
		Class dataForm = Class.forName(customizerClass);
		Object obj = dataForm.newInstance();

		if (obj instanceof DataFormCustomizer) {
			MapContainerComponent mobj = null;
			mobj = new MapContainerComponent();
			mobj.setMapName(applet.currentMapViewed);
			propObj = mobj;

			Properties p = null;

			if (mobj != null) {
				p = mobj.getProperties();

				Vector vec = createFormObjects(p);
				currentForm = "AddContainer";

				boolean set = true;

				NmsClientUtil.invokeDataFormCustomizer(currentForm, 
						customizerClass, applet, vec, this, set);
			}
		}
	}

	private void showAddLinkCustomizer(String customizerClass)
			throws Exception {
		Class dataForm = Class.forName(customizerClass);
		Object obj = dataForm.newInstance();

		if (obj instanceof DataFormCustomizer) {
			MapLinkComponent lobj = null;
			lobj = new MapLinkComponent();
			lobj.setMapName(applet.currentMapViewed);
			propObj = lobj;

			Properties p = lobj.getProperties();

			Vector vec = createFormObjects(p);
			currentForm = "AddLink";

			boolean set = true;

			NmsClientUtil.invokeDataFormCustomizer(currentForm, 
					customizerClass, applet, vec, this, set);
		}
	}

	/**
	 * Opens a customizer for mobj, or for the map when mobj is null. The map path drops window and
	 * zoom keys, and every path drops DISCRIMINATOR before building form objects. A grouped
	 * customizer editing the map with nothing selected gets a table with MAP_PROPERTIES and, when
	 * present, MAP_CRITERIA_PROPERTIES.
	 */
	private void showPropertiesCustomizer(String customizerClass,
			MapSymbolComponent mobj, MapApplet app) throws Exception {
		Class dataForm = Class.forName(customizerClass);
		Object obj = dataForm.newInstance();

		if (obj instanceof DataFormCustomizer) {
			int noOfSelectedSymbols = 0;
			propObj = mobj;

			Properties p = null;

			if (app != null) {
				noOfSelectedSymbols = app.selectedSymbols.size();
			}

			if (mobj != null) {
				p = mobj.getProperties();
			} else if (app != null) {
				propObj = app;

				p = app.getProperties();

				if (p != null) {
					p.remove("windowWidth");
					p.remove("windowHeight");
					p.remove("zoomRatio");
					p.remove("zoomX");
					p.remove("zoomY");
				}
			}

			if (p != null) {
				currentForm = "Properties";

				boolean set = true;

				p.remove("DISCRIMINATOR");

				Vector vec = createFormObjects(p);

				if ((noOfSelectedSymbols == 0) && (app != null)
						&& (obj instanceof GroupedDataFormCustomizer)) {
					Properties criteriaProps = app.model
							.getMapCriteriaProperties();

					Hashtable hasht = new Hashtable();
					hasht.put("MAP_PROPERTIES", vec);

					if (criteriaProps != null && criteriaProps.size() > 0) {
						vec = createFormObjects(criteriaProps);
						hasht.put("MAP_CRITERIA_PROPERTIES", vec);
					}

					NmsClientUtil.invokeDataFormCustomizer(currentForm, 
							customizerClass, applet, hasht, this, set, obj);
				} else {
					NmsClientUtil.invokeDataFormCustomizer(currentForm, 
							customizerClass, applet, vec, this, set, obj);
				}
			}
		}
	}

	/**
	 * Receives the customizer's result and applies it according to currentForm. In every path
	 * 'Save Changes On Server' is removed from the values, and a value of 'true' also sends them
	 * to the server.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (currentForm.trim().equalsIgnoreCase("AddSymbol")) {
			Vector vec = ((DataFormCustomizer) evt.getSource())
					.getFormProperties();
			Properties p = convertFormObjectHash(vec);
			String save = (String) p.remove("Save Changes On Server");

			MapSymbolComponent mobj = (MapSymbolComponent) propObj;
			mobj.setProperties(p);

			if (save != null && save.equals("true")) {
				MapApplet.mapClientInitializer.setPropertiesOfMapObject
						("mapsymbol", mobj.getProperties());
			}

			// The symbol is added locally whether or not it was saved, and recorded as the last
			// add for undo.
			applet.model.addedSymbol((MapSymbolComponent) propObj);
			lastAction = "addsymb";
			lastObject = (MapSymbolComponent) propObj;
			applet.updateObjs();
		} else if (currentForm.trim().equalsIgnoreCase("AddContainer")) {
			Vector vec = ((DataFormCustomizer) evt.getSource())
					.getFormProperties();
			Properties p = convertFormObjectHash(vec);
			String save = (String) p.remove("Save Changes On Server");

			MapContainerComponent mobj = (MapContainerComponent) propObj;
			mobj.setProperties(p);

			if (save != null && save.equals("true")) {
				MapApplet.mapClientInitializer.setPropertiesOfMapObject
						("mapcontainer", mobj.getProperties());
			}

			applet.model.addedSymbol((MapSymbolComponent) propObj);
			lastAction = "addcont";
			lastObject = (MapSymbolComponent) propObj;
			applet.updateObjs();
		} else if (currentForm.trim().equalsIgnoreCase("AddLink")) {
			Vector vec = ((DataFormCustomizer) evt.getSource())
					.getFormProperties();
			Properties p = convertFormObjectHash(vec);
			String save = (String) p.remove("Save Changes On Server");

			MapLinkComponent mlObj = (MapLinkComponent) propObj;
			mlObj.setProperties(p);

			// A link saved on the server is not added to the local model here; only an unsaved
			// link is added.
			if (save != null && save.equals("true")) {
				MapApplet.mapClientInitializer.setPropertiesOfMapObject
						("maplink", mlObj.getProperties());
			} else {
				applet.model.addLink((MapLinkComponent) propObj);
			}

			lastAction = "addlink";
			lastObject = (MapLinkComponent) propObj;
			applet.updateObjs();
		} else if (currentForm.trim().equalsIgnoreCase("Properties")) {
			Vector propVec = null;
			Vector criteriaVec = null;

			// A grouped customizer returns a table of vectors; other customizers return the plain
			// form properties.
			if (evt.getSource() instanceof GroupedDataFormCustomizer) {
				GroupedDataFormCustomizer groupData = 
					(GroupedDataFormCustomizer) evt.getSource();

				Hashtable hash = groupData.getGroupFormProperties();

				if (hash != null) {
					propVec = (Vector) hash.get("MAP_PROPERTIES");
					criteriaVec = (Vector) hash.get("MAP_CRITERIA_PROPERTIES");
				} else {
					propVec = ((DataFormCustomizer) evt.getSource())
							.getFormProperties();
				}
			} else {
				propVec = ((DataFormCustomizer) evt.getSource())
						.getFormProperties();
			}

			if (propVec == null) {
				System.out.println(NmsClientUtil.GetString(
						"Problem in getting form properties"));

				return;
			}

			Properties p = convertFormObjectHash(propVec);
			String save = (String) p.remove("Save Changes On Server");

			// Tested before MapSymbolComponent because a group is also a symbol. Saving a group
			// also saves each member symbol and link.
			if (propObj instanceof MapGroupComponent) {
				MapGroupComponent mobj = (MapGroupComponent) propObj;
				mobj.setProperties(p);

				if (save != null && save.equals("true")) {
					MapApplet.mapClientInitializer.setPropertiesOfMapObject
							("mapgroup", mobj.getProperties());

					for (int i = 0; i < mobj.getSymbolCount(); i++) {
						MapApplet.mapClientInitializer.setPropertiesOfMapObject
						("mapsymbol", mobj.getSymbol(i).getProperties());
					}

					for (int i = 0; i < mobj.getLinkCount(); i++) {
						MapApplet.mapClientInitializer.setPropertiesOfMapObject
						("maplink", mobj.getLink(i).getProperties());
					}
				}
			} else if (propObj instanceof MapSymbolComponent) {
				MapSymbolComponent mobj = (MapSymbolComponent) propObj;
				mobj.setProperties(p);

				if (save != null && save.equals("true")) {
					MapApplet.mapClientInitializer.setPropertiesOfMapObject
							("mapsymbol", mobj.getProperties());
				}
			} else if (propObj instanceof MapApplet) {
				Properties criteriaProps = null;

				if (criteriaVec != null && criteriaVec.size() > 0) {
					criteriaProps = convertFormObjectHash(criteriaVec);
				}

				MapApplet map = (MapApplet) propObj;
				map.setProperties(p);

				if (save != null && save.equals("true")) {
					MapApplet.mapClientInitializer.updateMap(p
							.getProperty("name"), p, criteriaProps);
				}
			}

			applet.model.updateListeners();
		}

		// Cleared so a later event is not applied to a finished form.
		currentForm = "";
	}

	/**
	 * Wraps each property as a FormObject named by its key, with its value as the initial value.
	 * Properties enumeration order is not fixed, so neither is the order of the form's fields.
	 */
	private Vector createFormObjects(Properties p) {
		Vector returnVec = new Vector(10, 2);

		Enumeration enumerate = p.propertyNames();

		while (enumerate.hasMoreElements()) {
			String propName = (String) enumerate.nextElement();
			Object propValue = p.get(propName);

			FormObject fobj = new FormObject(propName, null, true, propValue);

			returnVec.addElement(fobj);
		}

		return returnVec;
	}

	/**
	 * Inverse of createFormObjects. Every current value is cast to String, so a value of another
	 * type raises ClassCastException.
	 */
	private Properties convertFormObjectHash(Vector vec) {
		Properties prop = new Properties();

		for (int count = 0; count < vec.size(); count++) {
			FormObject fobj = (FormObject) vec.elementAt(count);
			String propName = fobj.getPropertyName();
			String propValue = (String) fobj.getCurrentValue();

			prop.put(propName, propValue);
		}

		return prop;
	}

	/**
	 * Fires an NmsPanelEvent with id 582 carrying the query parameters. It then loads the class
	 * named before '?' by reflection and shows it if it is an NmsFrame, initialized with the
	 * applet. Errors are printed, and the cursor is restored at the end either way.
	 */
	void showTheFrame(String val) {
		String frameName = "";
		Properties prop = getParameters(val);
		Event event = new Event(this, 582, prop);
		NmsPanelEvent nmsEvent = new NmsPanelEvent(event);

		if (applet != null) {
			NmsClientUtil.busyCursor(applet);
			applet.fireNmsPanelEvent(nmsEvent);
		}

		int index = val.indexOf("?");

		if (index != -1) {
			frameName = val.substring(0, index);
		} else {
			frameName = val;
		}

		try {
			Object frameObject = Class.forName(frameName).newInstance();

			if (frameObject instanceof NmsFrame) {
				if (applet != null) {
					((NmsFrame) frameObject).init(applet.applet);
				}

				((NmsFrame) frameObject).setVisible(true);
			} else {
				System.err.println(MessageFormat
						.format(
								NmsClientUtil
										.GetString("Frame {0} does not implement NmsFrame"),
								new String[] { frameName }));
			}
		} catch (Exception e) {
			System.err.println(NmsClientUtil
					.GetString("Error while opening the frame")
					+ e);
		}

		NmsClientUtil.normalCursor(applet);
	}

	/**
	 * OPEN_MAP values open that map in the current window. Any other value fires an NmsPanelEvent
	 * with id 583 whose parameters include PANEL_NAME, the text before '?'.
	 */
	void showThePanel(String val) {
		String panelName = getPanelName(val);

		if (panelName != null) {
			// open applet panel
			applet.openSubMapInSameWindow(panelName);

			return;
		}

		panelName = "";

		Properties prop = getParameters(val);

		int index = val.indexOf("?");

		if (index != -1) {
			panelName = val.substring(0, index);
		} else {
			panelName = val;
		}

		prop.put("PANEL_NAME", panelName);

		Event event = new Event(this, 583, prop);
		NmsPanelEvent nmsEvent = new NmsPanelEvent(event);

		applet.fireNmsPanelEvent(nmsEvent);
	}

	/**
	 * Expands placeholders in val in this order: LANGUAGE and COUNTRY are appended for the servlet
	 * marker; @{name} becomes the applet parameter name; ${key} comes from p and then from the
	 * properties under MANAGED_OBJECT_PROPERTIES; $ENV{USER_NAME} becomes the client user name.
	 */
	String parseVal(Properties p, String val, String type) {
		String result = val;

		// The applet's language and country parameters are appended for servlet requests. This
		// runs before the early return, so it applies even when val has no placeholders.
		if (result.indexOf("NetMonitorPluginServlet") != -1) {
			result = result + "&LANGUAGE="
					+ NmsClientUtil.applet.getParameter("LANGUAGE")
					+ "&COUNTRY="
					+ NmsClientUtil.applet.getParameter("COUNTRY");
		}

		if (result.indexOf('$') == -1 && result.indexOf("@{") == -1) {
			return result;
		}

		// Replace @{name} with the applet parameter of that name
		int idx;

		while ((idx = result.indexOf("@{")) != -1) {
			StringBuffer sb = new StringBuffer();

			int idx2;

			// idx2 equals idx - 1 exactly when no '}' follows, since indexOf then returned -1; the
			// loop stops and leaves the token. An unknown parameter expands to nothing: '@{P}/x'
			// becomes '/x'.
			if ((idx2 = idx + result.substring(idx).indexOf("}")) == idx - 1) {
				break;
			}

			String val1 = MapApplet.applet.getParameter(result.substring(idx + 2, idx2));
			sb.append(result.substring(0, idx));

			if (val1 != null) {
				sb.append(val1);
			}

			sb.append(result.substring(idx2 + 1));
			result = sb.toString();
		}

		//Searching for Properties of MO
		Enumeration e = p.propertyNames();

		// One pass per key of p, stopping as soon as no '$' is left. Example: 'cmd ${name} -v'
		// with name n1 becomes 'cmd n1 -v'. For open, opennw and rightside the value is
		// URL-encoded.
		while (e.hasMoreElements()) {
			if (result.indexOf('$') == -1) {
				return result;
			}

			StringBuffer sb = new StringBuffer();
			String key = (String) e.nextElement();
			String token = "${" + key + "}";
			int i = -1;
			int j = token.length();

			while ((i = result.indexOf(token)) != -1) {
				sb.append(result.substring(0, i));

				// append value here
				if (type.equals("open") || type.equals("opennw")
						|| type.equals("rightside")) {
					sb.append(URLEncoder.encode((String) p.get(key)));
				} else {
					sb.append((String) p.get(key));
				}

				// When the token ends the string, nothing remains after it, so result is emptied
				// and the scan for this key stops.
				if (i + j >= result.length()) {
					result = "";
					break;
				}

				result = result.substring(i + j);
			}

			sb.append(result);

			result = sb.toString();
		}

		// Reached unless the loop above returned early. The managed object entry is taken out of p
		// here and searched for any remaining ${key} tokens.
		Properties mprop = (Properties) p
				.remove("MANAGED_OBJECT_PROPERTIES");

		if ((mprop != null) && (result.indexOf('$') != -1)) {
			if (mprop != null) {
				e = mprop.propertyNames();

				while (e.hasMoreElements()) {
					if (result.indexOf('$') == -1) {
						return result;
					}

					StringBuffer sb = new StringBuffer();
					String key = (String) e.nextElement();
					String token = "${" + key + "}";
					int i = -1;
					int j = token.length();

					while ((i = result.indexOf(token)) != -1) {
						sb.append(result.substring(0, i));

						// append value here
						if (type.equals("open") || type.equals("opennw")
								|| type.equals("rightside")) {
							sb.append(URLEncoder.encode((String) mprop
									.get(key)));
						} else {
							sb.append(mprop.get(key));
						}

						if (i + j >= result.length()) {
							result = "";
							break;
						}

						result = result.substring(i + j);
					}

					sb.append(result);

					result = sb.toString();
				}
			}
		}

		//Searching for Environment variable
		String[] envVariables = { "USER_NAME" };
		Properties values = new Properties();
		values.put("USER_NAME", NmsClientUtil.userName);

		int size = envVariables.length;
		for (int i = 0; i < size; i++) {
			// Builds '$ENV{USER_NAME}'. The text skipped is 6 characters plus the name length,
			// because '$ENV{' is 5 characters and '}' is 1; for USER_NAME that is 15. Only the
			// first occurrence is replaced.
			String key = "$" + "env".toUpperCase() + "{" + envVariables[i]+ "}";
            int pos = -1;      
            if ((pos = result.indexOf(key)) != -1) {
               String origVal = result;
               int postion = pos + 6 + envVariables[i].length();
           
			   String str = result.substring(0, pos) + values.get(envVariables[i])
					+ result.substring(postion);

			   result = str;
           }
		}

		return result;
	}

	/**
	 * propObj is the object the open form or dialog edits: a symbol, link, container, group or the
	 * map applet. The show methods set it, and PropAction, propertyChange and the property dialog
	 * read it back.
	 */
	Object propObj = null;
	PropForm form = null;
	PropCombo propCombo = null;
	JTextField propVal = null;
	JButton addPropButton = null;
	JButton remPropButton = null;

	/**
	 * Combo box that reports itself editable, so a new property name can be typed and then read
	 * through getEditor().getItem().
	 */
	class PropCombo extends JComboBox {
		public PropCombo() {
			super();
		}

		public PropCombo(Enumeration en) {
			super();

			while (en.hasMoreElements()) {
				addItem(en.nextElement());
			}
		}

		public boolean isEditable() {
			return true;
		}
	}

	/**
	 * Opens a modal dialog to add, update or remove user properties of propObj, which must be a
	 * MapSymbolComponent because the initial value field casts it. Choosing or typing a name in
	 * the combo fills the value field with that property's current value.
	 */
	public void addDeleteDialog(Enumeration propertyNames) {
		JDialog addDelDialog = new JDialog(NmsClientUtil.getFrame(applet), 
				true);

		if ((propObj instanceof MapSymbolComponent)
				&& !(propObj instanceof MapLinkComponent)) {
			addDelDialog.setTitle(NmsClientUtil.GetString(
					"Add/Remove Property for ")
					+ ((MapSymbolComponent) propObj).getLabel());
		} else if (propObj instanceof MapLinkComponent) {
			addDelDialog.setTitle(NmsClientUtil
					.GetString("Add/Remove property for Link"));
		} else {
			addDelDialog.setTitle(NmsClientUtil.GetString("Add/Remove property"));
		}

		java.awt.GridLayout g = new java.awt.GridLayout(3, 2);

		addDelDialog.getContentPane().setLayout(g);
		addDelDialog.getContentPane().add(
				new JLabel(NmsClientUtil.GetString("Property Name")));

		if (propertyNames != null) {
			propCombo = new PropCombo(propertyNames);
		} else {
			propCombo = new PropCombo();
		}

		propCombo.setFont(NmsClientUtil.getFont("DIALOG"));

		JPanel paneCombo = new JPanel(new BorderLayout());
		paneCombo.add(propCombo, BorderLayout.SOUTH);
		propCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aevt) {
				propVal.setText(((MapSymbolComponent) MapMenuItem.this.
						propObj).getUserProperty
						((String) propCombo.getEditor().getItem()));
			}
		});

		propCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				propVal.setText(((MapSymbolComponent) MapMenuItem.this.
						propObj).getUserProperty
						((String) propCombo.getEditor().getItem()));
			}
		});

		addDelDialog.getContentPane().add(paneCombo);
		addDelDialog.getContentPane().add(
				new JLabel(NmsClientUtil.GetString("Property Value")));
		propVal = new JTextField(((MapSymbolComponent) propObj)
				.getUserProperty((String) propCombo.getEditor()
						.getItem()));

		JPanel paneText = new JPanel(new BorderLayout());
		paneText.add(propVal, BorderLayout.SOUTH);
		addDelDialog.getContentPane().add(paneText);

		addPropButton = new JButton(NmsClientUtil.GetString("Add/Update"));
		addPropButton.setActionCommand("Add/Update");
		addPropButton.setFont(NmsClientUtil.getFont("DIALOG"));

		JPanel paneBut1 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		paneBut1.add(addPropButton);
		addPropButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aevt) {
				if (aevt.getActionCommand().equals("Add/Update")) {
					addUpdate();
				}
			}
		});

		// Enter on a focused button acts like a click.
		addPropButton.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent kEvt) {
				if (kEvt.getKeyCode() == KeyEvent.VK_ENTER) {
					addUpdate();
				}
			}

			public void keyReleased(KeyEvent evt) {
			}

			public void keyTyped(KeyEvent evt) {
			}
		});

		addDelDialog.getContentPane().add(paneBut1);

		remPropButton = new JButton(NmsClientUtil.GetString("Remove"));
		remPropButton.setActionCommand("Remove");
		remPropButton.setFont(NmsClientUtil.getFont("DIALOG"));

		JPanel paneBut2 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		paneBut2.add(remPropButton);
		remPropButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String selectedProp = (String) propCombo.getEditor()
						.getItem();

				if (e.getActionCommand().equals("Remove")) {
					remove();
				}
			}
		});

		remPropButton.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent kEvt) {
				if (kEvt.getKeyCode() == KeyEvent.VK_ENTER) {
					remove();
				}
			}

			public void keyReleased(KeyEvent evt) {
			}

			public void keyTyped(KeyEvent evt) {
			}
		});

		addDelDialog.setResizable(false);
		addDelDialog.getContentPane().add(paneBut2);

		addDelDialog.setSize(350, 170);
		addDelDialog.setLocationRelativeTo(applet.dummyMapMenuItem);

		// This item hears Escape through keyPressed and window closing through windowClosing; both
		// dispose the dialog through dispose(JDialog).
		addDelDialog.addKeyListener(this);

		addDelDialog.addWindowListener(this);
		// show() blocks while the modal dialog stays open.
		addDelDialog.show();
	}

	// Clears the event listeners of the dialog and its components, then disposes it
	public void dispose(JDialog jd)
	{
		// Relies on the combo and buttons built by the last addDeleteDialog call. Every listener
		// of each kind is removed, including the anonymous ones added there.
		ActionListener [] comboActionListeners = propCombo.getListeners (ActionListener.class);
		if(comboActionListeners !=null)
		{
			for(int removeCounter = 0; removeCounter < comboActionListeners.length ; removeCounter++)
			propCombo.removeActionListener (comboActionListeners[removeCounter]);
		}

		ItemListener [] comboItemListeners = propCombo.getListeners (ItemListener.class);
		if(comboItemListeners !=null)
		{
			for(int removeCounter = 0; removeCounter < comboItemListeners.length ; removeCounter++)
			propCombo.removeItemListener (comboItemListeners[removeCounter]);
		}

		KeyListener [] comboKeyListeners = propCombo.getListeners (KeyListener.class);
		if(comboKeyListeners !=null)
		{
			for(int removeCounter = 0; removeCounter < comboKeyListeners.length ; removeCounter++)
			propCombo.removeKeyListener (comboKeyListeners[removeCounter]);
		}

		ActionListener [] addButtonActionListeners = addPropButton.getListeners 
			(ActionListener.class);
		if(addButtonActionListeners !=null)
		{
			for(int removeCounter = 0; removeCounter < addButtonActionListeners.length ; removeCounter++)
			addPropButton.removeActionListener  (addButtonActionListeners[removeCounter]);
		}

		KeyListener [] addButtonKeyListeners = addPropButton.getListeners (KeyListener.class);
		if(addButtonKeyListeners !=null)
		{
			for(int removeCounter = 0; removeCounter < addButtonKeyListeners.length ; removeCounter++)
			addPropButton.removeKeyListener (addButtonKeyListeners[removeCounter]);
		}

		ActionListener [] remButtonActionListeners = remPropButton.getListeners 
			(ActionListener.class);
		if(remButtonActionListeners !=null)
		{
			for(int removeCounter = 0; removeCounter < remButtonActionListeners.length ; removeCounter++)
			remPropButton.removeActionListener(remButtonActionListeners[removeCounter]);
		}

		KeyListener [] remButtonKeyListeners = remPropButton.getListeners (KeyListener.class);
		if(remButtonKeyListeners !=null)
		{
			for(int removeCounter = 0; removeCounter < remButtonKeyListeners.length ; removeCounter++)
			remPropButton.removeKeyListener (remButtonKeyListeners[removeCounter]);
		}
		
		KeyListener [] keyListeners=jd.getListeners(KeyListener.class);
		if(keyListeners !=null)
		{
			for(int removeCounter = 0; removeCounter < keyListeners.length ; removeCounter++)
			jd.removeKeyListener (keyListeners[removeCounter]);
		}
		
		// The item's own window listener is removed by reference; its key listener was removed by
		// the loop above.
		jd.removeWindowListener(this);
		jd.remove(propCombo);
		jd.dispose ();
	}
	public void windowClosed (WindowEvent we){
	}	
	public void windowActivated (WindowEvent we){
	}
	public void windowClosing (WindowEvent we){
		JDialog jd =  (JDialog)we.getSource ();
		if(jd!=null)
		dispose(jd);
	}
	public void windowDeactivated (WindowEvent we){
	}
	public void windowDeiconified (WindowEvent we){
	}
	public void windowGainedFocus (WindowEvent we){
	}
	public void windowIconified (WindowEvent we){
	}
	public void windowLostFocus (WindowEvent we){
	}
	public void windowOpened (WindowEvent we){
	}
	public void windowStateChanged (WindowEvent we){
	}
	/**
	 * Requires both name and value to be non-blank, then stores the user property and puts the
	 * name last in the combo, selected. An existing name is first taken out of the combo, so it is
	 * not listed twice.
	 */
	void addUpdate() {
		String propName = (String) propCombo.getEditor().getItem();
		String propValue = propVal.getText();

		if (propName.trim().equals("") || (propName == null)) {
			JOptionPane.showMessageDialog(null, 
					NmsClientUtil.GetString("No value entered for "
							+ "the Property name"), NmsClientUtil.GetString("alert"),
					JOptionPane.ERROR_MESSAGE);

			return;
		}
		if (propValue.trim().equals("") || (propValue == null)) {

			JOptionPane.showMessageDialog(null, 
					NmsClientUtil.GetString("No value entered for "
							+ "the Property value"), NmsClientUtil.GetString("alert"),
					JOptionPane.ERROR_MESSAGE);

			return;
		}
		// Adding new property
		for (int i = 0; i <= propCombo.getItemCount(); i++) {
			if (propName.equals((String) propCombo.getItemAt(i))) {
				propCombo.removeItem(propName);

				((MapSymbolComponent) propObj).setUserProperty(propName, 
						propValue);
			}
		}

		if (propObj instanceof MapSymbolComponent) 
		{
			((MapSymbolComponent) propObj).setUserProperty(propName, 
					propValue);
			propCombo.addItem(propName);
			propCombo.setSelectedItem(propName);
			
		}

		return;
	}

	/**
	 * Removes the named user property. When it existed, the name leaves the combo and the first
	 * remaining entry is selected; otherwise an error dialog names the property.
	 */
	void remove() {
		String propName = (String) propCombo.getEditor().getItem();

		if (propName.trim().equals("") || (propName == null)) {
			JOptionPane.showMessageDialog(null, 
					NmsClientUtil.GetString("Select the Property that "
							+ "has to be removed"), NmsClientUtil.GetString("alert"),
					JOptionPane.ERROR_MESSAGE);

			return;
		}

		// removing the property
		if (propObj instanceof MapSymbolComponent) {
			Object ob = ((MapSymbolComponent) propObj)
					.removeUserProperty(propName);

			if (ob != null) {
				propCombo.removeItem(propName);

				if (propCombo.getItemCount() != 0) {
					propCombo.setSelectedIndex(0);
				}
			} else {
				JOptionPane.showMessageDialog(null, 
						NmsClientUtil.GetString("Property ") + propName
								+ NmsClientUtil.GetString(
								" not found in Property list"), NmsClientUtil
								.GetString("alert"), JOptionPane.ERROR_MESSAGE);

				return;
			}
		}
	}

	/**
	 * Builds the PropComponent form with name and value fields and Add and Remove buttons, titled
	 * from propObj's 'label' user property when there is one. The form is kept in the form field
	 * so PropAction can read its text fields.
	 */
	public PropForm getPropForm() {
		String title = NmsClientUtil.GetString("Add/Remove Map Property");

		if (propObj instanceof MapSymbolComponent) {
			title = (String) ((MapSymbolComponent) propObj).userProperties
					.get("label");

			if (title != null) {
				title = NmsClientUtil.GetString("Add/Remove Property for: ")
						+ title;
			} else {
				if (propObj instanceof MapLinkComponent) {
					title = NmsClientUtil.GetString("Add/Remove Property"
							+ " for Link");
				} else {
					title = NmsClientUtil.GetString("Add/Remove Property"
							+ " for Symbol");
				}
			}
		}

		GUIElement[] props = new GUIElement[] {
				new GUIElement("label", NmsClientUtil
						.GetString("Property Name")),
				new GUIElement("key", "textfield", "", false),
				new GUIElement("label", NmsClientUtil
						.GetString("Property Value")),
				new GUIElement("value", "textfield", "", false),
				new GUIElement("button", NmsClientUtil
						.GetString("Add Property")),
				new GUIElement("button", NmsClientUtil
						.GetString("Remove Property"), false), };

		form = new PropForm(NmsClientUtil.GetString("Properties"), props,
				this);
		form.okLabel = NmsClientUtil.GetString("OK");
		form.helptext = title;
		form.applet = MapApplet.applet;
		form.dim = new Dimension(400, 250);
		form.layout = "GRIDBAG";
		form.helpURL = MapApplet.MAPLET_ROOT
				+ "help/user_guide/app_ui/maps/map_details/"
				+ "appui_map_details.html";

		return form;
	}

	/**
	 * Handles buttons of this item's forms by their localized captions. Modify validates and
	 * applies the default add form of a link or symbol; Add Property and Remove Property edit user
	 * properties; OK drops the form references. Returns true only for a successful Modify and for
	 * OK.
	 */
	public boolean PropAction(Event e, Object arg) {
		if ((e.target instanceof JButton)
				&& arg.equals(NmsClientUtil.GetString("Modify"))) {
			StringBuffer errorMessage = new StringBuffer();
			String[] error = new String[10];
			int num = 0;

			// Tested before MapSymbolComponent because a link is also a symbol.
			if (propObj instanceof MapLinkComponent) {
				MapLinkComponent mLink = (MapLinkComponent) propObj;

				// The link's own map model is looked up by map name; a missing model, form or
				// filled properties aborts with false.
				DefaultMapModel mapModel = (DefaultMapModel) 
					MapApplet.mapClientInitializer.cacheMapTable.get
						(mLink.getMapName());

				if (mapModel == null) {
					return false;
				}

				if (mLink.form == null) {
					return false;
				}

				Properties p = mLink.form
						.getFilledProperties();
				Properties prop = applet.getProperties();
				String topology = prop.getProperty("currentTopology");

				if (p == null) {
					return false;
				}

				// A label of 'null' is replaced by the link's name.
				if (p.getProperty("label").equals("null")) {
					p.put("label", p.getProperty("name"));
				}

				String save = (String) p.remove("Save Changes On Server");

				String name = p.getProperty("name");

				// Each failed check stores a label in error and raises num; all checks run, so one
				// dialog reports every problem.
				if ((name == null) || name.trim().equals
						("null") || name.trim().equals("")) {
					error[num] = "name";
					num++;
				} else {
					Vector allLinks = mapModel.getAllLinks();

					for (int i = 0; i < allLinks.size(); i++) {
						if (name.trim().equals
								(((MapLinkComponent) allLinks
										.elementAt(i)).getName())) {
							error[num] = NmsClientUtil
									.GetString("Link with entered name already exists")
									+ "\n";
							num++;
						}
					}
				}

				String source = "null";

				if (p.getProperty("source") != null) {
					source = p.getProperty("source");
				}

				String dest = "null";

				if (p.getProperty("dest") != null) {
					dest = p.getProperty("dest");
				}

				// On an ethernet topology only one end must exist: the error is raised when
				// neither source nor dest names a symbol. Other topologies need both ends to name
				// symbols.
				if (topology.trim().equals("ethernet")) {
					if ((mapModel.getSymbolByName(source) == null)
							&& (mapModel.getSymbolByName(dest) == null)) {
						error[num] = "source";
						num++;
					}
				} else {
					if ((source == null)
							|| (mapModel.getSymbolByName(source) == null)) {
						error[num] = "source";
						num++;
					}

					if ((dest == null)
							|| (mapModel.getSymbolByName(dest) == null)) {
						error[num] = "destination";
						num++;
					}
				}

				String groupName = p.getProperty("groupName");
				String parentName = p.getProperty("parentName");

				if ((groupName != null) && !groupName.trim().equals("")
						&& !groupName.trim().equals("null")) {
					if (mapModel.getGroupByName(groupName) == 
						null) {
						error[num] = "groupName";
						num++;
					}
				}

				if ((parentName != null) && !parentName.trim().equals("")
						&& !parentName.trim().equals("null")) {
					// A parent must name a container symbol in the same map.
					if (!(mapModel.getSymbolByName(parentName) instanceof 
							MapContainerComponent)) {
						error[num] = "parentName";
						num++;
					}
				}

				String objType = p.getProperty("objType");

				// A blank or 'null' type defaults to node; any other type must be a key or a value
				// of MapSymbolComponent.objTypes.
				if ((objType == null) || objType.trim().equals("") ||
						objType.trim().equals("null")) {
					p.put("objType", "node");
				} else {
					Properties objTypes = MapSymbolComponent.objTypes;

					if (!objTypes.contains(objType)
							&& !objTypes.containsKey(objType)) {
						error[num] = "objType";
						num++;
					}
				}

				// Joins the errors as one sentence. Example: errors name, x and y give 'name, x
				// and y.'; two give 'name and x.'; one gives 'name.'.
				if (num > 0) {
					for (int k = 0; k < num; k++) {
						if (k == num - 2) {
							errorMessage.append(NmsClientUtil
									.GetString(error[k]));
						} else if ((k == num - 1) && (num != 1)) {
							errorMessage.append(NmsClientUtil
									.GetString(" and ")
									+ NmsClientUtil.GetString(error[k])
									+ ".");
						} else if (num == 1) {
							errorMessage.append(NmsClientUtil
									.GetString(error[k])
									+ ".");
						} else {
							errorMessage.append(NmsClientUtil
									.GetString(error[k])
									+ ", ");
						}
					}

					JOptionPane.showMessageDialog(null, NmsClientUtil
							.GetString("   Invalid inputs for following attribute(s)")
							+ "\n " + errorMessage.toString(), NmsClientUtil
							.GetString("Error"), JOptionPane.ERROR_MESSAGE);

					return false;
				}

				mLink.setProperties(p);

				// A saved link goes to the server only; an unsaved one is added to the local model
				// and recorded for undo.
				if ((save != null) && save.equals("true")) {
					NmsClientUtil.busyCursor(applet);
					MapApplet.mapClientInitializer.setPropertiesOfMapObject
					("maplink", mLink.getProperties());

					return true;
				} else {
					NmsClientUtil.busyCursor(applet);
					applet.model.addLink((MapLinkComponent) propObj);
					lastAction = "addlink";
					lastObject = (MapLinkComponent) propObj;
					applet.updateObjs();
					NmsClientUtil.normalCursor(applet);

					return true;
				}
			} else if (propObj instanceof MapSymbolComponent) {
				MapSymbolComponent ms = (MapSymbolComponent) propObj;

				// The symbol's own map model is used for the group and parent checks.
				DefaultMapModel mapModel = (DefaultMapModel) 
					MapApplet.mapClientInitializer.cacheMapTable
					.get(ms.getMapName());

				if (ms.form == null) {
					return false;
				}

				Properties p = ms.form.getFilledProperties();

				if (p == null) {
					return false;
				}

				String save = (String) p.remove("Save Changes On Server");

				if ((p.getProperty("label") != null)
						&& p.getProperty("label").equals("null")) {
					p.put("label", p.getProperty("name"));
				}

				String name = p.getProperty("name");

				if ((name == null) || name.trim().equals
						("null") || name.trim().equals("")) {
					error[num] = "name";
					num++;
				} else {
					// Duplicate names are checked against the symbols of the model currently
					// shown.
					Vector allSymbols = applet.model.getAllSymbols();

					if (allSymbols != null) {
						for (int i = 0; i < allSymbols.size(); i++) {
							if (name.trim().equals
									(((MapSymbolComponent) allSymbols
											.elementAt(i)).getName())) {
								error[num] = NmsClientUtil
										.GetString("Symbol with entered name already exists")
										+ ",\n";
								num++;
							}
						}
					}
				}

				// Each given coordinate must be an integer from 0 up to the virtual width (x,
				// width) or virtual height (y, height). Example: x of '-5' or 'abc' adds 'x' to
				// the errors.
				String[] Location = { "x", "y", "height", "width" };

				for (int i = 0; i < 4; i++) {
					String val = p.getProperty(Location[i]);

					if (val != null) {
						try {
							int value = Integer.parseInt(val);

							if (Location[i].equals("x")) {
								if ((value < 0)
										|| (value > applet.model.virtualWidth)) {
									error[num] = Location[i];
									num++;
								}
							} else if (Location[i].equals("y")) {
								if ((value < 0)
										|| (value > applet.model.virtualHeight)) {
									error[num] = Location[i];
									num++;
								}
							} else if (Location[i].equals("height")) {
								if ((value < 0)
										|| (value > applet.model.virtualHeight)) {
									error[num] = Location[i];
									num++;
								}
							} else {
								if ((value < 0)
										|| (value > applet.model.virtualWidth)) {
									error[num] = Location[i];
									num++;
								}
							}
						} catch (NumberFormatException ex) {
							error[num] = Location[i];
							num++;
						}
					}
				}

				String groupName = p.getProperty("groupName");
				String parentName = p.getProperty("parentName");

				if ((groupName != null) && !groupName.trim().equals("")
						&& !groupName.trim().equals("null")) {
					if (mapModel.getGroupByName(groupName) == 
						null) {
						error[num] = "groupName";
						num++;
					}
				}

				if ((parentName != null) && !parentName.trim().equals("")
						&& !parentName.trim().equals("null")) {
					if (!(mapModel.getSymbolByName(parentName) instanceof 
							MapContainerComponent)) {
						error[num] = "parentName";
						num++;
					}
				}

				String objType = p.getProperty("objType");

				if ((objType == null) || objType.trim().equals("") ||
						objType.trim().equals("null")) {
					p.put("objType", "node");
				} else {
					Properties objTypes = MapSymbolComponent.objTypes;

					if (!objTypes.contains(objType)
							&& !objTypes.containsKey(objType)) {
						error[num] = "objType";
						num++;
					}
				}

				if (num > 0) {
					for (int k = 0; k < num; k++) {
						if (k == num - 2) {
							errorMessage.append(NmsClientUtil
									.GetString(error[k]));
						} else if ((k == num - 1) && (num != 1)) {
							errorMessage.append(NmsClientUtil
									.GetString(" and ")
									+ NmsClientUtil.GetString(error[k])
									+ ".");
						} else if (num == 1) {
							errorMessage.append(NmsClientUtil
									.GetString(error[k])
									+ ".");
						} else {
							errorMessage.append(NmsClientUtil
									.GetString(error[k])
									+ ", ");
						}
					}

					JOptionPane.showMessageDialog(null, NmsClientUtil
							.GetString("   Invalid inputs for following attribute(s)")
							+ "\n " + errorMessage.toString(), NmsClientUtil
							.GetString("Error"), JOptionPane.ERROR_MESSAGE);

					return false;
				}

				ms.setProperties(p);

				if ((save != null) && save.equals("true")) {
					if (propObj instanceof MapContainerComponent) {
						NmsClientUtil.busyCursor(applet);
						MapApplet.mapClientInitializer
								.setPropertiesOfMapObject("mapcontainer", ms
										.getProperties());
					} else {
						NmsClientUtil.busyCursor(applet);
						MapApplet.mapClientInitializer
								.setPropertiesOfMapObject("mapsymbol", ms
										.getProperties());
					}

					return true;
				} else {
					NmsClientUtil.busyCursor(applet);

					String groupInWhichSymbolToBeAdded = 
						((MapSymbolComponent) propObj)
							.getGroupName();

					// A symbol that names an existing group is added to the first group with that
					// name.
					if ((groupInWhichSymbolToBeAdded != null)
							&& (applet.model.groups != null)) {
						Vector grp = applet.model.groups;

						for (int g = 0; g < grp.size(); g++) {
							String myGroupName = 
								((MapGroupComponent) grp.elementAt(g))
										.getName();

							if (groupInWhichSymbolToBeAdded
									.equals(myGroupName)) {
								((MapGroupComponent) grp.elementAt(g))
										.addSymbol((MapSymbolComponent) propObj);

								break;
							}
						}
					}

					// With automatic grouping on, the symbol also goes into the last group, or
					// into a new group with a default name when the last one is full. Example:
					// with a limit of 10 and a last group holding 10, a new group is started.
					if (applet.model.noOfSymbolsInEachGroup > 0) {
						MapGroupComponent grp = (MapGroupComponent) applet.model.groups
								.lastElement();

						if (grp.getSymbolCount() < 
							applet.model.noOfSymbolsInEachGroup) {
							grp.addSymbol((MapSymbolComponent) propObj);
						} else {
							MapGroupComponent nextGrp = new MapGroupComponent();
							applet.model.groups.addElement(nextGrp);
							applet.model.setDefaultGroupName(nextGrp);
							nextGrp.addSymbol((MapSymbolComponent) propObj);

							// switch to group view once there are two groups
							if (applet.model.groups.size() == 2) {
								applet.model.currentView = 
									MapConstants.GROUP_VIEW;
								applet.model.currentGroup = null;
							}
						}
					}

					// Adds the symbol to its map model and lays it out, then records it for undo
					// as a container add or a symbol add.
					mapModel.addAndLayoutObject(ms);

					if (propObj instanceof MapContainerComponent) {
						lastAction = "addcont";
					} else {
						lastAction = "addsymb";
					}

					lastObject = (MapSymbolComponent) propObj;
					applet.updateObjs();
					NmsClientUtil.normalCursor(applet);

					return true;
				}
			}
		} else if ((e.target instanceof JButton)
				&& arg.equals(NmsClientUtil.GetString("Add Property"))) {
			// Add Property stores the value under the typed key; a blank key returns false without
			// storing anything.
			String key = form.getTextFieldVal("key");

			if ((key == null) || key.trim().equals("")) {
				return false;
			}

			String value = form.getTextFieldVal("value");
			if (propObj instanceof MapSymbolComponent ) 
			{
				((MapSymbolComponent) propObj).userProperties.put(
						key, value);
			}
		} else if ((e.target instanceof JButton)
				&& arg.equals(NmsClientUtil.GetString("Remove Property"))) {
			// A key that is not present is reported in a dialog; this handler returns false in
			// every case.
			String key = form.getTextFieldVal("key");

			if ((key == null) || key.trim().equals("")) {
				return false;
			}

			if (propObj instanceof MapSymbolComponent) {
				Object ob = ((MapSymbolComponent) propObj)
						.userProperties.remove(key);

				if (ob == null) {
					JOptionPane
							.showMessageDialog(NmsClientUtil
									.getFrame(this), 
									key
											+ NmsClientUtil
													.GetString(" Not Present in the Property List"),
									NmsClientUtil
											.GetString("Invalid Property"),
									JOptionPane.ERROR_MESSAGE);
				}
			}

			return false;
		} else if ((e.target instanceof JButton)
				&& arg.equals(NmsClientUtil.GetString("OK"))) {
			// OK forgets both the form and the shared form view.
			form = null;
			fv = null;

			return true;
		}

		return false;
	}

	public void setValues() {
	} // required by PropComponent

	public Properties getProperties() {
		return null;
	} // required by PropComponent

	public void setProperties(Properties p) {
	} // required by PropComponent

	/**
	 * With no applet, the stored pairs go to doaction. Otherwise the map server client is pointed
	 * at this applet first, and the first selected symbol, if any, becomes the action's context.
	 */
	public void actionPerformed(ActionEvent e) {
		if (applet == null) {
			for (int i = 0; i < types.size(); i++) {
				doaction((String) types.elementAt(i), 
						(String) values.elementAt(i));
			}
		} else {
			MapApplet.mapClientInitializer.masclient.app = applet;

			if (applet.selectedSymbols.size() > 0) {
				actions((MapSymbolComponent) applet.selectedSymbols
						.firstElement());
			} else {
				actions(null);
			}
		}
	}

	/**
	 * Registered on the property dialog, where Escape closes it through dispose(JDialog). The
	 * source is cast to JDialog, so only dialogs may register this listener.
	 */
	public void keyPressed(KeyEvent ke) {
		JDialog jd = (JDialog) ke.getSource();

		if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
			dispose(jd);
		}
	}

	public void keyReleased(KeyEvent ke) {
	}

	public void keyTyped(KeyEvent ke) {
	}

	// a generic function to parse a type value and open that type of
	// information
	public void doaction(String type, String value) {
		// Handles only openframe, openurl and invokeclassonclient; any other type does nothing.
		if (type.equals("openframe")) {
			showTheFrame(value);
		} else if (type.equals("openurl")) {
			NmsClientUtil.showURLInNW(this, value);
		} else if (type.equals("invokeclassonclient")) {
			action(null, type, value);
		}
	}

	/**
	 * Returns the map name after the first '=' when val contains OPEN_MAP, and null otherwise.
	 * Example: 'OPEN_MAP=Net1' gives 'Net1.netmap', while 'OPEN_MAP=Net1.netmap' is returned
	 * unchanged.
	 */
	private String getPanelName(String val) {
		int index = val.indexOf("OPEN_MAP");

		if (index != -1) {
			index = val.indexOf("=");

			// append the .netmap extension when it is missing
			if (val.indexOf("netmap") == -1) {
				return val.substring(index + 1) + ".netmap";
			} else {
				return val.substring(index + 1);
			}
		}

		return null;
	}

	/**
	 * Opens the OPEN_MAP target of val in a new window; a value without OPEN_MAP is ignored.
	 */
	public void openSubmapInNewWindow(String val) {
		String panelName = getPanelName(val);

		if (panelName != null) {
			// open applet panel
			applet.openSubMapInNewWindow(panelName);
		}
	}

	public void setApplet(MapApplet applet) {
		this.applet = applet;
	}

	/**
	 * Replaces every type equal to oldtyp with newtyp and, in a separate pass, every value whose
	 * localized text equals oldval with newval. Each replacement is made in place, so positions
	 * and pairing are kept. Any null argument leaves both lists untouched.
	 */
	void replaceAction(String oldtyp, String newtyp, String oldval, String newval) {
		if ((oldtyp == null) || (oldval == null) || (newtyp == null)
				|| 
				(newval == null)) {
			return;
		}

		for (int i = 0; i < types.size(); i++) {
			String type = (String) types.elementAt(i);

			if (type.equals(oldtyp)) {
				types.removeElementAt(i);
				types.insertElementAt(newtyp, i);
			}
		}

		for (int i = 0; i < values.size(); i++) {
			String str = (String) values.elementAt(i);

			if (NmsClientUtil.GetString(str).equals(oldval)) {
				values.removeElementAt(i);
				values.insertElementAt(newval, i);
			}
		}
	}

	/**
	 * Search options and progress shared with FindPane, which runs as an inner class of this item.
	 * matchCase true means a case-sensitive match, and moveUp reverses the direction through
	 * matches and maps.
	 */
	boolean matchCase = true;
	boolean matchWholeWord = false;
	boolean moveUp = false;
	DefaultTreeModel treeModel;
	/**
	 * nodes lists the map names being walked, symbolsFound holds the matches in the current map,
	 * and the two index fields point into them.
	 */
	Vector nodes;
	Vector symbolsFound;
	String selectedMap;
	/**
	 * Static, so the last search string survives between dialogs and is restored when one opens.
	 */
	static String searchString = "";
	MapApplet mapApplet;
	int selectedMapIndex = 0;
	int selectedSymbolIndex = 0;
	MapClientAPI mapClientAPI;

	/**
	 * Find dialog for searching the maps for symbols whose label matches a
	 * search string.
	 */
	class FindPane extends JDialog implements Runnable, ActionListener, 
	KeyListener {
		JPanel findPanel; // for the main panel of the FindPane
		JPanel upDownPanel; // for the up and down buttons or the radio
		// buttons
		JPanel closePanel; // for the close button
		JPanel statusPanel; // for status display
		JPanel ignoreCasePanel; // for the criteria checkboxes
		JPanel criteriaPanel; // for the search criteria and up and down panel
		JPanel searchPanel; // for the search label and the text box panel
		JPanel buttonPanel; // for the next, nextmap and saearch panel
		JPanel bottomPanel; // for the panel containing close, help and the
		// status
		JLabel searchLabel; // for the label displaying "Symbol label"
		JLabel status; // for the status label
		JTextField searchCriteria; // a text field for the search criteria
		JCheckBox cb1; // for the ignoreCase checkbox
		JCheckBox cb2; // for matchWholeWord checkbox

		JRadioButton rb1; // for the move up button
		JRadioButton rb2; // for the move down button
		ButtonGroup grp; // a button group for the two radio buttons
		JButton next; // for find next
		JButton nextMap; // for finding the map automatically
		JButton search; // for new search
		JButton close; // for closing the window and clearing all listeners
		JButton help; // for showing help status

		FindPane(String currentMapName, Frame parentWindow) {
			super(parentWindow);

			selectedMap = currentMapName;
			constructUI();
		}

		public void dispose() {
			newFindPane = null;
			super.dispose();
		}

		/**
		 * Builds the dialog: the search field, Find next and Next map buttons, direction radio
		 * buttons, option checkboxes, and a bottom bar with New search, Close, Help and a colored
		 * status line. Every control has this pane as action and key listener, so actionPerformed
		 * and keyPressed see all commands.
		 */
		private void constructUI() {
			treeModel = null;

			mapApplet = applet;
			findPanel = new JPanel();
			searchPanel = new JPanel();

			// a gridbag layout for the search panel
			GridBagLayout gbl1 = new GridBagLayout();
			GridBagConstraints gbc1 = new GridBagConstraints();
			searchPanel.setLayout(gbl1);

			searchLabel = new JLabel(NmsClientUtil
					.GetString("Symbol label:"));

			gbc1.gridwidth = GridBagConstraints.RELATIVE;
			gbl1.setConstraints(searchLabel, gbc1);
			searchPanel.add(searchLabel);

			searchCriteria = new JTextField(12);
			gbc1.gridwidth = GridBagConstraints.REMAINDER;
			gbl1.setConstraints(searchCriteria, gbc1);
			searchCriteria.addKeyListener(this);
			searchPanel.add(searchCriteria);

			criteriaPanel = new JPanel();

			// gridbag layout for the criteria panel
			GridBagLayout gbl = new GridBagLayout();
			GridBagConstraints gbc = new GridBagConstraints();
			criteriaPanel.setLayout(gbl);

			upDownPanel = new JPanel();

			// gridbag for the upDownPanel
			GridBagLayout gbl3 = new GridBagLayout();
			GridBagConstraints gbc3 = new GridBagConstraints();
			upDownPanel.setLayout(gbl3);
			rb1 = new JRadioButton(NmsClientUtil.GetString("Up"));
			rb1.setFont(NmsClientUtil.getFont("DIALOG"));

			gbc3.gridwidth = GridBagConstraints.RELATIVE;
			gbl3.setConstraints(rb1, gbc3);
			rb1.addActionListener(this);
			rb1.setActionCommand("up");
			rb1.setMnemonic('U');
			rb1.addKeyListener(this);
			// Down is the default direction, matching moveUp false.
			rb2 = new JRadioButton(NmsClientUtil.GetString("Down"), true);
			rb2.setFont(NmsClientUtil.getFont("DIALOG"));

			gbc3.gridwidth = GridBagConstraints.REMAINDER;
			gbl3.setConstraints(rb2, gbc3);
			rb2.addActionListener(this);
			rb2.setActionCommand("down");
			rb2.setMnemonic('D');
			rb2.addKeyListener(this);
			grp = new ButtonGroup();
			grp.add(rb1);
			grp.add(rb2);
			upDownPanel.add(rb1);
			upDownPanel.add(rb2);
			upDownPanel.setBorder(BorderFactory
					.createCompoundBorder(BorderFactory
							.createLineBorder(Color.black), BorderFactory
							.createEmptyBorder(3, 3, 3, 3)));
			gbc.gridwidth = GridBagConstraints.RELATIVE;
			gbc.insets = new Insets(5, 0, 0, 10);
			gbl.setConstraints(upDownPanel, gbc);

			criteriaPanel.add(upDownPanel);
			ignoreCasePanel = new JPanel();

			// layout for the ignoreCasePanel
			GridBagLayout gbl2 = new GridBagLayout();
			GridBagConstraints gbc2 = new GridBagConstraints();
			ignoreCasePanel.setLayout(gbl2);
			cb1 = new JCheckBox(NmsClientUtil.GetString("Ignore case"));
			cb1.setFont(NmsClientUtil.getFont("DIALOG"));

			gbc2.gridwidth = GridBagConstraints.RELATIVE;
			gbl2.setConstraints(cb1, gbc2);
			cb1.addActionListener(this);
			cb1.setActionCommand("ignoreCase");
			cb1.setMnemonic('I');
			cb1.addKeyListener(this);
			ignoreCasePanel.add(cb1);
			cb2 = new JCheckBox(NmsClientUtil.GetString("Match whole word"));
			cb2.setFont(NmsClientUtil.getFont("DIALOG"));

			gbc2.gridwidth = GridBagConstraints.REMAINDER;
			gbl2.setConstraints(cb2, gbc2);
			cb2.addActionListener(this);
			cb2.setActionCommand("wholeWord");
			cb2.setMnemonic('W');
			cb2.addKeyListener(this);
			ignoreCasePanel.add(cb2);
			ignoreCasePanel.setBorder(BorderFactory
					.createCompoundBorder(BorderFactory
							.createLineBorder(Color.black), 
							BorderFactory.createEmptyBorder(3, 3, 3, 3)));
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.insets = new Insets(5, 0, 0, 5);
			gbl.setConstraints(ignoreCasePanel, gbc);

			criteriaPanel.add(ignoreCasePanel);
			buttonPanel = new JPanel();

			// a gridbag layout for the buttonPanel
			GridBagLayout gbl4 = new GridBagLayout();
			GridBagConstraints gbc4 = new GridBagConstraints();
			buttonPanel.setLayout(gbl4);

			gbc4.gridwidth = GridBagConstraints.REMAINDER;
			gbc4.insets = new Insets(0, 0, 5, 0);
			next = new JButton(NmsClientUtil.GetString("Find next"));
			next.setFont(NmsClientUtil.getFont("DIALOG"));

			gbl4.setConstraints(next, gbc4);
			next.addActionListener(this);
			next.setActionCommand("findNext");
			next.setMnemonic('N');
			next.addKeyListener(this);
			buttonPanel.add(next);
			nextMap = new JButton(NmsClientUtil.GetString("Next map"));
			nextMap.setFont(NmsClientUtil.getFont("DIALOG"));

			gbl4.setConstraints(nextMap, gbc4);
			nextMap.addActionListener(this);
			nextMap.setActionCommand("nextMap");
			nextMap.setMnemonic('M');
			nextMap.addKeyListener(this);
			buttonPanel.add(nextMap);

			// a gridbag layout for the findPanel
			GridBagLayout gbl5 = new GridBagLayout();
			GridBagConstraints gbc5 = new GridBagConstraints();
			findPanel.setLayout(gbl5);
			gbc5.gridwidth = GridBagConstraints.RELATIVE;
			gbc5.insets = new Insets(0, 10, 0, 10);

			gbl5.setConstraints(searchPanel, gbc5);
			findPanel.add(searchPanel);
			gbc5.gridwidth = GridBagConstraints.REMAINDER;
			gbc5.insets = new Insets(0, 10, 0, 0);
			gbl5.setConstraints(buttonPanel, gbc5);
			findPanel.add(buttonPanel);
			gbc5.gridwidth = GridBagConstraints.REMAINDER;
			gbc5.insets = new Insets(10, 20, 10, 20);
			gbl5.setConstraints(criteriaPanel, gbc5);
			findPanel.add(criteriaPanel);
			findPanel.setBorder(BorderFactory.createTitledBorder(
					NmsClientUtil.GetString("Search criteria")));
			bottomPanel = new JPanel();
			bottomPanel.setBorder(BorderFactory.createEtchedBorder());

			// a gridbag layout for neatly organizing the close panel and the
			// statusPanel
			GridBagLayout gbl6 = new GridBagLayout();
			GridBagConstraints gbc6 = new GridBagConstraints();
			bottomPanel.setLayout(gbl6);
			closePanel = new JPanel();
			closePanel.setLayout(new FlowLayout());
			search = new JButton(NmsClientUtil.GetString("New search"));
			search.setFont(NmsClientUtil.getFont("DIALOG"));

			search.addActionListener(this);
			search.setActionCommand("newSearch");
			search.setMnemonic('S');
			search.addKeyListener(this);
			closePanel.add(search);
			close = new JButton(NmsClientUtil.GetString("Close"));
			close.setFont(NmsClientUtil.getFont("DIALOG"));

			close.addActionListener(this);
			close.setActionCommand("close");
			close.setMnemonic('C');
			close.addKeyListener(this);
			closePanel.add(close);
			help = new JButton(NmsClientUtil.GetString("Help"));
			help.setFont(NmsClientUtil.getFont("DIALOG"));

			help.addActionListener(this);
			help.setActionCommand("help");
			help.setMnemonic('H');
			help.addKeyListener(this);
			closePanel.add(help);
			statusPanel = new JPanel();
			statusPanel.setLayout(new BorderLayout());
			statusPanel.setBackground(new Color(0, 128, 0));
			status = new JLabel(NmsClientUtil
					.GetString("Enter the search string"));

			status.setForeground(Color.white);
			statusPanel.setBorder(BorderFactory.createLineBorder(Color.black,
					1));
			statusPanel.add(status, BorderLayout.WEST);
			gbc6.gridwidth = GridBagConstraints.REMAINDER;
			gbl6.setConstraints(buttonPanel, gbc6);
			bottomPanel.add(closePanel, gbc6);
			gbc6.gridwidth = GridBagConstraints.REMAINDER;
			gbc6.weightx = 1.0;
			gbc6.fill = GridBagConstraints.HORIZONTAL;
			bottomPanel.add(statusPanel, gbc6);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(findPanel, BorderLayout.CENTER);
			getContentPane().add(bottomPanel, BorderLayout.SOUTH);
			pack();
			setTitle(NmsClientUtil.GetString("Find"));
			// On open, initializeAll clears the field, and then the last search string is put back
			// and selected, so it can be rerun or typed over.
			addWindowListener(new WindowAdapter() {
				//clean up before closing the window
				public void windowClosing(WindowEvent e) {
					dispose();
				}

				// invoked when the dialog is first shown
				public void windowOpened(WindowEvent e) {
					initializeAll();
					searchCriteria.setText(searchString);
					searchCriteria.selectAll();
				}
			});
		}

		/**
		 * Resets the results and position but keeps the options, so the next find reloads the map
		 * list and searches again from the start.
		 */
		private void initializeAtTheMiddle() {
			treeModel = null;
			mapClientAPI = null;
			nodes = null;
			symbolsFound = null;
			selectedMapIndex = 0;
			selectedSymbolIndex = 0;
		}

		/**
		 * Restores every option to its default and starts from the map now shown.
		 */
		private void initializeAll() {
			searchCriteria.setText("");
			searchCriteria.setEditable(true);
			searchCriteria.requestFocus();
			rb1.setSelected(false);
			rb2.setSelected(true);
			moveUp = false;
			cb1.setSelected(false);
			cb2.setSelected(false);
			matchCase = true;
			matchWholeWord = false;
			treeModel = null;
			mapClientAPI = null;
			nodes = null;
			symbolsFound = null;
			selectedMap = (applet.model).getMapName(); // set it to the
			// currently
			// viewed
			// map
			mapApplet = applet;
			selectedMapIndex = 0;
			selectedSymbolIndex = 0;
			showFindStatus(NmsClientUtil.GetString("Enter the Search String"));
		} // end of initializeAll

		public void actionPerformed(ActionEvent evt) {
			String command = evt.getActionCommand();

			// Find next continues through the earlier results while the text is unchanged; edited
			// text starts a new search.
			if (command.equals("findNext")) {
				if (searchString != null) {
					if (searchString.equals(searchCriteria.getText())) {
						// find the next entry in the current map
						find(false);
					} else {
						// we need to start a new search
						searchString = searchCriteria.getText();
						initializeAtTheMiddle();
						find(false);
					}
				}
			} else if (command.equals("nextMap")) {
				if (searchString != null) {
					if (searchString.equals(searchCriteria.getText())) {
						// we need to find next entry in the next or
						// previous map
						find(true);
					} else {
						// we need to start a new search
						searchString = searchCriteria.getText();
						initializeAtTheMiddle();
						find(true);
					}
				}
			} else if (command.equals("ignoreCase")) {
				// Ignore case flips matchCase and whole word flips matchWholeWord; both discard
				// earlier results, which were found under the old rule.
				if (matchCase == false) {
					matchCase = true;
				} else {
					matchCase = false;
				}

				initializeAtTheMiddle();
			} else if (command.equals("wholeWord")) {
				if (matchWholeWord == false) {
					matchWholeWord = true;
				} else {
					matchWholeWord = false;
				}

				initializeAtTheMiddle();
			} else if (command.equals("up")) {
				moveUp = true;
			} else if (command.equals("down")) {
				moveUp = false;
			} else if (command.equals("newSearch")) {
				// initializeAll already empties the field; searchString keeps its value until the
				// next find.
				initializeAll();
				searchCriteria.setText("");
			} else if (command.equals("close")) {
				dispose();
			} else if (command.equals("help")) {
				NmsClientUtil.showHelpBasedOnKey("Map_Search");
			}
		} // end of actionPerformed

		public void keyTyped(KeyEvent e) {
		} // end of keyTyped(KeyEvent)

		public void keyReleased(KeyEvent e) {
		} // end of keyReleased(KeyEvent)

		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				dispose();
			} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				// Enter in the text field behaves like Find next and moves focus to that button;
				// Enter on a button runs that button's command.
				if (e.getSource() instanceof JTextField) {
					if (searchString.equals(searchCriteria.getText())) {
						// find the next entry in the current map
						find(false);
					} else {
						// we need to start a new search
						searchString = searchCriteria.getText();
						initializeAtTheMiddle();
						find(false);
					}

					next.requestFocus();
				} else if (e.getSource() instanceof JButton) {
					if ("findNext".equals(((JButton) e.getSource())
							.getActionCommand())) {
						if (searchString.equals(searchCriteria.getText())) {
							// find the next entry in the current map
							find(false);
						} else {
							// we need to start a new search
							searchString = searchCriteria.getText();
							initializeAtTheMiddle();
							find(false);
						}

						next.requestFocus();
					} else if ("nextMap".equals(((JButton) e.getSource())
							.getActionCommand())) {
						if (searchString.equals(searchCriteria.getText())) {
							// we need to find next entry in the next or
							// previous map
							find(true);
						} else {
							// we need to start a new search
							searchString = searchCriteria.getText();
							initializeAtTheMiddle();
							find(true);
						}

						nextMap.requestFocus();
					}
				}
			}
		} // end of keyPressed(KeyEvent)

		/**
		 * Checks whether text matches criteria. The case is ignored when
		 * matchCase is false; when matchWholeWord is true the criteria is
		 * wrapped in angle brackets before it is passed to
		 * NmsClientUtil.checkOneString.
		 * 
		 * @param criteria
		 *            The string to be searched for
		 * @param text
		 *            The string in which we should search
		 * 
		 * @return boolean true if text matches criteria and false otherwise
		 */
		private boolean checkOneString(String criteria, String text) {
			String searchString = criteria;
			String string = text;

			// do we ignore the case?
			if (matchCase == false) {
				searchString = searchString.toLowerCase();
				string = string.toLowerCase();
			}

			if (matchWholeWord) {
				searchString = "<" + searchString + ">";
			}

			return NmsClientUtil.checkOneString(searchString, string);
		} // end of checkOneString(String)

		/**
		 * Searches the currently searched map for symbols whose label matches
		 * s. In expanded view a match outside the open groups switches the map
		 * to mixed view.
		 * 
		 * @param s
		 *            The string to be matched.
		 * @return Vector the matching symbols or groups; empty if none match
		 *         or the map server is not connected
		 */
		private Vector doSearch(String s) {
			// Earlier selections are cleared before the search runs.
			mapApplet.clearAllSelectedSymbols();
			mapApplet.containSymbols.removeAllElements(); // clear all previous
			// selections

			Vector returnVec = new Vector();

			// nothing to search without a connected map server
			if (((MapApplet.mapClientInitializer.masclient == null)
					|| !MapApplet.mapClientInitializer.masclient
							.connected)) {
				return returnVec;
			}

			boolean foundGroup = false;
			DefaultMapModel mapModel = (DefaultMapModel) applet.mapClientInitializer.cacheMapTable
					.get(mapApplet.mapFile);

			if (mapModel != null) {
				Vector mapSymbols = mapModel.getMapObjects(true, true, false);
				Vector temp = new Vector();
				int cnt = 0;
				int view = mapApplet.model.currentView;
				MapSymbolComponent mapobj = null;
				boolean open = false;

				if (mapSymbols != null) {
					// Matches inside open groups of an expanded view wait in temp, because how
					// they are reported depends on whether any match forces the view change.
					for (; cnt < mapSymbols.size(); cnt++) {
						view = mapApplet.model.currentView;
						mapobj = (MapSymbolComponent) mapSymbols.elementAt(cnt);

						if (mapobj.getProperty("label") != null) {
							if (checkOneString(s, mapobj.getProperty("label"))) {
								String grpName = mapobj.getGroupName();

								MapGroupComponent grp = mapModel.getGroupByName(grpName);

								if (view == MapConstants.EXPANDED_VIEW) {
									Vector cgroups = mapModel.currentlyOpenGroupSymbols;

									if (cgroups.contains(grp)) {
										temp.addElement(mapobj);
									} else// Change view is selected
									{
										open = true;
										MapSymbolComponent mSymb = changeViewAndReturnSymbol(mapModel, grp, mapobj); // it returns either Group or Symbol
										returnVec.addElement(mSymb);
									}
								} else {
									returnVec.addElement(mapobj);
								}
							}
						}
					}

					// After a view change, held matches are reported by their groups; without one,
					// they are reported as themselves.
					if ((temp != null) && (temp.size() != 0) &&
							open) {
						for (int j = 0; j < temp.size(); j++) {
							returnVec.addElement(mapModel.getGroupByName(
									((MapSymbolComponent) temp.elementAt(j))
											.getGroupName()));
						}
					} else if ((temp != null) && (temp.size() != 0)) {
						for (int k = 0; k < temp.size(); k++) {
							returnVec.addElement(
									(MapSymbolComponent) temp.elementAt(k));
						}
					}
				}
			}

			return returnVec;
		}// end of doSearch(String)

		/**
		 * Switches both the searched model and the model of the map on screen to mixed view with
		 * no current group, lays the map out and repaints. Returns the group when there is one,
		 * otherwise the symbol.
		 */
		private MapSymbolComponent changeViewAndReturnSymbol(
				DefaultMapModel mapModel, MapGroupComponent grp, 
				MapSymbolComponent mapobj) {
			mapModel.setCurrentView(MapConstants.MIXED_VIEW);
			mapModel.setCurrentGroup(null);
			mapModel.layoutMap();

			((DefaultMapModel) applet.mapClientInitializer.cacheMapTable
					.get(mapApplet.currentMapViewed)).currentView = 
						MapConstants.MIXED_VIEW;
			((DefaultMapModel) applet.mapClientInitializer.cacheMapTable
					.get(mapApplet.currentMapViewed)).currentGroup = 
						null;

			mapApplet.clearAllSelectedSymbols();
			mapApplet.updateMenuBar();
			mapApplet.emap.basicMap.alterBuffer();

			if (grp != null) {
				return grp;
			}

			return mapobj;
		}

		private void showFindStatus(String str) {
			showFindStatus(str, 0);
		} // end of showFindStatus(String)

		/**
		 * critical picks the status color: below 0 is green for a match, 0 is blue for
		 * information, and above 0 is red with a beep for a problem.
		 */
		private void showFindStatus(String str, int critical) {
			status.setText(NmsClientUtil.GetString(str));

			if (critical < 0) {
				statusPanel.setBackground(new Color(0, 128, 0));
			} else {
				if (critical == 0) {
					statusPanel.setBackground(new Color(0, 0, 128));
				} else {
					statusPanel.setBackground(new Color(128, 0, 0));
					java.awt.Toolkit.getDefaultToolkit().beep();
				}
			}
		} // end of showFindStatus(String,int)

		/**
		 * Strips '.netmap' for display: 'Net1.netmap' gives 'Net1', and null gives an empty
		 * string.
		 */
		private String removeDotNetmap(String mapName) {
			if (mapName == null) {
				return "";
			}

			int index = mapName.indexOf(".netmap");

			if (index != -1) {
				return mapName.substring(0, index);
			} else {
				return mapName;
			}
		}

		private void searchInNextMap(String searchString) {
			showFindStatus(NmsClientUtil.GetString(" Start searching in Next Map ......"));

			// Steps through nodes with wraparound. Going down with 3 maps and index 2, ++ makes 3
			// and 3 % 3 picks map 0. Going up at index 0, the index is first set to 3 and -- makes
			// 2, the last map. Going down, selectedMapIndex keeps growing and only the element
			// index wraps.
			if (moveUp == false) {
				selectedMap = (String) nodes.elementAt(++
						selectedMapIndex % nodes.size());
			} else {
				if ((selectedMapIndex - 1) < 0) {
					selectedMapIndex = nodes.size();
				}

				selectedMap = (String) nodes.elementAt(--
						selectedMapIndex % nodes.size());
			}

			// A map already open as an applet is searched at once; otherwise it is loaded on a
			// separate thread through run.
			if (applet.mapAppletObjects.containsKey(selectedMap)) {
				mapApplet = (MapApplet) applet.mapAppletObjects.get(selectedMap);
				applet.firstInstance.openSubMapInSameWindow(selectedMap);
				startSearchingInNewMap(searchString);
			} else {
				showFindStatus(NmsClientUtil.GetString("Loading . . . . ")
						+ removeDotNetmap(selectedMap));

				if (mapClientAPI == null) {
					mapClientAPI = MapClientAPI.getInstance();
				}

				// the map is loaded and searched in run()
				Thread loadThread = new Thread(this);
				loadThread.start();
			}
		} // end function searchInNextMap(String)

		/**
		 * Loads selectedMap through the client API, opens it in the first applet's window, takes
		 * its applet object when several maps may be open, lays it out again and searches it. The
		 * wait cursor is shown during the work.
		 */
		public void run() {
			NmsClientUtil.busyCursor(this);
			this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			DefaultMapModel loadedMap = mapClientAPI.loadMap(selectedMap);

			applet.firstInstance.openSubMapInSameWindow(selectedMap);

			if (applet.openMultipleMaps
					&& applet.mapAppletObjects.containsKey(selectedMap)) {
				mapApplet = (MapApplet) applet.mapAppletObjects.get(selectedMap);
			}

			if (loadedMap != null) {
				loadedMap.reLayoutMap();
			}

			startSearchingInNewMap(searchString);
			this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			NmsClientUtil.normalCursor(this);
		} // end function run

		private void startSearchingInNewMap(String searchString) {
			if (((symbolsFound = doSearch(searchString)) != null)
					&& (symbolsFound.size() > 0)) {
				MapSymbolComponent mapobj = null;

				// in a new map start from the first match, or from the last
				// one when searching upwards
				if (!moveUp) {
					selectedSymbolIndex = 0;
					mapobj = (MapSymbolComponent) symbolsFound.firstElement();
				} else // begin from last
				{
					selectedSymbolIndex = symbolsFound.size() - 1;
					mapobj = (MapSymbolComponent) symbolsFound.lastElement();
				}

				showSelectedSymbol(mapobj);
			} else {
				showFindStatus(NmsClientUtil.GetString(
						" No Matching Symbol Found In ") + 
						removeDotNetmap(selectedMap) + 
						NmsClientUtil.GetString(" Continue In Next Map?"),
						1);

				nextMap.requestFocus();
			}
		}// end of startSearchingInNewMap

		/**
		 * Runs one step of the search. The first step after a reset loads the map list and finds
		 * the current map in it; later steps move through symbolsFound in the chosen direction and
		 * go to the next or previous map when they run past either end.
		 */
		private void find(boolean findInNextMap) {
			if (searchString == null) // no criteria specified
			{
				showFindStatus(NmsClientUtil.GetString(
						" Please Specify the Search Criteria"), 1);
				searchCriteria.requestFocus();

				return;
			}

			if ("".equals(searchString.trim())) // only whitespace entered
			{
				showFindStatus(NmsClientUtil.GetString(
						" Please Specify the Search Criteria"), 1);
				searchCriteria.requestFocus();

				return;
			}

			if (nodes == null) {
				// load the list of maps and find the index of the current map
				nodes = (Vector) MapClientAPI.getInstance().getTheMapTreeAlone().clone();

				for (int i = 0; i < nodes.size(); i++) {
					if (selectedMap.trim().equals(
							((String) nodes.elementAt(i)).trim())) {
						selectedMapIndex = i;

						break;
					}
				}

				if (!findInNextMap) // want to search the current map
				{
					if (((symbolsFound = doSearch(searchString)) != null)
							&& (symbolsFound.size() > 0)) {
						MapSymbolComponent mapobj = (MapSymbolComponent) 
						symbolsFound.firstElement();
						showSelectedSymbol(mapobj);
					}// end of if block, in case we found some matching symbols
					else // failed to find matching symbols
					{
						showFindStatus(NmsClientUtil.GetString(
								" No Matching Symbol Found In ") + 
								removeDotNetmap(selectedMap) + 
								NmsClientUtil.GetString(" Continue In Next Map?"),
								1);
						nextMap.requestFocus();
					}

					return;
				}// end of if block, in case a new search
				else // want to move on to the next map
				{
					searchInNextMap(searchString);

					return;
				}
			}// end of if block, in case the map list was not loaded
			else
			{
				if ((symbolsFound != null) && (symbolsFound.size() > 0))
				{
					if (!findInNextMap) {
						// want to find the next symbol that matches criteria
						if (!moveUp) // search downwards
						{
							// Example: with 3 matches and index 2, the index becomes 3, which is
							// past the last match, so the search moves on to the next map.
							if ((++selectedSymbolIndex) > (symbolsFound.size() - 1)) // past the last match
							// so need to
							// move on to next map
							{
								searchInNextMap(searchString);

								return;
							}
							else // found the next symbol that matches specified
								// criteria
							{
								MapSymbolComponent mapobj = (MapSymbolComponent) symbolsFound.elementAt(
										selectedSymbolIndex);
								showSelectedSymbol(mapobj);
							}
							return;
						}// end of if block, in case "move up" not checked
						// -- search down
						else // want to move back to older entry
						{
							if ((--selectedSymbolIndex) < 0) // before the first match
							// so need to move
							// on to previous map
							{
								searchInNextMap(searchString);

								return;
							}
							else // found the previous symbol that matches
								// specified criteria
							{
								MapSymbolComponent mapobj = (MapSymbolComponent) symbolsFound.elementAt(
										selectedSymbolIndex);
								showSelectedSymbol(mapobj);
							}
							return;
						}// end of else block, in case moveUp checked -- search up
					}// end of if block, in case a request for the next entry
					// in the currently opened map
					else // request to find symbol in next (or previous if
					// moveUp) map
					{
						searchInNextMap(searchString);

						return;
					}
				}// end of if block, in case found some matching symbols
				// in current map
				else {
					// failed to find matching symbols
					searchInNextMap(searchString);

					return;
				}
			}
		}// end of find(boolean)

		/**
		 * Selects the found object, or its group when the map is not in expanded view, reports it
		 * in green, and scrolls a zoomed map to show it.
		 */
		private void showSelectedSymbol(MapSymbolComponent mapobj) {
			if (mapobj != null) {
				mapApplet.clearAllSelectedSymbols();

				mapApplet.emap.basicMap.alterBuffer();

				mapApplet.containSymbols.removeAllElements(); // to clear the
				// selection

				if (mapobj instanceof MapGroupComponent) {
					showFindStatus(NmsClientUtil.GetString(" Symbol Found ") + 
							"( " + mapobj.getLabel() + " )", -1);

					mapobj.setSelected(true);

					mapApplet.selectedSymbols.addElement(mapobj);
				} else // Symbol Component
				{
					int view = mapApplet.model.currentView;
					String grpName = mapobj.getGroupName();

					DefaultMapModel mapModel = (DefaultMapModel) 
							applet.mapClientInitializer.cacheMapTable
							.get(mapApplet.mapFile);

					MapGroupComponent grp = mapModel.getGroupByName(grpName);

					if ((grp != null) && (view != MapConstants.EXPANDED_VIEW)) {
						showFindStatus(NmsClientUtil.GetString(" Symbol Found ") + 
								"( " + mapobj.getLabel() + " )" + 
								NmsClientUtil.GetString(" in Group ") + 
								"( " + grp.getLabel() + " )", -1);

						grp.setSelected(true);

						mapApplet.selectedSymbols.addElement(grp);
					} else if ((grp == null) || (view == MapConstants.EXPANDED_VIEW)) {
						showFindStatus(NmsClientUtil.GetString(" Symbol Found ") + "( " + 
								mapobj.getLabel() + " )", -1);

						mapobj.setSelected(true);

						mapApplet.selectedSymbols.addElement(mapobj);
					}
				}

				// A map larger than its view counts as zoomed; a zero window size turns the
				// scrolling off.
				boolean isZooming = (mapApplet.model.virtualWidth > mapApplet.model.viewWidth) || 
				(mapApplet.model.virtualHeight > mapApplet.model.viewHeight);

				if ((mapApplet.model.windowHeight == 0)
						|| (mapApplet.model.windowWidth == 0)) {
					isZooming = false;
				}

				if (isZooming) {
					// Centers the symbol horizontally, clamped to the map. Example: x 50, width 20
					// and view 400 give zx = 50 + 10 - 200 = -140. With a virtual width of 1000
					// the view starts at 50; with 420 it starts at 20, the last valid start.
					int zx = mapobj.p.x + (mapobj.dim.width / 2)
							- (mapApplet.model.viewWidth / 2);

					if (zx < 0) {
						if (mapApplet.model.virtualWidth > 
						(mapobj.p.x + mapApplet.model.viewWidth)) {
							mapApplet.model.zoomX = mapobj.p.x;
						} else {
							mapApplet.model.zoomX = mapobj.p.x -
									(mapobj.p.x + mapApplet.model.viewWidth -
											mapApplet.model.virtualWidth);
						}
					} else if (zx > (mapApplet.model.virtualWidth - 
							mapApplet.model.viewWidth)) {
						mapApplet.model.zoomX = 
							mapApplet.model.virtualWidth -
							mapApplet.model.viewWidth;
					} else {
						mapApplet.model.zoomX = zx;
					}

					// The same centering and clamping, applied vertically.
					int zy = mapobj.p.y + (mapobj.dim.height / 2)
							- (mapApplet.model.viewHeight / 2);

					if (zy < 0) {
						if (mapApplet.model.virtualHeight > 
						(mapobj.p.y + mapApplet.model.viewHeight)) {
							mapApplet.model.zoomY = mapobj.p.y;
						} else {
							mapApplet.model.zoomY = mapobj.p.y -
									(mapobj.p.y + mapApplet.model.viewHeight -
											mapApplet.model.virtualHeight);
						}
					} else if (zy > (mapApplet.model.virtualHeight - mapApplet.model.viewHeight)) {
						mapApplet.model.zoomY = mapApplet.model.virtualHeight -
								mapApplet.model.viewHeight;
					} else {
						mapApplet.model.zoomY = zy;
					}

					mapApplet.emap.setupScrollBars();
				}

				mapApplet.emap.setupScrollBars();
				mapApplet.emap.basicMap.alterBuffer();
				mapApplet.updateMenuBar();
			}
		}// end of showSelectedSymbol(MapSymbolComponent)
	} // end of class FindPane

	/**
	 * Runs applet.invokeUserClass on its own thread, so the menu action returns without waiting
	 * for it.
	 */
	private class InvokeClassThread extends Thread {
		String command;

		public InvokeClassThread(String comnd) {
			command = comnd;
		}

		public void run() {
			applet.invokeUserClass(command);
		}
	}
}
