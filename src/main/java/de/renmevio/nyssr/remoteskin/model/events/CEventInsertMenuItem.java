/*
 * Describes inserting a menu item: a widget id, the item's text and a position, each under its own
 * key in one JSON object. The id and the text are nested events: they are parsed by
 * CEventWidgetId.create and CEventText.create and written back through their own toJson. This
 * class only splits the pieces apart and puts them back together.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventInsertMenuItem implements IRemoteSkinEvent
{

   // region FIELDS (3)

   private static final String KEY_ID = "id";
   private static final String KEY_TEXT = "text";
   private static final String KEY_POSITION = "pos";

   private final CEventWidgetId mId;
   private final CEventText mEventText;
   private final int mPosition;

   // endregion

   // region INIT (1)

   public CEventInsertMenuItem( @NotNull final CEventWidgetId aId, @NotNull final CEventText aEventText, final int aPosition )
   {
      mId = aId;
      mEventText = aEventText;
      mPosition = aPosition;
   }

   // endregion

   // region FACTORY (1)

   @Nullable
   public static CEventInsertMenuItem create( @Nullable final Object aValue )
   {
      boolean valid = aValue instanceof CJsonObject;
      if( valid )
      {
         final CJsonObject jo = (CJsonObject)aValue;
         Object o = jo.getValue( KEY_ID );
         final CEventWidgetId id = CEventWidgetId.create( o );
         o = jo.getValue( KEY_TEXT );
         final CEventText text = CEventText.create( o );
         // Both nested parts must parse, or the whole item is rejected. A missing position is not
         // an error and defaults to 0.
         valid = id != null && text != null;
         if( valid )
         {
            final int position = CUtilJsonInteger.fromJson( jo, KEY_POSITION, 0 );
            return new CEventInsertMenuItem( id, text, position );
         }
      }
      return null;
   }

   // endregion

   // region METHODS (1)

   @Override
   @NotNull
   public Object toJson()
   {
      final CJsonObject jo = new CJsonObject( true );
      // Each nested event writes its own JSON form, which matches what its create reads back in
      // the factory above.
      jo.put( KEY_ID, mId.toJson() );
      jo.put( KEY_TEXT, mEventText.toJson() );
      jo.put( KEY_POSITION, mPosition );
      return jo;
   }

   // endregion

   // region QUERIES (3)

   public CEventText getEventText()
   {
      return mEventText;
   }

   public int getPosition()
   {
      return mPosition;
   }

   public CEventWidgetId getId()
   {
      return mId;
   }

   // endregion

}
