/*
 * Stores widget entries under their normalized ID, so a lookup by any spelling that normalizes to
 * the same key finds the same entry, and adding an entry with an existing normalized ID replaces
 * the older one.
 */
package de.renmevio.nyssr.impl.widget.parser.raw;

import de.renmevio.nyssr.util.key.CUtilNormalize;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class CWidgetEntryList {

	private final Map< String, CWidgetEntry > mEntries = new HashMap<>();


	public void add( final CWidgetEntry aEntry ) {

		final String key = CUtilNormalize.normalize( aEntry.getId() );
		mEntries.put( key, aEntry );
	}


	public void add( final CWidgetEntryList aList ) {

		mEntries.putAll( aList.mEntries );
	}


	public CWidgetEntry find( final String aId ) {

		final String key = CUtilNormalize.normalize( aId );
		return mEntries.get( key );
	}


	public Collection< CWidgetEntry > getEntries() {

		// A HashMap view, so iteration order is unspecified.
		return mEntries.values();
	}


	public int size() {

		return mEntries.size();
	}
}
