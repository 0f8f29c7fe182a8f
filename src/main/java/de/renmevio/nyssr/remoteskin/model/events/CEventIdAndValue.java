/*
 * Pairs a string id with a value of any type, sent as a JSON object with the keys "id" and
 * "value". The value passes through unchanged in both directions, so its type is whatever the JSON
 * reader produced or the caller supplied.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventIdAndValue implements IRemoteSkinEvent
{

   // region FIELDS (2)

   private static final String ID = "id"; //$NON-NLS-1$
   private static final String VALUE = "value"; //$NON-NLS-1$

   private final String mId;
   private final Object mValue;

   // endregion

   // region INIT (1)

   public CEventIdAndValue( @NotNull final String aId, @Nullable final Object aValue )
   {
      mId = aId;
      mValue = aValue;
   }

   // endregion

   // region FACTORY (1)

   @Nullable
   public static CEventIdAndValue create( @Nullable final Object aValue )
   {
      boolean valid = aValue instanceof CJsonObject;
      if( valid )
      {
         final CJsonObject jo = (CJsonObject)aValue;
         // create never rejects a JSON object. A missing id takes the default given here, and a
         // missing value becomes whatever getValue returns for an absent key.
         final String id = CUtilJsonString.fromJson( jo, ID, "" );
         final Object value = jo.getValue( VALUE );
         return new CEventIdAndValue( id, value );
      }
      return null;
   }

   // endregion

   // region QUERIES (1)

   @NotNull
   public String getId()
   {
      return mId;
   }

   /**
    * The type of this value is not fixed; callers must check it before casting.
    */
   public Object getValue()
   {
      return mValue;
   }

   // endregion

   // region METHODS (1)

   @Override
   @NotNull
   public Object toJson()
   {
      final CJsonObject jo = new CJsonObject( true );
      jo.put( ID, mId );
      jo.put( VALUE, mValue );
      return jo;
   }

   // endregion

}
