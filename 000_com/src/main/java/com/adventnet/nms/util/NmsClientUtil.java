package com.adventnet.nms.util;

import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.startclient.MainPanel;
import com.adventnet.nms.startclient.NmsMainApplet;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The client's common helpers: its applet and user, translated messages, dialogs, cursors,
 * fonts, images fetched from the web server, the status line and the (de)serialization of what
 * goes to and comes from the server.
 */
public class NmsClientUtil
{
    /** The client's applet: its parameters, code base and document base. */
    public static Applet applet = null;

    public static boolean DEBUG = false;

    /** The home as the screens' help and log pages are reached from the client's pages ("../"). */
    public static String AIM_ROOT = "../";

    /** Set when a client screen runs in a program of the server's home rather than in the client. */
    public static boolean serverSide = false;

    /** Set when a client screen runs on its own, without the client and its server. */
    public static boolean forStandAlone = false;

    public static boolean debugMode = false;

    /** The client's LANGUAGE and COUNTRY parameters (null when not given). */
    public static String language = null;

    public static String country = null;

    public static String userName = null;

    /** Where the screens show the server's times: "BE" as the server sent them, else in the client's zone. */
    public static String timeZonePreference = "BE";

    /** The time zone the screens' graphs label their times in. */
    public static String preferredTimeZone = java.util.TimeZone.getDefault().getID();

    public static SeverityInfo severityInfo = null;

    public static Color ERROR_COLOR = Color.red;

