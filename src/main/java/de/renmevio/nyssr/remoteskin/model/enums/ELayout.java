/*
 * Maps AWT and Swing layout managers, plus MigLayout, to constants whose stored value equals the
 * layout class's simple name, with UNKNOWN as the fallback. getByLayout classifies a live
 * LayoutManager by its type, getByName finds a constant from its stored value, and getValue
 * returns that value.
 */
package de.renmevio.nyssr.remoteskin.model.enums;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.LayoutManager;

import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.SpringLayout;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public enum ELayout
{
	UNKNOWN("unknown"),
	BORDER("BorderLayout"),
	BOX("BoxLayout"),
	CARD("CardLayout"),
	FLOW("FlowLayout"),
	GRID_BAG("GridBagLayout"),
	GRID("GridLayout"),
	GROUP("GroupLayout"),
	MIG("MigLayout"),
	SPRING("SpringLayout");

	private final String mValue;

	ELayout(final String aValue)
	{
		mValue = aValue;
	}

	@NotNull
	public static ELayout getByLayout(LayoutManager aLayout)
	{
		ELayout result;

		// Checked by instanceof, so a subclass maps to its parent's constant and a null layout
		// falls through to UNKNOWN.
		if (aLayout instanceof BorderLayout)
		{
			result = BORDER;
		}
		else if (aLayout instanceof BoxLayout)
		{
			result = BOX;
		}
		else if (aLayout instanceof CardLayout)
		{
			result = CARD;
		}
		else if (aLayout instanceof FlowLayout)
		{
			result = FLOW;
		}
		else if (aLayout instanceof GridBagLayout)
		{
			result = GRID_BAG;
		}
		else if (aLayout instanceof GridLayout)
		{
			result = GRID;
		}
		else if (aLayout instanceof GroupLayout)
		{
			result = GROUP;
		}
		else if (aLayout instanceof SpringLayout)
		{
			result = SPRING;
		}
		else if (aLayout instanceof MigLayout)
		{
			result = MIG;
		}
		else
		{
			result = UNKNOWN;
		}
		return result;
	}


	@NotNull
	public static ELayout getByName(String aName)
	{
		ELayout result;
		ELayout[] arr = ELayout.values();

		result = UNKNOWN;
		// Compares against the stored value, not the constant name, and ignores case:
		// "borderlayout" yields BORDER but "BORDER" yields UNKNOWN; aName must not be null.
		for (ELayout e: arr)
		{
			if (e.getValue().compareToIgnoreCase(aName) == 0)
			{
				result = e;
				break;
			}
		}
		return result;
	}


	@NotNull
	public String getValue()
	{
		return mValue;
	}
}
