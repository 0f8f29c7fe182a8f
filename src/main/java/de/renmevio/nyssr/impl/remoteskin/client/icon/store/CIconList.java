/*
 * Keeps icon entries in a concurrent map keyed by entry name and decides when an incoming entry
 * may replace a stored one.
 */
package de.renmevio.nyssr.impl.remoteskin.client.icon.store;

import de.renmevio.nyssr.util.CUtilString;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CIconList {
	private final Map<String, CIconEntry> mIcons;

	/*package*/ CIconList() {
		mIcons = new ConcurrentHashMap<>();
	}

	@SuppressWarnings("unused")
	/*package*/ boolean addIcon(@NotNull CIconEntry aIcon) {
		String name = aIcon.getName();
		CIconEntry entry = mIcons.get(name);

		if (entry == null) {
			mIcons.put(name, aIcon);
			return true;
		}

		String md5New = aIcon.getMd5();

		if (CUtilString.isValid(md5New) && !md5New.equals(entry.getMd5())) {
			mIcons.put(name, aIcon);
			return true;
		}
		else {
			return false;
		}
	}

	@Nullable
	@SuppressWarnings("unused")
	/*package*/ CIconEntry removeIcon(@NotNull String aName) {
		return mIcons.remove(aName);
	}

	@Nullable
	/*package*/ CIconEntry get(@Nullable String aName) {
		if (CUtilString.isValid(aName)) {
			return mIcons.get(aName);
		}
		return null;
	}

	/*package*/ boolean hasIcon(@Nullable String aName) {
		CIconEntry e = get(aName);

		if (e != null) {
			return e.getIcon() != null;
		}

		return false;
	}
}
