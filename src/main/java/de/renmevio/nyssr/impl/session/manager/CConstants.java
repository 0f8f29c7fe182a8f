package de.renmevio.nyssr.impl.session.manager;

/**
 * Small constants class for session manager.
 */
class CConstants
{
   /**
    * After this many minutes, sessions that were inactive will be removed.
    */
   static final int REMOVE_INACTIVE_SESSIONS_AFTER_MINUTES = 60;

   /**
    * Private constructor: this class only holds static constants and is never instantiated.
    */
   private CConstants()
   {
   }
}
