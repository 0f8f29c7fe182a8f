/*
 * Turns each object in the widgets JSON array into a CWidgetEntry and stores it in the entry list;
 * elements that are not objects are skipped. Each object needs string fields id and widgetType, or
 * error 8 is thrown. Attribute templates are merged into the object before it becomes the entry's
 * attribute object.
 */
package de.renmevio.nyssr.impl.widget.parser.raw;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.CAttributeTemplateList;

import org.jetbrains.annotations.NotNull;

class CWidgetParser {

	private CWidgetParser() {}


	static void parse( @NotNull final CWidgetEntryList aEntryList, @NotNull final CAttributeTemplateList aTemplateList, @NotNull final CJsonArray aArray ) throws CException {

		for( Object o : aArray.getChildren() ) {
			if( o instanceof CJsonObject ) {
				final CJsonObject jsonObject = (CJsonObject)o;
				parseWidgetObject( aEntryList, aTemplateList, jsonObject );
			}
		}
	}


	private static void parseWidgetObject( @NotNull final CWidgetEntryList aEntryList, @NotNull final CAttributeTemplateList aTemplateList, @NotNull final CJsonObject aJsonObject ) throws CException {

		// ID des Widgets finden!
		final String id = readId( aJsonObject );
		// The ID is read first so that a missing widgetType can be reported together with the
		// widget's ID.
		final String widgetType = readWidgetType( id, aJsonObject );

		CWidgetEntry entry = new CWidgetEntry( id, widgetType );

		aTemplateList.merge( aJsonObject );

		// The entry keeps the JSON object from the array itself, including whatever the merge
		// added.
		entry.setAttributes( aJsonObject );
		aEntryList.add( entry );
	}


	@NotNull
	private static String readWidgetType( final String aId, @NotNull final CJsonObject aJsonObject ) throws CException {

		final Object o = aJsonObject.getValue( "widgetType" );
		if( o instanceof String ) {
			final String widgetType = (String)o;
			return widgetType;
		}

		throw new CException( 8 ).append( "Widget has no widgetType: ID=" ).append( aId );
	}


	@NotNull
	private static String readId( @NotNull final CJsonObject aJsonObject ) throws CException {

		final Object o = aJsonObject.getValue( "id" );
		if( o instanceof String ) {
			final String id = (String)o;
			return id;
		}

		throw new CException( 8 ).append( "Widget has no ID" );
	}

}
