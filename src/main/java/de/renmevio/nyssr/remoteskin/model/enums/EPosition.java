package de.renmevio.nyssr.remoteskin.model.enums;

import java.awt.BorderLayout;

import org.jetbrains.annotations.NotNull;

/**
 * Position of a toolbar or a child in a border layout. The constant names are the wire names.
 */
public enum EPosition
{
	north(BorderLayout.NORTH),
	south(BorderLayout.SOUTH),
	east(BorderLayout.EAST),
	west(BorderLayout.WEST),
	center(BorderLayout.CENTER);

	private final String mSwingConstant;

	EPosition(@NotNull String aSwingConstant)
	{
		mSwingConstant = aSwingConstant;
	}

	@NotNull
	public String getSwingConstant()
	{
		return mSwingConstant;
	}
}
