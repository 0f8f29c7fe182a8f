/*
 * Holds one message's routing and delivery state: a stack of receivers whose top is the current
 * target, a sender, flags, a result code and text, four timestamps, a transaction id and optional
 * routing hint, micro-service id and session token. Static factories build envelopes for micro
 * services, nano services or explicit targets, and copy duplicates one field by field. swap turns
 * a request into its answer by exchanging the sender and the current receiver. toStream writes a
 * list of stream headers (always a basic header, plus a debug header while the global debug flag
 * is set), and fromStream reads them back through the header registry built in the static block.
 * The debug flag, the two id counters and the version byte are static and shared by every
 * envelope.
 */
package de.renmevio.nyssr.message;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CSegmentId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.util.streamheader.CStreamHeaderFactoryRegistry;
import de.renmevio.nyssr.util.streamheader.CStreamHeaderList;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Instant;
import java.util.Objects;
import java.util.Stack;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CEnvelope {

  public static final int BILLION = 1_000_000_000;
  private static final byte KNOWN_VERSION_0 = 0;
  /**
   * Global flag read by toStream on every call; switching it changes the output of all envelopes.
   */
  private static final AtomicBoolean DEBUG = new AtomicBoolean(false);
  /**
   * Source of mEnvId; the value is cast to short, so it wraps: the 32768th envelope gets (short)
   * 32768 = -32768.
   */
  private static final AtomicInteger NEXT_TRANSPORTED_ID = new AtomicInteger();
  private static final AtomicReference<CStreamHeaderFactoryRegistry<CEnvelope>> HEADER_FACTORY;
  private static final AtomicInteger NEXT_INSTANCE_ID = new AtomicInteger();

  static {
    // Both header types map to the same factory, which picks the header class from the type
    // number.
    CStreamHeaderFactoryRegistry<CEnvelope> reg = new CStreamHeaderFactoryRegistry<>();
    CEnvelopeHeaderFactory factory = new CEnvelopeHeaderFactory();
    reg.registerFactory(CEnvelopeHeaderFactory.HEADER_TYPE_BASIC_ENVELOPE, factory);
    reg.registerFactory(CEnvelopeHeaderFactory.HEADER_TYPE_DEBUG, factory);
    HEADER_FACTORY = new AtomicReference<>(reg);
  }

  /**
   * Set at field initialisation before the constructor body runs; copy does not transfer it, so a
   * copy keeps its own fresh instance id.
   */
  private int mInstanceId = NEXT_INSTANCE_ID.incrementAndGet();

  @NotNull
  public static CEnvelope forMicroService(@NotNull IId aMicroServiceId) {
    CEnvelope env = new CEnvelope();
    env.setMicroServiceId(aMicroServiceId);

    return env;
  }

  @NotNull
  public static CEnvelope forLocalNanoService(@NotNull IId aNID) {
    // Only the nano service id is set; the TID is INVALID and the node is left to the
    // constructor's defaults.
    CTargetAddress receiver = new CTargetAddress(IId.INVALID, aNID);
    CEnvelope env = new CEnvelope();
    env.setReceiver(receiver);

    return env;
  }

  @NotNull
  public static CEnvelope forLocalNanoService(@NotNull Class<? extends IGeneratedRecord> aClass) throws CException {
    try {
      // getDeclaredField finds only fields declared on aClass itself; f.get(null) needs the field
      // to be static.
      Field f = aClass.getDeclaredField("NAMESPACES");
      String[] namespaces = (String[]) f.get(null);
      // The first namespace is used as the nano service id; a missing field, an empty array or a
      // non-string-array value all end in the catch below.
      IId nid = CIdFactory.fromObject(namespaces[0]);

      return forLocalNanoService(nid);
    }
    catch (Exception e) {
      // Every failure becomes CException 29 carrying the original exception's message.
      throw new CException(29).append(e.getMessage());
    }
  }

  @NotNull
  public static CEnvelope forRemoteNanoService(@NotNull IId aNID, @NotNull CNodeId aNodeId) {
    CEnvelope env = new CEnvelope();
    CTargetAddress receiver = new CTargetAddress(IId.INVALID, aNID, aNodeId);
    env.setReceiver(receiver);

    return env;
  }

  @NotNull
  public static CEnvelope forRemoteNanoService(@NotNull IId aNID, @NotNull CNodeAddress aNodeAddress) {
    CEnvelope env = new CEnvelope();
    CTargetAddress receiver = new CTargetAddress(
        IId.INVALID,
        aNID,
        aNodeAddress.getNodeId(),
        aNodeAddress.getSegmentId());
    env.setReceiver(receiver);

    return env;
  }

  @NotNull
  public static CEnvelope forRemoteNanoService(@NotNull Class<? extends IGeneratedRecord> aClass,
      @NotNull CNodeAddress aNodeAddress)
      throws CException {
    try {
      Field f = aClass.getDeclaredField("NAMESPACES");
      String[] namespaces = (String[]) f.get(null);
      IId nid = CIdFactory.fromObject(namespaces[0]);

      CTargetAddress receiver = new CTargetAddress(
          IId.INVALID,
          nid,
          aNodeAddress.getNodeId(),
          aNodeAddress.getSegmentId());
      CEnvelope env = new CEnvelope();
      env.setReceiver(receiver);

      return env;
    }
    catch (Exception e) {
      throw new CException(29).append(e.getMessage());
    }
  }

  @NotNull
  public static CEnvelope forSingleTarget(@Nullable IId aTID, @Nullable IId aNID, @Nullable CNodeId aNodeId) {
    // Null arguments become INVALID ids and the empty node id, so the receiver is never built from
    // null parts.
    CTargetAddress receiver = new CTargetAddress(
        aTID == null ? IId.INVALID : aTID,
        aNID == null ? IId.INVALID : aNID,
        aNodeId == null ? CNodeId.getEmpty() : aNodeId);
    CEnvelope env = new CEnvelope();
    env.setReceiver(receiver);

    return env;
  }

  @NotNull
  public static CEnvelope forSingleTarget(@Nullable IId aTID, @Nullable IId aNID, @Nullable CNodeAddress aNodeAddress) {
    CTargetAddress receiver = new CTargetAddress(
        aTID == null ? IId.INVALID : aTID,
        aNID == null ? IId.INVALID : aNID,
        aNodeAddress == null ? CNodeId.EMPTY : aNodeAddress.getNodeId(),
        aNodeAddress == null ? CSegmentId.EMPTY : aNodeAddress.getSegmentId());
    CEnvelope env = new CEnvelope();
    env.setReceiver(receiver);

    return env;
  }

  @NotNull
  public static CEnvelope forSingleTarget(CTargetAddress aReceiver) {
    CEnvelope env = new CEnvelope();
    env.setReceiver(aReceiver);

    return env;
  }

  @NotNull
  public static CEnvelope copy(@NotNull CEnvelope aEnvelope) {
    CEnvelope env = new CEnvelope();

    // setHandled may rewrite the result code, but setResult below restores the source's exact code
    // and text, so this step must stay before it.
    env.setHandled(aEnvelope.hasBeenHandled());
    env.setIsAnswer(aEnvelope.isAnswer());
    env.setBlocked(aEnvelope.isBlocked());
    env.setLogEnabled(aEnvelope.isLogEnabled());
    env.setOnlyLocal(aEnvelope.isOnlyLocal());
    env.setPriority(aEnvelope.getPriority());
    // Copies the whole receiver stack in order, not just the top; the address objects themselves
    // are shared with the source.
    env.getReceivers().addAll(aEnvelope.mReceiver);
    env.setResult(aEnvelope.getResultCode(), aEnvelope.getResultText());
    env.setSender(aEnvelope.getSender());
    env.setTimeDeliver(aEnvelope.getTimeDeliver());
    env.setTimeDeliverAnswer(aEnvelope.getTimeDeliverAnswer());
    env.setTimeSend(aEnvelope.getTimeSend());
    env.setTimeSendBack(aEnvelope.getTimeSendBack());
    env.setTransactionId(aEnvelope.getTransactionId());
    env.setWantAnswer(aEnvelope.wantAnswer());
    env.setIsNanoServiceMessage(aEnvelope.isNanoServiceMessage());
    env.setPacketBuilderSequence(aEnvelope.getPacketBuilderSequence());
    // Overwrites the fresh id the constructor drew, so the copy carries the same envelope id as
    // the source; routing hint and session token are shared references.
    env.setEnvId(aEnvelope.getEnvId());
    env.setForwardMessage(aEnvelope.mForwardMessage);
    env.setRoutingHint(aEnvelope.mRoutingHint);
    env.setMicroServiceId(aEnvelope.getMicroServiceId());
    env.setSessionToken(aEnvelope.getSessionToken());

    return env;
  }

  @Contract("_ -> new")
  @NotNull
  public static CEnvelope fromStream(@NotNull DataInput aStream) throws IOException {
    // The constructor draws a new envelope id; the headers built by the registry are given env as
    // their owner while the stream is unpacked.
    CEnvelope env = new CEnvelope();
    CStreamHeaderList<CEnvelope> list = new CStreamHeaderList<>();
    list.unpack(aStream, env, HEADER_FACTORY.get());

    return env;
  }

  /**
   * Static, so setVersion on any envelope changes the value every envelope reports.
   */
  private static byte mVersion = KNOWN_VERSION_0;

  public static boolean isDebug() {
    return DEBUG.get();
  }

  public static void setDebug(boolean aDebug) {
    DEBUG.set(aDebug);
  }

  // Stack of receivers; the top entry is the current receiver
  @NotNull
  private final Stack<CTargetAddress> mReceiver = new Stack<CTargetAddress>();

  /**
   * Never null: setSender maps null to the invalid address.
   */
  @NotNull
  private CTargetAddress mSender = CTargetAddress.getInvalidAddress();

  private boolean mIsAnswer = false;

  private boolean mWantAnswer = false;

  private boolean mIsOnlyLocal = false;

  private boolean mIsLogEnabled = true;

  private boolean mHasBeenHandled = false;

  private boolean mIsNanoServiceMessage = false;

  private boolean mForwardMessage = false;

  private boolean mIsBlocked = false;

  @NotNull
  private EPriority mPriority = EPriority.NORMAL;

  private short mEnvId;

  /**
   * Stored and returned as the same array, with no copy made.
   */
  private byte[] mSessionToken = null;

  // 2001: not yet handled
  private int mResultCode = 2001;

  @NotNull
  private String mResultText = "";

  @Nullable
  private UUID mTransactionId;

  private Instant mTimeSend = null;

  private Instant mTimeDeliver = null;

  private Instant mTimeSendBack = null;

  private Instant mTimeDeliverAnswer = null;

  /**
   * The value "M" marks raw transport, see isRawTransport and setRawTransport.
   */
  private String mPacketBuilderSequence = null;

  @Nullable
  private CRoutingHint mRoutingHint = null;

  @Nullable
  private IId mMicroServiceId = null;

  /**
   * mTransactionId starts null; each new envelope takes the next transported id.
   */
  public CEnvelope() {
    mTransactionId = null;
    mEnvId = (short) NEXT_TRANSPORTED_ID.incrementAndGet();
  }

  /**
   * Returns null when swapping is allowed; otherwise 2002 if the envelope is already an answer,
   * checked first, or 2008 if the sender has no valid TID.
   */
  public CResult canSwap() {
    CResult error = null;

    if (mIsAnswer) {
      error = new CResult(2002, "Cannot swap, Message is Answer");
    }
    else if (!mSender.getTID().isValid()) {
      error = new CResult(2008, "Cannot swap, sender TID is null");
    }

    return error;
  }

  /**
   * setResult(null) sets code 0, not the initial 2001; flags other than blocked and answer are
   * left unchanged.
   */
  private void clear() {
    setBlocked(false);
    setIsAnswer(false);
    mReceiver.clear();
    mSender = CTargetAddress.getInvalidAddress();
    setResult(null);
    mTimeSend = null;
    mTimeDeliver = null;
    mTimeSendBack = null;
    mTimeDeliverAnswer = null;
  }

  public void setLogEnabled(boolean aEnabled) {
    mIsLogEnabled = aEnabled;
  }

  /**
   * Always marks the result as success. A non-null receiver replaces the current top (an empty
   * stack grows to one entry) and sets the forward flag; null only clears the flag and leaves the
   * receivers unchanged.
   */
  public void forwardMessage(CTargetAddress aReceiver) {
    setResultSuccess();

    if (aReceiver != null) {
      mForwardMessage = true;
      if (!mReceiver.empty()) {
        mReceiver.pop();
      }
      mReceiver.push(aReceiver);
    }
    else {
      mForwardMessage = false;
    }
  }

  private void setForwardMessage(boolean aForwardMessage) {
    mForwardMessage = aForwardMessage;
  }

  @NotNull
  public CEnvelope getCopy() {
    return copy(this);
  }

  public short getEnvId() {
    return mEnvId;
  }

  /**
   * Package-private, used by copy to carry the id over.
   */
  void setEnvId(short aEnvId) {
    mEnvId = aEnvId;
  }

  public int getInstanceId() {
    return mInstanceId;
  }

  public void setInstanceId(int aInstanceId) {
    mInstanceId = aInstanceId;
  }

  public String getPacketBuilderSequence() {
    return mPacketBuilderSequence;
  }

  public void setPacketBuilderSequence(String aSequence) {
    mPacketBuilderSequence = aSequence;
  }

  @NotNull
  public EPriority getPriority() {
    return mPriority;
  }

  public void setPriority(@NotNull EPriority aPriority) {
    mPriority = aPriority;
  }

  @NotNull
  public CTargetAddress getReceiver() {
    // Stack.peek throws on an empty stack, so an empty stack yields the invalid address instead.
    return mReceiver.empty() ? CTargetAddress.getInvalidAddress() : mReceiver.peek();
  }

  /**
   * Replaces only the top entry. With null the top is popped and nothing is pushed, so with the
   * stack [A, B] and B on top, setReceiver(null) leaves [A] and getReceiver returns A.
   */
  public void setReceiver(@Nullable CTargetAddress aReceiver) {
    if (!mReceiver.empty()) {
      mReceiver.pop();
    }

    if (aReceiver != null) {
      mReceiver.push(aReceiver);
    }
  }

  @NotNull
  public Stack<CTargetAddress> getReceivers() {
    // Returns the live stack, so changes made through it change this envelope.
    return mReceiver;
  }

  @NotNull
  public CResult getResult() {
    return new CResult(mResultCode, mResultText);
  }

  /**
   * null is taken as success (code 0, empty text).
   */
  public void setResult(CResult aResult) {
    if (aResult == null) {
      setResultSuccess();
    }
    else {
      mResultCode = aResult.getCode();
      mResultText = aResult.getText();
    }
  }

  public int getResultCode() {
    return mResultCode;
  }

  @NotNull
  public String getResultText() {
    return mResultText;
  }

  @NotNull
  public CTargetAddress getSender() {
    return mSender;
  }

  public void setSender(CTargetAddress aSender) {
    if (aSender == null) {
      mSender = CTargetAddress.getInvalidAddress();
    }
    else {
      mSender = aSender;
    }
  }

  @Nullable
  public Instant getTimeDeliver() {
    return mTimeDeliver;
  }

  public void setTimeDeliver(@Nullable Instant aTimeDeliver) {
    mTimeDeliver = aTimeDeliver;
  }

  @Nullable
  public Instant getTimeDeliverAnswer() {
    return mTimeDeliverAnswer;
  }

  public void setTimeDeliverAnswer(@Nullable Instant aTimeDeliverAnswer) {
    mTimeDeliverAnswer = aTimeDeliverAnswer;
  }

  @Nullable
  public Instant getTimeSend() {
    return mTimeSend;
  }

  public void setTimeSend(@Nullable Instant aTimeSend) {
    mTimeSend = aTimeSend;
  }

  @Nullable
  public Instant getTimeSendBack() {
    return mTimeSendBack;
  }

  public void setTimeSendBack(@Nullable Instant aTimeSendBack) {
    mTimeSendBack = aTimeSendBack;
  }

  @Nullable
  public UUID getTransactionId() {
    return mTransactionId;
  }

  public void setTransactionId(@Nullable UUID aId) {
    mTransactionId = aId;
  }

  public byte getVersion() {
    return mVersion;
  }

  public void setVersion(byte aVersion) {
    mVersion = aVersion;
  }

  /**
   * Compares flags, times, receivers, sender, result, transaction id, priority and packet builder
   * sequence; env id, instance id, session token, routing hint, micro-service id and version are
   * ignored.
   */
  @Override
  public boolean equals(Object aO) {
    if (this == aO) {
      return true;
    }
    if ((aO == null) || (getClass() != aO.getClass())) {
      return false;
    }
    CEnvelope cEnvelope = (CEnvelope) aO;
    return (mIsAnswer == cEnvelope.mIsAnswer)
        && (mWantAnswer == cEnvelope.mWantAnswer)
        && (mResultCode == cEnvelope.mResultCode)
        && (mIsOnlyLocal == cEnvelope.mIsOnlyLocal)
        && (mIsLogEnabled == cEnvelope.mIsLogEnabled)
        && (mHasBeenHandled == cEnvelope.mHasBeenHandled)
        && (mIsNanoServiceMessage == cEnvelope.mIsNanoServiceMessage)
        && (mForwardMessage == cEnvelope.mForwardMessage)
        && (mIsBlocked == cEnvelope.mIsBlocked)
        && Objects.equals(mTimeSend, cEnvelope.mTimeSend)
        && Objects.equals(mTimeDeliver, cEnvelope.mTimeDeliver)
        && Objects.equals(mTimeSendBack, cEnvelope.mTimeSendBack)
        && Objects.equals(mTimeDeliverAnswer, cEnvelope.mTimeDeliverAnswer)
        && mReceiver.equals(cEnvelope.mReceiver)
        && mSender.equals(cEnvelope.mSender)
        && Objects.equals(mResultText, cEnvelope.mResultText)
        && Objects.equals(mTransactionId, cEnvelope.mTransactionId)
        && (mPriority == cEnvelope.mPriority)
        && Objects.equals(mPacketBuilderSequence, cEnvelope.mPacketBuilderSequence);
  }

  @Override
  public int hashCode() {
    // Uses the same field set as equals, so equal envelopes hash equally; the fields are mutable,
    // so the hash changes when the envelope does.
    return Objects.hash(
        mReceiver,
        mSender,
        mIsAnswer,
        mWantAnswer,
        mResultCode,
        mResultText,
        mIsOnlyLocal,
        mIsLogEnabled,
        mHasBeenHandled,
        mIsNanoServiceMessage,
        mForwardMessage,
        mTransactionId,
        mPriority,
        mIsBlocked,
        mTimeSend,
        mTimeDeliver,
        mTimeSendBack,
        mTimeDeliverAnswer,
        mPacketBuilderSequence);
  }

  public boolean hasBeenHandled() {
    return mHasBeenHandled;
  }

  public boolean isAnswer() {
    return mIsAnswer;
  }

  public boolean isBlocked() {
    return mIsBlocked;
  }

  public void setBlocked(boolean aBlocked) {
    mIsBlocked = aBlocked;
  }

  public boolean isLogEnabled() {
    return mIsLogEnabled;
  }

  public boolean isNanoServiceMessage() {
    return mIsNanoServiceMessage;
  }

  public boolean isOnlyLocal() {
    return mIsOnlyLocal;
  }

  public boolean isRawTransport() {
    return "M".equals(mPacketBuilderSequence);
  }

  /**
   * true turns the pending code 2001 into success (0, text cleared) but keeps any other code, such
   * as an error; false turns 0 back into 2001 and leaves the text as it is.
   */
  public void setHandled(boolean aHandled) {
    mHasBeenHandled = aHandled;
    if (aHandled) {
      if (mResultCode == 2001) {
        mResultCode = 0;
        mResultText = "";
      }
    }
    else if (mResultCode == 0) {
      mResultCode = 2001;
    }
  }

  public void setIsAnswer(boolean aIsAnswer) {
    mIsAnswer = aIsAnswer;
  }

  public void setIsNanoServiceMessage(boolean aIsNanoMessage) {
    mIsNanoServiceMessage = aIsNanoMessage;
  }

  public void setOnlyLocal(boolean aOnlyLocal) {
    mIsOnlyLocal = aOnlyLocal;
  }

  public void setRawTransport() {
    mPacketBuilderSequence = "M";
  }

  public void setResult(int aCode, String aText) {
    mResultCode = aCode;
    // A null text is stored as "", which keeps mResultText non-null.
    mResultText = aText == null ? "" : aText;
  }

  public void setResultSuccess() {
    mResultCode = 0;
    mResultText = "";
  }

  public void setWantAnswer(boolean aWantAnswer) {
    mWantAnswer = aWantAnswer;
  }

  public boolean shallForward() {
    return mForwardMessage;
  }

  /**
   * On success returns null: the old current receiver (the invalid address if none) becomes the
   * sender, and the whole stack is cleared, so earlier receivers are dropped and the old sender is
   * the only receiver.
   */
  public CResult swap() {
    CResult error = canSwap();

    if (error == null) {
      CTargetAddress temp = getReceiver();

      mReceiver.clear();
      setReceiver(mSender);
      mSender = temp;
      // an answer does not request another answer
      mWantAnswer = false;
      mIsAnswer = true;
    }

    return error;
  }

  /**
   * Packs all headers into one byte array and writes it in a single call; fromStream can read it
   * back because its registry knows both header types.
   */
  public void toStream(@NotNull DataOutput aStream) throws IOException {
    CStreamHeaderList<CEnvelope> list = new CStreamHeaderList<>();

    list.add(new CStreamHeaderBasicEnvelope(this));
    if (DEBUG.get()) {
      list.add(new CStreamHeaderDebug(this));
    }

    byte[] packedEnvelope = list.pack();

    aStream.write(packedEnvelope);
  }

  @Override
  public String toString() {
    return new CEnvelopePrinter(this).print();
  }

  public boolean wantAnswer() {
    return mWantAnswer;
  }

  /**
   * A null from getCompletedAddress leaves that address unchanged; for the receiver only the top
   * of the stack is replaced.
   */
  public void ensureCompleteAddresses() {
    CTargetAddress sender = getSender().getCompletedAddress();
    if (sender != null) {
      setSender(sender);
    }
    CTargetAddress receiver = getReceiver().getCompletedAddress();
    if (receiver != null) {
      setReceiver(receiver);
    }
  }

  @Nullable
  public CRoutingHint getRoutingHint() {
    return mRoutingHint;
  }

  public void setRoutingHint(@Nullable CRoutingHint aRoutingHint) {
    mRoutingHint = aRoutingHint;
  }

  @Nullable
  public IId getMicroServiceId() {
    return mMicroServiceId;
  }

  public void setMicroServiceId(@Nullable IId aMicroServiceId) {
    mMicroServiceId = aMicroServiceId;
  }

  public byte[] getSessionToken() {
    return mSessionToken;
  }

  public void setSessionToken(byte[] aSessionToken) {
    mSessionToken = aSessionToken;
  }
}
