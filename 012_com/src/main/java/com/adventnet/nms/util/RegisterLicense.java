/*
 * Shows a Swing window where the user picks a license XML file, then validates it and copies it
 * into the installation directory. invokeUI loads the localized strings and shows the frame. It
 * then blocks the calling thread, polling every two seconds until the static validationComplete
 * flag is set, either by closing the window or by a successful Next. Showing the frame runs init a
 * single time, which creates the components, lays them out, styles them and wires the three button
 * listeners, in that order. The static validateSuccess flag records a successful validation for
 * isValidateSuccess.
 */
package com.adventnet.nms.util;

import com.adventnet.tools.prevalent.CMDClass;
import com.adventnet.tools.prevalent.ImageComponent;
import com.adventnet.tools.prevalent.ImageLabel;
import com.adventnet.tools.prevalent.LUtil;
import com.adventnet.tools.prevalent.ToolsUtils;
import com.adventnet.tools.prevalent.Utility;
import com.adventnet.tools.prevalent.Validation;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.PropertyResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

/*
 * This class is used to provide a GUI for license file validation and copying it in appropriate place
 * 
 */
public final class RegisterLicense extends JFrame {
  private boolean initialized = false;
  private Applet applet = null;
  private static final String[] param = new String[0];
  /**
   * Flipped by start and stop; here only setVisible calls them.
   */
  private boolean running = false;

  JPanel Top = null;
  JSeparator JSeparator1 = null;
  JLabel cardTitleLabel = null;
  JPanel JPanel2 = null;
  JPanel cardPanel = null;
  ImageLabel imageLabel = null;
  JPanel JPanel1 = null;
  /**
   * Static, so every instance shares one Next button, and each initVariables call replaces it.
   */
  static JButton nextButton = null;
  JButton exitButton = null;
  JTextField fileTextField = null;
  JButton browseButton = null;
  JTextArea JLabel1 = null;
  GridBagConstraints cons = new GridBagConstraints();
  Insets inset;
  private String title = null;
  /**
   * Static and shared by all instances: set by the window-closing listener and by a successful
   * validation, and polled by invokeUI to end its wait.
   */
  static boolean validationComplete = false;
  PropertyResourceBundle resourceBundle = null;//Used for GUI localization.

  public RegisterLicense() {
    // pack runs before any component exists; init and setUpProperties set the real size later.
    pack();
  }

  public RegisterLicense(Applet applet) {
    // The applet is handed to ImageLabel and to Utility.findImage when images are loaded; the
    // no-argument constructor leaves it null.
    this.applet = applet;
    pack();
  }

