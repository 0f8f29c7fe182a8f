/*
 * Declares two enum constants, path and description, in that ordinal order.
 */
package de.renmevio.nyssr.util.swing.icon;

public enum  EIconProperties
{
    path,
    description
}
