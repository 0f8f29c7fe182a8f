/*
 * Identifies a widget set by a normalised name and an optional instance, with the text and stream
 * form "name" or "name.instance". Reading either back treats empty input and a lone dot as no id.
 * Otherwise it keeps the parts before and after the first dot and ignores any further parts. Every
 * instance is built through the public create, which normalises both parts.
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

// Identifies a set of widgets by its name and an optional instance, written as "name.instance"
public class CWidgetSetId {
  private final String mName;
  /**
   * May hold null, meaning no instance; getInstance turns that into an empty string, and
   * valueToString then omits the dot.
   */
  private final String mInstance;

  private CWidgetSetId(final @NotNull String aName, final @Nullable String aInstance) {
    mName = aName;
    mInstance = aInstance;
  }

  public static @NotNull String valueToString(final @Nullable CWidgetSetId aValue) {
    if (aValue == null) {
      return "null";
    }
    return aValue.valueToString();
  }

  public static @Nullable CWidgetSetId valueFromString(final @Nullable String aValue) {
    if (CUtilString.isEmpty(aValue) || ".".equals(aValue)) {
      return null;
    }
    return create(aValue);
  }

  public static void toStream(final @NotNull DataOutput aStream,
                              final @Nullable  CWidgetSetId aValue) throws IOException {

    final String value = valueToString(aValue);

    CUtilString.toStream(aStream, value);
  }

  public static @Nullable CWidgetSetId fromStream(final @NotNull DataInput aStream) throws IOException {
    final String s = CUtilString.fromStream(aStream);

    if (CUtilString.isEmpty(s) || ".".equals(s)) {
      return null;
    }
    return valueFromString(s);
  }

  public static @NotNull CWidgetSetId create(final @Nullable String aName,
                                             final @Nullable String aInstance) {

    final String widgetSetName = CUtilNormalize.normalize(aName);
    final String instance   = CUtilNormalize.normalize(aInstance);

    return new CWidgetSetId(widgetSetName, instance);
  }

  private static @Nullable CWidgetSetId create(final @Nullable String aValue) {
    if (CUtilString.isEmpty(aValue)) {
      return null;
    }
    // "main.2" gives name main and instance 2, and "main" gives instance null. Further parts, such
    // as the 3 in "main.2.3", are dropped.
    final String[] split  = aValue.split("[.]");
    String         name   = null;
    String         inst   = null;

    if (split.length >= 1) {
      name = split[0];
    }
    if (split.length >= 2) {
      inst = split[1];
    }
    return name == null ? null : create(name, inst);
  }

  public @NotNull String getName() {
    return mName;
  }

  @Override
  public boolean equals(final Object aOther) {
    if (this == aOther) {
      return true;
    }
    if (aOther == null || getClass() != aOther.getClass()) {
      return false;
    }
    final CWidgetSetId cWidgetId = (CWidgetSetId) aOther;

    // A null instance differs from an empty one here, even though getInstance returns "" for both.
    return Objects.equals(mName, cWidgetId.mName)
        && Objects.equals(mInstance, cWidgetId.mInstance);
  }

  @Override
  public int hashCode() {
    return Objects.hash(mName, mInstance);
  }

  public @NotNull String getInstance() {
    return mInstance == null ? "" : mInstance;
  }

  public String valueToString() {
    return mInstance == null ? mName : mName + "." + mInstance;
  }

  @Override
  public String toString() {
    return valueToString();
  }

  public boolean isValid() {
    // Only the name counts: a set with any instance, or none, is valid when its name passes
    // CUtilString.isValid.
    return CUtilString.isValid(mName);
  }

  public @NotNull CWidgetId createWidgetId(final @NotNull String aWidgetName) {
    // The new widget id keeps this set id object as its set.
    return CWidgetId.create(aWidgetName, this);
  }
}
