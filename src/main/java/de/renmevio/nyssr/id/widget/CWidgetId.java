/*
 * Identifies a widget by its normalised name plus a CWidgetSetId, with the text form "widget.set"
 * or "widget.set.instance". Parsing from text or a stream splits on dots and reverses that form. A
 * null id travels as the text "null", which parses back to null because it has no second part. Two
 * ids are equal when both name and set id are equal.
 */
package de.renmevio.nyssr.id.widget;

import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.key.CUtilNormalize;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The id of a widget is a combination of the name of the widget and the CWidgetSetId
public class CWidgetId {
  private final @NotNull CWidgetSetId mWidgetSetId;
  private final @NotNull String       mName;

  private CWidgetId(final @NotNull CWidgetSetId aWidgetSetId, final @NotNull String aName) {
    mWidgetSetId = aWidgetSetId;
    mName = aName;
  }

  public static @NotNull String valueToString(final @Nullable CWidgetId aValue) {
    if (aValue == null) {
      return "null";
    }
    return aValue.valueToString();
  }

  public static @Nullable CWidgetId valueFromString(final @Nullable String aValue) {
    if (CUtilString.isEmpty(aValue)) {
      return null;
    }
    return create(aValue);
  }

  public static void toStream(final @NotNull DataOutput aStream,
                              final @Nullable CWidgetId aValue  ) throws IOException {

    CUtilString.toStream(aStream, valueToString(aValue));
  }

  public static @Nullable CWidgetId fromStream(final @NotNull DataInput aStream) throws IOException {
    final String s = CUtilString.fromStream(aStream);

    if (CUtilString.isEmpty(s)) {
      return null;
    }
    return valueFromString(s);
  }

  /**
   * The widget name is normalised here, and the set name and instance are normalised inside
   * CWidgetSetId.create.
   */
  public static @NotNull CWidgetId create(final @Nullable String aWidgetName,
                                          final @Nullable String aWidgetSetName,
                                          final @Nullable String aInstance) {
    final String      widgetName = CUtilNormalize.normalize(aWidgetName);
    final CWidgetSetId wsId       = CWidgetSetId.create(aWidgetSetName, aInstance);

    return new CWidgetId(wsId, widgetName);
  }

  public static @NotNull CWidgetId create(final @Nullable String      aWidgetName,
                                          final @Nullable CWidgetSetId aWidgetSetId) {
    final String      widgetName = CUtilNormalize.normalize(aWidgetName);
    final CWidgetSetId wsId       = aWidgetSetId;

    // Without a set id the widget is placed in a set built from an empty name and instance, so the
    // set field is never null.
    if (wsId == null) {
      return new CWidgetId(CWidgetSetId.create("", ""), widgetName);
    }
    return new CWidgetId(wsId, widgetName);
  }

  public static @Nullable CWidgetId create(final @Nullable String aValue) {
    if (CUtilString.isEmpty(aValue)) {
      return null;
    }
    // The regex [.] splits on a literal dot. "button.main.2" gives name button, set main and
    // instance 2, while "button.main" leaves the instance null. "button" alone has no set name, so
    // null is returned, and parts after the third are ignored.
    final String[] split      = aValue.split("[.]");
    String         wsName     = null;
    String         wsInst     = null;
    String         wName      = null;

    if (split.length >= 1) {
      wName = split[0];
    }
    if (split.length >= 2) {
      wsName = split[1];
    }
    if (split.length >= 3) {
      wsInst = split[2];
    }
    return wsName != null && wName != null ? create(wName, wsName, wsInst) : null;
  }

  public @NotNull CWidgetSetId getWidgetSetId() {
    return mWidgetSetId;
  }

  public @NotNull String getName() {
    return mName;
  }

  @Override
  public boolean equals(final Object aO) {
    if (this == aO) {
      return true;
    }
    if (aO == null || getClass() != aO.getClass()) {
      return false;
    }
    final CWidgetId cWidgetId = (CWidgetId) aO;

    return Objects.equals(mWidgetSetId, cWidgetId.mWidgetSetId)
        && Objects.equals(mName, cWidgetId.mName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(mWidgetSetId, mName);
  }

  public String valueToString() {
    // The set id contributes its own text form, so this yields exactly the layout create(String)
    // parses; a dot inside a name would be read as a separator.
    return mName + "." + mWidgetSetId;
  }

  public boolean isValid() {
    // Valid only when the set name and the widget name both pass CUtilString.isValid; the instance
    // plays no part.
    return mWidgetSetId.isValid() && CUtilString.isValid(mName);
  }

  @Override
  public String toString() {
    return valueToString();
  }
}
