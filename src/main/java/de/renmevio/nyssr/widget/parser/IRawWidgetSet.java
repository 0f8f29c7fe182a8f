package de.renmevio.nyssr.widget.parser;

import org.jetbrains.annotations.NotNull;

/**
 *
 * Access to a single WidgetSet Json data
 */
public interface IRawWidgetSet {

    String getName();

    /**
     * @return the widget entries of this widget set.
     */
    IWidgetEntryList getWidgetEntries();
    /**
     * Instance ID as read from the JSON; the setter takes only non-null values.
     */
    String getInstanceIdFromJson();

    void setInstanceIdFromJson(@NotNull String aInstanceId);
}
