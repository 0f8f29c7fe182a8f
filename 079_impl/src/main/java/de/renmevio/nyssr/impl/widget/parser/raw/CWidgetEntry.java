/*
 * Node of the raw widget tree. It holds an ID and a widget type fixed at construction, a JSON
 * attribute object, a position among its siblings, and links to its parent and children. addChild
 * is the only place the parent link is set, so both directions change together. Entries sort by
 * widget index alone, which the hierarchy parser sets to the entry's position in its parent's
 * array.
 */
package de.renmevio.nyssr.impl.widget.parser.raw;

import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CWidgetEntry implements Comparable< CWidgetEntry > {

	private final String							mId;
	private final String							mWidgetType;
	private final List< CWidgetEntry >		mChildren				= new ArrayList<>();
	private CJsonObject 					mAttributes;
	private int								mWidgetIndex;
	private CWidgetEntry					mParent;
	/**
	 * Set only for PlaceHolder entries, so it stays null for ordinary widgets.
	 */
	private CWidgetSetId					mPlaceHolderId;
	/**
	 * Holds the raw key=value pairs of PlaceHolder entries; the hierarchy parser leaves it empty
	 * for other widgets.
	 */
	private final CStringProperties mProperties				= new CStringProperties();


	public CWidgetEntry( @NotNull final String aId, @NotNull final String aWidgetType ) {

		mId					= aId;
		mWidgetType			= aWidgetType;
	}


	public void setPlaceHolderId( @NotNull final String aWidgetSetName, @Nullable final String aInstance ) {

		mPlaceHolderId = CWidgetSetId.create( aWidgetSetName, aInstance );
	}


	@Nullable
	public CWidgetSetId getPlaceHolderId() {

		return mPlaceHolderId;
	}


	public void addChild( @NotNull final CWidgetEntry aEntry ) {
		mChildren.add( aEntry );
		aEntry.setParent( this );
	}


	@Override
	public int compareTo( @NotNull final CWidgetEntry aOther ) {

		return Integer.compare( mWidgetIndex, aOther.mWidgetIndex );
	}


	public CJsonObject getAttributes() {

		return mAttributes;
	}


	public void setAttributes( @NotNull final CJsonObject aAttributes ) {

		mAttributes = aAttributes;
	}


	@NotNull
	public List< CWidgetEntry > getChildren() {

		// Returns the internal list itself, so changes made by callers alter the tree without
		// setting the parent link.
		return mChildren;
	}


	public String getId() {

		return mId;
	}


	@Nullable
	public CWidgetEntry getParent() {

		return mParent;
	}


	private void setParent( @NotNull final CWidgetEntry aParent ) {

		mParent = aParent;
	}


	public int getWidgetIndex() {

		return mWidgetIndex;
	}


	public void setWidgetIndex( final int aIndex ) {

		mWidgetIndex = aIndex;
	}


	@Override
	public String toString() {

		return "CWidgetEntry{"				+
				"ID='"		+ mId + '\''	+
				"TYPE='"	+ getWidgetType() + '\''	+
				'}';
	}


	public String getWidgetType() {

		return mWidgetType;
	}


	public CStringProperties getProperties() {

		return mProperties;
	}
}
