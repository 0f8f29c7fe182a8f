/*
 * Empty type under which the shutdown target is registered as a service.
 */
package de.renmevio.nyssr.impl.shutdown;

public interface IShutDownHandler {


}
