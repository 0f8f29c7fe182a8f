/*
 * Tracks widgets whose enabled state depends on the session user's rights. It calls the widget API
 * only when the state that check computes differs from the one last recorded. setSessionData swaps
 * the user and rights for later checks but changes no widget.
 */
package de.renmevio.nyssr.impl.dialog.user;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CButtonAndRight {
  /**
   * Last enabled state sent for each widget. A missing entry counts as disabled, so add and addAll
   * mark widgets as disabled without calling the API.
   */
  private final Map<CWidgetId, Boolean> mWidgets;
  private final IWidgetApi mApi;
  private String[] mSessionRights;
  private String mSessionUserId;

  CButtonAndRight(@NotNull String[] aSessionRights, @NotNull String aSessionUserId,
                  @NotNull IWidgetApi aApi) {
    mWidgets = new HashMap<>();
    mSessionRights = aSessionRights;
    mSessionUserId = aSessionUserId;
    mApi = aApi;
  }

  void add(@NotNull CWidgetId aWidget) {
    mWidgets.put(aWidget, false);
  }

  void addAll(@NotNull CWidgetId @NotNull ... aWidgets) {
    for (var widget : aWidgets) {
      mWidgets.put(widget, false);
    }
  }

  /**
   * A widget is enabled when aMustNotNull is non-null and either aRight is among the session
   * rights or aUserId equals the session user id. For example, a null first argument always
   * disables, and the session user's own id enables even without the right. A null aUserId only
   * fails the user test.
   */
  void check(@Nullable Object aMustNotNull, @Nullable String aUserId,
             @NotNull CWidgetId aWidget, @NotNull String aRight) {
    final boolean hasRight = CUtilUserDialog.hasRight(mSessionRights, aRight),
        isCurrentUser = mSessionUserId.equals(aUserId), enabled;
    if (aMustNotNull == null) {
      enabled = false;
    } else {
      enabled = hasRight || isCurrentUser;
    }
    final var o = mWidgets.get(aWidget);
    final boolean isEnabled = (o != null) && o;
    // An unchanged state sends nothing, so a widget that was never added and is computed as
    // disabled gets no call.
    if (enabled != isEnabled) {
      mWidgets.put(aWidget, enabled);
      mApi.setEnabled(aWidget, enabled);
    }
  }

  /**
   * Only stores the new values; each widget keeps its state until check runs for it again.
   */
  public void setSessionData(@NotNull String aSessionUserId, @NotNull String[] aSessionRights) {
    mSessionUserId = aSessionUserId;
    mSessionRights = aSessionRights;
  }
}
