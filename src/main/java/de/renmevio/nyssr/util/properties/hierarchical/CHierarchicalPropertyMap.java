package de.renmevio.nyssr.util.properties.hierarchical;

import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Map for hierarchical properties.
 */
public class CHierarchicalPropertyMap {
  /**
   * Children are stored under their own single-segment key, not the full path. Being a HashMap,
   * iteration and output order are unspecified.
   */
  protected final Map<String, CHierarchicalProperty> mProperties;

  /**
   * Constructor.
   */
  public CHierarchicalPropertyMap() {
    super();
    mProperties = new HashMap<>();
  }

  /**
   * Copy constructor.
   */
  public CHierarchicalPropertyMap(final CHierarchicalPropertyMap aOther) {
    super();
    // This is a deep copy, so later changes to aOther's subtree do not show up here.
    mProperties = aOther.cloneProperties();
  }

  /**
   * Add all children from specified property map.
   * @param aProperties values to add
   */
  public void addAll(@NotNull final CHierarchicalPropertyMap aProperties) {
    for (final CHierarchicalProperty p : aProperties.mProperties.values()) {
      addChild(p);
    }
  }

  /**
   * Add all children from specified map.
   * @param aProperties values to add
   */
  public void addAll(@NotNull final Map<String, CHierarchicalProperty> aProperties) {
    for (final CHierarchicalProperty p : aProperties.values()) {
      addChild(p);
    }
  }

  /**
   * Add all children from specified collection.
   * @param aProperties values to add
   */
  public void addAll(@NotNull final Collection<CHierarchicalProperty> aProperties) {
    for (final CHierarchicalProperty p : aProperties) {
      addChild(p);
    }
  }

  /**
   * Add specified property.
   * @param aProperty property to add
   * @return added property (or updated existing one)
   */
  public CHierarchicalProperty addChild(@NotNull final CHierarchicalProperty aProperty) {
    // An existing child keeps its identity and its own children; only the value is taken from
    // aProperty, and aProperty's children are dropped. A new child is stored as the given
    // instance, not a copy, so the caller and this map share it.
    CHierarchicalProperty p = mProperties.get(aProperty.getKey());
    if (p != null) {
      p.setValue(aProperty.getValue());
    } else {
      p = aProperty;
      mProperties.put(aProperty.getKey(), aProperty);
    }

    return p;
  }

  /**
   * Add property without children.
   * @param aKey Key
   * @param aValue Value
   * @return property
   */
  public CHierarchicalProperty addChild(@NotNull final String aKey, @Nullable final String aValue) {
    CHierarchicalProperty p = mProperties.get(aKey);
    if (p != null) {
      p.setValue(aValue);
    } else {
      p = new CHierarchicalProperty(aKey, aValue);
      mProperties.put(aKey, p);
    }

    return p;
  }

  /**
   * Add all children from specified collection.
   * @param aProperties properties to add
   */
  public void addChildren(@NotNull final Collection<CHierarchicalProperty> aProperties) {
    for (final CHierarchicalProperty p : aProperties) {
      addChild(p);
    }
  }

  /**
   * Get deep copy of this property map: clone all properties with their children and return resulting map.
   * @return cloned properties
   */
  @NotNull
  public final Map<String, CHierarchicalProperty> cloneProperties() {
    final Map<String, CHierarchicalProperty> map = new java.util.HashMap<>();
    for (final Map.Entry<String, CHierarchicalProperty> entry : mProperties.entrySet()) {
      // The copy constructor calls cloneProperties again, so the whole subtree is copied, and
      // every copy is dirty.
      final CHierarchicalProperty p = new CHierarchicalProperty(entry.getValue());
      map.put(entry.getKey(), p);
    }

    return map;
  }

  @Override
  public boolean equals(final Object aO) {
    if (this == aO) {
      return true;
    }

    if ((aO == null) || (getClass() != aO.getClass())) {
      return false;
    }

    final CHierarchicalPropertyMap that = (CHierarchicalPropertyMap) aO;

    return mProperties.equals(that.mProperties);
  }

  /**
   * Find property.
   * @param aKey Key
   * @return found property or null
   */
  @Nullable
  public CHierarchicalProperty findProperty(@NotNull final CHierarchicalPropertyKey aKey) {
    // This works on a clone because removeFirst consumes segments, so the caller's key stays
    // unchanged.
    final CHierarchicalPropertyKey key = aKey.getClone();
    final String localKey = key.removeFirst();
    // An empty key or an empty segment, as from "a..b", finds nothing.
    if (CUtilString.isEmpty(localKey)) {
      return null;
    }

    final CHierarchicalProperty p = mProperties.get(localKey);
    if (p == null) {
      return null;
    }

    if (key.isEmpty()) {
      return p;
    }

    // The remaining segments are resolved relative to the child, one level per call.
    return p.findProperty(key);
  }

