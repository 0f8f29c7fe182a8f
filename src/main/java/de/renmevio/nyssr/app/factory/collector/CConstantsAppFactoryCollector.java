package de.renmevio.nyssr.app.factory.collector;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;

/**
 * The constants for the application factory collector microservice.
 */
public class CConstantsAppFactoryCollector
{
  /**
    * The microservice ID.
    */
  public static final IId MICROSERVICE_ID =
    CIdFactory.fromObject("NY_ApplicationFactoryCollector");
}
