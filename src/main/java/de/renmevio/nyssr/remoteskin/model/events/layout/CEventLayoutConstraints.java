/*
 * Turns a layout-constraints value from a skin event into a constraint string, a
 * GridBagConstraints object, or both, and writes it back as JSON. create accepts a JSON object or
 * a plain string; for objects it reads index, string and position into shared fields and collects
 * any grid keys through readGridBagConstraints. checkPosition maps a string that names an
 * EPosition to that position's Swing constant. toJson writes only values that differ from the
 * defaults, and getConstraints hands over the grid constraints in preference to the string.
 */
package de.renmevio.nyssr.remoteskin.model.events.layout;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonDouble;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonInteger;
import de.renmevio.nyssr.remoteskin.model.enums.EPosition;
import de.renmevio.nyssr.remoteskin.model.events.CEventMargin;
import de.renmevio.nyssr.remoteskin.model.events.IRemoteSkinEvent;
import de.renmevio.nyssr.util.CUtilEnum;
import de.renmevio.nyssr.util.CUtilInteger;
import de.renmevio.nyssr.util.CUtilString;

import java.awt.GridBagConstraints;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds an optional index plus a constraint string and grid constraints; the index stays at
 * DEFAULT_INDEX unless the JSON supplies one.
 */
public class CEventLayoutConstraints implements IRemoteSkinEvent {
  //================================================================================
  // Constants
  //================================================================================


  final static String KEY_INDEX       = "index";
  final static String KEY_STRING      = "string";
  final static String KEY_GRID_X      = "gridx";
  final static String KEY_GRID_Y      = "gridy";
  final static String KEY_IPAD_X      = "ipadx";
  final static String KEY_IPAD_Y      = "ipady";
  final static String KEY_GRID_WIDTH  = "gridwidth";
  final static String KEY_GRID_HEIGHT = "gridheight";
  final static String KEY_WEIGHT_X    = "weightx";
  final static String KEY_WEIGHT_Y    = "weighty";
  final static String KEY_ANCHOR      = "anchor";
  final static String KEY_FILL        = "fill";
  final static String KEY_INSETS      = "insets";
  final static String KEY_POSITION    = "position";

  /**
   * A negative index means no index was given; toJson omits any index below zero.
   */
  final static int    DEFAULT_INDEX         = -1;
  /**
   * These defaults equal the field values of a freshly constructed GridBagConstraints, so toJson
   * leaves out exactly the fields that a reader would get anyway.
   */
  final static int    DEFAULT_GRID_X        = GridBagConstraints.RELATIVE;
  final static int    DEFAULT_GRID_Y        = GridBagConstraints.RELATIVE;
  final static int    DEFAULT_IPAD_X        = 0;
  final static int    DEFAULT_IPAD_Y        = 0;
  final static int    DEFAULT_GRID_WIDTH    = 1;
  final static int    DEFAULT_GRID_HEIGHT   = 1;
  final static int    DEFAULT_FILL          = GridBagConstraints.NONE;
  final static int    DEFAULT_ANCHOR        = GridBagConstraints.CENTER;
  /**
   * Weights below this threshold, including zero and negatives, are not written by toJson; a
   * weightx of 0.00000005 is dropped and reads back as 0.0.
   */
  final static double MIN_WEIGHT            = 0.0000001;

  //********************************************************************************
  // Class Methods
  //********************************************************************************


  /**
   * Versucht ein CEventLayoutConstraints zu erzeugen
   * @param aValue Objekt
   * @return CEventLayoutConstraints, Null bei Fehler
   */
  @Nullable
  public static CEventLayoutConstraints create(@Nullable Object aValue) {
    // A JSON object may carry index, string, position and grid keys in any combination; each
    // absent key leaves the new event at its initial value.
    if (aValue instanceof CJsonObject jo) {
      CEventLayoutConstraints event;
      event = new CEventLayoutConstraints();
      Object o = jo.getValue(KEY_INDEX);
      if (o != null) {
        // Index Lesen
        int index = CUtilInteger.fromObject(o, DEFAULT_INDEX);
        // DEFAULT_INDEX is the fallback passed to fromObject; if it is used, the index stays
        // negative and toJson omits it.
        event.setIndex(index);
      }
      // A string value passes through checkPosition, so a position name becomes its Swing constant
      // and any other text is kept as is.
      o = jo.getValue(KEY_STRING);
      if (o instanceof String s) {
        // MigLayoutConstrains
        s = checkPosition(s);
        event.setMigLayoutConstraints(s);
      }

      // Read after the string key, so when both keys are present and the position names a known
      // EPosition, its Swing constant replaces the string.
      o = jo.getValue(KEY_POSITION);
      if (o instanceof String s) {
        // Position Suchen
        EPosition position = CUtilEnum.fromString(EPosition.class, s, null);
        // A position string that matches no EPosition is ignored and leaves any earlier string in
        // place.
        if (position != null) {
          event.setPosition(position);
        }
      }
      // Grid constraints are kept only when at least one grid key is present; otherwise the field
      // stays null and getConstraints falls back to the string.
      GridBagConstraints c = readGridBagConstraints(jo);
      if (c != null) {
        event.setGridBagConstraints(c);
      }

      return event;
    }
    else if (aValue instanceof String s) {
      // A bare string is treated like the JSON string key, but the event gets no index and no grid
      // constraints.
      s = checkPosition(s);
      CEventLayoutConstraints event = new CEventLayoutConstraints();
      event.setString(s); // Event Anlegen
      return event;
    }
    // Any other type, including null, yields null.
    return null;
  }

