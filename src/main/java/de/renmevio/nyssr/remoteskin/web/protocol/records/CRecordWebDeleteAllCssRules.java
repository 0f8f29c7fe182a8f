/*
 * Defines a record type with no fields: create() returns an empty CRecord whose only content is
 * ID, so the record's type alone carries the request. Unlike the other records beside it, it has
 * no slot keys, getters or setters.
 */
package de.renmevio.nyssr.remoteskin.web.protocol.records;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;

import org.jetbrains.annotations.NotNull;

public final class CRecordWebDeleteAllCssRules implements IGeneratedRecord {

  public static final IId ID = CIdFactory.fromObject("5c932bb9-666d-497e-a30a-4681169abb8f");

  public static final String NAME = "WebDeleteAllCssRules";

  public static final String DESCRIPTION = "Delete all CSS rules.";

  public static final String[] NAMESPACES = {};

  public static final boolean IS_NANO_SERVICE = false;

  @NotNull
  public static CRecord create() {
    return new CRecord(ID);
  }

}
