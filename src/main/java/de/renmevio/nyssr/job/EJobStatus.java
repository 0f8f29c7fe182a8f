/*
 * Lifecycle states of a job; CAbstractJob starts each job DETACHED.
 */
package de.renmevio.nyssr.job;

public enum EJobStatus {
    WAITING,
    DETACHED,
    RUNNING,
    STOPPED,
}
