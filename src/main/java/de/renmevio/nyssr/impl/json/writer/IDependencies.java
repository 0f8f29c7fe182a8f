/*
 * Supplies the writer services with the parser that reads their input text.
 */
package de.renmevio.nyssr.impl.json.writer;

import de.renmevio.nyssr.json.IJsonParser;

import org.jetbrains.annotations.NotNull;

interface IDependencies
{
  @NotNull
  IJsonParser getJsonParser();

}
