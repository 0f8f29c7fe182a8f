/*
 * Lets the example service reach the namespace registry that its starter obtained.
 */
package de.renmevio.nyssr.impl.example001;

import de.renmevio.nyssr.namespace.INamespaceRegistry;

import org.jetbrains.annotations.NotNull;

interface IDependencies
{
  @NotNull
  INamespaceRegistry getNamespaceRegistry();
}
