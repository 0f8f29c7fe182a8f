/*
 * Carries an HTML string as an event, sent inside a JSON object as Base64 of its UTF-8 bytes under
 * the key "base64". toJson encodes it and create decodes it. create rejects input that is not a
 * JSON object, or whose encoded value fails CUtilString.isValid.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.string.CUtilBase64;

import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventHtml implements IRemoteSkinEvent
{

   // region FIELDS (1)

   public static final String BASE64 = "base64"; //$NON-NLS-1$

   private final String mHtml;

   // endregion

   // region INIT (1)

   public CEventHtml( @NotNull final String aHtml )
   {
      mHtml = aHtml;
   }

   // endregion

   // region FACTORY (1)

   @Nullable
   public static CEventHtml create( @Nullable final Object aValue )
   {
      boolean valid = aValue instanceof CJsonObject;
      if( valid )
      {
         final CJsonObject jo = (CJsonObject)aValue;
         // A missing key yields the default given here, which then goes through the same validity
         // check as a value that is present.
         final String encoded = CUtilJsonString.fromJson( jo, BASE64, "" ); //$NON-NLS-1$
         valid = CUtilString.isValid( encoded );
         if( valid )
         {
            // Only the encoded string is checked. The decoded HTML is used as it comes, without
            // the validity test that CEventGlobalProperties applies.
            final byte[] bytes = CUtilBase64.decode( encoded );
            final String html = new String( bytes, StandardCharsets.UTF_8 );
            return new CEventHtml( html );
         }
      }
      return null;
   }

   // endregion

   // region QUERIES (1)

   @NotNull
   public String getHtml()
   {
      return mHtml;
   }

   // endregion

   // region METHODS (1)

   @Override
   @NotNull
   public Object toJson()
   {
      final CJsonObject jo = new CJsonObject( true );
      // Encoding the UTF-8 bytes as Base64 sends any markup as one plain string value, whatever
      // quotes or line breaks it holds.
      final byte[] bytes = mHtml.getBytes( StandardCharsets.UTF_8 );
      final String encoded = CUtilBase64.encodeToString( bytes );
      jo.put( BASE64, encoded );
      return jo;
   }

   // endregion

}
