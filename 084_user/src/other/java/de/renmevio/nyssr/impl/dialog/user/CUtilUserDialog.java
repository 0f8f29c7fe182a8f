/*
 * Helpers for user dialog widgets: one fills a list widget from strings, the other checks a rights
 * array for an entry.
 */
package de.renmevio.nyssr.impl.dialog.user;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.remoteskin.model.events.CEventLabelItem;
import de.renmevio.nyssr.remoteskin.model.events.CEventListContent;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;

import java.util.Collection;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

class CUtilUserDialog {

	private CUtilUserDialog() {}


	/**
	 * Each string becomes one label item whose attribute value is the same string, in iteration
	 * order; all items go to the widget in one setListContent call, so an empty collection sends
	 * an empty list.
	 */
	public static void fillList( @NotNull final IWidgetApi aApi, @NotNull final CWidgetId aWidgetId, @NotNull final Collection<String> aList ) {
		final CEventListContent event = new CEventListContent();
		for ( final String right : aList ) {
			final CEventLabelItem item = new CEventLabelItem( right );
			item.getAttributes().setValue( right );
			event.add( item );
		}
		aApi.setListContent( aWidgetId, event );
	}

	
	/**
	 * Exact, case-sensitive match; an empty array yields false.
	 */
	@Contract(pure = true)
	public static boolean hasRight( @NotNull final String @NotNull [] aRights, @NotNull final String aRight ) {
		for ( final String right : aRights ) {
			if ( right.equals( aRight ) ) {
				return true;
			}
		}
		return false;
	}


}
