/*
 * Holds one of five horizontal text positions and sends it as a bare string holding the enum
 * constant name. create turns an incoming string into the enum, with center as the fallback.
 * getSwingConstant maps the value to the SwingConstants code that Swing text-position setters
 * expect. It has the same shape as the alignment event but is a separate type with its own enum.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.util.CUtilEnum;

import javax.swing.SwingConstants;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventHorizontalTextPosition implements IRemoteSkinEvent
{

   // region FIELDS (1)

   private final EHorizontalTextPosition mHorizontalTextPosition;

   // endregion

   // region INIT (1)

   public CEventHorizontalTextPosition( @NotNull final EHorizontalTextPosition aAlignment )
   {
      mHorizontalTextPosition = aAlignment;
   }

   // endregion

   // region FACTORY (1)

   @Nullable
   public static CEventHorizontalTextPosition create( @Nullable final Object aValue )
   {
      // A non-string value gives null. A string always produces an event, with unmatched text
      // handled by the center default passed to CUtilEnum.fromString.
      if( aValue instanceof String )
      {
         final EHorizontalTextPosition alignment =
               CUtilEnum.fromString( EHorizontalTextPosition.class, (String)aValue, EHorizontalTextPosition.center );
         return new CEventHorizontalTextPosition( alignment );
      }
      return null;
   }

   // endregion

   // region METHODS (1)

   @Override
   @NotNull
   public Object toJson()
   {
      return mHorizontalTextPosition.name();
   }

   // endregion

   // region QUERIES (2)

   public EHorizontalTextPosition getHorizontalTextPosition()
   {
      return mHorizontalTextPosition;
   }

   /**
    * leading and trailing become SwingConstants.LEADING and TRAILING, which follow the component
    * orientation, while left and right stay absolute.
    */
   public int getSwingConstant()
   {
      switch( mHorizontalTextPosition )
      {
         case center:
            return SwingConstants.CENTER;
         case left:
            return SwingConstants.LEFT;
         case right:
            return SwingConstants.RIGHT;

         case leading:
            return SwingConstants.LEADING;
         case trailing:
            return SwingConstants.TRAILING;
      }
      // Covers the path after a switch that has no default branch; none of the current constants
      // reaches it.
      return SwingConstants.CENTER;
   }

   // endregion

   // region ENUMS (1)

   public enum EHorizontalTextPosition
   {
      center,
      left,
      right,

      leading,
      trailing
   }

   // endregion

}
