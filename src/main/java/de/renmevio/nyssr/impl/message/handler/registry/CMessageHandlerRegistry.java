/*
 * Routes each incoming message to the handlers registered for its record ID, falling back to a
 * single catch-all handler when no list exists for that ID. Every handler in the list runs in
 * turn, and any one returning true marks the envelope handled. Otherwise the envelope gets
 * NOT_HANDLED. Handler exceptions become result codes on the envelope instead of escaping. A
 * message logger, fetched lazily from the service registry unless set directly, supplies the trace
 * output around each handler call and the warnings or errors for non-success results.
 */
package de.renmevio.nyssr.impl.message.handler.registry;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.message.handler.registry.IMessageHandler;
import de.renmevio.nyssr.message.handler.registry.IMessageHandlerRegistry;
import de.renmevio.nyssr.message.logger.IMessageLogger;
import de.renmevio.nyssr.message.logger.IMessageLoggerFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResultCode;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CMessageHandlerRegistry implements IMessageHandlerRegistry
{
	private static final ILogger LOG = CLoggerFactory.getLogger(CMessageHandlerRegistry.class);

	/**
	 * Handler lists per record ID, newest registration first. A list emptied by
	 * removeMessageHandler(id, handler) stays in the map, so messages with that ID run no handlers
	 * and do not reach the fallback handler.
	 */
	private final Map<IId, LinkedList<IMessageHandler>> mHandlerMap;
	/**
	 * Passed unchanged to the message logger factory and to the logger's logging calls.
	 */
	private final Object mOwnerOrLogger;
	// fallback handler for messages without a registered handler
	private IMessageHandler mNullMessageHandler = null;
	/**
	 * Master switch for tracing; it is combined with the envelope's log flag and the logger's
	 * trace level in isVerbose(CEnvelope).
	 */
	private boolean mVerbose = true;

	@Nullable
	private IMessageLogger mMessageLogger;

	CMessageHandlerRegistry(Object aOwnerOrLogger)
	{
		mOwnerOrLogger = aOwnerOrLogger;
		mHandlerMap = new HashMap<>();
	}

	@Override
	public final void addMessageHandler(IId aId, @NotNull IMessageHandler aHandler)
	{
		// A null or invalid ID installs the fallback handler, replacing any earlier one rather
		// than adding to a list.
		if (aId == null || aId.isValid() == false)
		{
			mNullMessageHandler = aHandler;
		}
		else
		{
			LinkedList<IMessageHandler> handlers = mHandlerMap.get(aId);

			if (handlers == null)
			{
				handlers = new LinkedList<>();
				mHandlerMap.put(aId, handlers);
			}

			// Prepending makes the latest registration run first. Adding the same handler twice
			// makes it run twice per message.
			handlers.addFirst(aHandler);
		}
	}

	@Nullable
	private IMessageLogger createMessageLogger()
	{
		// Only queries the service registry while no logger is known. If no factory is registered
		// yet, the lookup is repeated on the next message.
		if (mMessageLogger == null)
		{
			CServiceRegistry sr = CServiceRegistry.getInstance();
			IMessageLoggerFactory factory = sr.getService(IMessageLoggerFactory.class);

			if (factory != null)
			{
				mMessageLogger = factory.createLogger(mOwnerOrLogger);
			}
		}

		return mMessageLogger;
	}

	@Override
	public final void handleMessage(@NotNull CMessage aMsg)
	{
		// This must run before isVerbose(env), which reads mMessageLogger and would report false
		// while the logger is still unset.
		IMessageLogger ml = createMessageLogger();

		boolean handled = false;
		CEnvelope env = aMsg.getEnvelope();
		CRecord record = aMsg.getRecord();
		String handlerString = "?";
		boolean verbose = isVerbose(env);

		IId id = record.getId();
		List<IMessageHandler> handler = mHandlerMap.get(id);

		if (handler == null)
		{
			if (mNullMessageHandler != null)
			{
				handled = internalHandleMessage(mNullMessageHandler, env, record, verbose);
			}
			else if (verbose && ml != null)
			{
				String notHandledText = ml.logNotHandled(mOwnerOrLogger, env, record);
				String messageText = ml.logMessage(env, record);

				ml.getLogger().trace("{} ------> {}", notHandledText, messageText);
			}
		}
		else
		{
			for (IMessageHandler h : handler)
			{
				// Keeps the last handler's text, which is the one named in the error log below.
				handlerString = h.toString();

				// The compound OR does not short-circuit, so every handler runs even after one has
				// returned true.
				handled |= internalHandleMessage(h, env, record, verbose);
			}
		}

		if (handled)
		{
			env.setHandled(true);
		}
		else
		{
			// Overwrites any result code only when no handler claimed the message.
			env.setResult(CResultCode.NOT_HANDLED, "Not handled.");
		}

		int resultCode = env.getResultCode();

		// A failing handler sets its own code, for example EXCEPTION, and counts as handled. Such
		// codes reach the error branch, while NOT_HANDLED only gets a warning.
		if ((resultCode != CResultCode.SUCCESS) && (ml != null))
		{
			if (resultCode == CResultCode.NOT_HANDLED)
			{
				ml.getLogger().warn("Message not handled: {}", aMsg.toString());
			}
			else
			{
				ml.getLogger().error("ResultCode={} ResultText={} MsgInstance={} Handler={}", resultCode, env.getResultText(), env.getInstanceId(), handlerString);
			}
		}
	}

	private boolean internalHandleMessage(IMessageHandler aHandler, CEnvelope aEnvelope, CRecord aRecord, boolean aVerbose)
	{
		if (aVerbose && (mMessageLogger != null))
		{
			String beforeText = mMessageLogger.logBefore(mOwnerOrLogger, "---", aEnvelope, aRecord);
			String messageText = mMessageLogger.logMessage(aEnvelope, aRecord);

			mMessageLogger.getLogger().trace("{} ------> {}", beforeText, messageText);
		}

		boolean handled;

		try
		{
			handled = aHandler.handleMessage(aEnvelope, aRecord);
		}
		catch (CException e)
		{
			String message = e.getMessage();
			LOG.error(e, "Exception: {}", message);
			// Counting the failure as handled keeps handleMessage from replacing the exception's
			// code with NOT_HANDLED.
			handled = true;
			aEnvelope.setResult(e.getCode(), message);
		}
		catch (Exception e)
		{
			String message = e.getMessage();
			LOG.error(e, "Exception: {}", message);
			handled = true;
			aEnvelope.setResult(CResultCode.EXCEPTION, message);
		}

		if (aVerbose && (mMessageLogger != null))
		{
			String afterText = mMessageLogger.logAfter(aEnvelope, aRecord, handled);

			mMessageLogger.getLogger().trace(afterText);
		}

		return handled;
	}

	@Override
	public final boolean isVerbose()
	{
		return mVerbose;
	}

	private boolean isVerbose(CEnvelope aEnvelope)
	{
		if (mVerbose)
		{
			boolean logEnabled = aEnvelope.isLogEnabled();
			if (logEnabled && mMessageLogger != null)
			{
				boolean traceEnabled = mMessageLogger.isTraceEnabled();

				return traceEnabled;
			}
		}

		return false;
	}

	@Override
	public final void removeMessageHandler(@NotNull IId aMID)
	{
		mHandlerMap.remove(aMID);
	}

	@Override
	public void removeMessageHandler(@NotNull IId aMID, @NotNull IMessageHandler aHandler)
	{
		List<IMessageHandler> handlers = mHandlerMap.get(aMID);
		if (handlers != null)
		{
			handlers.remove(aHandler);
		}
	}

	@Override
	public void setMessageLogger(@NotNull IMessageLogger aMessageLogger)
	{
		mMessageLogger = aMessageLogger;
	}

	@Override
	public final void setVerbose(boolean aVerbose)
	{
		mVerbose = aVerbose;
	}
}
