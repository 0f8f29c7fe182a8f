/*
 * Static helpers for the user dialogs: one fills a list widget with rights, the other tests
 * whether a rights array contains a right.
 */
package de.renmevio.nyssr.impl.dialog.user;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.remoteskin.model.events.CEventLabelItem;
import de.renmevio.nyssr.remoteskin.model.events.CEventListContent;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;
import de.renmevio.nyssr.session.api.CRight;

import java.util.Collection;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

class CUtilUserDialog {

  private CUtilUserDialog() {
    super();
  }

  /**
   * Each right becomes one item whose label and value attribute are both its toString text. An
   * empty collection sends an empty list event.
   */
  public static void fillList(@NotNull IWidgetApi aApi, @NotNull CWidgetId aWidgetId, @NotNull Collection<CRight> aList) {
    var event = new CEventListContent();
    for (var right : aList) {
      var item = new CEventLabelItem(right.toString());
      item.getAttributes().setValue(right.toString());
      event.add(item);
    }
    aApi.setListContent(aWidgetId, event);
  }

  @Contract(pure = true)
  public static boolean hasRight(@NotNull String @NotNull [] aRights, @NotNull String aRight) {
    for (var right : aRights) {
      if (right.equals(aRight)) {
        return true;
      }
    }
    return false;
  }

}
