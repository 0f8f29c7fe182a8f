/*
 * Describes a font as a name, an EFontStyle and a size. It is built either from a java.awt.Font or
 * from wire data, and turned back into a Font or into JSON. create accepts two wire forms: a JSON
 * object with name, style and size keys, or a comma-separated "name,style,size" string. The two
 * private converters map between EFontStyle and the Font style codes in each direction, so
 * createFont rebuilds a Font from what the constructor or create stored.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonInteger;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.remoteskin.model.enums.EFontStyle;
import de.renmevio.nyssr.util.CUtilEnum;
import de.renmevio.nyssr.util.CUtilInteger;
import de.renmevio.nyssr.util.CUtilString;

import java.awt.Font;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventFont implements IRemoteSkinEvent
{

   // region FIELDS (3)

   static final String NAME = "name"; //$NON-NLS-1$
   static final String STYLE = "style"; //$NON-NLS-1$
   static final String SIZE = "size"; //$NON-NLS-1$

   private final String mName;
   private final EFontStyle mStyle;
   private final int mSize;

   // endregion

   // region INIT (2)

   public CEventFont( @NotNull final Font aFont )
   {
      mName = aFont.getName();
      // The style is the int style code of java.awt.Font, and it is mapped by an exact match only;
      // see convertStyleFromSwing for what happens to combined styles.
      final int s = aFont.getStyle();
      mStyle = convertStyleFromSwing( s );
      mSize = aFont.getSize();
   }

   public CEventFont( @NotNull final String aName, @NotNull final EFontStyle aStyle, final int aSize )
   {
      mName = aName;
      mStyle = aStyle;
      mSize = aSize;
   }

   // endregion

   // region FACTORY (2)

   @Nullable
   public static CEventFont create( @Nullable final Object aValue )
   {
      boolean valid = aValue instanceof CJsonObject;
      if( valid )
      {
         final CJsonObject jo = (CJsonObject)aValue;
         final String name = CUtilJsonString.fromJson( jo, NAME, null );
         // Only the name is required. Without a valid name the object is rejected, while a missing
         // style becomes plain and a missing size becomes 10.
         valid = CUtilString.isValid( name );
         if( valid )
         {
            final String s = CUtilJsonString.fromJson( jo, STYLE, null );
            final EFontStyle style = CUtilEnum.fromString( EFontStyle.class, s, EFontStyle.plain );
            final int size = CUtilJsonInteger.fromJson( jo, SIZE, 10 );
            return new CEventFont( name, style, size );
         }
      }
      else if( aValue instanceof String )
      {
         final String value = (String)aValue;
         final String[] split = value.split( "," );
         //format: name, style, size
         valid = split.length == 3;
         if( valid )
         {
            final EFontStyle fontStyle = CUtilEnum.fromString( EFontStyle.class, split[1], EFontStyle.plain );
            // An unparsable size in the string form falls back to 12, whereas the JSON form above
            // falls back to 10.
            final int size = CUtilInteger.fromString( split[2], 12 );
            return new CEventFont( split[0], fontStyle, size );
         }
      }
      return null;
   }

   /**
    * The reverse of convertStyleFromSwing. Listing default with plain means any enum constant
    * without its own case also maps to Font.PLAIN.
    */
   private static int convertStyleToSwing( @NotNull final EFontStyle aStyle )
   {
      switch( aStyle )
      {
         case bold:
            return java.awt.Font.BOLD;
         case italic:
            return java.awt.Font.ITALIC;
         case plain:
         default:
            return java.awt.Font.PLAIN;
      }
   }

   // endregion

   // region QUERIES (1)

   @NotNull
   private static EFontStyle convertStyleFromSwing( final int aStyle )
   {
      // Only the three exact codes are matched. Font.BOLD | Font.ITALIC has the value 3, which
      // hits the default, so a bold-italic Font comes back as plain and the italic part is lost on
      // the round trip.
      switch( aStyle )
      {
         case java.awt.Font.BOLD:
            return EFontStyle.bold;
         case java.awt.Font.ITALIC:
            return EFontStyle.italic;
         case java.awt.Font.PLAIN:
         default:
            return EFontStyle.plain;
      }
   }

   // endregion

   // region METHODS (1)

   public Font createFont()
   {
      // Builds a new Font on each call from the stored fields, turning the enum back into a Font
      // style code first.
      return new Font( mName, convertStyleToSwing( mStyle ), mSize );
   }

   @Override
   @NotNull
   public Object toJson()
   {
      final CJsonObject jo = new CJsonObject();
      jo.put( NAME, mName );
      // The style is written by its enum constant name, which create then parses with
      // CUtilEnum.fromString.
      jo.put( STYLE, mStyle.name() );
      jo.put( SIZE, mSize );
      return jo;
   }

   // endregion

}
