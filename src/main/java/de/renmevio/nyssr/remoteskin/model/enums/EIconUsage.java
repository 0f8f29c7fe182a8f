package de.renmevio.nyssr.remoteskin.model.enums;

/**
 * The icon usage for a given widget state
 */
public enum EIconUsage
{
	/** The widget is not disabled */
	enabled,

	/** The widget is currently disabled */
	disabled,

	/** The icon is displayed for a header (tree) */
	header,

	/** The icon is displayed for a list/table cell */
	cell,

	/** The icon is displayed for a leaf tree nodes, unless a custom icon is used. */
	default_leaf,

	/** The icon is displayed for an open tree nodes, unless a custom icon is used.. */
	default_open,

	/** The icon is displayed for a closed tree nodes, unless a custom icon is used.. */
	default_closed,

	/** The item is selected */
	selected,

	/** The mouse hovers about the item, or it has focus */
	rollover,

	/** The item is pressed */
	pressed,

	/** The mouse hovers about the item, or it has focus and it is selected */
	rollover_selected,

	/** The item is disabled and selected */
	disabled_selected
}
