/*
 * Holds the wizards' user-interface text as public static String fields, which the Eclipse NLS
 * mechanism fills once when the class is initialized. The static initializer passes the bundle
 * base name and this class to NLS.initializeMessages. That call loads the properties file for the
 * current locale and writes each value into the field whose name equals its key. Code reads a
 * field directly, for example Messages.packagewizard_title. The first such read triggers class
 * initialization, so the values are in place before they are used. The class keeps no other state
 * and cannot be instantiated.
 */
package com.adventnet.nms.edp.wizards;

import org.eclipse.osgi.util.NLS;

/**
 * Each public static String field declared below is a message key. NLS matches fields to
 * properties keys by exact, case-sensitive name, so renaming a field means renaming its key in the
 * base properties file and in every locale file as well.
 */
public class Messages extends NLS {
  /**
   * This is a dotted base name, not a file path. NLS turns the dots into slashes, appends the
   * locale suffixes and ".properties", and loads the result through this class's class loader. For
   * a de_CH locale it tries messages_de_CH, then messages_de, then the plain messages file. It
   * takes each key from the most specific file that defines it.
   */
  private static final String BUNDLE_NAME = "com.adventnet.nms.edp.wizards.messages"; //$NON-NLS-1$
  /**
   * The fields are deliberately non-final because NLS assigns them reflectively after the class is
   * loaded; a final field would keep its initial value. Each field stays null until the static
   * initializer below runs. If the properties files lack a key, NLS does not throw. It stores a
   * placeholder string reporting the missing message and logs a warning, so the user interface
   * would show that placeholder.
   */
  public static String CallXmlTree1_20;
  /**
   * The suffix words such as _button, _label and _messagedialog mean nothing to NLS. It treats the
   * whole field name as one opaque key, so these suffixes only help readers find the matching
   * properties entry.
   */
  public static String callxmltree1_add_button;
  public static String callxmltree1_attributeselection_label;
  public static String callxmltree1_close_button;
  public static String callxmltree1_delete_button;
  public static String callxmltree1_description_label;
  public static String callxmltree1_descriptor_textarea;
  public static String callxmltree1_kindlyselectaproperty_messagedialog;
  public static String callxmltree1_loadmib_button;
  public static String callxmltree1_ok_messagedialogbutton;
  public static String callxmltree1_save_button;
  public static String callxmltree1_selectappropriateemsproject_messagedialog;
  public static String callxmltree1_selectedattributes_label;
  public static String callxmltree1_selectmibpropertyfromthelist_messagedialog;
  public static String callxmltree1_unloadmib_button;
  public static String callxmltree1_deletemib_title;
  public static String callxmltree1_deletemib_message;
  public static String callxmltree1_selectedattributealreadypresent_messagedialog;
  public static String callxmltree1_attributeaccessnull_infodialog;
  public static String callxmltree1_cmimibcannotbeloaded_messagedialog;
  public static String callxmltree1_cmimibcannotbeunloaded_messagedialog;
  public static String callxmltree1_cmimibcannotbeunloaded_title_messagedialog;
  /**
   * The double underscore is part of the key. Because NLS compares names exactly, the properties
   * entry must also use two underscores, or this field receives the missing-message placeholder.
   */
  public static String cdfilternamepage__packagename_label;
  public static String cdfilternamepage_adapterclassname_label;
  public static String cdfilternamepage_cdfilterproperties_setmessage;
  public static String cdfilternamepage_description;
  public static String cdfilternamepage_discoveryfilterclassname_label;
  public static String cdfilternamepage_entercustomdiscoveryfilterclassname_setmessage;
  public static String cdfilternamepage_enterthepackagename_setmessage;
  public static String cdfilternamepage_filterclassnameisempty_errormessage;
  public static String cdfilternamepage_title;
  public static String cdfilternamepage_uppercasenotallowed;
  /**
   * The same exact-match rule applies here and on the next line: both keys contain a double
   * underscore after the prefix.
   */
  public static String componenthierarchypage__maindescription;
  public static String componenthierarchypage__title;
  public static String componenthierarchypage_add_button;
  public static String componenthierarchypage_checktypeofcomponent_message;
  public static String componenthierarchypage_classnameentry_errormessage;
  public static String componenthierarchypage_componentname_label;
  /**
   * This field and the one on the next line differ only in letter case. Java and NLS treat them as
   * separate keys, so each needs its own properties entry, and changing the text of one leaves the
   * other unchanged.
   */
  public static String componenthierarchypage_componentname_tablecolumn;
  public static String ComponentHierarchyPage_ComponentName_tableColumn;
  public static String componenthierarchypage_componenttypename_label;
  public static String componenthierarchypage_delete_button;
  public static String componenthierarchypage_deviceproperties_message;
  public static String componenthierarchypage_duplicatecomponentname_errormessage;
  public static String componenthierarchypage_emptytypename_errormessage;
  public static String componenthierarchypage_emptytypenameandidentifier_errormessage;
  public static String componenthierarchypage_erroraddingcomponentdetails_errormessage;
  public static String componenthierarchypage_erroraddingcomponentdetails_message;
  public static String componenthierarchypage_identifyacomponent_errormessage;
  public static String componenthierarchypage_identifytype_errormessage;
  public static String componenthierarchypage_insufficientdata_errormessage;
  public static String componenthierarchypage_moclassname_label;
  public static String componenthierarchypage_moclassname_tablecolumn;
  public static String componenthierarchypage_modify_button;
  /**
   * Keys with the upper-case ComponentHierarchyPage_ prefix are looked up separately from the
   * lower-case componenthierarchypage_ keys around them. An entry written under one spelling never
   * fills a field declared with the other.
   */
  public static String ComponentHierarchyPage_MOName_tableColumn;
  public static String ComponentHierarchyPage_MultipleCardinal_tableColumn;
  public static String componenthierarchypage_multiplecomponent_tablecolumn;
  public static String componenthierarchypage_multiplecomponentInparent_label;
  public static String componenthierarchypage_multiplecomponenttype_label;
  public static String componenthierarchypage_multipletype_tablecolumn;
  public static String ComponentHierarchyPage_MultipleType_tableColumn;
  public static String componenthierarchypage_norowselected_errormessage;
  public static String componenthierarchypage_parentcomponent_tablecolumn;
  public static String componenthierarchypage_parentname_label;
  public static String ComponentHierarchyPage_ParentName_tableColumn;
  public static String componenthierarchypage_provideuniquecomponentname_errormessage;
  public static String componenthierarchypage_selectrowtoupdate_errormessage;
  public static String componenthierarchypage_typeIdentifier_label;
  public static String componenthierarchypage_typeidentifier_tablecolumn;
  public static String ComponentHierarchyPage_TypeIdentifier_tableColumn;
  /**
   * TypeName_tableColumn and TypeName_TableColumn, on this line and the next, are another pair
   * that differs only in case; each is resolved on its own.
   */
  public static String ComponentHierarchyPage_TypeName_tableColumn;
  public static String ComponentHierarchyPage_TypeName_TableColumn;
  public static String ComponentHierarchyPage_specialcharactersnotallowed_errormessage;
  public static String componenthierarchypage_componentmoname_tooltip;
  /**
   * The confimportwizard keys are filled at the same moment as every other field. A single
   * initializeMessages call sets the whole class at once, so no group is loaded lazily or
   * separately.
   */
  public static String confimportwizard_pagetitle;
  public static String confimportwizard_windowtitle;
  public static String confimportwizardpage_description;
  public static String confimportwizardpage_emsdevelopmentprojectnotselected_text;
  public static String confimportwizardpage_errorwizardpage_title;
  public static String confimportwizardpage_emsprojectnotselected_text;
  public static String confimportwizardpage_fileNotFoundErrorWizardPage_title;
  public static String confimportwizardpage_fileselect_label;
  public static String confimportwizardpage_newfilename_label;
  public static String confimportwizardpage_selectfile_label;
  public static String confimportwizardpage_targetDirectory_label;
  public static String confimportwizardpage_unabletowriteprojectrelateddetails_text;
  public static String customdiscoverywizard_cdfilternamepage_title;
  public static String customdiscoverywizard_componenthierachypage_title;
  public static String customdiscoverywizard_devicehierachypage_title;
  public static String customdiscoverywizard_filenotfound_errormessage;
  public static String customdiscoverywizard_filenotfound_title_errormessage;
  public static String customdiscoverywizard_filtercreationfailedmessage_messagedialog;
  public static String customdiscoverywizard_filtercreationfailedmessage_packagedoesnotexist_messagedialog;
  public static String customdiscoverywizard_filtercreationfailedtitle_messagedialog;
  public static String customdiscoverywizard_windowtitle;
  /**
   * These keys begin with an upper-case D. Because the first letter counts in matching, an entry
   * spelled deviceHierarchyPage_ or devicehierarchypage_ would be a different key and would leave
   * the field unset.
   */
  public static String DeviceHierarchyPage_deviceMONamelengthiszero_errormessage;
  public static String DeviceHierarchyPage_devicename_label;
  public static String DeviceHierarchyPage_devicenamelengthiszero_errormessage;
  public static String DeviceHierarchyPage_deviceProperties_message;
  public static String DeviceHierarchyPage_enterdevicenameandclassnameformodelledmo_message;
  public static String DeviceHierarchyPage_moname_label;
  public static String DeviceHierarchyPage_note_label;
  public static String DeviceHierarchyPage_note_specifyfullyclasifiednamemo_text;
  public static String DeviceHierarchyPage_pagedescription;
  public static String DeviceHierarchyPage_pagetitle;
  public static String DeviceHierarchyPage_specifyclassnamewithpackagename_message;
  public static String DeviceHierarchyPage_specialcharactersnotallowedinclassname_errormessage;
  /**
   * The numeric suffix is simply part of the key name. The text comes only from the properties
   * file, so nothing about the value can be inferred from the name.
   */
  public static String FilterCreationPage_0;
  public static String filtercreationpage_description;
  public static String FilterCreationPage_entermatchcriteriamessage;
  /**
   * enterpriseoid on this line and enterpriseOID on the next are distinct keys. The same holds for
   * v1trap and V1trap, and for v2trap and V2trap, further down.
   */
  public static String FilterCreationPage_enterpriseoid;
  public static String FilterCreationPage_enterpriseOID;
  public static String filtercreationpage_filealreadyexist_errorMessage;
  public static String filtercreationpage_filterclassname_label;
  public static String filtercreationpage_filterclassnamelengthiszero_message;
  public static String FilterCreationPage_generictraptype;
  public static String FilterCreationPage_matchcriteriaentry;
  public static String filtercreationpage_packagename_label;
  public static String filtercreationpage_packagenamelengthiszero_message;
  public static String FilterCreationPage_specifictraptype;
  public static String FilterCreationPage_trapoid;
  public static String FilterCreationPage_v1trap;
  public static String FilterCreationPage_V1trap;
  public static String FilterCreationPage_v2trap;
  public static String FilterCreationPage_V2trap;
  public static String filtercreationwizard_creationwizard_window_title;
  public static String filtercreationwizard_filtercreationfailed_packagedoesnotexist_text_errormessage;
  public static String filtercreationwizard_filtercreationfailed_title_errormessage;
  public static String filtercreationwizard_filtercreationfailedmessage_packagedoesnotexist_messagedialog;
  public static String filtercreationwizard_filterfilenotcreated_text_errormessage;
  public static String filtercreationwizard_post_window_title;
  public static String filtercreationwizard_pre_window_title;
  public static String filtercreationwizard_unabletoopenfile_title_messagedialog;
  public static String filtercreationwizard_unabletopenfile_checkappropriateprojectisselected_messagedialog;
  public static String filtercreationwizard_window_title;
  public static String FilterCreationPage_enterintegervaluesmessage;
  public static String FilterCreationPage_uppercasenotallowed;
  /**
   * brows, browse, browse_button and browsebutton are four independent keys. Each must have its
   * own entry to avoid the missing-message placeholder, even if they hold the same text.
   */
  public static String ImportNARDetails_brows;
  public static String ImportNARDetails_browse;
  public static String ImportNARDetails_browse_button;
  public static String ImportNARDetails_browsebutton;
  public static String ImportNARDetails_configure_list;
  public static String ImportNARDetails_configure_menu;
  public static String ImportNARDetails_description;
  public static String ImportNARDetails_errmsg;
  public static String ImportNARDetails_error_message;
  public static String ImportNARDetails_errormsg;
  public static String ImportNARDetails_icon_errmsg;
  public static String ImportNARDetails_list_error_message;
  public static String ImportNARDetails_listicon;
  public static String ImportNARDetails_listmenu;
  public static String ImportNARDetails_listmenuitem;
  public static String ImportNARDetails_map_icon;
  public static String ImportNARDetails_mapmenu;
  public static String ImportNARDetails_mapmenuitem;
  public static String ImportNARDetails_title;
  public static String ImportNARPage_browse;
  public static String ImportNARPage_errormessage;
  public static String ImportNARPage_message;
  public static String ImportNARPage_narfileselection;
  public static String ImportNARPage_title;
  public static String ImportNARUsers_description;
  public static String ImportNARUsers_error_message;
  public static String ImportNARUsers_title;
  public static String ImportNARWizard_windowtitle;
  /**
   * The lower-case joinsubclasswizard_ group runs through the tooltip keys below. A few keys in
   * the same range begin with a capital J and are matched separately.
   */
  public static String joinsubclasswizard_abstractsuperclass_label;
  public static String joinsubclasswizard_alertmodule_radiobutton;
  public static String joinsubclasswizard_attributename_tab;
  public static String joinsubclasswizard_attributevalue_tablecolumn;
  public static String joinsubclasswizard_AttributeViewer_text_dialog;
  public static String joinsubclasswizard_cancel_button;
  public static String joinsubclasswizard_configureothermappingproperties_button;
  public static String joinsubclasswizard_description;
  /**
   * The capital J makes this key and the next one different from the lower-case
   * joinsubclasswizard_ keys. A properties file that used the lower-case spelling would leave both
   * fields holding the placeholder.
   */
  public static String Joinsubclasswizard_discriminatorValue_label;
  public static String Joinsubclasswizard_DiscriminatorValue_null_errormessage;
  public static String joinsubclasswizard_dynamicinsert_label;
  public static String joinsubclasswizard_dynamicupdate_label;
  public static String joinsubclasswizard_eventmodule_radiobutton;
  public static String joinsubclasswizard_filenotfound_packagenamedoesnotexist_text_messagedialog;
  public static String joinsubclasswizard_fileNotFound_title_messagedialog;
  public static String joinsubclasswizard_lazyfetching_label;
  public static String joinsubclasswizard_parentclassnameisempty_text_errorMessage;
  public static String joinsubclasswizard_parentmoname_label;
  public static String joinsubclasswizard_save_button;
  public static String joinsubclasswizard_selectbeforeupdate_label;
  public static String joinsubclasswizard_selectmodule_label;
  public static String joinsubclasswizard_title;
  public static String joinsubclasswizard_javasrc_label;
  public static String joinsubclasswizard_topomodule_radiobutton;
  public static String joinsubclasswizard_pollmodule_radiobutton;
  public static String joinsubclasswizard_topomodule_userdefinedmo_radiobutton;
  public static String joinsubclasswizard_dynamicupdate_tooltiptxt;
  public static String joinsubclasswizard_beforeupdate_tooltiptxt;
  public static String joinsubclasswizard_lazyfetching_tooltiptxt;
  public static String joinsubclasswizard_dynamicinsert_tooltiptxt;
  public static String joinsubclasswizard_abstract_tooltiptxt;
  /**
   * The MoModellingWizard keys mix dialog titles, message bodies and table column headings. NLS
   * applies no grouping, so each is looked up alone regardless of its suffix.
   */
  public static String MoModellingWizard_container_errormessage;
  public static String MoModellingWizard_doesnotexist_errormessage;
  public static String MoModellingWizard_error_title_messagedialog;
  public static String MoModellingWizard_errorcreatingpackagestructure_followingexceptionwasthrown_errormessage;	
  public static String MoModellingWizard_filenotfound_selectappropriateemsproject_text_messagedialog;
  public static String MoModellingWizard_filenotfound_title_messagedialog;
  public static String MoModellingWizard_isnotvalid_errormessage;
  public static String MoModellingWizard_ok_button_messagedialog;
  public static String MoModellingWizard_thecontainername_errormessage;
  public static String MoModellingWizard_theerrormessageis_errormessage;
  public static String MoModellingWizard_window_title;
  public static String MoModellingWizard_warningDialog_title;
  public static String MoModellingWizard_warningDialog_text;
  public static String MoModellingWizard_tablecolumn_name;
  public static String MoModellingWizard_tablecolumn_type;
  public static String MoModellingWizard_tablecolumn_column;
  public static String MoModellingWizard_tablecolumn_length;
  public static String MoModellingWizard_tablecolumn_key;
  /**
   * These values are plain strings. Any {0}-style marker in the properties text is kept literally,
   * because initializeMessages does no formatting. Substitution would have to happen where the
   * text is used, for example through NLS.bind.
   */
  public static String MoModellingWizard_generateJavaSource_confirm;
  public static String MoModellingWizard_generateJavaSource_confirm_message;
  public static String DeleteMO_confirm_message;
  public static String packageprojectpage_browse_button;
  public static String packageprojectpage_description;
  public static String packageprojectpage_errorinpackagingproject_title_messagedialog;
  public static String packageprojectpage_filenamelengthisempty_message;
  public static String packageprojectpage_narfilename_label;
  public static String packageprojectpage_narfileversion_label;
  public static String packageprojectpage_narVersion_label;
  public static String packageprojectpage_nopackageisselectedforpackaging_selectappropriateEMSproject_text_errormessage;
  public static String packageprojectpage_outputdirectory_label;
  public static String packageprojectpage_outputdirectorylenthiszero_message;
  public static String packageprojectpage_title;
  public static String packageprojectwizard_errorpackagingproject_title_messagedialog;
  public static String packageprojectwizard_errorpackagingwizard_text_messagedialog;
  public static String packageprojectwizard_packageprojectactionhasbeencancelled_text_messagedialog;
  public static String packageprojectwizard_packageprojecterror_text_messagedialog;
  public static String packageprojectwizard_packageprojecterror_title_messagedialog;
  public static String packageprojectwizard_packageproject_title_messagedialog;
  public static String packageprojectwizard_packageproject_text_messagedialog;
  public static String packageprojectwizard_title;
  /**
   * Many packagewizard keys here describe validation errors. Their wording is free to change in
   * the properties file without touching Java code, as long as the key names stay the same.
   */
  public static String packagewizard_description;
  public static String packagewizard_dotfollowingadot_text_errormessage;
  public static String packagewizard_modelledobjectname_label;
  public static String packagewizard_modellingtool_description;
  public static String packagewizard_nospecialcharactersallowed_text_errormessage;
  public static String packagewizard_packagename_label;
  public static String packagewizard_packagenamelengthisempty_text_errormessage;
  public static String packagewizard_packagenameshouldnotendwithdot_text_errormessage;
  public static String packagewizard_specialcharactersnotallowed_errormessage;
  public static String packagewizard_specialcharchtersnotallowedinpackagename_text_errormessage;
  public static String packagewizard_specifyafilename_description_errormessage;
  public static String packagewizard_title;
  public static String packagewizard_monamealreadyexists_errormessage;
  public static String packagewizard_modellingtool_firstchar_errormessage;
  /**
   * The primaryKeyPage keys use camel case within the name. That case must be reproduced exactly
   * in every locale file.
   */
  public static String primaryKeyPage_title;
  public static String primaryKeyPage_description;
  public static String primaryKeyPage_tableColumn_primaryKey;
  public static String primaryKeyPage_primarykey_error;
  public static String primaryKeyPage_compositetxt_error;
  public static String primaryKeyPage_generatorClassName_error;
  public static String primaryKeyPage_compositeClassNameLabel;
  public static String primaryKeyPage_invalid_compositeClassName;
  public static String primaryKeyPage_invalid_generatorClassName;
  public static String primaryKeyPage_tableEditComponent_generatorLabel;
  public static String primaryKeyPage_tableEditComponent_classNameLabel;
  /**
   * These four combobox item keys, like every key here, may differ per locale. The displayed item
   * text therefore depends on which locale file was loaded.
   */
  public static String primaryKeyPage_comboboxItem_native;
  public static String primaryKeyPage_comboboxItem_assigned;
  public static String primaryKeyPage_comboboxItem_sequence;
  public static String primaryKeyPage_comboboxItem_user_defined;
  public static String primaryKeyPage_editButton;
  /**
   * The numeric suffixes 27, 56, 58 and 59 are whole key names like any other. Renaming one
   * requires the same change in every properties file.
   */
  public static String propertydisplay_27;
  public static String propertydisplay_56;
  public static String propertydisplay_58;
  public static String propertydisplay_59;
  public static String propertydisplay_add_button;
  public static String propertydisplay_addproperty_button;
  public static String propertydisplay_allowedvalues_tablecolumn;
  public static String propertydisplay_attributeselection_button;
  public static String propertydisplay_attributeSelection_text_dialog; 
  public static String propertydisplay_attributeviewer_text_dialog;
  public static String propertydisplay_cancel_button;
  public static String propertydisplay_delete_button;
  public static String propertydisplay_description;
  public static String propertydisplay_fillalldetails_text_messagedialog;
  public static String propertydisplay_fillmandatorydetails_text_messagedialog;
  public static String propertydisplay_ok_button_messagedialog;
  public static String propertydisplay_save_button;
  public static String propertydisplay_selectatableitemtodelete_text_messagedialog;
  public static String propertydisplay_selectproperty_tablecolumn;
  public static String propertydisplay_specialcharachtersnotallowed_text_messagedialog;
  public static String propertydisplay_title;
  public static String propertydisplay_toproceedfurthur_messagedialog;
  public static String propertydisplay_additionalproperty_button;
  public static String propertydisplay_additionalproperty_button_tooltip;
  public static String propertydisplay_propertyalreadyexists_errordialog;
  /**
   * StudioWizard_ keys start with upper case and studiowizardpage_ keys with lower case. NLS
   * resolves the two groups independently.
   */
  public static String StudioWizard_page_title;
  public static String StudioWizard_title;
  public static String StudioWizard_window_title;
  public static String studiowizardpage__projectname_label;
  public static String studiowizardpage_browse_button;
  public static String studiowizardpage_description;
  public static String studiowizardpage_enterProjectNameAndWebNmsHome_errormessage;
  public static String studiowizardpage_nmsHome;
  public static String studiowizardpage_selectProperWebNmsHome_errorMessage;
  public static String studiowizardpage_title;  
  /**
   * These keys are declared after the studiowizardpage group rather than beside their
   * packageprojectpage and filtercreationpage relatives. Declaration order has no effect, because
   * NLS matches purely by name.
   */
  public static String packageprojectpage_readMeNotExists_message;
  public static String packageprojectpage_readMe_label;
  public static String studiowizardpage_webclient_button;
  public static String filtercreationpage_properties;
  public static String filtercreationpage_matchcriteria_label;
  public static String studiowizardpage_projNameMissing_errorMessage;
  public static String studiowizardpage_projExists_errorMessage;
  public static String momodellingwizardactiontitle;
  public static String momodellingwizardactionmessage;
  public static String momodellingwizardduplicatename;
  /**
   * To add a message, declare another public static String field and put the same-named entry in
   * the properties files. No further registration is needed, since initializeMessages finds fields
   * reflectively. A properties key with no matching field is ignored apart from a logged warning.
   */
  public static String momodellingwizardduplicatenamecont;

  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  /**
   * The private, empty constructor keeps this class a holder of static fields only. NLS sets those
   * fields without any instance, so no object is ever needed.
   */
  private Messages() {
  }
}
