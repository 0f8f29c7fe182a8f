/*
 * Three registration states; nothing here moves between them.
 */
package de.renmevio.nyssr.microservice.collector;

public enum EMicroServiceStatus {
    SEND_REGISTER,
    NOT_REGISTERED,
    REGISTERED
}
