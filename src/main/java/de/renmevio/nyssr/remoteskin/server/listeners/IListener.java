package de.renmevio.nyssr.remoteskin.server.listeners;

/**
 * every Widget-Listener shall extend from IListener Interface
 */
public interface IListener {}
