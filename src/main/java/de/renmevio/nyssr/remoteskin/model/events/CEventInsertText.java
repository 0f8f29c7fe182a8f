/*
 * Carries text to insert, with an optional position and an optional append flag. Both options are
 * held as nullable wrappers, so "not given" stays distinct from 0 or false. The public
 * constructors set at most one option, while create, through the private constructor, may set both
 * when both keys arrive. toJson writes only the options that are non-null, so an event read by
 * create and written again keeps the same keys.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.util.CUtilBoolean;
import de.renmevio.nyssr.util.CUtilInteger;
import de.renmevio.nyssr.util.CUtilString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventInsertText implements IRemoteSkinEvent
{

   // region FIELDS (3)

   private static final String TEXT = "text"; //$NON-NLS-1$
   private static final String POSITION = "position"; //$NON-NLS-1$
   private static final String APPEND = "append"; //$NON-NLS-1$

   /**
    * A null in mPosition or mAppend means the option was not given; toJson then leaves its key
    * out.
    */
   private final String mText;
   private final Integer mPosition;
   private final Boolean mAppend;

   // endregion

   // region INIT (2)

   public CEventInsertText( @NotNull final String aText )
   {
      mText = aText;
      mPosition = null;
      mAppend = null;
   }

   public CEventInsertText( @NotNull final String aText, final boolean aAppend )
   {
      mText = aText;
      mPosition = null;
      mAppend = aAppend;
   }

   public CEventInsertText( @NotNull final String aText, final int aPosition )
   {
      mText = aText;
      mPosition = aPosition;
      mAppend = null;
   }

   /**
    * Only this constructor can set both options at once, and only create uses it.
    */
   private CEventInsertText( @NotNull final String aText, final Integer aPosition, final Boolean aAppend )
   {
      mText = aText;
      mPosition = aPosition;
      mAppend = aAppend;
   }

   // endregion

   // region FACTORY (1)

   @Nullable
   public static CEventInsertText create( @Nullable final Object aValue )
   {
      boolean valid = aValue instanceof CJsonObject;
      if( valid )
      {
         final CJsonObject jo = (CJsonObject)aValue;
         final String text = CUtilJsonString.fromJson( jo, TEXT, null );
         // The text must pass CUtilString.isValid, or the whole event is rejected.
         valid = CUtilString.isValid( text );
         if( valid )
         {
            Integer position = null;
            Object o = jo.getValue( POSITION );
            // Presence is checked before converting. For example, {"text":"a","position":"x"}
            // gives position 0, because a present but unparsable value takes the default, while an
            // absent key stays null. The same holds for append with false.
            if( o != null )
               position = CUtilInteger.fromObject( o, 0 );
            Boolean append = null;
            o = jo.getValue( APPEND );
            if( o != null )
               append = CUtilBoolean.fromObject( o, false );
            return new CEventInsertText( text, position, append );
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
      jo.put( TEXT, mText );
      if( mPosition != null )
         jo.put( POSITION, mPosition );
      if( mAppend != null )
         jo.put( APPEND, mAppend );
      return jo;
   }

   // endregion

   // region QUERIES (3)

   public String getText()
   {
      return mText;
   }

   /**
    * May return null. Unboxing the result straight into an int then throws NullPointerException,
    * so check it first.
    */
   public Integer getPosition()
   {
      return mPosition;
   }

   /**
    * Returns null when no append option was given; the same unboxing rule as for getPosition
    * applies.
    */
   public Boolean getAppend()
   {
      return mAppend;
   }

   // endregion

}
