/*
 * Directions a slot can travel in: request only, answer only, or both.
 */
package de.renmevio.nyssr.record.db;

public enum ETransportDirection {
	REQUEST,
	ANSWER,
	BOTH;
	// #########################################################################
	// #########################################################################
}
