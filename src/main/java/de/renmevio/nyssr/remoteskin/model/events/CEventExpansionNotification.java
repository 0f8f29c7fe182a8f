/*
 * Holds a node id and an expanded flag as an immutable event, and converts it to and from a JSON
 * object with the keys "id" and "expanded". create reads data coming in: it accepts only a
 * CJsonObject that carries an id string and returns null for anything else. toJson writes both
 * keys back in the same shape, so the two methods are symmetric.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonBoolean;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventExpansionNotification implements IRemoteSkinEvent
{

   // region FIELDS (1)

   private static final String ID = "id"; //$NON-NLS-1$
   private static final String EXPANDED = "expanded"; //$NON-NLS-1$

   private final String mNodeId;
   private final boolean mExpanded;

   // endregion

   // region INIT (1)

   public CEventExpansionNotification( @NotNull final String aNodeId, final boolean aExpanded )
   {
      mNodeId = aNodeId;
      mExpanded = aExpanded;
   }

   // endregion

   // region FACTORY (1)

   @Nullable
   public static CEventExpansionNotification create( @Nullable final Object aValue )
   {
      boolean valid = aValue instanceof CJsonObject;
      if( valid )
      {
         final CJsonObject jo = (CJsonObject)aValue;
         final String id = CUtilJsonString.fromJson( jo, ID, null );
         valid = id != null;
         if( valid )
         {
            // A missing id rejects the whole object, but a missing or unreadable expanded value
            // does not fail; it falls back to false.
            final boolean expanded = CUtilJsonBoolean.fromJson( jo, EXPANDED, false );
            return new CEventExpansionNotification( id, expanded );
         }
      }
      return null;
   }

   // endregion

   // region QUERIES (1)

   public String getNodeId()
   {
      return mNodeId;
   }

   public boolean isExpanded()
   {
      return mExpanded;
   }

   // endregion

   // region METHODS (1)

   @Override
   @NotNull
   public Object toJson()
   {
      final CJsonObject jo = new CJsonObject( true );
      jo.put( ID, mNodeId );
      jo.put( EXPANDED, mExpanded );
      return jo;
   }

   // endregion

}
