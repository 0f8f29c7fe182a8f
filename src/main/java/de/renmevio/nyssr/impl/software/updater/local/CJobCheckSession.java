/*
 * Serial job that checks the machine's session token with a session micro service and hands the
 * granted rights back to the machine. start registers the job as a target. The registry's
 * start-target message then triggers validate, which sends a CRecordSessionValidate request. The
 * answer must report success and carry the same token bytes before the rights are stored and
 * jobFinished is called. Any mismatch ends the whole machine with an error code. stop deregisters
 * the target.
 */
package de.renmevio.nyssr.impl.software.updater.local;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.login.records.CRecordSessionValidate;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.ITargetRegistry;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilByteArray;
import de.renmevio.nyssr.util.job.serial.ISerialJobQueueEntry;

import org.jetbrains.annotations.NotNull;

class CJobCheckSession extends CTarget implements ISerialJobQueueEntry {

	/**
	 * Id of the micro service that receives the validation request.
	 */
	private static final IId MICRO_SERVICE_SESSION = CIdFactory.fromObject("ccf168c1-f18b-4229-85f9-24461a19ee6a");

	private final ITargetRegistry mTargetRegistry;
	private final CSerialJobMachine mParent;

	CJobCheckSession(@NotNull ITargetRegistry aTargetRegistry, @NotNull CSerialJobMachine aParent) {
		super();

		mTargetRegistry = aTargetRegistry;
		mParent = aParent;

		// Each handler returns true when it consumed the message; isAnswer separates incoming
		// requests from answers.
		addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
		addMessageHandler(CRecordSessionValidate.ID, this::asyncAnswerValidate);
	}

	private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}

		// The token is read from the machine at send time; the same token is compared again when
		// the answer arrives.
		validate(mParent.getSessionToken());

		// The start request is acknowledged at once; the validation outcome arrives later in
		// asyncAnswerValidate.
		aEnvelope.setResultSuccess();

		return true;
	}

	private boolean asyncAnswerValidate(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
		if (aEnvelope.isAnswer()) {
			final int resultCode = aEnvelope.getResultCode();

			// Any non-success answer becomes UNKNOWN_SESSION_TOKEN, and jobFinished is not called.
			if (resultCode != CResultCode.SUCCESS) {
				mParent.finish(CResultCode.UNKNOWN_SESSION_TOKEN, "Unknown session token");
				return true;
			}

			final byte[] token = aEnvelope.getSessionToken();

			// An answer that carries a different token ends the machine with ERROR.
			if (!CUtilByteArray.isEqual(mParent.getSessionToken(), token)) {
				mParent.finish(CResultCode.ERROR, "wrong token");
				return true;
			}

			final String[] rights = CRecordSessionValidate.getRights(aRecord, null);

			// Rights are stored before jobFinished, so later jobs such as CJobCopyOldFiles can
			// test them with checkRight.
			mParent.setRights(rights);
			mParent.jobFinished(this);

			return true;
		}

		return false;
	}

	@Override
	@NotNull
	public String getId() {
		return "CheckSession";
	}

	@Override
	public void stop() {
		deregisterTarget();
	}

	@Override
	public void start() throws CException {
		mTargetRegistry.registerTarget(this);
	}

	private void validate(byte[] aSessionToken) throws CException {
		final CEnvelope env = CEnvelope.forMicroService(MICRO_SERVICE_SESSION);
		env.setPacketBuilderSequence("MA");
		env.setSessionToken(aSessionToken);

		final CRecord record = CRecordSessionValidate.create();

		// The answer is routed back through the handler registered for CRecordSessionValidate.ID.
		sendRequest(env, record);
	}
}