    public static final Cursor wait_cursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);

    public static final Cursor normal_cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

    private static ResourceBundle bundle = null;

    private NmsClientUtil()
    {
    }

    // ---------------------------------------------------------------- messages

    /**
     * Loads the translations from EnglishToNative[_ll_CC].properties beside the applet's document
     * (LANGUAGE and COUNTRY parameters), the plain file when there is none for the locale.
     */
    public static void initializeResourceBundle(Applet app)
    {
        language = app.getParameter("LANGUAGE");
        country = app.getParameter("COUNTRY");
        String[] names = (language == null || country == null)
            ? new String[] {"EnglishToNative.properties"}
            : new String[] {"EnglishToNative_" + language + "_" + country + ".properties", "EnglishToNative.properties"};
        for(int i = 0; i < names.length; i++)
        {
            try
            {
                InputStream in = new URL(app.getDocumentBase(), names[i]).openStream();
                try
                {
                    bundle = new PropertyResourceBundle(in);
                    return;
                }
                finally
                {
                    in.close();
                }
            }
            catch(Exception e)
            {
            }
        }
    }

    /** The translation of the key, or the key itself when there is none. */
    public static String GetString(String key)
    {
        if(bundle == null || key == null)
        {
            return key;
        }
        try
        {
            return bundle.getString(key);
        }
        catch(java.util.MissingResourceException e)
        {
            return key;
        }
    }

    // ---------------------------------------------------------------- the client and its user

    public static String getUserName()
    {
        if(userName == null && applet != null)
        {
            userName = applet.getParameter("USER");
        }
        return userName;
    }

    /** The WebNMSClient parameter in capitals: APPLICATIONCLIENT for the application client. */
    public static String getClientType()
    {
        String type = applet == null ? null : applet.getParameter("WebNMSClient");
        return type == null ? "" : type.trim().toUpperCase();
    }

    public static boolean isApplicationClient()
    {
        return getClientType().equals("APPLICATIONCLIENT");
    }

    /** The main panel of the client's frame, null before it is built. */
    public static MainPanel getMainPanel()
    {
        if(applet instanceof NmsMainApplet && ((NmsMainApplet) applet).getNmsMainFrame() != null)
        {
            return ((NmsMainApplet) applet).getNmsMainFrame().mp;
        }
        return null;
    }

    /** The client's main frame. */
    public static JFrame getParentFrame()
    {
        if(applet instanceof NmsMainApplet)
        {
            return ((NmsMainApplet) applet).getNmsMainFrame();
        }
        return null;
    }

    /** The frame the component is in, else the client's main frame. */
    public static JFrame getFrame(Component comp)
    {
        Window window = comp == null ? null : SwingUtilities.getWindowAncestor(comp);
        if(comp instanceof JFrame)
        {
            return (JFrame) comp;
        }
        if(window instanceof JFrame)
        {
            return (JFrame) window;
        }
        return getParentFrame();
    }

    /** Tells the user why and closes the client. */
    public static void closeTheClient(String message)
    {
        JOptionPane.showMessageDialog(getParentFrame(), message, GetString("Information"), JOptionPane.INFORMATION_MESSAGE);
        closeTheClient();
    }

    /** Ends the session and closes the client: the process in application mode, else the applet. */
    public static void closeTheClient()
    {
        cleanUpForAppletReload();
        if(isApplicationClient())
        {
            System.exit(0);
        }
        else if(applet != null)
        {
            applet.stop();
        }
    }

    /** Ends the session and drops the frame, so that the applet can be loaded again. */
    public static void cleanUpForAppletReload()
    {
        synchronized(PureClientUtils.class)
        {
            if(PureClientUtils.commonSocket != null)
            {
                PureClientUtils.commonSocket.killMeSilently();
                PureClientUtils.commonSocket = null;
            }
            JFrame frame = getParentFrame();
            if(frame != null)
            {
                frame.setVisible(false);
                frame.dispose();
            }
        }
    }

    // ---------------------------------------------------------------- dialogs and status

    public static void showError(Component parent, String message)
    {
        JOptionPane.showMessageDialog(parent, message, GetString("Error"), JOptionPane.ERROR_MESSAGE);
    }

    public static void showError(String message)
    {
        showError(getParentFrame(), message);
    }

    public static void err(Component parent, String message)
    {
        System.err.println(message);
        showError(parent, message);
    }

    public static void err(String message)
    {
        err(getParentFrame(), message);
    }

    public static void showStatusOnLabel(String text)
    {
        showStatusOnLabel(text, Color.black);
    }

    /** Shows the text on the main panel's status line. */
    public static void showStatusOnLabel(String text, Color color)
    {
        MainPanel mp = getMainPanel();
        if(mp != null)
        {
            mp.setTheStatusText(text, color);
        }
        else if(DEBUG)
        {
            System.out.println(text);
        }
    }

    /** A colour from "r,g,b" or "r-g-b"; red when the value is absent or wrong. */
    public static Color getColorFromRGBValue(String rgb)
    {
        try
        {
            StringTokenizer st = new StringTokenizer(rgb, ",- ");
            return new Color(Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()));
        }
        catch(Exception e)
        {
            return Color.red;
        }
    }

    public static void centerWindow(Window window)
    {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = window.getSize();
        window.setLocation(Math.max(0, (screen.width - size.width) / 2), Math.max(0, (screen.height - size.height) / 2));
    }

    public static void busyCursor(Component comp)
    {
        if(comp != null)
        {
            comp.setCursor(wait_cursor);
        }
    }

    public static void normalCursor(Component comp)
    {
        if(comp != null)
        {
            comp.setCursor(normal_cursor);
        }
    }

    // ---------------------------------------------------------------- fonts and images

    public static Font getFont()
    {
        return getFont("DEFAULT");
    }

    /** The font the FONT_<type> parameter names ("name-style-size"), else Dialog 12. */
    public static Font getFont(String type)
    {
        String value = applet == null ? null : applet.getParameter("FONT_" + type);
        return value == null ? new Font("Dialog", Font.PLAIN, 12) : Font.decode(value);
    }

    public static ImageIcon getImageIcon(String url)
    {
        try
        {
            return getImageIcon(new URL(url));
        }
        catch(Exception e)
        {
            return null;
        }
    }

    public static ImageIcon getImageIcon(URL url)
    {
        ImageIcon icon = url == null ? null : new ImageIcon(url);
        return icon == null || icon.getIconWidth() < 0 ? null : icon;
    }

    /** The dates the client shows and reads: the DATE_FORMAT parameter's pattern (set at init). */
    public static SimpleDateFormat NmsFormatter = new SimpleDateFormat("MMM dd,yyyy HH:mm:ss");

    public static Date parseDate(String date) throws ParseException
    {
        return NmsFormatter.parse(date);
    }

    /** The time in the client's date pattern (NmsFormatter). */
    public static String formatDate(long time)
    {
        return formatDate(time, null);
    }

    /** The time in the pattern given, or in NmsFormatter's when it is null. */
    public static String formatDate(long time, String pattern)
    {
        return (pattern == null ? NmsFormatter : new SimpleDateFormat(pattern)).format(new Date(time));
    }

    /**
     * Whether a menu's text is the menu of this name: its translation, or the translation with
     * the "(X)" a menu file's shortcut adds.
     */
    public static boolean validateMenuText(String name, String menuText)
    {
        String text = GetString(name.trim());
        menuText = menuText.trim();
        return menuText.equals(text) || menuText.equals(name.trim())
            || (menuText.startsWith(text + "(") && menuText.endsWith(")") && menuText.length() == text.length() + 3);
    }

    /**
     * A copy of a menu for another menu bar or a popup: its items with their text, command,
     * listeners, state and settings, and its submenus copied likewise.
     */
    public static JMenu cloneMenu(JMenu menu)
    {
        JMenu copy = menu instanceof NmsMenu ? new NmsMenu(menu.getText()) : new JMenu(menu.getText());
        if(menu instanceof NmsMenu)
        {
            NmsMenu from = (NmsMenu)menu;
            NmsMenu to = (NmsMenu)copy;
            to.setStateOnMultipleSelection(from.getStateOnMultipleSelection());
            to.setAppendObjectMenu(from.getAppendObjectMenu());
            to.setShowable(from.isItShowable());
            to.doubleClickMenuItem = from.doubleClickMenuItem;
        }
        copy.setMnemonic(menu.getMnemonic());
        copy.setEnabled(menu.isEnabled());
        copy.setFont(menu.getFont());
        for(int i = 0; i < menu.getMenuComponentCount(); i++)
        {
            java.awt.Component component = menu.getMenuComponent(i);
            if(component instanceof JMenu)
            {
                copy.add(cloneMenu((JMenu)component));
            }
            else if(component instanceof JMenuItem)
            {
                JMenuItem item = (JMenuItem)component;
                NmsMenuItem itemCopy = new NmsMenuItem(item.getText());
                if(item instanceof NmsMenuItem)
                {
                    itemCopy.setStateOnMultipleSelection(((NmsMenuItem)item).getStateOnMultipleSelection());
                    itemCopy.setDefaultName(((NmsMenuItem)item).getDefaultName());
                    itemCopy.setPropertyVsDisplayName(((NmsMenuItem)item).getPropertyVsDisplayName());
                }
                itemCopy.setActionCommand(item.getActionCommand());
                itemCopy.setEnabled(item.isEnabled());
                itemCopy.setMnemonic(item.getMnemonic());
                itemCopy.setAccelerator(item.getAccelerator());
                itemCopy.setFont(item.getFont());
                java.awt.event.ActionListener[] listeners = item.getActionListeners();
                for(int j = 0; j < listeners.length; j++)
                {
                    itemCopy.addActionListener(listeners[j] == item ? e -> item.doClick(0) : listeners[j]);
                }
                copy.add(itemCopy);
            }
            else
            {
                copy.addSeparator();
            }
        }
        return copy;
    }

    /**
     * Shows a document in a new window of the browser: a URL, or a path relative to the client's
     * html/; the application client asks the desktop's browser.
     */
    public static void showURLInNW(Object source, String url)
    {
        try
        {
            URL document = new URL(applet.getDocumentBase(), url);
            if(applet.getAppletContext() != null)
            {
                applet.getAppletContext().showDocument(document, "_blank");
            }
            else if(java.awt.Desktop.isDesktopSupported() && java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.BROWSE))
            {
                java.awt.Desktop.getDesktop().browse(document.toURI());
            }
            else
            {
                err(GetString("Cannot open new document") + " " + document);
            }
        }
        catch(Exception e)
        {
            err(GetString("Cannot open new document") + " " + url + " : " + e);
        }
    }

    /** The panel shown in the main frame: its PANEL-KEY. */
    public static String panelBeingViewed = null;

    /** The temporary custom views of the session (they go when the client closes). */
    public static Vector tempCvIdList = new Vector();

    /** The dialog shown while a request is processed (showWaitDialog). */
    public static JDialog waitdialog = null;

    private static Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    private static Properties helpKeys = null;

    public static void removeTempCvId(String viewId)
    {
        tempCvIdList.removeElement(viewId);
    }

    /** The key of an object within its owner, as the server keys it. */
    public static String getKey(String name, String ownerName)
    {
        return NmsUtil.getKey(name, ownerName);
    }

    /** The arguments of a command's parameters: words, a double-quoted text being one. */
    public static String[] getArgs(String parameters)
    {
        Vector args = new Vector();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(parameters);
        while(m.find())
        {
            args.addElement(m.group(1) != null ? m.group(1) : m.group(2));
        }
        String[] result = new String[args.size()];
        args.copyInto(result);
        return result;
    }

    /** A menu text with its mnemonic: as it is when it holds the letter, else with "(X)" added. */
    public static String shortcut(String text, char mnemonic)
    {
        if(mnemonic == 0 || text.toUpperCase().indexOf(Character.toUpperCase(mnemonic)) != -1)
        {
            return text;
        }
        return text + "(" + Character.toUpperCase(mnemonic) + ")";
    }

    public static void setScreenSize(Dimension size)
    {
        screenSize = size;
    }

    /** The size of the buttons of the client's tool bars: larger on large screens. */
    public static Dimension getButtonDimension()
    {
        return screenSize.width > 1024 ? new Dimension(30, 30) : new Dimension(25, 25);
    }

    /**
     * The page of a help key: the value conf/help.conf gives it (elements with key and value
     * attributes, under the root's groups), from the home; help/info.html when it has none.
     */
    public static String getHelpURL(String key)
    {
        if(helpKeys == null)
        {
            helpKeys = new Properties();
            try(InputStream in = new URL(applet.getDocumentBase(), "../conf/help.conf").openStream())
            {
                Vector groups = new XMLDataReader(in).getRootChildNodes();
                for(int i = 0; i < groups.size(); i++)
                {
                    Vector entries = ((XMLNode)groups.elementAt(i)).getChildNodes();
                    for(int j = 0; j < entries.size(); j++)
                    {
                        XMLNode entry = (XMLNode)entries.elementAt(j);
                        if(entry.getAttribute("key") != null && entry.getAttribute("value") != null)
                        {
                            helpKeys.put(entry.getAttribute("key"), entry.getAttribute("value"));
                        }
                    }
                }
            }
            catch(Exception e)
            {
                System.err.println(GetString("conf/help.conf not found ") + e);
            }
        }
        String page = helpKeys.getProperty(key);
        return applet.getDocumentBase() + "../" + (page != null ? page : "help/info.html");
    }

    /** Shows a help page (a URL, or a path relative to the client's page) in a new window. */
    public static void showHelp(String url)
    {
        showURLInNW(null, url);
    }

    public static void showHelpBasedOnKey(String key)
    {
        showURLInNW(null, getHelpURL(key));
    }

    /** Shows a message from the server to the user. */
    public static void out(String message)
    {
        out(getParentFrame(), message);
    }

    public static void out(JFrame frame, String message)
    {
        JOptionPane.showMessageDialog(frame, message, GetString("Message"), JOptionPane.INFORMATION_MESSAGE);
    }

    public static byte[] serializeStringArray(String[] strings) throws java.io.IOException
    {
        return serializeObject(strings);
    }

    /** The protocol the client reaches the web server by ("http", "https", "file"). */
    public static String getProtocolName()
    {
        return applet.getDocumentBase().getProtocol();
    }

    /** Asks the user's password (for the operations the server authorizes); null when cancelled. */
    public static String getPasswordKey()
    {
        javax.swing.JPasswordField field = new javax.swing.JPasswordField(20);
        int answer = JOptionPane.showConfirmDialog(getParentFrame(), field, GetString("Enter Password"), JOptionPane.OK_CANCEL_OPTION);
        return answer == JOptionPane.OK_OPTION ? new String(field.getPassword()) : null;
    }

    public static void showWaitDialog(JFrame frame, String message, boolean visible)
    {
        if(waitdialog == null)
        {
            waitdialog = new JDialog(frame, GetString("Please wait"), false);
            waitdialog.getContentPane().add(new javax.swing.JLabel("  " + message + "  "));
            waitdialog.pack();
            centerWindow(waitdialog);
        }
        waitdialog.setVisible(visible);
    }

    public static void hideWaitDialog(JFrame frame)
    {
        if(waitdialog != null)
        {
            waitdialog.dispose();
            waitdialog = null;
        }
    }

    /** Lights the main frame's LED of this index (0 events, 1 alarms, 2 maps) in this colour. */
    public static void showLedPanel(Color color, int index)
    {
        MainPanel mp = getMainPanel();
        if(mp != null)
        {
            mp.setLed(index, color);
        }
    }

    public static void clearLed(int index)
    {
        showLedPanel(null, index);
    }

    /**
     * Shows the user's form of this class for a panel (see DataFormCustomizer) with these
     * properties (FormObjects); the listener hears when they are changed. editable: whether the
     * caller takes the changes.
     */
    public static void invokeDataFormCustomizer(String formName, String className, javax.swing.JPanel panel, Vector properties, java.beans.PropertyChangeListener listener, boolean editable)
    {
        invokeDataFormCustomizer(formName, className, panel, (Object)properties, listener, editable);
    }

    public static void invokeDataFormCustomizer(String formName, String className, javax.swing.JPanel panel, Vector properties, java.beans.PropertyChangeListener listener, boolean editable, Object object)
    {
        invokeDataFormCustomizer(formName, className, panel, (Object)properties, listener, editable);
    }

    /** The same with grouped properties (a GroupedDataFormCustomizer). */
    public static void invokeDataFormCustomizer(String formName, String className, javax.swing.JPanel panel, java.util.Hashtable groups, java.beans.PropertyChangeListener listener, boolean editable, Object object)
    {
        invokeDataFormCustomizer(formName, className, panel, (Object)groups, listener, editable);
    }

    private static void invokeDataFormCustomizer(String formName, String className, javax.swing.JPanel panel, Object properties, java.beans.PropertyChangeListener listener, boolean editable)
    {
        try
        {
            DataFormCustomizer form = (DataFormCustomizer)Class.forName(className.trim()).getDeclaredConstructor().newInstance();
            form.setFormName(formName);
            if(properties instanceof java.util.Hashtable)
            {
                ((GroupedDataFormCustomizer)form).setGroupFormProperties((java.util.Hashtable)properties);
            }
            else
            {
                form.setFormProperties((Vector)properties);
            }
            form.setParentPanel(panel);
            form.setParentFrame(getFrame(panel));
            form.addPropertyChangeListener(listener);
            Window window = form.getCustomizer();
            centerWindow(window);
            window.setVisible(true);
        }
        catch(Exception e)
        {
            err(GetString("Problem in bringing up the form") + " " + className + " : " + e);
        }
    }

    /** The client's list icon data (the first the inventory list reads). */
    public static com.adventnet.nms.mapui.ListIcon listIcon = null;

    /**
     * The menus of a panel's menu file (the user's users/<user>/<file> on the web server, else the
     * home's <file>), their items telling the listener; null when there is no such file.
     */
    public static Vector getMenuVector(String menuFile, java.awt.event.ActionListener listener)
    {
        Vector menus = XMLMenu.createMenu(applet.getDocumentBase() + "../users/" + getUserName() + "/" + menuFile, applet, listener, null);
        if(menus == null)
        {
            menus = XMLMenu.createMenu(applet.getDocumentBase() + "../" + menuFile, applet, listener, null);
        }
        return menus;
    }

    /** The default properties of each type of map symbol (conf/mapIcon.data, read at the start). */
    public static MapIconDataReader mapIconDataReader = null;

    /** The tab panels a device's map shows in the device view (XMLNodes: className, PANEL-KEY, TITLE). */
    public static Vector deviceUserTabPanels = new Vector();

    /** The titles of the tab views the device view shows. */
    public static Vector<String> deviceTabName = new Vector<String>();

    /** The map each tab view belongs to (view id → map name). */
    public static java.util.Hashtable mapForView = new java.util.Hashtable();

    /** Whether the client shows a device's map with its tab panels (the DEVICE_VIEW parameter). */
    public static boolean isDeviceView()
    {
        return applet != null && "true".equalsIgnoreCase(applet.getParameter("DEVICE_VIEW"));
    }

    public static void removeTabTitle(String viewId)
    {
        deviceTabName.remove(viewId);
    }

    public static void removeMapForView(String viewId)
    {
        mapForView.remove(viewId);
    }

    /**
     * Runs a class on the client as a program: its public static main with these arguments; the
     * result is what it printed, shown to the user by the caller.
     */
    public static String invokeClass(String className, String[] args) throws Exception
    {
        return invokeClass(className, args, true);
    }

    /** eachtime false: the class is loaded (and initialised) once for all runs. */
    public static synchronized String invokeClass(String className, String[] args, boolean eachtime) throws Exception
    {
        Class cls = eachtime ? null : (Class)invokedClasses.get(className);
        if(cls == null)
        {
            cls = Class.forName(className.trim());
            if(!eachtime)
            {
                invokedClasses.put(className, cls);
            }
        }
        java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();
        java.io.PrintStream previous = System.out;
        System.setOut(new java.io.PrintStream(output, true));
        try
        {
            cls.getMethod("main", String[].class).invoke(null, (Object)(args == null ? new String[0] : args));
        }
        finally
        {
            System.setOut(previous);
        }
        return output.toString();
    }

    private static final java.util.Hashtable invokedClasses = new java.util.Hashtable();

    /** Whether a text meets one alternative of a search criterion, as the server's custom views decide. */
    public static boolean checkOneString(String criterion, String text)
    {
        return NmsUtil.checkOneString(criterion, text);
    }

    /** The file type of the client's images under images/. */
    public static String getImageType()
    {
        return ".png";
    }

    /** The icon of the client's windows: images/frameicon of the home, when it is there. */
    public static java.awt.Image getFrameIcon()
    {
        try
        {
            URL base = applet != null ? applet.getDocumentBase() : new java.io.File("html/").toURI().toURL();
            return getImage(new URL(base, AIM_ROOT + "images/frameicon" + getImageType()).toString());
        }
        catch(Exception e)
        {
            return null;
        }
    }

    public static void setDEBUG(boolean debug)
    {
        DEBUG = debug;
    }

    public static void setAIM_ROOT(String root)
    {
        AIM_ROOT = root;
    }

    public static String getAIM_ROOT()
    {
        return AIM_ROOT;
    }

    /**
     * A page of the web client that a screen opens, from conf/WebURLParams.conf of the home
     * (elements WEB-URL with NAME and URL, holding PARAM elements with NAME and VALUE, a VALUE
     * "$key" standing for a value of the screen's object): its attributes and its parameters
     * (null when it has none); null when the name is not there.
     */
    public static Object[] getWebURLParams(String name)
    {
        try(InputStream in = new URL(applet.getDocumentBase(), "../conf/WebURLParams.conf").openStream())
        {
            Vector urls = new XMLDataReader(in).getRootChildNodes();
            for(int i = 0; i < urls.size(); i++)
            {
                XMLNode url = (XMLNode)urls.elementAt(i);
                if(name.equals(url.getAttribute("NAME")))
                {
                    java.util.Hashtable params = null;
                    Vector children = url.getChildNodes();
                    for(int j = 0; j < children.size(); j++)
                    {
                        XMLNode param = (XMLNode)children.elementAt(j);
                        if(param.getAttribute("NAME") != null && param.getAttribute("VALUE") != null)
                        {
                            params = params == null ? new java.util.Hashtable() : params;
                            params.put(param.getAttribute("NAME"), param.getAttribute("VALUE"));
                        }
                    }
                    return new Object[] {url.getAttributeList(), params};
                }
            }
        }
        catch(Exception e)
        {
            System.err.println(GetString("conf/WebURLParams.conf not read ") + e);
        }
        return null;
    }

    public static java.awt.Image getImage(String url)
    {
        ImageIcon icon = getImageIcon(url);
        return icon == null ? null : icon.getImage();
    }

    // ---------------------------------------------------------------- serialization

    public static byte[] serializeObject(Object obj)
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(obj);
            out.close();
            return bytes.toByteArray();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public static Object deSerializeObject(byte[] data)
    {
        try
        {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            Object obj = in.readObject();
            in.close();
            return obj;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] serializeVector(Vector vector)
    {
        return serializeObject(vector);
    }

    public static Vector deSerializeVector(byte[] data)
    {
        return (Vector) deSerializeObject(data);
    }

    /** A serialized Vector after its length, as the server's answers carry one. */
    public static Vector readVector(java.io.DataInputStream in) throws java.io.IOException
    {
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        return deSerializeVector(data);
    }

    public static byte[] serializeProperties(Properties prop)
    {
        return serializeObject(prop);
    }

    public static Properties deSerializeProperties(byte[] data)
    {
        return (Properties) deSerializeObject(data);
    }

    public static void createSeverityInfo(String url)
    {
        severityInfo = SeverityInfo.getInstance(url);
    }
}
