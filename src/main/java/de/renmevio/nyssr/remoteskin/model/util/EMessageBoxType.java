/*
 * Lowercase kinds of message box: error, information, warning, question and plain.
 */
package de.renmevio.nyssr.remoteskin.model.util;

public enum EMessageBoxType {
    error,
    information,
    warning,
    question,
    plain
}
