/*
 * Groups several CEventIcon entries into one event that is sent as a JSON array. create parses
 * each array element with CEventIcon.fromObject and skips any element it rejects. toJson writes
 * each icon's JSON in list order.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventIcons implements IRemoteSkinEvent
{

   // region FIELDS (1)

   private final List<CEventIcon> mIcons = new ArrayList<>();

   // endregion

   // region FACTORY (1)

   @Nullable
   public static CEventIcons create( @Nullable final Object aValue )
   {
      boolean valid = aValue instanceof CJsonArray;
      if( valid )
      {
         final CEventIcons event = new CEventIcons();
         final CJsonArray arr = (CJsonArray)aValue;
         for( final Object child : arr.getChildren() )
         {
            final CEventIcon icon = CEventIcon.fromObject( child );
            if( icon != null )
               event.addIcon( icon );
         }
         // An array in which no element parses, including an empty one, returns null instead of an
         // empty event.
         valid = event.size() > 0;
         if( valid )
            return event;
      }
      return null;
   }

   // endregion

   // region QUERIES (2)

   public void addIcon( @NotNull final CEventIcon aIcon )
   {
      mIcons.add( aIcon );
   }

   public int size()
   {
      return mIcons.size();
   }

   /**
    * Returns the backing list itself, so changes made by callers affect what toJson sends.
    */
   public Collection<CEventIcon> getIcons()
   {
      return mIcons;
   }

   // endregion

   // region METHODS (1)

   @Override
   @NotNull
   public Object toJson()
   {
      final CJsonArray arr = new CJsonArray();
      for( final CEventIcon icon : mIcons )
      {
         arr.add( icon.toJson() );
      }
      return arr;
   }

   // endregion

}
