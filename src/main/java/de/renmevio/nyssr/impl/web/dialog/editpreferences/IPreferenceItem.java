/*
 * Common view of tree nodes and key-value leaves; isNode tells them apart, and CPreferenceNode
 * returns null for key and value.
 */
package de.renmevio.nyssr.impl.web.dialog.editpreferences;

import org.jetbrains.annotations.NotNull;

interface IPreferenceItem {
    /**
     * @return Eindeutige Id fuer das HTML
     */
    @NotNull String getId();

    @NotNull String getPath();

    String getKey();

    String getValue();

    boolean isNode();

    IPreferenceItem getParent();
}
