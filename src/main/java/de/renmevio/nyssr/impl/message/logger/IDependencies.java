/*
 * Gives each message logger access to the name database used for record ID names.
 */
package de.renmevio.nyssr.impl.message.logger;

import de.renmevio.nyssr.namedb.INameDb;

interface IDependencies {

  INameDb getNameDb();

}
