/*
 * Collects configuration entries keyed by path key and merges duplicates, so each path key keeps
 * one entry whose value comes from the highest-ranked source seen.
 */
package de.renmevio.nyssr.impl.kernel.config;

import de.renmevio.nyssr.util.CUtilString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class CConfigurationEntryList {

    private Map<String, CConfigurationEntry> mMap = new HashMap<>(50);

    void add( @NotNull CConfigurationEntry aEntry ) {

        String pathKey = aEntry.getPathKey();

        CConfigurationEntry old = mMap.get(pathKey);
        // On a duplicate, the incoming object is dropped, and only its source and value are
        // offered to the existing entry's setValue.
        if( old != null ) {
            old.setValue( aEntry.getSource(), aEntry.getValue() );
        } else {
            mMap.put(pathKey, aEntry);
        }
    }

    List<CConfigurationEntry> getEntries(@NotNull String aPath ) {
        List<CConfigurationEntry> list = new ArrayList<>();
        // Scans every entry and matches the path case-insensitively, unlike the get methods, which
        // need the exact path key; the result follows HashMap iteration order.
        for( CConfigurationEntry entry : mMap.values() ) {
            if( entry.getPath().equalsIgnoreCase(aPath) ) {
                list.add(entry);
            }
        }
        return list;
    }

    CConfigurationEntry get(@NotNull String aPath, @NotNull String aKey ) {
        // ensureLastChar with '/' gives the lookup string the same path-slash-key shape as
        // getPathKey.
        String path = CUtilString.ensureLastChar(aPath,'/');
        return mMap.get(path + aKey);
    }

    CConfigurationEntry get(@NotNull String aPathKey ) {
        return mMap.get(aPathKey);
    }

    /**
     * Returns the map's own key view, not a copy.
     */
    public Set<String> keySet() {
        return mMap.keySet();
    }
}