  public CHierarchicalProperty getChild(final String aKey) {
    return mProperties.get(aKey);
  }

  /**
   * Get direct children.
   * @return children
   */
  public Collection<CHierarchicalProperty> getChildren() {
    // Returns a snapshot, so callers may change the list without touching this map.
    return new ArrayList<>(mProperties.values());
  }

  /**
   * Get property for specified key or create key (including parent keys) if necessary.
   * @param aKey key to use
   * @return property or null if failed
   */
  @Nullable
  public CHierarchicalProperty getOrAppend(final CHierarchicalPropertyKey aKey) {
    final CHierarchicalPropertyKey key = aKey.getClone();
    final String localKey = key.removeFirst();
    // Levels created on earlier calls stay in place even when a later segment is empty and null is
    // returned.
    if (CUtilString.isEmpty(localKey)) {
      return null;
    }

    CHierarchicalProperty p = mProperties.get(localKey);
    if (p == null) {
      // Missing levels are created with a null value.
      p = new CHierarchicalProperty(localKey);
      mProperties.put(localKey, p);
    }

    if (key.isEmpty()) {
      return p;
    }

    return p.getOrAppend(key);
  }

  /**
   * Get value for specified key or default value.
   * @param aKey     Key
   * @param aDefault Default value
   * @return value or default
   */
  @Nullable
  public String getValue(@NotNull final CHierarchicalPropertyKey aKey, @Nullable final String aDefault) {
    String result;

    final CHierarchicalProperty p = findProperty(aKey);
    // A property that exists with a null value also yields null, not aDefault.
    result = ((p == null) ? aDefault : p.getValue());

    return result;
  }

  /**
   * Get value for specified key.
   * @param aKey Key
   * @return value
   */
  public String getValue(@NotNull final String aKey) {
    return getValue(new CHierarchicalPropertyKey(aKey), null);
  }

  /**
   * Get value for specified key or default value.
   * @param aKey     Key
   * @param aDefault Default value
   * @return value or default
   */
  public String getValue(@NotNull final String aKey, @Nullable final String aDefault) {
    return getValue(new CHierarchicalPropertyKey(aKey), aDefault);
  }

  @Override
  public int hashCode() {
    return mProperties.hashCode();
  }

  /**
   * Merge specified properties into this map.
   * Properties that do not exist here are added; existing ones get their children merged recursively.
   * @param aProperties properties
   */
  public void mergeChildren(@NotNull final Collection<CHierarchicalProperty> aProperties) {
    mergeChildren(this, aProperties);
  }

  /**
   * Merge specified properties into aBase.
   * Properties that do not exist in aBase are added; existing ones get their children merged recursively.
   * @param aBase base property
   * @param aProperties properties
   */
  private void mergeChildren(@NotNull final CHierarchicalPropertyMap aBase,
                             @NotNull final Collection<CHierarchicalProperty> aProperties) {
    for (final CHierarchicalProperty p : aProperties) {
      // Only structure is merged. For an existing child the incoming value is ignored and the
      // recursion continues into its children. A missing child is attached as the incoming
      // instance itself.
      final CHierarchicalProperty myChild = aBase.getChild(p.getKey());
      if (myChild == null) {
        aBase.addChild(p);
      } else {
        mergeChildren(myChild, p.getChildren());
      }
    }
  }

  public CHierarchicalProperty removeProperty(@NotNull final String aKey) {
    return mProperties.remove(aKey);
  }

  public int size() {
    return mProperties.size();
  }

  public CStringProperties toStringProperties() {
    final CStringProperties sp = new CStringProperties();

    toStringProperties(new CHierarchicalPropertyKey(), sp);

    return sp;
  }

  void toStringProperties(@NotNull final CHierarchicalPropertyKey aParentKey, @NotNull final CStringProperties aSp) {
    // Each node is written before its descendants, and null values become empty strings. This map
    // itself gets no entry, only its children.
    for (final CHierarchicalProperty p : mProperties.values()) {
      final CHierarchicalPropertyKey key = aParentKey.getClone();
      key.add(p.getKey());

      final String value = p.getValue();
      aSp.put(key.toString(), (value == null ? "" : value));

      p.toStringProperties(key, aSp);
    }
  }
}
