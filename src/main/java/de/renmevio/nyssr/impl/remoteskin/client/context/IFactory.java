/*
 * Narrows the context factory to the getters its client contexts use.
 * CRemoteSkinClientContextFactory implements it by returning the fields it fills in activate, so
 * there each getter returns null until activation.
 */
package de.renmevio.nyssr.impl.remoteskin.client.context;

import de.renmevio.nyssr.json.IJsonParser;
import de.renmevio.nyssr.remoteskin.model.IWidgetFactoryRegistry;
import de.renmevio.nyssr.remoteskin.model.command.IJsonCommandFactory;
import de.renmevio.nyssr.remoteskin.model.vars.IGlobalPropertyHolder;
import de.renmevio.nyssr.signal.properties.IPropertySignalDispatcher;
import de.renmevio.nyssr.widget.parser.IRawWidgetSetList;

/**
 * Services the context factory provides to its client contexts.
 */
interface IFactory
{
    IWidgetFactoryRegistry getWidgetFactoryRegistry();

    IRawWidgetSetList getRawWidgetSetList();

    IJsonCommandFactory getJsonCommandFactory();

    IJsonParser getJsonParser();

    IGlobalPropertyHolder getGlobalPropertyHolder();

    IPropertySignalDispatcher getSystemSignalDispatcher();
}
