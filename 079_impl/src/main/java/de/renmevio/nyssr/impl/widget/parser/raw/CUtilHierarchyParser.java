/*
 * Builds the parent-child tree of a raw widget set from a hierarchy object whose keys are parent
 * IDs and whose values are arrays of child strings. A child string either names an entry already
 * in the list, which then only gets its position and parent link, or defines a new entry from its
 * comma-separated key=value pairs. A parent ID with no matching entry gets a new entry of type
 * "?", so its children still have a node to hang from.
 */
package de.renmevio.nyssr.impl.widget.parser.raw;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.arguments.CArgumentList;
import de.renmevio.nyssr.util.key.CUtilNormalize;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.Collection;
import java.util.UUID;

public class CUtilHierarchyParser {

	private static final ILogger LOG = CLoggerFactory.getLogger( CUtilHierarchyParser.class );


	private CUtilHierarchyParser() {

	}


	public static void parse( final CWidgetEntryList aEntryList, final CJsonObject aJsonObject ) throws CException {

		final Collection< String > keys = aJsonObject.keys();

		for( String parentId : keys ) {
			final Object value = aJsonObject.getValue( parentId );

			// Keys whose value is not an array are skipped.
			if( value instanceof CJsonArray ) {
				CWidgetEntry widget = aEntryList.find( parentId );

				if( widget == null ) {
					widget = new CWidgetEntry( parentId, "?" );
					aEntryList.add( widget );
				}

				parseSingle( aEntryList, widget, (CJsonArray)value );
			}
		}

		LOG.info( "Parsed." );
	}


	private static void parseSingle( final CWidgetEntryList aEntryList, final CWidgetEntry aParent, final CJsonArray aJSONArray ) throws CException {

		int index = 0;

		for( Object o : aJSONArray.getChildren() ) {
			if( o instanceof String ) {

				// Aufbau: ID,ATTRIBUTE=Wert,...
				final CArgumentList args = new CArgumentList().setDelimiter( CConstants.DELIMITER ).toLower().split( o );

				// A missing first token, or the marker #, gets a fresh random UUID, so each # line
				// creates a new, distinct entry.
				String id = args.getString( 0, CConstants.RANDOM_ID );
				if( CConstants.RANDOM_ID.equals( id ) ) {
					id = UUID.randomUUID().toString();
				}

				// A known ID, from the widgets array or an earlier hierarchy line, reuses that
				// entry: its attributes stay as they are and the pairs in this string are ignored.
				CWidgetEntry entry = aEntryList.find( id );

				if( entry == null ) {
					CJsonObject entryAttributes = new CJsonObject( true );
					final CStringProperties attr	= args.parseProperties( 1, "=" );

					// Widget Type extrahieren
					final String widgetType = attr.getNormalized( "widgetType" );

					// Das Widgettype ist ein Pflichtfeld, so nicht gegeben, ist das Format fehlerhaft
					if( CUtilString.isEmpty( widgetType ) ) {
						throw new CException( 19 ).append( "Missing widgetType on Object " ).append( o.toString() );
					}

					// PlaceHolder entries keep their pairs in the properties map and get a
					// placeholder ID built from their own ID and instanceid, while their JSON
					// attributes hold only id and widgetType; other widgets copy every pair into
					// the JSON attributes.
					if( CUtilNormalize.equals( EWidgetTypes.PlaceHolder.name(), widgetType ) ) {
						// Spezialfall PlaceHolder

						entry = new CWidgetEntry( id, widgetType );

						// PlaceHolder Attribute 1:1 übernehmen
						entry.getProperties().addAll( attr );
						entry.getProperties().put( "placeholderid", id );

						final String instanceId = attr.getNormalized( "instanceid", "" );
						entry.setPlaceHolderId( id, instanceId );
					}
					else {
						// Normales Widget

						// Widget anlegen
						entry = new CWidgetEntry( id, widgetType );

						// Properties in das JSON übertragen
						for( String key : attr.getKeys() ) {
							entryAttributes.put( key, attr.get( key ) );
						}
					}

					// WidgetIndex setzen
					entry.setWidgetIndex( index );

					// ID in CJSONObject ablegen (sonst gehen die IDs irgendwann verloren)
					entryAttributes.put( "id", id );
					entryAttributes.put( "widgetType", widgetType );

					// Attribute setzen
					entry.setAttributes( entryAttributes );

					// ...erzeugtes Widget-Entry in Liste Eintragen
					aEntryList.add( entry );
				}
				else {
					entry.setWidgetIndex( index );
				}


				// Widget beim Parent eintragen
				aParent.addChild( entry );
			}
			// The index advances for every element, string or not, so it equals the array
			// position: in ["a,widgetType=x", 5, "b,widgetType=y"], a gets 0 and b gets 2.
			index++;
		}
	}
}
