package de.renmevio.nyssr.message.panel;

/**
 * This class holds the keys for the preferences of the DialogMessagePanel.
 */
public class CPreferenceKeys
{
   /**
    * The configuration node name of the panel settings.
    */
   public static final String  CONFIG_NODE_NAME = "dialogMessagePanel";
   
   /** time in milliseconds the message shall be displayed. */
   public static final String  KEY_TIMER_MESSAGE = "timer.message.ms";
   /** Default value of {@link #KEY_TIMER_MESSAGE timer.message.ms} (2000) ms */
   public static final long    DEFAULT_TIMER_MESSAGE = 2000;

   /** Key for the scroll direction of the message history panel. */
   public static final String  KEY_SCROLL_DIRECTION_DOWN = "scroll.direction";
   /**
    * Default of the scroll direction option; true selects downward scrolling, as the constant name
    * states.
    */
   public static final boolean DEFAULT_SCROLL_DIRECTION_DOWN = true;

   /** Key for the history panel hide on no messages option. */
   public static final String  KEY_HIDE_ON_NO_MESSAGE = "hide.on.no.message";
   /** Default value for the hide on no message option. */
   public static final boolean DEFAULT_HIDE_ON_NO_MESSAGE = false;

   /**
    * Key for the micro service instance id. No default is defined here, so readers must supply
    * their own.
    */
   public static final String  KEY_MICRO_SERVICE_INSTANCE_ID = "microservice.instance.id";
   
   /**
    * Hide constructor.
    */
   private CPreferenceKeys()
   {
   }
}
