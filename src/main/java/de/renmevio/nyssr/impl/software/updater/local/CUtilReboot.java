/*
 * Sends a reboot announcement notification through the given target to the local SYSTEM nano
 * service. A null time leaves the time field unset, which callers use for an immediate reboot.
 */
package de.renmevio.nyssr.impl.software.updater.local;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.notification.records.CRecordNotifyAnnounceReboot;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.ITarget;

import java.time.Instant;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CUtilReboot
{
	private CUtilReboot()
	{}
	
	public static void sendAnnounceReboot(@NotNull ITarget aTarget, @Nullable Instant aTime) throws CException
	{
		CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
		CRecord record = CRecordNotifyAnnounceReboot.create();
		if(aTime != null)
		{ CRecordNotifyAnnounceReboot.setTime(record, aTime); }
		aTarget.sendNotification(env, record);
	}
}
