/*
 * An empty interface that declares no methods, so implementers take on no contract from it.
 */
package de.renmevio.nyssr.kernel.configuration;

public interface IConfigFileManager
{
}
