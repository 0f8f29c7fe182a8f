/*
 * Mutable result of parsing one widget-set JSON: the parser fills the name and instance ID from
 * the header, and fills the entry list, which is created once and handed out live for the widget
 * and hierarchy steps to add to.
 */
package de.renmevio.nyssr.impl.widget.parser.raw;

import de.renmevio.nyssr.widget.parser.IRawWidgetSet;

import org.jetbrains.annotations.NotNull;

public class CRawWidgetSet implements IRawWidgetSet {

	private final CWidgetEntryList	mWidgetEntries		=	new CWidgetEntryList();
	private String					mInstanceIdFromJson	=	null;
	private String 					mName;


	@Override
	public String getName() {

		return mName;
	}


	public void setName( @NotNull final String aName ) {

		mName = aName;
	}


	@Override
	public CWidgetEntryList getWidgetEntries() {

		return mWidgetEntries;
	}


	@Override
	public String toString() {

		return mName;
	}


	@Override
	public String getInstanceIdFromJson() {

		return mInstanceIdFromJson;
	}


	@Override
	public void setInstanceIdFromJson( @NotNull String aInstanceId ) {

		mInstanceIdFromJson = aInstanceId;
	}
}
