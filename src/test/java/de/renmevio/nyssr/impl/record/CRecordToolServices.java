/*
 * Builds a test service registry with the services the record tools need, from string properties
 * and the kernel configuration reader through ids, names, slots, messages and records to the
 * record database, the XML and JSON record parsers and the JSON module. start points user
 * preferences into the given base directory, fills properties with a fixed node id and that
 * directory, and adds starters and initializes modules in a fixed order. The converter and
 * generator tests call it once before their tests and then look their services up on the returned
 * registry.
 */
package de.renmevio.nyssr.impl.record;

import de.renmevio.nyssr.impl.kernel.config.file.reader.CPackageImplKernelConfigFileReader;
import de.renmevio.nyssr.impl.properties.string.CPackageImplPropertiesString;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.impl.slot.CPackageSlot;
import de.renmevio.nyssr.message.CPackageMessage;
import de.renmevio.nyssr.module.CModuleId;
import de.renmevio.nyssr.module.CModuleJson;
import de.renmevio.nyssr.module.CModuleKernelConfiguration;
import de.renmevio.nyssr.module.CModuleNameDb;
import de.renmevio.nyssr.module.CModuleRecordDb;
import de.renmevio.nyssr.module.CModuleRecordParserJson;
import de.renmevio.nyssr.module.CModuleRecordParserXml;
import de.renmevio.nyssr.record.CPackageRecord;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.nio.file.Path;

/** Test helper: the services the record tools start in their main, without the window, run in the caller's thread. */
public final class CRecordToolServices {

	/**
	 * Private: the class is only used through its static start method.
	 */
	private CRecordToolServices() {
	}

	public static CServiceRegistry start(Path aBaseDir) {
		// Set before any service starts, so the preferences read and written during the tests live
		// under the test's base directory; the generator window test stores its scan folder there.
		System.setProperty("java.util.prefs.userRoot", aBaseDir.resolve("prefs").toString());
		CServiceRegistry sr = CServiceRegistry.getTestInstance();
		sr.addStarter(new CPackageImplPropertiesString());
		sr.addStarter(new CPackageImplKernelConfigFileReader());
		CStringProperties properties = new CStringProperties();
		properties.put("node.id", "recordtool");
		properties.put("base.dir", aBaseDir.toString());
		// Initialized from these properties after the two starters above and before the id, name,
		// slot, message and record modules that follow.
		CModuleKernelConfiguration.initialize(sr, properties);
		CModuleId.initialize(sr);
		CModuleNameDb.initialize(sr);
		sr.addStarter(new CPackageSlot());
		sr.addStarter(new CPackageMessage());
		sr.addStarter(new CPackageRecord());
		CModuleRecordDb.initialize(sr);
		CModuleRecordParserXml.initialize(sr);
		CModuleJson.initialize(sr);
		CModuleRecordParserJson.initialize(sr);
		return sr;
	}
}
