package de.renmevio.nyssr.message.panel;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;

/**
 * The Class holding the constants for the {@literal DialogMessagePanel} module.
 */
public class CConstants
{
   /**
    * The id of the {@literal DialogMessagePanel}.
    */
   public static final IId MESSAGE_HISTORY_PANEL = CIdFactory.fromObject( CConstants.MODULE_NAME );

   /**
    * Hide constructor.
    */
   private CConstants()
   {
   }
   
   /**
    * The name of the module.
    */
   public static final String MODULE_NAME         = "DialogMessagePanel";
}
