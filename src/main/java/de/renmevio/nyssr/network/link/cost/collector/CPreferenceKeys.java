/*
 * A non-instantiable class with no members beyond its private constructor.
 */
package de.renmevio.nyssr.network.link.cost.collector;

public class CPreferenceKeys {

    private CPreferenceKeys () {

    }

}
