/*
 * Contract for one node of a parsed widget tree, holding JSON attributes, string properties, an
 * id, a widget type, a settable index and an optional placeholder widget set id. Nodes link to a
 * parent and a list of children, and entries can be ordered against each other through Comparable.
 */
package de.renmevio.nyssr.widget.parser;

import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IWidgetEntry extends Comparable<IWidgetEntry> {

  CJsonObject getAttributes();

  void setAttributes(@NotNull CJsonObject aAttributes);
  
  @NotNull List<IWidgetEntry> getChildren();
  
  @Nullable IWidgetEntry getParent();
  
  void setParent(@NotNull IWidgetEntry aParent);

  void setPlaceHolderId(@NotNull String aName, @Nullable String aId);

  void addChild(@NotNull IWidgetEntry aChild);


  String getId();
  @Nullable CWidgetSetId getPlaceHolderId();
  String getWidgetType();

  int getWidgetIndex();
  void setWidgetIndex(int aIndex);

  /**
   *
   * @return the map of properties found for a specific entry.
   */
  CStringProperties getProperties();
}
