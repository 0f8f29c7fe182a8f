/*
 * Checks that CAppCollectorUtils.fill lists an application only when the given rights cover every
 * permission it names and its platform matches the requested one. A package slot is started on the
 * shared service registry first, then four entries are filtered with different rights and
 * platforms. names turns the returned records into a sorted set of their name fields, so the order
 * of the records does not matter.
 */
package de.renmevio.nyssr.impl.app.factory.collector;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.renmevio.nyssr.app.factory.collector.records.CRecordApplication;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.impl.slot.CPackageSlot;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** The collector lists an application only for a user holding all its permissions, on its platform. */
class CRightsFilterTest {

	private static CApplicationFactoryEntry app(String aName, String aPlatform, String... aPermissions) {
		return new CApplicationFactoryEntry(new CApplicationEntry(UUID.randomUUID(), aName, "", "", "", aPlatform,
				aPermissions, new CStringProperties()));
	}

	@Test
	void applicationListFollowsRightsAndPlatform() throws Exception {
		new CPackageSlot().start(CServiceRegistry.getInstance());
		List<CApplicationFactoryEntry> apps = List.of(app("Free", "swing"), app("Admin", "swing", "NY_StartAdminTool"),
				app("Both", "swing", "NY_StartAdminTool", "NY_VerifyUser"), app("Web", "web"));
		// "Swing" still matches entries made with "swing", so the platform compare ignores case;
		// Web is left out only for its platform.
		assertEquals(Set.of("Free", "Admin", "Both"), names(apps, new String[] { "NY_VerifyUser", "NY_StartAdminTool" }, "Swing"));
		// Admin lacks NY_StartAdminTool and Both lacks one of its two permissions, so only Free,
		// which names none, stays.
		assertEquals(Set.of("Free"), names(apps, new String[] { "NY_VerifyUser" }, "swing"));
		// An empty rights array drops even Free, although Free names no permission.
		assertEquals(Set.of(), names(apps, new String[0], "swing"), "no rights, no apps");
		assertEquals(Set.of(), names(apps, null, "web"));
	}

	private static Set<String> names(List<CApplicationFactoryEntry> aApps, String[] aRights, String aPlatform) throws Exception {
		Set<String> names = new TreeSet<>();
		// fill gets a fresh ArrayList copy, not the immutable List.of input.
		for (CRecord r : CAppCollectorUtils.fill(new ArrayList<>(aApps), aRights, aPlatform)) {
			names.add(CRecordApplication.getName(r, null));
		}
		return names;
	}
}
