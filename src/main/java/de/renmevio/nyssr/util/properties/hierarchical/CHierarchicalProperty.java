/*
 * A tree node of string properties, holding a key, an optional value and the children in the
 * inherited map, plus a dirty flag that every value change sets. Copies are deep because the
 * inherited copy constructor clones each child through this class's copy constructor. Flattening
 * writes this key, then each descendant under its dotted path.
 */
package de.renmevio.nyssr.util.properties.hierarchical;

import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Hierarchical property.
 */
public class CHierarchicalProperty extends CHierarchicalPropertyMap {
  @NotNull
  private final String mKey;
  @Nullable
  private String mValue;
  private boolean mDirty;

  /**
   * Constructor.
   * @param aKey Key
   * @param aValue Value
   */
  public CHierarchicalProperty(@NotNull final String aKey, @Nullable final String aValue) {
    mDirty = true;
    mKey = aKey;
    setValue(aValue);
  }

  public CHierarchicalProperty(@NotNull final String aKey, @NotNull final Map<String, CHierarchicalProperty> aChildren) {
    super();
    mDirty = true;
    mKey = aKey;
    setValue(null);
    addAll(aChildren);
  }

  public CHierarchicalProperty(@NotNull final String aKey) {
    super();
    mDirty = true;
    mKey = aKey;
    setValue(null);
  }

  /**
   * Copy constructor for internal usage.
   * @param aOther other
   */
  CHierarchicalProperty(@NotNull final CHierarchicalProperty aOther) {
    // Deep-copies the children: cloneProperties calls this constructor on each child, so the whole
    // subtree is copied recursively.
    super(aOther);
    mDirty = true;
    mKey = aOther.mKey;
    setValue(aOther.mValue);
  }

  @Override
  public boolean equals(final Object aO) {
    if (this == aO) {
      return true;
    }
    if ((aO == null) || (getClass() != aO.getClass())) {
      return false;
    }

    final CHierarchicalProperty that = (CHierarchicalProperty) aO;

    // Equality and hashCode use only the children and the key, so nodes with different values or
    // dirty flags can be equal.
    if (!super.equals(aO)) {
      return false;
    }

    return mKey.equals(that.mKey);
  }

  /**
   * Get key.
   * @return key
   */
  @NotNull
  public String getKey() {
    return mKey;
  }

  /**
   * Get value.
   * @return value
   */
  @Nullable
  public String getValue() {
    return mValue;
  }

  /**
   * Set value.
   * @param aValue value to set
   */
  public void setValue(@Nullable final String aValue) {
    mValue = aValue;
    // Each constructor goes through here too, so a node stays dirty until setDirty(false) is
    // called.
    setDirty(true);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = (31 * result) + mKey.hashCode();
    return result;
  }

  public boolean isDirty() {
    return mDirty;
  }

  /**
   * Set flag 'dirty'.
   * @param aDirty value to set
   */
  public void setDirty(final boolean aDirty) {
    mDirty = aDirty;
  }

  @Override
  public String toString() {
    return mKey + " = " + mValue + " (" + mDirty + ", " + size() + ")";
  }

  @Override
  public CStringProperties toStringProperties() {
    final CStringProperties sp = new CStringProperties();
    // A null value is written as an empty string. Children follow with this key as prefix: key a
    // with child b = x yields a = "" and a.b = x.
    sp.put(mKey, (mValue == null) ? "" : mValue);

    toStringProperties(new CHierarchicalPropertyKey(mKey), sp);

    return sp;
  }
}
