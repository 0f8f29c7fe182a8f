/*
 * Contract for a store of named application presets, each tied to an application id and optional
 * string properties, with add, edit, rename, delete and lookup operations. flush and the
 * BackingStoreException on addPreset tie it to java.util.prefs persistence.
 */
package de.renmevio.nyssr.impl.app;

import de.renmevio.nyssr.app.IApplicationPreset;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.Collection;
import java.util.UUID;
import java.util.prefs.BackingStoreException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IApplicationPresetRegistry {
  boolean addPreset(
      @NotNull final String aName,
      @NotNull final UUID aApplicationId,
      @Nullable final CStringProperties aProperties,
      final boolean aForce)
      throws BackingStoreException;

  void changeProperty(
      @NotNull final String aPresetName,
      @NotNull final String aPropertyName,
      @NotNull final String aValue);

  void createProperty(
      @NotNull final String aPresetName,
      @NotNull final String aPropertyName,
      @NotNull final String aValue);

  boolean deletePreset(@NotNull final String aName);

  void deleteProperty(@NotNull final String aPresetName, @NotNull final String aPropertyName);

  @Nullable
  IApplicationPreset getPresetByName(@NotNull final String aName) throws CException;

  int getPresetCount();

  /**
   * The auto-start target reads this collection once on activation and looks in each preset for an
   * auto_start.seconds.after.node property.
   */
  @NotNull Collection<IApplicationPreset> getPresets();

  void renamePreset(@NotNull final String aOldName, @NotNull final String aNewName)
      throws CException;

  void reset();

  void flush() throws BackingStoreException;

  String getBackingStorePath();
}
