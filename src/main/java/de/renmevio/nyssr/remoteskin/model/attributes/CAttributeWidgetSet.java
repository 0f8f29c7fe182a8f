/*
 * Holds the attribute key string for a widget set's look and feel; cannot be instantiated.
 */
package de.renmevio.nyssr.remoteskin.model.attributes;

public class CAttributeWidgetSet
{
	/** The LookAndFeel */
	public static final String LOOK_AND_FEEL = "lookandfeel";

	private CAttributeWidgetSet()
	{}
}
