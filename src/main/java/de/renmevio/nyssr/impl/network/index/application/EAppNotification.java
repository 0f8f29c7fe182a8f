/*
 * Kinds of instance change; the constant's name is sent as the notification type.
 */
package de.renmevio.nyssr.impl.network.index.application;

public enum EAppNotification {

	ADDED,
	REMOVED,
	;
}
