/*
 * Turns icon events into icons for an owning widget, either built straight from the event or
 * requested as an image file through the widget set's context. Subclasses decide where an icon
 * goes by implementing setIcon, which receives it together with the resolved usage. fileArrived
 * accepts images delivered later and applies them with the usage carried in its token.
 */
package de.renmevio.nyssr.impl.remoteskin.client.util;

import de.renmevio.nyssr.remoteskin.model.CWidget;
import de.renmevio.nyssr.remoteskin.model.EFileDeliveryType;
import de.renmevio.nyssr.remoteskin.model.enums.EIconUsage;
import de.renmevio.nyssr.remoteskin.model.events.CEventIcon;
import de.renmevio.nyssr.remoteskin.model.events.CEventIcons;
import de.renmevio.nyssr.util.CUtilString;

import java.util.Collection;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CIconHandler
{
	private final CWidget mOwner;

	protected CIconHandler(@NotNull CWidget aOwner)
	{
		mOwner = aOwner;
	}

	/**
	 * Neuer Event verfügbar
	 *
	 * @return true - wenn Event erkannt
	 */
	@SuppressWarnings({"WeakerAccess", "BooleanMethodIsAlwaysInverted"})
	public boolean handleEvent(@Nullable Object aValue, @Nullable EIconUsage aUsage)
	{
		CEventIcon event = CEventIcon.fromObject(aValue);
		if (event != null)
		{
			return handleIcon(event, aUsage);
		}
		return false;
	}

	public boolean handleEvent(@Nullable Object aEvent)
	{
		return handleEvent(aEvent, null);
	}


	/**
	 * @param aUsage - falls Button disabled, oder selected oder rollover ist<br>- Voreinstellung - EIconUsage.enabled<br>- Durchreichen bei FileArrived
	 * @return true - wenn verarbeitet
	 */
	@SuppressWarnings("WeakerAccess")
	public boolean handleIcon(@NotNull CEventIcon aEvent, @Nullable EIconUsage aUsage)
	{
		// Precedence is the caller's usage, then the event's own, then enabled; for example, a
		// null argument and an event without a usage give enabled.
		EIconUsage usage;
		if (aUsage != null)
		{
			usage = aUsage;
		}
		else
		{
			EIconUsage usageFromEvent = aEvent.getUsage();
			usage = usageFromEvent == null ? EIconUsage.enabled : usageFromEvent;
		}
		String path = aEvent.getPath();
		if (CUtilString.isValid(path))
		{
			// Returns true as soon as the request is made; the icon is set only when fileArrived
			// is later called with an EIconUsage token.
			mOwner.getWidgetSet()
			      .getContext()
			      .requestFile(path, mOwner.getId(), usage, EFileDeliveryType.AS_IMAGE);
			return true;
		}
		else
		{
			ImageIcon icon = aEvent.createIcon(getClass());
			if (icon != null)
			{
				setIcon(icon, usage);
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("WeakerAccess")
	public void fileArrived(
			@Nullable Object aToken, @NotNull ImageIcon aImage)
	{
		// Any other token, including null, is ignored.
		if (aToken instanceof EIconUsage)
		{
			EIconUsage usage = (EIconUsage) aToken;
			setIcon(aImage, usage);
		}
	}

	protected abstract void setIcon(
			@NotNull Icon aIcon, EIconUsage aUsage);


	public boolean handleEvents(Object aValue)
	{
		// Each contained icon is handled with its own usage, and the result is true even if none
		// of them could be shown.
		CEventIcons event = CEventIcons.create(aValue);
		if (event != null)
		{
			Collection<CEventIcon> icons = event.getIcons();
			for (CEventIcon icon : icons)
			{
				handleIcon(icon, null);
			}
			return true;
		}
		return false;
	}
}
