/*
 * Declares a sender that first collects attribute values, addressed either by a CWidgetId or by
 * widget set, widget and attribute names. It then sends them to a target address, either via an
 * ITarget or via an IMessageSender with a reply address; isEmpty reports whether anything was
 * collected.
 */
package de.renmevio.nyssr.remoteskin.model.command;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.message.IMessageSender;
import de.renmevio.nyssr.target.ITarget;

import org.jetbrains.annotations.NotNull;

public interface IJsonCommandSender
{
	void addAttribute(@NotNull String aWidgetSet,
									@NotNull String aWidget,
									@NotNull String aAttribute,
									@NotNull String aKey,
									@NotNull Object aValue);

	void addAttribute(@NotNull CWidgetId aWidgetId, @NotNull String aKey, @NotNull Object aValue);

	void send(@NotNull CTargetAddress aAddress, @NotNull ITarget aTarget);

	void send(@NotNull CTargetAddress aAddress, @NotNull CTargetAddress aReplyAddress, @NotNull IMessageSender aSender);

	boolean isEmpty();

	void deactivate();
}
