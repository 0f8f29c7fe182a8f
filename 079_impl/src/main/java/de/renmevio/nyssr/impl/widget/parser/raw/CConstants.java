/*
 * Holds the comma that separates hierarchy tokens and the marker that asks for a generated ID.
 */
package de.renmevio.nyssr.impl.widget.parser.raw;

class CConstants {

	static final String DELIMITER = ",";
	static final String RANDOM_ID = "#";


	private CConstants() {

	}
}
