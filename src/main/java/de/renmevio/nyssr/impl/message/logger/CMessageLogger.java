/*
 * Builds the text lines written around message dispatch. logBefore opens a handler call with a new
 * sequence number, and logAfter closes it by quoting the latest number. logNotHandled marks a
 * message that no handler took, while logMessage and logRecord dump full contents. Record IDs
 * become names through the name database supplied by the dependencies. logAfter reports the number
 * issued by the most recent logBefore, which matches its own call only when calls do not
 * interleave.
 */
package de.renmevio.nyssr.impl.message.logger;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.logger.IMessageLogger;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.CUtilString;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CMessageLogger
implements IMessageLogger {

  private final IDependencies mDependencies;

  private final ILogger mLogger;

  /**
   * Sequence counter; it starts at 0, so the first logBefore prints No=1.
   */
  private int mNumber = 0;

  /**
   * An owner that is itself an ILogger is used directly; any other owner gets a logger named after
   * its class.
   */
  CMessageLogger(@NotNull IDependencies aDependencies, @NotNull Object aOwner) {
    mDependencies = aDependencies;
    if (aOwner instanceof ILogger) {
      mLogger = (ILogger) aOwner;
    } else {
      mLogger = CLoggerFactory.getLogger(aOwner.getClass());
    }
  }

  public @NotNull ILogger getLogger() {
    return mLogger;
  }

  private int getNextNo() {
    mNumber = mNumber + 1;
    return mNumber;
  }

  public @NotNull String getRecordIdName(@NotNull CRecord aRecord) {
    IId id = aRecord.getId();
    return mDependencies.getNameDb().getRecordIdDatabase().getName(id);
  }

  public boolean isTraceEnabled() {
    return mLogger.isTraceEnabled();
  }

  public @NotNull String logAfter(@NotNull CEnvelope aEnvelope,
                                  @NotNull CRecord aRecord,
                                  boolean aHandled) {
    StringBuilder sb = new StringBuilder(120);
    sb.append("<<< ");
    String name = getRecordIdName(aRecord);
    sb.append(name);
    sb.append(' ');
    // Reads the counter without incrementing it, reusing the number the last logBefore issued.
    sb.append(mNumber);
    // Result details are added only for requests; for answers the line ends after the number. For
    // example, an unhandled request with non-success code c and text t gives "<<< Name 3 not
    // handled, ResultCode=c, ResultText=t".
    if (!aEnvelope.isAnswer()) {
      if (!aHandled) {
        sb.append(" not handled");
      }
      int resultCode = aEnvelope.getResultCode();
      if (resultCode != CResultCode.SUCCESS) {
        sb.append(", ResultCode=").append(resultCode);
      }
      String resultText = aEnvelope.getResultText();
      if (CUtilString.isValid(resultText)) {
        sb.append(", ResultText=").append(resultText);
      }
    }
    return sb.toString();
  }

  /**
   * A null owner leaves " handled in " followed directly by " Handler=". Each call advances the
   * shared counter that logAfter later quotes.
   */
  public @NotNull String logBefore(@Nullable Object aOwner,
                                   @NotNull String aHandlerName,
                                   @NotNull CEnvelope aEnvelope,
                                   @NotNull CRecord aRecord) {
    StringBuilder sb = new StringBuilder(400);

    sb.append(">>> ");
    sb.append(logMessageHeader(aEnvelope, aRecord));

    sb.append(" handled in ");
    if (aOwner != null) {
      sb.append(aOwner);
    }

    sb.append(" Handler=");
    sb.append(aHandlerName);
    sb.append(" No=");
    sb.append(getNextNo());
    return sb.toString();
  }

  /**
   * Frames the envelope and record between separator lines, relying on their toString output for
   * the content.
   */
  public @NotNull String logMessage(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
    StringBuilder sb = new StringBuilder(500);
    sb.append(CUtilString.CRLF); // start the output on a new line
    sb.append(CUtilString.LINE_CRLF);
    sb.append(aEnvelope);
    sb.append(aRecord);
    sb.append(CUtilString.CRLF);
    sb.append(CUtilString.LINE_CRLF);
    return sb.toString();
  }

  /**
   * Prefixes answers with "Answer", so a request and its reply with the same record ID can be told
   * apart in the log.
   */
  public @NotNull String logMessageHeader(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
    StringBuilder sb = new StringBuilder(50);
    if (aEnvelope.isAnswer()) {
      sb.append("Answer ");
    }
    IId id = aRecord.getId();
    sb.append(mDependencies.getNameDb().getRecordIdDatabase().getName(id));
    return sb.toString();
  }

  public @NotNull String logNotHandled(@Nullable Object aOwner,
                                       @NotNull CEnvelope aEnvelope,
                                       @NotNull CRecord aRecord) {
    StringBuilder sb = new StringBuilder(400);

    sb.append(">.< ");
    sb.append(logMessageHeader(aEnvelope, aRecord));

    sb.append(" NOT handled in ");
    if (aOwner != null) {
      sb.append(aOwner);
    }

    return sb.toString();
  }

  /**
   * Prints the numeric ID, then its name in parentheses only when the name database knows one.
   * Each slot follows as key=type(value), and null slots print as null.
   */
  public @NotNull String logRecord(@NotNull CRecord aRecord) {
    StringBuilder sb = new StringBuilder(500);
    sb.append("Record:");

    IId id = aRecord.getId();
    sb.append(" ID=").append(id);
    String idName = mDependencies.getNameDb().getRecordIdDatabase().getNameOrNull(id);
    if (idName != null) {
      sb.append("(").append(idName).append(")");
    }

    Map<String,ISlot> slots = aRecord.getSlots();
    int size = slots.size();
    // The count is always printed. A record without slots ends right after "SlotCount:   0", with
    // no colon and no entries.
    sb.append(String.format(" SlotCount:   %d", size));
    if (size > 0) {
      sb.append(": ");
      for (Map.Entry<String,ISlot> entry : slots.entrySet()) {
        String key = entry.getKey();
        sb.append(key).append('=');

        ISlot slot = entry.getValue();
        if (slot == null) {
          sb.append("null");
        } else {
          sb.append(slot.getType().getName()).append('(').append(slot).append(')');
        }
        sb.append(' ');
      }
    }
    return sb.toString();
  }

}
