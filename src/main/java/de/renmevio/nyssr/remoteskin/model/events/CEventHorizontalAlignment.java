/*
 * Holds one of five horizontal alignments and travels as a bare string holding the enum constant
 * name, not as a JSON object. create maps an incoming string to the enum and uses center as the
 * fallback argument for text it cannot match. getSwingConstant turns the stored value into the
 * matching SwingConstants code for Swing components.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.util.CUtilEnum;

import javax.swing.SwingConstants;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventHorizontalAlignment implements IRemoteSkinEvent
{

   // region FIELDS (1)

   private final EHorizontalAlignment mHorizontalAlignment;

   // endregion

   // region INIT (1)

   public CEventHorizontalAlignment( @NotNull final EHorizontalAlignment aAlignment )
   {
      mHorizontalAlignment = aAlignment;
   }

   // endregion

   // region FACTORY (1)

   @Nullable
   public static CEventHorizontalAlignment create( @Nullable final Object aValue )
   {
      // Input that is not a string returns null. A string that names no constant is not rejected;
      // it falls back to center through the default argument.
      if( aValue instanceof String )
      {
         final EHorizontalAlignment alignment = CUtilEnum.fromString( EHorizontalAlignment.class, (String)aValue, EHorizontalAlignment.center );
         return new CEventHorizontalAlignment( alignment );
      }
      return null;
   }

   // endregion

   // region METHODS (1)

   @Override
   @NotNull
   public Object toJson()
   {
      // The wire form is just the constant name, the same text that create parses.
      return mHorizontalAlignment.name();
   }

   // endregion

   // region QUERIES (2)

   public EHorizontalAlignment getHorizontalAlignment()
   {
      return mHorizontalAlignment;
   }

   /**
    * left and right map to absolute directions, while leading and trailing map to
    * SwingConstants.LEADING and TRAILING, which Swing resolves against the component orientation.
    */
   public int getSwingConstant()
   {
      switch( mHorizontalAlignment )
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
      // Not reached for the five constants handled above. It is needed because a switch over an
      // enum without a default branch does not count as returning on every path.
      return SwingConstants.CENTER;
   }

   // endregion

   // region ENUMS (1)

   public enum EHorizontalAlignment
   {
      center,
      left,
      right,

      leading,
      trailing
   }

   // endregion

}
