/*
 * Supplies the namespace factory that each job engine needs at construction.
 */
package de.renmevio.nyssr.impl.job;

import de.renmevio.nyssr.namespace.INamespaceFactory;

public interface ILocalDependencies {
  INamespaceFactory  getNamespaceFactory();
}