  public void invokeUI() {
    // Must come before setVisible(true), because init reads the window title through getString; if
    // the bundle fails to load, the keys themselves are shown.
    loadResourceBundle();
    setVisible(true);
    addWindowListener(new WindowAdapter() {

        public void windowClosing(WindowEvent we) {
          // Closing the window ends the invokeUI wait the same way a successful validation does.
          validationComplete = true;
          revokeUI();
        }
      });
    // Blocks the caller until validationComplete is true; the flag is checked every 2000 ms, so
    // the return can lag the close or the successful Next by up to two seconds.
    while (true) {
      if (validationComplete == true) {
        break;
      }
      try {
        Thread.sleep(2000);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  public void revokeUI() {
    // The frame object is kept; init does not run again afterwards, since initialized stays true.
    getContentPane().removeAll();
    setVisible(false);
  }

  public void setVisible(boolean b) {
    // Ties the lifecycle to visibility: showing runs init and start, hiding runs stop, each before
    // the frame's own visibility changes.
    if (b) {
      init();
      start();
    } else
      stop();
    super.setVisible(b);
  }

  public void stop() {
    // Each of start and stop is a no-op when running is already in the requested state.
    if (!running)
      return;
    running = false;
  }

  public void start() {
    if (running)
      return;
    running = true;
  }

  public void init() {
    // Guard so the components are created and wired once, however often the frame is shown.
    if(initialized == true) {
      return;
    }
    // Provisional size; setUpProperties later fixes it at 600 by 450.
    setSize(getPreferredSize().width + 567, getPreferredSize().height + 411);
    title = getString("<PROMINENT_KEY>Product Name");
    Container c = getContentPane();

    c.setLayout(new BorderLayout());
    try {
      // Order matters: initVariables creates the fields the later steps dereference, and setUpGUI
      // places nextButton inside this frame so setUpProperties can reach its root pane. An
      // exception in any step is printed and skips the remaining steps, yet initialized is still
      // set.
      initVariables();
      setUpGUI(c);
      setUpProperties();
      setUpConnections();
    } catch (Exception e) {
      showStatus("Error in init method",e);
    }
    initialized = true;
  }

  //Sets the properties for the GUI components.
  public void setUpProperties() {
    try {
      Top.setBorder(new javax.swing.border.EmptyBorder(5,5,5,5));

    } catch(Exception e) {
      showStatus("Exception while setting properties for bean "+Top,e);
    }

    String iconPath="/com/adventnet/tools/prevalent/images/adventneticon.png";
    // The icon is looked up on the classpath; when it is absent the default icon stays.
    URL url = getClass().getResource(iconPath);
    if (url != null) {
      //Show the icon in the title bar.
      setIconImage(new ImageIcon(url).getImage());
    }
    // centerWindow reads this size, so the size must be set first; on a 1920 by 1080 screen the
    // 600 by 450 frame lands at 660, 315.
    setSize(new Dimension(600,450));
    setResizable(false);
    setTitle(title);
    centerWindow(this);
    try{
      cardTitleLabel.setForeground(new Color(-16777216));
      cardTitleLabel.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
      cardTitleLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
      cardTitleLabel.setFont(new Font("Serif", Font.BOLD, 14));
      cardTitleLabel.setText("  ");
    }
    catch(Exception e){
      showStatus("Exception while setting properties for bean "+cardTitleLabel,e);
    }

    ((ImageComponent)imageLabel).setImageIcon(Utility.findImage("./com/adventnet/tools/prevalent/images/license.png",applet,true));


    try{
      nextButton.setFont(new java.awt.Font("Dialog", 0, 12));
      nextButton.setBorder(new BevelBorder(BevelBorder.RAISED));
      nextButton.setText("Next");
      nextButton.setMnemonic('N');
    }
    catch(Exception e){
      showStatus("Exception while setting properties for bean "+nextButton,e);
    }
    // The literal texts set inside the try blocks are each replaced afterwards by the
    // ToolsUtils.getString result, so the later call decides what is shown.
    nextButton.setText(ToolsUtils.getString("Next"));
    // Enter triggers Next; getRootPane returns this frame's root pane only because setUpGUI
    // already added the button to the content pane.
    nextButton.getRootPane().setDefaultButton(nextButton);
    try{
      exitButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
      exitButton.setText("Exit");
      exitButton.setHorizontalTextPosition(javax.swing.SwingConstants.TRAILING);
      exitButton.setBorder(new BevelBorder(BevelBorder.RAISED));
      exitButton.setMnemonic('x');
    }
    catch(Exception e){
      showStatus("Exception while setting properties for bean "+exitButton,e);
    }
    try{
      // Two borders are set in a row; the second one, with the localized title, replaces this one.
      cardPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED),"Licensee Details",javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,javax.swing.border.TitledBorder.DEFAULT_POSITION,new java.awt.Font("Dialog", Font.PLAIN, 12),new java.awt.Color(0,0,0)));
    }
    catch(Exception e){
      showStatus("Exception while setting properties for bean "+Top,e);
    }
    try{
      cardPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED),ToolsUtils.getString("Licensee Details"),javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,javax.swing.border.TitledBorder.DEFAULT_POSITION,new java.awt.Font("Dialog", Font.PLAIN, 12),new java.awt.Color(0,0,0)));
    }
    catch(Exception e){
      showStatus("Exception while setting properties for bean "+Top,e);
    }

    try{
      fileTextField.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
      fileTextField.setFont(new Font("SansSerif", Font.PLAIN, 12 ));
      fileTextField.setBorder(new BevelBorder(BevelBorder.LOWERED));
    }
    catch(Exception e){
      showStatus("Exception while setting properties for bean "+fileTextField,e);
    }
    try{
      browseButton.setText("Browse");
      browseButton.setFont(new Font("sansserif", Font.PLAIN, 12));
      browseButton.setBorder(new BevelBorder(BevelBorder.RAISED));
      // Fixed at 31 by 21 here; the ipadx 60 and ipady 6 given in setUpGUI widen it in the grid.
      browseButton.setPreferredSize(new Dimension(31,21));
      browseButton.setMinimumSize(new Dimension(31,21));
      browseButton.setMaximumSize(new Dimension(31,21));
      browseButton.setMnemonic('r');
    }
    catch(Exception e){
      showStatus("Exception while setting properties for bean "+browseButton,e);
    }
    browseButton.setText(ToolsUtils.getString("Browse"));
    try{
      JLabel1.setFont(new Font("SansSerif", Font.PLAIN, 12));
      JLabel1.setForeground(new Color(-16777216));
      JLabel1.setBackground(new Color(-3355444));
      JLabel1.setOpaque(false);
      // A non-editable, word-wrapping text area serves as a multi-line label; the text set here is
      // replaced by the localized text below.
      JLabel1.setText("Please enter the license file that you have obtained from Examplesoft. It can either be an Evaluation user license file or a Registered user license file.");
      JLabel1.setWrapStyleWord(true);
      JLabel1.setDoubleBuffered(true);
      JLabel1.setLineWrap(true);
      JLabel1.setEditable(false);
    }
    catch(Exception e){
      showStatus("Exception while setting properties for bean "+JLabel1,e);
    }
    JLabel1.setText(ToolsUtils.getString("Please enter the license file that you have obtained from AdventNet. It can either be an Evaluation user license file or a Registered user license file."));
    ((JComponent)imageLabel).setBorder(new BevelBorder(BevelBorder.LOWERED));

    exitButton.setText(ToolsUtils.getString("Exit"));
    // Padding starts from the current preferred size, which already reflects the localized text
    // set above: Exit grows by 60 by 6, Next by 54 by 6.
    exitButton.setPreferredSize(new Dimension(exitButton.getPreferredSize().width+60,exitButton.getPreferredSize().height+6));
    nextButton.setPreferredSize(new Dimension(nextButton.getPreferredSize().width+54,nextButton.getPreferredSize().height+6));

    ((JComponent)imageLabel).setPreferredSize(new Dimension(((ImageComponent)imageLabel).getPreferredSize().width+4,((ImageComponent)imageLabel).getPreferredSize().height+210));
    cardPanel.setPreferredSize(new Dimension(cardPanel.getPreferredSize().width+847,cardPanel.getPreferredSize().height+247));
  }

  /**
   * Creates fresh components; because nextButton is static, a second instance replaces the button
   * the first one refers to.
   */
  public void initVariables(){
    Top = new JPanel();
    JSeparator1 = new JSeparator();
    cardTitleLabel = new JLabel();
    JPanel2 = new JPanel();
    cardPanel = new JPanel();
    imageLabel = new ImageLabel(applet);
    JPanel1 = new JPanel();
    nextButton = new JButton();
    exitButton = new JButton();
    fileTextField = new JTextField();
    browseButton = new JButton();
    JLabel1 = new JTextArea();
  }
  //sets the layout manager and add the sub GUI components in to the main component

  public void setUpGUI(Container c){
    // Top's grid from top to bottom: row 0 the title label, row 1 JPanel2 with the image on the
    // west and cardPanel in the center, row 2 the separator, row 3 the right-aligned Next and Exit
    // buttons. Only row 1 has a vertical weight, so it takes any extra height.
    c.add(Top,"Center");
    Top.setLayout(new GridBagLayout());
    inset = new Insets(5,5,5,5);
    // cons is reused for every add; GridBagLayout keeps its own copy of the constraints when a
    // component is added, so later setConstraints calls leave placed components alone.
    setConstraints(0,2,1,1,0.1,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,inset,0,3);
    Top.add(JSeparator1,cons);
    inset = new Insets(5,5,5,0);
    setConstraints(0,0,1,1,0.1,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,inset,0,0);
    Top.add(cardTitleLabel,cons);
    inset = new Insets(5,5,5,5);
    setConstraints(0,1,1,1,0.1,0.1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
    Top.add(JPanel2,cons);
    JPanel2.setLayout(new BorderLayout(5,5));
    JPanel2.add(cardPanel,BorderLayout.CENTER);
    cardPanel.setLayout(new CardLayout(5,5));
    JPanel2.add(imageLabel,BorderLayout.WEST);
    ((java.awt.Container)imageLabel).setLayout(new FlowLayout(FlowLayout.CENTER,5,5));
    inset = new Insets(5,5,5,5);
    setConstraints(0,3,1,1,0.1,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,inset,0,0);
    Top.add(JPanel1,cons);
    JPanel1.setLayout(new FlowLayout(FlowLayout.RIGHT,5,5));
    JPanel1.add(nextButton);
    JPanel1.add(exitButton);
    // Replaces the CardLayout set above before anything is added to cardPanel.
    cardPanel.setLayout(new GridBagLayout());
    // Inside cardPanel: row 0 holds the text area spanning both columns; row 1 holds the path
    // field in column 0, which takes the spare width, and Browse in column 1 with weight 0.
    inset = new Insets(20,10,5,5);
    setConstraints(0,0,2,1,0.1,0.0,GridBagConstraints.EAST,GridBagConstraints.HORIZONTAL,inset,0,0);
    cardPanel.add(JLabel1,cons);
    inset = new Insets(10,20,0,0);
    setConstraints(0,1,1,1,0.1,0.1,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,inset,0,0);
    cardPanel.add(fileTextField,cons);
    inset = new Insets(10,25,0,0);
    // Browse is sized from its 31 by 21 plus 60 by 6 internal padding, giving 91 by 27.
    setConstraints(1,1,1,1,0.0,0.1,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,inset,60,6);
    cardPanel.add(browseButton,cons);
  }

  //adds the action listeners to the corresponding components

  public void setUpConnections(){
    // Each button gets its own listener instance; all of them reach the frame's fields through the
    // inner-class link.
    browseButton_fileTextField_conn browseConn = new browseButton_fileTextField_conn();
    browseButton.addActionListener(browseConn);
    JButton1_cardPanel_conn nextConn = new JButton1_cardPanel_conn();
    nextButton.addActionListener(nextConn);
    exitButton_cardPanel_conn exitConn = new exitButton_cardPanel_conn();
    exitButton.addActionListener(exitConn);
  }
  private JFrame getFrame(){
    return this;
  }
  public void showStatus(String msg){
    // Both overloads print to standard output; the second also prints the stack trace.
    System.out.println("Internal Error :"+msg);
  }
  public void showStatus(String msg,Exception e){
    System.out.println("Internal Error :"+msg);
    e.printStackTrace();
  }
  private void centerWindow(java.awt.Component component) {
    // Centers the component on the screen from its current size; a coordinate below zero is
    // clamped, so a window larger than the screen starts at the top-left corner.
    java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
    java.awt.Point location = new java.awt.Point(screenSize.width/2,screenSize.height/2);
    int locx = (int)(location.x - component.getSize().width/2);
    int locy = (int)(location.y - component.getSize().height/2);
    if(locx < 0 ) {
      locx = 0;
    }
    if(locy < 0 ) {
      locy=0;
    }
    component.setLocation(locx,locy);
  }

  //Fills the shared GridBagConstraints.
 public void setConstraints(int gx,int gy,int gw,int gh,double thetaX,double thetaY,int gA,int gF,java.awt.Insets i,int pX,int pY) {
      // thetaX and thetaY become the weights, gA the anchor, gF the fill and pX, pY the internal
      // padding; the Insets object is stored by reference.
      cons.gridx=gx;
      cons.gridy=gy;
      cons.gridwidth=gw;
      cons.gridheight=gh;
      cons.weightx=thetaX;
      cons.weighty=thetaY;
      cons.anchor=gA;
      cons.fill=gF;
      cons.insets=i;
      cons.ipadx=pX;
      cons.ipady=pY;
 }


  class exitButton_cardPanel_conn implements java.awt.event.ActionListener,java.io.Serializable{
    public void actionPerformed(java.awt.event.ActionEvent event){
     int yn_option=0;
     Object yesnomsg="Are you sure want to close? ";
     yn_option = JOptionPane.showConfirmDialog(null, yesnomsg, "Confirm  Message",JOptionPane.YES_NO_OPTION);
      // Yes ends the JVM with status 1; No or closing the dialog leaves the window open.
      if(yn_option == JOptionPane.YES_OPTION){
        System.exit(1);
      }
    }
  }
  class JButton1_cardPanel_conn implements java.awt.event.ActionListener,java.io.Serializable{
    public void actionPerformed(java.awt.event.ActionEvent event){
      try{
      // The typed text goes through CheckLicense first; its return value replaces tmp and is what
      // getUserList, doValidation and copyLicenseFile receive.
      String tmp = fileTextField.getText();
      tmp = CheckLicense.parseAndStoreOpManagerLicense(tmp);

      CMDClass cmdc = new CMDClass();
      int no_of_users = 0 ;
      // check whether the license validated or not

      Validation validation = Validation.getInstance();
      // Both settings are made before doValidation; the IsWeb system property stays set for the
      // rest of the JVM.
      LUtil.setISMP(true);
      System.setProperty("IsWeb","true");
      // The first element of getUserList is used as the major version passed to doValidation; an
      // empty result throws and lands in the catch below.
      String major_version = (String)cmdc.getUserList(tmp).elementAt(0);
      // homeDir must end in a separator. When the absolute path lacks one, homeDir is rebuilt from
      // rootDir itself plus a separator, with backslashes turned into slashes: rootDir C:\nms
      // becomes C:/nms/.
      String homeDir = new File(PureUtils.rootDir).getAbsolutePath();
      if(!homeDir.endsWith(File.separator)){
          homeDir =  PureUtils.rootDir + File.separator;
          if (homeDir.indexOf("\\") != -1)
              homeDir = homeDir.replace('\\','/');
      }

      if(validation.doValidation(homeDir,major_version,tmp,false, false)){

                    //if the given license file has been validated properly copy the license file and exit the gui
          validation.copyLicenseFile(homeDir,tmp);
          // Success copies the file, sets both static flags and clears the window; the flags end
          // the invokeUI loop and answer isValidateSuccess.
          validationComplete = true;
          validateSuccess = true;
          revokeUI();

      }else{
                    //invalid license. inform the user using error message
          String ErrorCode = LUtil.getErrorCode();
          String errorMsg = LUtil.getErrorMessage();
          String detailedMsg = LUtil.getDetailedErrorMessage();

          System.out.println(" errorMessage = "+errorMsg+" errorCode "+ErrorCode);
          JOptionPane.showMessageDialog(null,"Error Message : "+errorMsg+" "+ErrorCode+" \n Please contact "+getString("<PROMINENT_KEY>nms-support@adventnet.com"), "Error ",JOptionPane.ERROR_MESSAGE);
      }

      }catch(Exception e){
        // Exceptions from parsing or validation are only printed; no dialog appears and the window
        // stays open.
        e.printStackTrace();

      }
    }
  }
  class browseButton_fileTextField_conn implements java.awt.event.ActionListener,java.io.Serializable{
    public void actionPerformed(java.awt.event.ActionEvent event){
      //Show a file chooser dialog.
      JFileChooser chooser   = new JFileChooser(".");
      // The chooser starts in the working directory; the filter lists directories so the user can
      // navigate, plus files whose extension is xml in any case.
      chooser.setFileFilter(new FileFilter(){
        public String getDescription() {
          return "Xml files(*.xml)";
        }
        public boolean accept(File f){
          if (f.isDirectory()) {
            return true;
          }
          String extension = getExtension(f);
          if (extension != null) {
            if(extension.toLowerCase().equals("xml")){
              return true;
            }
          }
          return false;
        }

      });
      int status = chooser.showOpenDialog(null);
      // Cancel leaves the path field unchanged.
      if(status == JFileChooser.APPROVE_OPTION){
        File selected_file = chooser.getSelectedFile();
        fileTextField.setText(selected_file.getAbsolutePath());
      }

    }

    /* Returns the text after the last dot of the file name, or null if there is none. */
    private String getExtension(File f){
      String name = f.getName();
      int dot = name.lastIndexOf('.');
      // dot > 0 rejects a name whose only dot comes first, and dot < length - 1 rejects a trailing
      // dot: lic.XML gives XML, while .xml and lic. give null and are not listed.
      if (dot > 0 && dot < name.length() - 1) {
        return name.substring(dot + 1);
      }
      return null;
    }
  }

  /**
   * Static, so once any instance validates a license, isValidateSuccess returns true for every
   * instance.
   */
  private static boolean validateSuccess = false;
  public boolean isValidateSuccess(){
    return validateSuccess;
  }

  private void loadResourceBundle() {
    try {
      // The path is relative to the working directory and built from NmsUtil's language and
      // country, giving html/EnglishToNative_language_country.properties. Any failure leaves
      // resourceBundle null, and getString then returns keys unchanged.
      String resourcesFile="."+File.separator+"html"+File.separator+"EnglishToNative_"+NmsUtil.language+"_"+NmsUtil.country+".properties";

      /* Read the resource file. */
      FileInputStream fs = new FileInputStream(resourcesFile);
      /* Create a resource bundle based on resource file. */
      resourceBundle = new PropertyResourceBundle(fs);
    }catch(Exception e) {
      e.printStackTrace();
    }
  }

  /* This function returns a string to a key in a resource bundle, if no mapping is found return the key. */
  private String getString(String key) {
    // A null key yields null. A missing key makes PropertyResourceBundle throw, which is caught so
    // the key itself is returned.
    if (key == null || resourceBundle == null) {
      return key;
    }
    String value = null;
    try {
      value = resourceBundle.getString(key);
    }catch(Exception e) {
      value = null;
    }
    return (value == null) ? key:value;
  }
}
