/*
 * Wraps a JSON text as an event and carries it over the wire as Base64 of its UTF-8 bytes, so the
 * nested JSON travels as one opaque string value. toJson encodes it under the key INT_JSON, and
 * create reverses the steps. create returns null when that key is absent or when the decoded text
 * fails CUtilString.isValid.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.mapper.CValueMapper;
import de.renmevio.nyssr.util.string.CUtilBase64;

import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventGlobalProperties implements IRemoteSkinEvent
{

   // region FIELDS (2)

   public static final String JSON = "json"; //$NON-NLS-1$
   /**
    * The key used on the wire is this mapped form of "json" from CValueMapper.getIntString, not
    * JSON itself. Both create and toJson use it, so they must stay in step.
    */
   public static final String INT_JSON = CValueMapper.getIntString( JSON );

   private final String mJson;

   // endregion

   // region INIT (1)

   public CEventGlobalProperties( @NotNull final String aJson )
   {
      mJson = aJson;
   }

   // endregion

   // region FACTORY (1)

   @Nullable
   public static CEventGlobalProperties create( @Nullable final Object aValue )
   {
      if( aValue instanceof CJsonObject )
      {
         final CJsonObject jo = (CJsonObject)aValue;
         final String s = CUtilJsonString.fromJson( jo, INT_JSON, null );
         if( s != null )
         {
            // Decoding goes from a Base64 string to bytes and then to UTF-8 text, mirroring
            // toJson. Text that fails the validity check drops the event.
            final byte[] bytes = CUtilBase64.decode( s );
            final String json = new String( bytes, StandardCharsets.UTF_8 );
            if( CUtilString.isValid( json ) )
               return new CEventGlobalProperties( json );
         }
      }
      return null;
   }

   // endregion

   // region QUERIES (1)

   @NotNull
   public String getJson()
   {
      return mJson;
   }

   // endregion

   // region METHODS (1)

   @Override
   @NotNull
   public Object toJson()
   {
      final CJsonObject jo = new CJsonObject( true );
      // UTF-8 is fixed on both sides, so characters outside ASCII survive the round trip.
      final byte[] bytes = mJson.getBytes( StandardCharsets.UTF_8 );
      final String s = CUtilBase64.encodeToString( bytes );
      jo.put( INT_JSON, s );
      return jo;
   }

   // endregion

}
