/*
 * Defines the fixed identifier for the file registry micro service, built once when the class
 * loads.
 */
package de.renmevio.nyssr.file.registry;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;

public class CMicroServiceConstants
{
   public static final IId MICRO_SERVICE_ID = CIdFactory.fromObject("file.registry");
}
