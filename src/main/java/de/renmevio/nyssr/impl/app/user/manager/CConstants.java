/*
 * Holds the fixed identity and texts of the UserManager app and builds from them the one
 * description object that CApp and CAppFactory both return.
 */
package de.renmevio.nyssr.impl.app.user.manager;

import de.renmevio.nyssr.app.CApplicationDescription;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.UUID;

/**
 * Constants for the working with app and related helper classes.
 * 
 */
class CConstants {

  public static final UUID     APP_ID = UUID.fromString("b82e6fe5-8d5e-4856-83de-bc2d81be32dc");

  public static final String   APPLICATION_NAME   = "UserManager";
  public static final String   APP_SHORT_DESC     = "A RemoteSkin app for managing users, roles and rights";
  /**
   * For example, this yields "<html>A RemoteSkin app for managing users, roles and
   * rights.</html>".
   */
  public static final String   APP_LONG_DESC      = "<html>" + APP_SHORT_DESC + ".</html>";
  public static final String   ICON               = "apps/NodeManager/NodeManager.png";

  
  public static final CApplicationDescription mDesc;
  static {
    // The static block runs once, so every caller shares the same description instance.
    mDesc = new CApplicationDescription(APP_ID);
    mDesc.setName(APPLICATION_NAME);
    mDesc.setShortDescription(APP_SHORT_DESC);
    mDesc.setLongDescription(APP_LONG_DESC);
    mDesc.setIconPath(ICON);
    final CStringProperties sp = mDesc.getDefaultProperties();
    sp.put("Def1", "Test1");
  }

  private CConstants() {
    // nothing to do here
  }
}