  /**
   * Ersetzt einen Positions-String durch den Swing-Konstant
   * @param aValue String
   * @return Zu schreibener String
   */
  private static String checkPosition(@NotNull String aValue){
    // With null as the fallback, a string that names no EPosition is returned unchanged.
    EPosition position = CUtilEnum.fromString(EPosition.class,aValue, null);
    if (position != null) {
      aValue = position.getSwingConstant();
    }
    return aValue;
  }

  /**
   * Liest gridBagConstraint aus einem CJsonObject
   * @param aJo CJsonObject
   * @return GridBagConstraint, null wenn kein Wert gesetzt ist
   */
  @Nullable
  private static GridBagConstraints readGridBagConstraints(@NotNull CJsonObject aJo) {
    // Starts from the AWT defaults, so every key left out keeps the value the DEFAULT constants
    // describe.
    GridBagConstraints c = new GridBagConstraints();

    // Set as soon as a key is present, even when the value read equals the default, so
    // {"gridwidth":1} yields a constraints object identical to a fresh one rather than null.
    boolean changes = false;

    Object o = aJo.getValue(KEY_GRID_X);
    if (o != null) {
      changes = true;
      c.gridx = CUtilJsonInteger.fromJson(aJo,KEY_GRID_X,DEFAULT_GRID_X);
    }
    o = aJo.getValue(KEY_GRID_Y);
    if (o != null) {
      changes = true;
      c.gridy = CUtilJsonInteger.fromJson(aJo,KEY_GRID_Y,DEFAULT_GRID_Y);
    }
    o = aJo.getValue(KEY_IPAD_X);
    if (o != null) {
      changes = true;
      c.ipadx = CUtilJsonInteger.fromJson(aJo,KEY_IPAD_X,DEFAULT_IPAD_X);
    }
    o = aJo.getValue(KEY_IPAD_Y);
    if (o != null) {
      changes = true;
      c.ipady = CUtilJsonInteger.fromJson(aJo,KEY_IPAD_Y,DEFAULT_IPAD_Y);
    }
    o = aJo.getValue(KEY_GRID_WIDTH);
    if (o != null) {
      changes = true;
      c.gridwidth = CUtilJsonInteger.fromJson(aJo,KEY_GRID_WIDTH,DEFAULT_GRID_WIDTH);
    }
    o = aJo.getValue(KEY_GRID_HEIGHT);
    if (o != null) {
      changes = true;
      c.gridheight = CUtilJsonInteger.fromJson(aJo,KEY_GRID_HEIGHT,DEFAULT_GRID_HEIGHT);
    }
    o = aJo.getValue(KEY_WEIGHT_X);
    if (o != null) {
      changes = true;
      // The fallback is the current field, 0.0 on a fresh object, because no DEFAULT constant
      // exists for weights.
      c.weightx = CUtilJsonDouble.fromJson(aJo,KEY_WEIGHT_X,c.weightx);
    }
    o = aJo.getValue(KEY_WEIGHT_Y);
    if (o != null) {
      changes = true;
      c.weighty = CUtilJsonDouble.fromJson(aJo,KEY_WEIGHT_Y,c.weighty);
    }
    o = aJo.getValue(KEY_ANCHOR);
    if (o != null) {
      changes = true;
      c.anchor = CUtilJsonInteger.fromJson(aJo,KEY_ANCHOR,DEFAULT_ANCHOR);
    }
    o = aJo.getValue(KEY_FILL);
    if (o != null) {
      changes = true;
      c.fill = CUtilJsonInteger.fromJson(aJo,KEY_FILL,DEFAULT_FILL);
    }
    o = aJo.getValue(KEY_INSETS);
    // The key counts as a change even when CEventMargin.create returns null; the insets then stay
    // at zero.
    if (o != null) {
      changes = true;
      CEventMargin eventMargin;
      eventMargin = CEventMargin.create(o);
      if (eventMargin != null) {
        c.insets = eventMargin.getMargin().toInsets();
      }
    }

    // Null tells create that no grid key was present.
    return changes ? c : null;
  }

  //================================================================================
  // Variables
  //================================================================================

