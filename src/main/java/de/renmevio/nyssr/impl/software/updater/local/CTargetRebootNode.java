/*
 * Runs one reboot request from arrival to answer. The constructor keeps the request envelope
 * blocked, and the start message sends the request's session token to the session service. The
 * validation answer must carry the shutdown right before rebootNode acts. A reboot record brings
 * its own time and exit code. A CLI request is parsed into options that reboot this node now,
 * after a delay or at a time of day, or that send reboot records to listed nodes or to reachable
 * nodes of the local segment. Every path ends in finish, which answers the stored request and
 * deregisters the target.
 */
package de.renmevio.nyssr.impl.software.updater.local;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CSegmentId;
import de.renmevio.nyssr.cli.records.CRecordCliHandle;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.kernel.configuration.ESystemExit;
import de.renmevio.nyssr.login.records.CRecordSessionValidate;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.network.nodeinfo.CNodeInfo;
import de.renmevio.nyssr.network.router.IRouter;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.software.updater.records.CRecordReboot;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.cmdline.CCommandLineOption;
import de.renmevio.nyssr.util.cmdline.CCommandLineParser;
import de.renmevio.nyssr.util.cmdline.CFoundOption;
import de.renmevio.nyssr.util.cmdline.CFoundOptionList;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CTargetRebootNode extends CTarget
{
	/**
	 * Address of the micro service that validate sends the session token to.
	 */
	private static final IId MICRO_SERVICE_SESSION = CIdFactory.fromObject("ccf168c1-f18b-4229-85f9-24461a19ee6a");
	/**
	 * Compared without regard to case in checkRights against the rights returned by session
	 * validation.
	 */
	private static final String RIGHT_SHUTDOWN = "NY_Shutdown";
	
	private final IDependencies mDependencies;
	private final CEnvelope mEnvelope;
	private final CRecord mRecord;
	/**
	 * Set only when doReboot schedules a timed exit; cancel needs it, and it stays null for an
	 * immediate reboot.
	 */
	private ScheduledExecutorService mScheduler;
	
	
	CTargetRebootNode(@NotNull IDependencies aDependencies, @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
	{
		mDependencies = aDependencies;
		mEnvelope = aEnvelope;
		mRecord = aRecord;
		
		// The stored request stays blocked until finish clears the flag just before sending it
		// back with a result.
		mEnvelope.setBlocked(true);
		
		addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
		addMessageHandler(CRecordSessionValidate.ID, this::asyncAnswerValidate);
	}
	
	/**
	 * Answers are left to other handlers. The success result set here belongs to the start
	 * message, not to the stored request, whose result only finish sets.
	 */
	private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
	{
		if(aEnvelope.isAnswer())
		{ return false;	}
		
		byte[] sessionToken = null;
		
		// A CLI request and a reboot record both carry the token on the stored request envelope;
		// the message that starts this target carries none.
		if(CRecordCliHandle.ID.equals(mRecord.getId()) || CRecordReboot.ID.equals(mRecord.getId()))
		{ sessionToken = mEnvelope.getSessionToken(); }
		if(sessionToken != null)
		{ validate(sessionToken); }
		else
		{ finish(CResultCode.WRONG_MSG, "Wrong message"); }
		aEnvelope.setResultSuccess();
		return true;
	}
	
	/**
	 * Handles only answers. A failed validation gives UNKNOWN_SESSION_TOKEN. Without a rights
	 * list, getRights yields null, checkRights returns false, and the request ends with
	 * MISSING_RIGHT.
	 */
	private boolean asyncAnswerValidate(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException
	{
		if(aEnvelope.isAnswer())
		{
			int resultCode = aEnvelope.getResultCode();
			if(resultCode == CResultCode.SUCCESS)
			{
				// The token from the answer is passed on and placed on reboot records sent to
				// other nodes.
				byte[] token = aEnvelope.getSessionToken();
				String[] rights = CRecordSessionValidate.getRights(aRecord, null);
				boolean allowed = checkRights(rights);
				if(allowed)
				{ rebootNode(token); }
				else
				{ finish(CResultCode.MISSING_RIGHT, "Need right " + RIGHT_SHUTDOWN); }
			}
			else { finish(CResultCode.UNKNOWN_SESSION_TOKEN, "Unknown session token"); }
			return true;
		}
		return false;
	}
	
	private void rebootNode(byte[] aSessionToken) throws CException
	{
		if(CRecordReboot.ID.equals(mRecord.getId()))
		{
			// A missing time becomes null and so an immediate reboot in doReboot; a missing code
			// becomes 0.
			ZonedDateTime time = CRecordReboot.getTime(mRecord, null);
			int code = CRecordReboot.getCode(mRecord, 0);
			doReboot(time == null ? null : time.toInstant(), code);
			finish(CResultCode.SUCCESS, "");
		}
		else if(CRecordCliHandle.ID.equals(mRecord.getId()))
		{
			Instant time = null;
			
			String[] arguments = CRecordCliHandle.getArguments(mRecord, null);
			if(arguments == null || arguments.length == 0)
			{
				// doReboot exits at once here, so the answer has to go out first.
				finish(CResultCode.SUCCESS, "");
				doReboot(null, ESystemExit.REBOOT.getValue());
				return;
			}
			
			// Options read below: at (a time of day), in (seconds from now), nodes (node ids) and
			// segment (reachable nodes of the local segment).
			CCommandLineParser parser = new CCommandLineParser();
			parser.addOption(new CCommandLineOption("segment", false, false));
			parser.addOption(new CCommandLineOption("nodes", true, true));
			parser.addOption(new CCommandLineOption("in", true, false));
			parser.addOption(new CCommandLineOption("at", true, false));
			CFoundOptionList foundOptionList = parser.parseCommandLine(arguments);
			
			CFoundOption option = foundOptionList.getOption("at");
			if(option != null)
			{
				List<String> args = option.getArguments();
				if(!args.isEmpty())
				{
					String timeString = args.get(0);
					time = convertStringToInstant(timeString);
				}
			}
			
			// "in" is read after "at", so when both are given the delay wins. For example, at
			// 23:00 and in 60 reboots 60 seconds from now.
			option = foundOptionList.getOption("in");
			if(option != null)
			{
				List<String> args = option.getArguments();
				if(!args.isEmpty())
				{
					String secondsString = args.get(0);
					// A non-numeric value throws NumberFormatException, which is not caught here.
					int seconds = Integer.parseInt(secondsString);
					time = Instant.now().plus(seconds, ChronoUnit.SECONDS);
				}
			}
			// With neither "at" nor "in", the time is now, so a local reboot exits at once.
			if(time == null)
			{ time = Instant.now(); }
			// "segment" takes precedence over "nodes". With neither option, only this node
			// reboots.
			option = foundOptionList.getOption("segment");
			if(option == null)
			{
				option = foundOptionList.getOption("nodes");
				if(option == null)
				{
					// The reboot is announced and timed before finish deregisters this target; the
					// answer then frees the CLI until the reboot.
					doReboot(time, ESystemExit.REBOOT.getValue());
					finish(CResultCode.SUCCESS, "");
				}
				else
				{
					for(String argument : option.getArguments())
					{
						CNodeId nodeId = new CNodeId(argument);
						// Listed ids are always addressed in the local segment.
						CNodeAddress nodeAddress = new CNodeAddress(nodeId, CSegmentId.getLocal());
						sendReboot(nodeAddress, aSessionToken, time, ESystemExit.REBOOT.getValue());
					}
					finish(CResultCode.SUCCESS, "");
				}
			}
			else
			{
				IRouter router = mDependencies.getRouter();
				Collection<CNodeInfo> reachableNodes = router.getReachableNodes();
				for(CNodeInfo nodeInfo : reachableNodes)
				{
					CNodeAddress nodeAddress = nodeInfo.getNodeAddress();
					CSegmentId segmentId = nodeAddress.getSegmentId();
					// Reachable nodes in other segments are skipped.
					if(segmentId.isLocal())
					{ sendReboot(nodeAddress, aSessionToken, time, ESystemExit.REBOOT.getValue()); }
				}
				finish(CResultCode.SUCCESS, "");
			}
		}
	}
	
	/**
	 * The announcement goes out before any exit. A null or past time exits at once with aCode.
	 * Otherwise a single-thread scheduler runs the exit after the remaining delay.
	 */
	private void doReboot(@Nullable Instant aTime, int aCode) throws CException
	{
		CUtilReboot.sendAnnounceReboot(this, aTime);
		if(aTime == null || aTime.isBefore(Instant.now()))
		{
			System.out.println("reboot now");
			System.exit(aCode);
		}
		else
		{
			System.out.println("reboot at " + aTime);
			mScheduler = Executors.newScheduledThreadPool(1);
			// A target time 90 seconds ahead gives a delay of 90000 ms.
			long delay = Duration.between(Instant.now(), aTime).toMillis();
			mScheduler.schedule(() -> { System.exit(aCode); }, delay, TimeUnit.MILLISECONDS);
			// shutdown accepts no new tasks, but the already scheduled delayed exit still runs
			// unless cancel drops it.
			mScheduler.shutdown();
		}
	}
	
	/**
	 * Stops a timed reboot that has not yet happened.
	 */
	void cancel()
	{
		// Null means no timed reboot was scheduled. shutdownNow removes the pending exit before it
		// fires.
		if(mScheduler != null)
		{
			mScheduler.shutdownNow();
			System.out.println("reboot cancelled");
		}
	}
	
	/**
	 * Builds a reboot record for a remote node that carries the caller's session token. The
	 * instant is turned into a zoned time in the system zone, and a null time leaves the field
	 * unset.
	 */
	private void sendReboot(@NotNull CNodeAddress aNodeAddress, byte[] aSessionToken, @Nullable Instant aTime, int aExitCode) throws CException
	{
		CEnvelope env = CEnvelope.forRemoteNanoService(CRecordReboot.class, aNodeAddress);
		env.setSessionToken(aSessionToken);
		CRecord record = CRecordReboot.create();
		if(aTime != null)
		{ CRecordReboot.setTime(record, aTime.atZone(ZoneId.systemDefault())); }
		CRecordReboot.setCode(record, aExitCode);
		sendNotification(env, record);
	}
	
	/**
	 * A null array gives false. A match ignores case, so "ny_shutdown" grants the right.
	 */
	private boolean checkRights(String[] aRights)
	{
		if(aRights != null)
		{
			for(String right : aRights)
			{
				if(right.equalsIgnoreCase(RIGHT_SHUTDOWN))
				{ return true; }
			}
		}
		return false;
	}
	
	/**
	 * The answer comes back as a CRecordSessionValidate answer and is handled by
	 * asyncAnswerValidate.
	 */
	private void validate(byte[] aSessionToken) throws CException
	{
		CEnvelope env = CEnvelope.forMicroService(MICRO_SERVICE_SESSION);
		env.setSessionToken(aSessionToken);
		CRecord record = CRecordSessionValidate.create();
		sendRequest(env, record);
	}
	
	/**
	 * Parses an ISO time of day such as "14:30" or "14:30:15" and throws DateTimeParseException
	 * otherwise. At 15:00, "14:30" gives tomorrow 14:30 and "16:00" gives today 16:00. A time
	 * equal to now stays today.
	 */
	public static Instant convertStringToInstant(@NotNull String aTimeString)
	{
		LocalTime time = LocalTime.parse(aTimeString);
		LocalDate today = LocalDate.now();
		LocalDateTime dateTime;
		LocalTime now = LocalTime.now();
		// a time of day that has already passed today means tomorrow
		if(now.isAfter(time))
		{ dateTime = LocalDateTime.of(today.plusDays(1), time); }
		else
		{ dateTime = LocalDateTime.of(today, time);	}
		return dateTime.atZone(ZoneId.systemDefault()).toInstant();
	}
	
	/**
	 * The result and unblocking come before sendBack. Deregistering last stops this target from
	 * handling further messages.
	 */
	private void finish(int aCode, String aText) throws CException
	{
		mEnvelope.setResult(aCode, aText);
		mEnvelope.setBlocked(false);
		getMessageSender().sendBack(mEnvelope, mRecord);
		deregisterTarget();
	}
}
