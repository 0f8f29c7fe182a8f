/*
 * Handles one reboot request as a short-lived target: the constructor holds back the request
 * envelope, and nothing happens until the start-target message arrives and the requester's session
 * is checked for the shutdown right. A reboot record restarts this node at its optional time. A
 * CLI record is parsed for the options at, in, s and nodes, and reboots this node, every reachable
 * node in the local segment, or the named nodes. finish answers the request, unblocks it and
 * deregisters the target; local reboots call it before the process exits.
 */
package de.renmevio.nyssr.impl.software.updater.local;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CSegmentId;
import de.renmevio.nyssr.cli.records.CRecordCliHandle;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.network.nodeinfo.CNodeInfo;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.session.verifier.CSessionData;
import de.renmevio.nyssr.software.updater.records.CRecordReboot;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.cmdline.CSimpleArgParser;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Collection;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CTargetRebootNode extends CTarget
{
	private static final ILogger LOG = CLoggerFactory.getLogger(CTargetRebootNode.class);
	
	/**
	 * Right id looked for, ignoring case, among the verified session's rights; without it the
	 * request is answered with code 5105.
	 */
	private static final String RIGHT_SHUTDOWN = "NY_Shutdown";

	private final IDependencies mDependencies;
	private final CEnvelope mEnvelope;
	private final CRecord mRecord;

	/**
	 * Created only when a reboot is scheduled for a future time; it holds the single delayed
	 * System.exit task.
	 */
	private ScheduledExecutorService mScheduler;
	
	CTargetRebootNode(@NotNull IDependencies aDependencies, @NotNull CEnvelope aEnvelope,
			@NotNull CRecord aRecord)
	{
		mDependencies = aDependencies;
		mEnvelope = aEnvelope;
		mRecord = aRecord;

		// Kept blocked until finish sets a result, unblocks it and sends it back.
		mEnvelope.setBlocked(true);

		addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
	}

	private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
	{
		// Answers are not handled here, so false is returned for them.
		if(aEnvelope.isAnswer())
		{
			return false;
		}

		// The token comes from the stored reboot request, not from the start message, so rights
		// are checked for whoever asked for the reboot.
		byte[] sessionToken = mEnvelope.getSessionToken();

		if(validate(sessionToken))
		{
			rebootNode(sessionToken);
		}
		else
		{
			// When the right was missing, validate has already answered the request; here the
			// target is only removed.
			deregisterTarget();
		}

		aEnvelope.setResultSuccess();
		return true;
	}

	private void rebootNode(byte[] aSessionToken) throws CException
	{
		// A reboot record reboots this node only, at its optional time, with its code (0 when
		// absent). The request is answered first because the process may exit straight away.
		if(CRecordReboot.ID.equals(mRecord.getId()))
		{
			ZonedDateTime time = CRecordReboot.getTime(mRecord, null);
			int code = CRecordReboot.getCode(mRecord, 0);
			finish(0, "");
			doReboot(time == null ? null : time.toInstant(), code);
		}
		else if(CRecordCliHandle.ID.equals(mRecord.getId()))
		{
			Instant time = null;

			String[] arguments = CRecordCliHandle.getArguments(mRecord, null);

			// No arguments means an immediate reboot of this node with exit code 1.
			if((arguments == null) || (arguments.length == 0))
			{
				finish(0, "");
				doReboot(null, 1);
				return;
			}

			CSimpleArgParser p = new CSimpleArgParser(arguments);

			String at = p.getOption("at");

			if(at != null)
			{
				time = convertStringToInstant(at);
			}

			// in is read after at, so when both are given the relative one wins; for example in=60
			// sets the time to now plus 60 seconds.
			String in = p.getOption("in");

			if(in != null)
			{
				int seconds = Integer.parseInt(in);
				time = Instant.now().plus(seconds, ChronoUnit.SECONDS);
			}

			boolean segment = p.hasFlag("s");

			// With the s flag every reachable node whose segment is local gets a reboot
			// notification; the time defaults to three seconds from now.
			if(segment)
			{
				Collection<CNodeInfo> reachableNodes = mDependencies.getRouter().getReachableNodes();
				
				if(time == null)
				{
					time = Instant.now().plus(3, ChronoUnit.SECONDS);
				}
				
				for(CNodeInfo nodeInfo : reachableNodes)
				{
					CNodeAddress nodeAddress = nodeInfo.getNodeAddress();

					if(nodeAddress.getSegmentId().isLocal())
					{
						sendReboot(nodeAddress, aSessionToken, time, 1);
					}
				}
				
				finish(0, "");
			}
			else
			{
				String nodes = p.getOption("nodes");

				if(nodes == null)
				{
					// local node reboot
					if(time == null)
					{
						time = Instant.now();
					}

					finish(0, "");
					doReboot(time, 1);
				}
				else
				{
					// nodes is a comma-separated list of ids, each trimmed and addressed in the
					// local segment; the time is fixed at the first name, so all nodes share it.
					String[] nodeArray = nodes.split(",");

					for(String nodeName : nodeArray)
					{
						CNodeId nodeId = new CNodeId(nodeName.trim());
						CNodeAddress nodeAddress = new CNodeAddress(nodeId, CSegmentId.getLocal());

						if(time == null)
						{
							time = Instant.now();
						}
						
						sendReboot(nodeAddress, aSessionToken, time, 1);
					}
					
					finish(0, "");
				}
			}
		}
	}

	private void doReboot(@Nullable Instant aTime, int aCode) throws CException
	{
		CUtilReboot.sendAnnounceReboot(this, aTime);

		// A null time or one already past exits at once; otherwise System.exit runs after the
		// remaining milliseconds.
		if((aTime != null) && !aTime.isBefore(Instant.now()))
		{
			LOG.info("reboot at {}", aTime);
			System.out.println("reboot at " + aTime);

			mScheduler = Executors.newScheduledThreadPool(1);

			long delay = Duration.between(Instant.now(), aTime)
					.toMillis();
			mScheduler.schedule(() ->
			{
				System.exit(aCode);
			}, delay, TimeUnit.MILLISECONDS);

			// shutdown accepts no new tasks, but the exit task already scheduled still runs.
			mScheduler.shutdown();
		}
		else
		{
			LOG.info("reboot now");
			System.out.println("reboot now");
			System.exit(aCode);
		}
	}

	private void sendReboot(@NotNull CNodeAddress aNodeAddress, byte[] aSessionToken, @NotNull Instant aTime, int aExitCode) throws CException
	{
		CEnvelope env = CEnvelope.forRemoteNanoService(CRecordReboot.class, aNodeAddress);
		env.setSessionToken(aSessionToken);

		CRecord record = CRecordReboot.create();
		// The instant is sent as a zoned time in this node's default zone.
		ZonedDateTime time = aTime.atZone(ZoneId.systemDefault());
		CRecordReboot.setTime(record, time);
		CRecordReboot.setCode(record, aExitCode);

		LOG.info("sending reboot to {} at {}", aNodeAddress, time);
		sendNotification(env, record);
	}

	private boolean checkRights(String[] aRights)
	{
		if(aRights != null)
		{
			for(String right : aRights)
			{
				if(right.equalsIgnoreCase(RIGHT_SHUTDOWN))
				{
					return true;
				}
			}
		}

		return false;
	}

	private boolean validate(byte[] aSessionToken) throws CException
	{
		// Non-null session data means the request verified, and its rights then decide the result.
		CSessionData sessionData = mDependencies.getSessionVerifier().verifyRequest(aSessionToken, this, mEnvelope, mRecord);

		if(sessionData != null)
		{
			boolean hasRight = checkRights(sessionData.getRightIds());

			if(!hasRight)
			{
				finish(5105, "Missing right.");
				return false;
			}

			return true;
		}

		if(mEnvelope.isBlocked())
		{
			return false;
		}

		return false;
	}

	/**
	 * Parses a local clock time such as 02:30 and picks its next occurrence. At 23:00 this gives
	 * tomorrow at 02:30; at 01:00 it gives today at 02:30; a time equal to now stays today. Text
	 * that does not parse throws DateTimeParseException.
	 */
	public static Instant convertStringToInstant(@NotNull String aTimeString)
	{
		LocalTime time = LocalTime.parse(aTimeString);

		LocalDate today = LocalDate.now();
		LocalTime now = LocalTime.now();
		LocalDateTime dateTime;

		if(now.isAfter(time))
		{
			dateTime = LocalDateTime.of(today.plusDays(1), time);
		}
		else
		{
			dateTime = LocalDateTime.of(today, time);
		}

		return dateTime.atZone(ZoneId.systemDefault()).toInstant();
	}

	/**
	 * Sends the original envelope and record back with the given code and text, then deregisters;
	 * it runs before doReboot so the reply goes out before the process may exit.
	 */
	private void finish(int aCode, String aText) throws CException
	{
		mEnvelope.setResult(aCode, aText);
		mEnvelope.setBlocked(false);
		getMessageSender().sendBack(mEnvelope, mRecord);
		deregisterTarget();

		System.out.println("finish " + aCode);
	}
}
