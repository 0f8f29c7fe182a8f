/*
 * Builds an IPreferenceService scoped to the given owner ID.
 */
package de.renmevio.nyssr.preferences;

public interface IPreferenceServiceFactory {
    IPreferenceService create(String aOwnerID);
}
