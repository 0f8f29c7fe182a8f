/*
 * Keeps an ordered list of string ids in which each id's position serves as its index.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.table;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CVisibleIds {

  private final List<String> mIds = new ArrayList<>();

  /**
   * Duplicates are appended too; the result is the new entry's index, so it returns 2 when two ids
   * were already present.
   */
  public int addId(@NotNull String aId) {
    mIds.add(aId);
    return mIds.size() - 1;
  }

  public boolean removeId(@NotNull String aId) {
    return mIds.remove(aId);
  }

  public int size() {
    return mIds.size();
  }

  /**
   * Returns the live list itself, so changes made through it alter this object.
   */
  public List<String> ids() {
    return mIds;
  }

  public boolean hasId(@NotNull String aId) {
    return mIds.contains(aId);
  }

  /**
   * The first match wins, and an absent id gives -1.
   */
  public int getIndex(@NotNull String aId) {
    int ix = 0;
    for (String id : mIds) {
      if (id.equals(aId)) {
        return ix;
      }
      ix++;
    }
    return -1;
  }

  public String getByIndex(int aIndex) {
    if (aIndex >= 0 && aIndex < mIds.size()) {
      return mIds.get(aIndex);
    }
    return null;
  }

  public void clear() {
    mIds.clear();
  }

}
