/*
 * Callback through which the file reader gets a preference node, clears its keys when asked and
 * passes on each key/value pair.
 */
package de.renmevio.nyssr.impl.kernel.config.file.reader;

import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IConfigValueHandler {
    void handleProperty(@NotNull String aNodePath, @NotNull String aKey, @Nullable String aValue);

    void removeAllKeysFromPreferenceNode(@NotNull Preferences aNode);

    Preferences getPreferences(@NotNull String aNodePath);
}
