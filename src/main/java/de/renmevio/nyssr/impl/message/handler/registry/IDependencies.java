/*
 * Empty marker type that the factory constructor requires as its argument.
 */
package de.renmevio.nyssr.impl.message.handler.registry;

interface IDependencies
{
}
