/*
 * Describes an icon that can reach the other side in several forms at once: raw image bytes, a
 * path and a client icon name, plus an optional description, usage and x and y coordinates.
 * Instances are mutable and filled through setters. fromResource builds one from image bytes read
 * from the jar, and fromObject builds one from wire data, which is either a JSON object or a plain
 * string naming a client icon. toJson writes only the fields that are set, and createIcon turns
 * the event into a Swing ImageIcon, preferring embedded bytes over loading the named image.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.remoteskin.model.enums.EIconUsage;
import de.renmevio.nyssr.util.CUtilEnum;
import de.renmevio.nyssr.util.CUtilInteger;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.string.CUtilBase64;
import de.renmevio.nyssr.util.swing.icon.CIconHelper;

import javax.swing.ImageIcon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventIcon implements IRemoteSkinEvent
{

   // region FIELDS (8)

   public static final int INVALID = Integer.MIN_VALUE;

   private static final String BYTES = "bytes"; //$NON-NLS-1$
   private static final String PATH = "path"; //$NON-NLS-1$
   private static final String CLIENT_ICON_NAME = "client"; //$NON-NLS-1$
   private static final String DESCRIPTION = "desc"; //$NON-NLS-1$
   private static final String USAGE = "usage"; //$NON-NLS-1$
   private static final String X = "x"; //$NON-NLS-1$
   private static final String Y = "y"; //$NON-NLS-1$

   private byte[] mBytes = null;
   private String mPath = null;
   private String mClientIconName = null;
   private String mDescription = null;
   private EIconUsage mUsage = null;
   /**
    * New instances start at -1, not INVALID. An icon built by fromResource, or by the string form
    * of fromObject, therefore still writes x and y as -1 in toJson.
    */
   private int mX = -1;
   private int mY = -1;

   // endregion

   // region FACTORY (2)

   @Nullable
   public static CEventIcon fromResource( final @NotNull Class<?> aClass, final @NotNull String aResourcePath,
                                          final @Nullable String aDescription )
   {
      // Returns null when the resource bytes cannot be loaded. A description is set only when it
      // is valid, so mDescription otherwise stays null.
      final byte[] bb = CIconHelper.loadBytesFromJar( aClass, aResourcePath );
      if( bb != null )
      {
         final CEventIcon icon = new CEventIcon();
         icon.setBytes( bb );
         if( CUtilString.isValid( aDescription ) )
            icon.setDescription( aDescription );
         return icon;
      }
      return null;
   }

   @Nullable
   public static CEventIcon fromObject( @Nullable final Object aValue )
   {
      if( aValue instanceof CJsonObject )
      {
         final CEventIcon event = new CEventIcon();
         final CJsonObject jo = (CJsonObject)aValue;
         // Every key is optional. An empty JSON object still yields an event in which all fields
         // are unset except x and y, which become INVALID.
         String s = CUtilJsonString.fromJson( jo, BYTES, null );
         if( s != null )
         {
            final byte[] bytes = CUtilBase64.decode( s );
            event.setBytes( bytes );
         }
         s = CUtilJsonString.fromJson( jo, PATH, null );
         if( s != null )
            event.setPath( s );
         s = CUtilJsonString.fromJson( jo, CLIENT_ICON_NAME, null );
         if( s != null )
            event.setClientIconName( s );
         // Description and usage are read raw and taken only when they are String values; other
         // JSON types are ignored and the field stays null.
         Object o = jo.getValue( DESCRIPTION );
         if( o instanceof String )
            event.setDescription( (String)o );
         o = jo.getValue( USAGE );
         if( o instanceof String )
         {
            // A usage name that cannot be matched falls back to enabled instead of leaving the
            // usage unset.
            final EIconUsage usage = CUtilEnum.fromString( EIconUsage.class, (String)o, EIconUsage.enabled );
            event.setUsage( usage );
         }
         o = jo.getValue( X );
         // A missing or unconvertible coordinate becomes INVALID, so toJson will leave it out
         // again.
         final int x = CUtilInteger.fromObject( o, INVALID );
         event.setX( x );
         o = jo.getValue( Y );
         final int y = CUtilInteger.fromObject( o, INVALID );
         event.setY( y );
         return event;
      }
      else if( aValue instanceof String )
      {
         // A bare string sets only the client icon name; every other field keeps its initial
         // value.
         final CEventIcon event = new CEventIcon();
         event.setClientIconName( (String)aValue );
         return event;
      }
      return null;
   }

   // endregion

   // region QUERIES (10)

   public String getClientIconName()
   {
      return mClientIconName;
   }

   public void setClientIconName( final String aClientIconName )
   {
      mClientIconName = aClientIconName;
   }

   /**
    * The array is stored and returned as it is, without copying, so changes made through it show
    * up in this event.
    */
   public byte[] getBytes()
   {
      return mBytes;
   }

   public void setBytes( final byte[] aBytes )
   {
      mBytes = aBytes;
   }

   /**
    * Sources are tried in order: embedded bytes first, and only when there are none, and both a
    * class and a valid client icon name are given, the jar resource under "/images/". For example,
    * the name "save.png" with no bytes loads "/images/save.png" through aClass. mPath is never
    * used here, and the result is null when neither source gives bytes.
    */
   @Nullable
   public ImageIcon createIcon( @Nullable final Class<?> aClass )
   {
      byte[] bytes = mBytes;
      if( bytes == null && (aClass != null && CUtilString.isValid( mClientIconName )) )
         bytes = CIconHelper.loadBytesFromJar( aClass, "/images/" + mClientIconName );
      if( bytes != null )
      {
         // ImageIcon gets an empty description rather than null when none is set.
         final String desc = mDescription == null ? "" : mDescription;
         return new ImageIcon( bytes, desc );
      }
      return null;
   }

   @Nullable
   public String getPath()
   {
      return mPath;
   }

   public void setPath( final String aPath )
   {
      mPath = aPath;
   }

   @Nullable
   public String getDescription()
   {
      return mDescription;
   }

   public void setDescription( @NotNull final String aDescription )
   {
      mDescription = aDescription;
   }

   @Nullable
   public EIconUsage getUsage()
   {
      return mUsage;
   }

   public void setUsage( @NotNull final EIconUsage aUsage )
   {
      mUsage = aUsage;
   }

   public int getX()
   {
      return mX;
   }

   public void setX( final int aX )
   {
      mX = aX;
   }

   public int getY()
   {
      return mY;
   }

   public void setY( final int aY )
   {
      mY = aY;
   }

   @Override
   @NotNull
   public Object toJson()
   {
      final CJsonObject jo = new CJsonObject();
      if( mBytes != null )
      {
         // image bytes as base64
         final String s = CUtilBase64.encodeToString( mBytes );
         jo.put( BYTES, s );
      }
      // Strings are written only when CUtilString.isValid accepts them, and usage only when it is
      // non-null. Bytes are written whenever the array is non-null.
      if( CUtilString.isValid( mPath ) )
         jo.put( PATH, mPath );
      if( CUtilString.isValid( mClientIconName ) )
         jo.put( CLIENT_ICON_NAME, mClientIconName );
      if( CUtilString.isValid( mDescription ) )
         jo.put( DESCRIPTION, mDescription );
      if( mUsage != null )
         jo.put( USAGE, mUsage.name() );
      // Coordinates are skipped only when they equal INVALID, so the initial -1 is still sent.
      if( mX != CEventIcon.INVALID )
         jo.put( X, mX );
      if( mY != CEventIcon.INVALID )
         jo.put( Y, mY );

      return jo;
   }

   // endregion

}
