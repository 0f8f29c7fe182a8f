/*
 * Holds one key event read from a JSON object, exposed through six read-only getters. All values
 * are set once in the constructor and are never changed afterwards.
 */
package de.renmevio.nyssr.remoteskin.server.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonBoolean;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonChar;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonInteger;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;

import org.jetbrains.annotations.NotNull;

public class CEventKeyNotification {

  /**
   * These initial values remain when the constructor's argument is not a CJsonObject: a '\0'
   * character, zero codes and location, false, and an empty string.
   */
  private char mCharacter = '\0';
  private int mCode = 0;
  private int mExtendedCode = 0;
  private int mLocation = 0;
  private boolean mIsActionKey = false;
  private String mText = "";
  
  public CEventKeyNotification(@NotNull Object aValue) {
    // Any other argument type is ignored without an error, leaving every field at its default.
    if(aValue instanceof CJsonObject) {
      CJsonObject jo = (CJsonObject)aValue;
      // Each read passes the same fallback as the field's initial value, so defaults agree
      // whichever path is taken.
      mCode = CUtilJsonInteger.fromJson(jo, "keycode", 0);
      mExtendedCode = CUtilJsonInteger.fromJson(jo, "extkeycode", 0);
      mLocation = CUtilJsonInteger.fromJson(jo, "keylocation", 0);
      mCharacter = CUtilJsonChar.fromJson(jo, "keychar", '\0');
      mIsActionKey = CUtilJsonBoolean.fromJson(jo, "isactionkey", false);
      mText = CUtilJsonString.fromJson(jo, "keytext", "");
    }
  }
  
  public char getCharacter() {
    return mCharacter;
  }
  public int getCode() {
    return mCode;
  }
  public int getExtendedCode() {
    return mExtendedCode;
  }
  public boolean isActionKey() {
    return mIsActionKey;
  }
  public int getLocation() {
    return mLocation;
  }
  public @NotNull String getText() {
    return mText;
  }
  
}
