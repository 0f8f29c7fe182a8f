/*
 * Holds constants for a menu showcase: a main JSON resource with its panel, plus thirteen numbered
 * menu resources, 01 to 13. Most numbered resources carry an '@' widget-set name, a '#315_Helper_'
 * id, and '#315_nn_' ids for a menu bar, a menu or menu items. Resources 03 and 10 declare only a
 * path.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.json;

public class CWidgetSet_315 {
	private CWidgetSet_315(){}

	public static final String		JSON = "/json/315_Menu.json";
	public static final String 		WS_NAME = "@315_Menu";

	public static final String 		PANEL = "#315_Panel";

	public static final String 		JSON_01 = "/json/315_01_Menu.json";
	/**
	 * Set-name fields use unpadded suffixes, WS_NAME_1 to WS_NAME_13, while path fields use padded
	 * ones, JSON_01 to JSON_13.
	 */
	public static final String 		WS_NAME_1 = "@315_01_Menu";
	public static final String 		HELPER1 = "#315_Helper_001";
	/**
	 * Two menu item ids for resource 01, each built from '#315_01_MenuItem' plus Test or Exit.
	 */
	public static final String 		TEST1 = "#315_01_MenuItemTest";
	public static final String 		EXIT1 = "#315_01_MenuItemExit";

	public static final String 		JSON_02 = "/json/315_02_Menu.json";
	public static final String 		WS_NAME_2 = "@315_02_Menu";
	public static final String 		HELPER2 = "#315_Helper_002";
	public static final String 		MENUBAR2 = "#315_02_MenuBar";

	public static final String 		JSON_03 = "/json/315_03_Menu.json";

	public static final String 		JSON_04 = "/json/315_04_Menu.json";
	public static final String 		WS_NAME_4 = "@315_04_Menu";
	public static final String 		HELPER4 = "#315_Helper_004";
	public static final String 		MENU4 = "#315_04_MenuFile";

	public static final String 		JSON_05 = "/json/315_05_Menu.json";
	public static final String 		WS_NAME_5 = "@315_05_Menu";
	public static final String 		HELPER5 = "#315_Helper_005";
	public static final String 		MENU5 = "#315_05_MenuFile";

	public static final String 		JSON_06= "/json/315_06_Menu.json";
	public static final String 		WS_NAME_6 = "@315_06_Menu";
	/**
	 * Resource 06 is the only one with two helper ids, told apart by the a and b suffixes.
	 */
	public static final String 		HELPER6A = "#315_Helper_006a";
	public static final String 		HELPER6B = "#315_Helper_006b";
	public static final String 		MENU6 = "#315_06_MenuFile";

	/**
	 * From 07 on, the menu id is declared before the set name; declaration order has no effect on
	 * these constants.
	 */
	public static final String 		JSON_07= "/json/315_07_Menu.json";
	public static final String 		MENU7 = "#315_07_MenuFile";
	public static final String 		WS_NAME_7 = "@315_07_Menu";
	public static final String 		HELPER7 = "#315_Helper_007";

	public static final String 		JSON_08= "/json/315_08_Menu.json";
	public static final String 		MENU8 = "#315_08_MenuFile";
	public static final String 		WS_NAME_8 = "@315_08_Menu";
	public static final String 		HELPER8 = "#315_Helper_008";

	public static final String 		JSON_09= "/json/315_09_Menu.json";
	public static final String 		MENU9 = "#315_09_MenuFile";
	public static final String 		WS_NAME_9 = "@315_09_Menu";
	public static final String 		HELPER9 = "#315_Helper_009";

	public static final String 		JSON_10= "/json/315_10_Menu.json";

	public static final String 		JSON_11= "/json/315_11_Menu.json";
	public static final String 		MENU11 = "#315_11_MenuFile";
	public static final String 		WS_NAME_11 = "@315_11_Menu";
	public static final String 		HELPER11 = "#315_Helper_011";
	public static final String 		TEST11 = "#315_11_MenuItemTest";

	public static final String 		JSON_12= "/json/315_12_Menu.json";
	public static final String 		WS_NAME_12 = "@315_12_Menu";
	public static final String 		HELPER12 = "#315_Helper_012";
	public static final String 		TEST12 = "#315_12_MenuItemTest";

	public static final String 		JSON_13= "/json/315_13_Menu.json";
	public static final String 		WS_NAME_13 = "@315_13_Menu";
	public static final String 		HELPER13 = "#315_Helper_013";
	/**
	 * Three menu item ids for resource 13, each '#315_13_MenuItem' followed by an animal name.
	 */
	public static final String 		CAT13 = "#315_13_MenuItemCat";
	public static final String 		DOG13 = "#315_13_MenuItemDog";
	public static final String 		SQUIRREL13 = "#315_13_MenuItemSquirrel";
}
