/*
 * Supplies a ScheduledExecutorService for scheduling delayed or periodic tasks.
 */
package de.renmevio.nyssr.thread;

import java.util.concurrent.ScheduledExecutorService;

public interface IThreadFactory
{
	ScheduledExecutorService getScheduledThreadPool();
}
