package de.renmevio.nyssr.remoteskin.model;

/**
 * Events that notifyWidgets passes to every widget of a set.
 */
public enum ENotification
{
    GOT_PARENT ,      // the widget got another parent
    GOT_CHILD  ,      // the widget got a new child
    HIDDEN     ,      // the widgets have been hidden in Swing
    PARENT_LOST,      // the widget lost its parent
    SHOWN      ,      // the widget have been shown in Swing
    ;
}
