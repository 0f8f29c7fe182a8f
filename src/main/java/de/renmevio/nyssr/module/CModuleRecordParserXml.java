/*
 * Registers the XML record parser and writer package starters with a given service registry
 * through one static call; the private constructor prevents instances.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.record.parser.xml.CPackageImplRecordParserXml;
import de.renmevio.nyssr.impl.record.writer.xml.CPackageImplRecordWriterXml;
import de.renmevio.nyssr.service.IServiceRegistry;

import org.jetbrains.annotations.NotNull;

public final class CModuleRecordParserXml {
	private CModuleRecordParserXml() {}

	public static void initialize(@NotNull IServiceRegistry aServiceRegistry) {
		aServiceRegistry.addStarter( new CPackageImplRecordParserXml() );
		aServiceRegistry.addStarter( new CPackageImplRecordWriterXml() );
	}
}