  private int                mIndex = DEFAULT_INDEX;
  /**
   * Null unless create found a grid key or setGridBagConstraints was called; getConstraints
   * prefers it over the string.
   */
  private GridBagConstraints mGridBagConstraints;
  /**
   * Shared by the string key, the position key and setString; whichever is set last wins.
   */
  private String             mString;


  //================================================================================
  // Methods
  //================================================================================


  /**
   * Getter für Index
   * @return Index
   */
  public int getIndex() {
    return mIndex;
  }

  /**
   * Setter für Index
   * @param aIndex Index
   */
  public void setIndex(int aIndex) {
    mIndex = aIndex;
  }

  /**
   * Wandelt Event in ein CJsonObject um
   *
   * @return CJsonObject
   */
  @Override()
  @NotNull
  public Object toJson() {
    CJsonObject jo = new CJsonObject(true);
    if (mIndex >= 0) {
      jo.put(KEY_INDEX, mIndex);
    }
    if (CUtilString.isValid(mString)){
      jo.put(KEY_STRING,mString);
    }
    // Each grid field is written only when it differs from its default, so a constraints object
    // holding only defaults produces no grid keys, and create then reads no grid constraints back.
    if (mGridBagConstraints != null){
      if (mGridBagConstraints.gridx != DEFAULT_GRID_X) {
        jo.put(KEY_GRID_X, mGridBagConstraints.gridx);
      }
      if (mGridBagConstraints.gridy != DEFAULT_GRID_Y) {
        jo.put(KEY_GRID_Y, mGridBagConstraints.gridy);
      }
      if (mGridBagConstraints.gridwidth != DEFAULT_GRID_WIDTH) {
        jo.put(KEY_GRID_WIDTH, mGridBagConstraints.gridwidth);
      }
      if (mGridBagConstraints.gridheight != DEFAULT_GRID_HEIGHT) {
        jo.put(KEY_GRID_HEIGHT, mGridBagConstraints.gridheight);
      }
      if (mGridBagConstraints.ipadx != DEFAULT_IPAD_X) {
        jo.put(KEY_IPAD_X, mGridBagConstraints.ipadx);
      }
      if (mGridBagConstraints.ipady != DEFAULT_IPAD_Y) {
        jo.put(KEY_IPAD_Y, mGridBagConstraints.ipady);
      }
      if (mGridBagConstraints.fill != DEFAULT_FILL) {
        jo.put(KEY_FILL, mGridBagConstraints.fill);
      }
      if (mGridBagConstraints.anchor != DEFAULT_ANCHOR) {
        jo.put(KEY_ANCHOR, mGridBagConstraints.anchor);
      }
      if (mGridBagConstraints.weightx >= MIN_WEIGHT) {
        jo.put(KEY_WEIGHT_X, mGridBagConstraints.weightx);
      }
      if (mGridBagConstraints.weighty >= MIN_WEIGHT) {
        jo.put(KEY_WEIGHT_Y, mGridBagConstraints.weighty);
      }
      // The four sides go into one nested margin object, passed as top, left, bottom, right, and
      // only when at least one side is non-zero.
      if (mGridBagConstraints.insets.bottom != 0 || mGridBagConstraints.insets.top != 0 ||
          mGridBagConstraints.insets.left != 0 || mGridBagConstraints.insets.right != 0) {
        jo.put(KEY_INSETS, new CEventMargin(mGridBagConstraints.insets.top, mGridBagConstraints.insets.left,
                                            mGridBagConstraints.insets.bottom, mGridBagConstraints.insets.right).toJson());
      }
    }
    return jo;
  }

  /**
   * Setter für die Position
   * @param aPosition Position
   */
  public void setPosition(EPosition aPosition){
    // Like checkPosition, this stores the Swing constant of the position.
    mString = aPosition.getSwingConstant();
  }
  /**
   * Setter für die MigLayoutConstraints
   * @param aMigLayoutConstraints MigLayoutConstraints
   */
  public void setMigLayoutConstraints(String aMigLayoutConstraints) {
    mString = aMigLayoutConstraints;
  }
  /**
   * Setter für die GridBagConstraints
   * @param aGridBagConstraints GridBagConstraints
   */
  public void setGridBagConstraints(GridBagConstraints aGridBagConstraints) {
    mGridBagConstraints = aGridBagConstraints;
  }

  /**
   * Gibt je nach Layout MigLayoutConstraints oder GridBagConstraints
   * @return mGridBagConstraints, sonst mString, sonst null
   */
  @Nullable
  public Object getConstraints() {
    // Grid constraints win over the string when both are set, which happens when a JSON object
    // carries a string or position together with grid keys.
    if (mGridBagConstraints != null){
      return mGridBagConstraints;
    }
    if (mString != null){
      return mString;
    }
    return null;
  }

  /**
   * Setzt String-Variable
   * @param aString String
   */
  private void setString(@NotNull String aString){
    // Used only by create for the bare-string case; it writes the same field as
    // setMigLayoutConstraints.
    mString = aString;
  }
}
