/*
 * Holds the state that the new-preset dialog's target and UI share on one instance. This covers
 * the fixed context given at construction, the applications from the app store, the typed preset
 * name, the chosen application id, the message on screen and whether the okay button is enabled.
 * Dependencies, the app store node address and the server context are not stored here. They are
 * read through the parent preset model on each call. Apart from the name lookup in existPreset,
 * the model only stores and returns values.
 */
package de.renmevio.nyssr.impl.dialog.preset.newpreset;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.app.CApplicationDescription;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.dialog.preset.CPresetModel;
import de.renmevio.nyssr.impl.dialog.preset.IDialogPresetDependencies;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CNewPresetModel
{
  private final CNewPresetTarget mTarget;
  private final CPresetModel mParentModel;
  private final CTargetAddress mDialogOwner;
  private final CWidgetId mParent;
  private final Collection<String> mExistingPresetNames;
  /**
   * Keyed by application id, so adding a description whose id is already present replaces the
   * earlier one. Insertion order is not kept, so callers that need an order must sort the values
   * themselves.
   */
  private final Map<UUID, CApplicationDescription> mApplications = new HashMap<>();
  /**
   * Starts empty, so the first non-empty message compares as a change and is shown.
   */
  private String mMessage = "";
  /**
   * Null until the first text change arrives; it is set even when the name is invalid.
   */
  private String mNewPresetName;
  /**
   * Null until a combo selection matches a loaded application; finish and sendNewPreset read it as
   * it stands.
   */
  private UUID mAppIdChosen;
  /**
   * Mirrors the enabled state last sent to the okay button, starting at false, so the button is
   * only touched when validity changes.
   */
  private boolean mIsButtonOkayEnabled;

  CNewPresetModel(@NotNull CNewPresetTarget aTarget, @NotNull CPresetModel aParentModel, @NotNull CTargetAddress aDialogOwner,
                  @NotNull CWidgetId aParent, @NotNull Collection<String> aExistingPresetNames)
  {
    mTarget = aTarget;
    mParentModel = aParentModel;
    mDialogOwner = aDialogOwner;
    mParent = aParent;
    mExistingPresetNames = aExistingPresetNames;
  }

  CPresetModel getParentModel()
  {
    return mParentModel;
  }

  CNewPresetTarget getTarget()
  {
    return mTarget;
  }

  IDialogPresetDependencies getDependencies()
  {
    return mParentModel.getDependencies();
  }

  CTargetAddress getDialogOwner()
  {
    return mDialogOwner;
  }

  CWidgetId getParent()
  {
    return mParent;
  }

  CNodeAddress getNodeAddressOfAppStore()
  {
    return mParentModel.getNodeAddressOfAppStore();
  }

  Collection<String> getExistingPresetNames()
  {
    return mExistingPresetNames;
  }

  /**
   * Matching follows the collection's own contains, so for plain strings "Foo" and "foo" count as
   * different names.
   */
  boolean existPreset(@NotNull String aPresetName)
  {
    return mExistingPresetNames.contains(aPresetName);
  }

  @NotNull
  String getMessage()
  {
    return mMessage;
  }

  void setMessage(@NotNull String aMessage)
  {
    mMessage = aMessage;
  }

  void clearApplications()
  {
    mApplications.clear();
  }

  void addApplication(@NotNull CApplicationDescription aApp)
  {
    mApplications.put(aApp.getAppId(), aApp);
  }

  @NotNull
  Collection<CApplicationDescription> getApplications()
  {
    // Returns the map's live values view, so a later clearApplications also empties what the
    // caller holds.
    return mApplications.values();
  }

  public CApplicationDescription getApplicationById(@NotNull UUID aAppId)
  {
    return mApplications.get(aAppId);
  }

  public String getNewPresetName()
  {
    return mNewPresetName;
  }

  public void setNewPresetName(String aNewPresetName)
  {
    mNewPresetName = aNewPresetName;
  }

  public boolean isButtonOkayEnabled()
  {
    return mIsButtonOkayEnabled;
  }

  public void setButtonOkayEnabled(boolean aButtonOkayEnabled)
  {
    mIsButtonOkayEnabled = aButtonOkayEnabled;
  }

  @Nullable
  public UUID getAppIdChosen()
  {
    return mAppIdChosen;
  }

  public void setAppIdChosen(@NotNull UUID aAppIdChosen)
  {
    mAppIdChosen = aAppIdChosen;
  }

  public IRemoteSkinServerContext getServerContext()
  {
    return mParentModel.getServerContext();
  }
}
