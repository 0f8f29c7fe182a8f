package de.renmevio.nyssr.message.hook;

/**
 * Passed to IMessageHook.hook so a hook can tell why it runs.
 */
public enum EMessageHookCause {

    /**
     * A message is about to be send.
     */
    SEND,

    /**
     * A message is about to be received.
     */
    RECEIVE,

    /**
     * A nano service has no observer.
     */
    NANOSERVICE_NO_OBSERVER

}
