/*
 * Empty marker interface; the auto-start starter lists it as a dependency.
 */
package de.renmevio.nyssr.impl.app;

public interface IApplicationManager {

}
