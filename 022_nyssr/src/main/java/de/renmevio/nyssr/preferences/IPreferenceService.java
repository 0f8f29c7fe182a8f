package de.renmevio.nyssr.preferences;

/**
 * Entry point to one owner's preferences. The factory creates one per owner ID.
 */
public interface IPreferenceService {
    /**
     * Returns the preference node of the given user.
     */
    IPreferences getUserPreferences(String aUserID);
    /**
     * Returns the system preference node of this service.
     */
    IPreferences getSystemPreferences();
    /**
     * Returns a list of all user IDs with a user preferences node.
     */
    String[] getUsers();
}
