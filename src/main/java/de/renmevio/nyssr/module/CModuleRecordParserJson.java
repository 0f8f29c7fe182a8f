package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.record.parser.json.CPackageImplRecordParserJson;
import de.renmevio.nyssr.impl.record.writer.json.CPackageImplRecordWriterJson;
import de.renmevio.nyssr.service.IServiceRegistry;

import org.jetbrains.annotations.NotNull;

/**
 * Aggregates all JSON record parsing and writing related service registration functions into one package.
 */
@SuppressWarnings("UtilityClass")
public final class CModuleRecordParserJson
{
  /**
   * No instances are created; only the static initialize method is used.
   */
  private CModuleRecordParserJson()
  {

  }


  /**
   * Adds one starter for the JSON parser package and one for the JSON writer package to the
   * registry, parser first.
   */
  public static void initialize(final @NotNull IServiceRegistry aServiceRegistry)
  {
    aServiceRegistry.addStarter(new CPackageImplRecordParserJson());
    aServiceRegistry.addStarter(new CPackageImplRecordWriterJson());
  }
}
