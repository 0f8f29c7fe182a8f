/*
 * Holds the three MigLayout constraint strings for layout, columns and rows and converts them from
 * and to JSON. create builds an instance from a JSON object, a single string or the Boolean true,
 * filling each missing part with the empty string, and toJson writes all three parts back.
 */
package de.renmevio.nyssr.remoteskin.model.events.layout;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.remoteskin.model.events.IRemoteSkinEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The three strings are set once in the constructor and only read afterwards.
 */
public class CEventMigLayout implements IRemoteSkinEvent {

  //================================================================================
  // Constants
  //================================================================================
  private static final String LAYOUT_CONSTRAINTS = "layout";
  private static final String COLUMN_CONSTRAINTS = "column";
  private static final String ROW_CONSTRAINTS = "row";
  /**
   * Empty string used for every constraint part the input leaves out.
   */
  private static final String DEFAULT_CONSTRAINTS = "";

  //================================================================================
  // Variables
  //================================================================================
  private final String mLayoutConstraints;
  private final String mColumnConstraints;
  private final String mRowConstraints;

  //================================================================================
  // Constructor
  //================================================================================

  /**
   * Konstruktor
   * @param aLayoutConstraints Layout Constraints
   * @param aColumnConstraints Column Constraints
   * @param aRowConstraints Row Constraints
   */
   public CEventMigLayout(@NotNull String aLayoutConstraints, @NotNull String aColumnConstraints, @NotNull String aRowConstraints) {
    mLayoutConstraints = aLayoutConstraints;
    mColumnConstraints = aColumnConstraints;
    mRowConstraints = aRowConstraints;
  }

  //================================================================================
  // Methods
  //================================================================================
  /**
   * Wandelt einen Aufrufparameter in ein CEventMigLayout um.
   *
   * @param aValue Aufrufparmeter
   * @return CEventMigLayout, oder null bei Fehler
   */
  @Nullable
  public static CEventMigLayout create(@Nullable Object aValue) {
    if (aValue instanceof CJsonObject jo){
      // Each key is read separately with the empty-string fallback, so {"layout":"wrap 2"} gives
      // layout "wrap 2" and empty column and row constraints.
      String layoutConstraints = CUtilJsonString.fromJson(jo,LAYOUT_CONSTRAINTS,DEFAULT_CONSTRAINTS);
      String columnConstraints = CUtilJsonString.fromJson(jo,COLUMN_CONSTRAINTS,DEFAULT_CONSTRAINTS);
      String rowConstraints = CUtilJsonString.fromJson(jo,ROW_CONSTRAINTS,DEFAULT_CONSTRAINTS);
      return new CEventMigLayout(layoutConstraints, columnConstraints, rowConstraints);
    } else if (aValue instanceof String s){
      return new CEventMigLayout(s, DEFAULT_CONSTRAINTS, DEFAULT_CONSTRAINTS);
    } else if (aValue instanceof Boolean b) {
      if (b) {
        return new CEventMigLayout(DEFAULT_CONSTRAINTS, DEFAULT_CONSTRAINTS,DEFAULT_CONSTRAINTS);
      }
    }
    return null;
  }

  /**
   * Wandelt Event in ein CJsonObject um
   *
   * @return CJsonObject
   */
  @Override
  @NotNull
  public Object toJson() {
    // All three keys are written even when empty, so create on this output rebuilds an equal
    // instance.
    CJsonObject jo = new CJsonObject(true);
    jo.put(LAYOUT_CONSTRAINTS, mLayoutConstraints);
    jo.put(COLUMN_CONSTRAINTS, mColumnConstraints);
    jo.put(ROW_CONSTRAINTS, mRowConstraints);
    return jo;
  }

  @NotNull
  public String getLayoutConstraints() {
    return mLayoutConstraints;
  }

  @NotNull
  public String getColumnConstraints() {
    return mColumnConstraints;
  }

  @NotNull
  public String getRowConstraints() {
    return mRowConstraints;
  }
}
