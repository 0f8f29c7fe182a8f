/*
 * Hierarchical state machine: named states with optional parents, one current state, and messages
 * offered first to the current state and then to each ancestor until one handles it. Handlers
 * request a transition with transitionToState, which only records mNextState; handleHsmMessage and
 * startHSM then run internalTransition until no target is pending, exiting up to the nearest
 * common ancestor, entering down to the target and sending a start record to the new current
 * state. Entry, exit and start records go out with empty envelopes and their exceptions are only
 * logged, while exceptions from ordinary messages are logged and rethrown. handleHsmMessage and
 * startHSM are synchronized, so one message is processed completely, transitions included, before
 * another begins; calling the synchronized transitionToState from inside a handler works because
 * Java monitors are reentrant.
 */
package de.renmevio.nyssr.impl.hsm;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.hsm.IHsm;
import de.renmevio.nyssr.hsm.IHsmState;
import de.renmevio.nyssr.hsm.records.CRecordEnterHsmState;
import de.renmevio.nyssr.hsm.records.CRecordLeaveHsmState;
import de.renmevio.nyssr.hsm.records.CRecordStartHsmState;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResultCode;

import java.util.HashMap;
import java.util.LinkedList;

class CHsm implements IHsm
{
   private static final ILogger LOG = CLoggerFactory.getLogger(CHsm.class);

   private static final int INITIAL_LENGTH = 20;


   private final String mName;

   /**
    * Keyed by state name; adding a second state with the same name replaces the first in the map.
    */
   private final HashMap<String, IHsmState> mStates;

   private final CHsmFactory mFactory;

   private final Object mOwnerOrLogger;


   /**
    * Null until startHSM succeeds; while it is null, handleHsmMessage offers messages to no state.
    */
   private IHsmState mCurrentState = null;

   /**
    * Updated only by transitions to a different state; a self transition leaves it unchanged.
    */
   private IHsmState mPreviousState = null;

   private IHsmState mTopState = null;

   /**
    * Non-null only between a transitionToState call and the transition run; a second request in
    * that window is rejected with TRANSITION_RUNNING.
    */
   private IHsmState mNextState = null;

   /**
    * Debug lines are written only when this flag is set and the logger has debug enabled.
    */
   private boolean mVerbose = true;

   /**
    * The last envelope and record are set for the duration of one message and cleared only after
    * it succeeds, so after an exception they still show the failing message.
    */
   private CEnvelope mLastEnvelope = null;

   private CRecord mLastRecord = null;


   CHsm(final CHsmFactory aFactory, final String aName, final Object aOwnerOrLogger)
   {
      mFactory = aFactory;
      mName = aName;
      mOwnerOrLogger = aOwnerOrLogger;
      mStates = new HashMap<>(INITIAL_LENGTH);
   }


   /**
    * aParentState is used as given; passing null builds a state exactly as addTopState does.
    */
   @Override
   public IHsmState addChildState(final String aName, final IHsmState aParentState)
   {
      final CHsmState state = new CHsmState(mFactory, this, aParentState, aName);
      addState(state);
      return state;
   }


   @Override
   public IHsmState addChildState(final String aName, final String aParentStateName)
   {
      // Bad or unknown parent names are logged and answered with null instead of an exception.
      if (aParentStateName == null || aParentStateName.isEmpty()) {
         LOG.error("HSM {} State {}: Parent state is null.", mName, aName);
         return null;
      }

      final IHsmState parent = getStateByName(aParentStateName);
      if (parent == null) {
         LOG.error("HSM {} State {}: Could not find parent state {}", mName, aName, aParentStateName);
         return null;
      }

      final CHsmState state = new CHsmState(mFactory, this, parent, aName);
      addState(state);
      return state;
   }


   private synchronized void addState(final IHsmState aState)
   {
      mStates.put(aState.getStateName(), aState);
   }


   @Override
   public IHsmState addTopState(final String aName)
   {
      final CHsmState state = new CHsmState(mFactory, this, null, aName);
      addState(state);
      return state;
   }


   @Override
   public final synchronized IHsmState getCurrentState()
   {
      return mCurrentState;
   }


   @Override
   public final String getHsmName()
   {
      return mName;
   }


   @Override
   public final synchronized CEnvelope getLastEnvelope()
   {
      return mLastEnvelope;
   }


   @Override
   public final synchronized CRecord getLastRecord()
   {
      return mLastRecord;
   }


   @Override
   public Object getOwnerOrLogger()
   {
      return mOwnerOrLogger;
   }


   @Override
   public final synchronized IHsmState getPreviousCurrentState()
   {
      return mPreviousState;
   }


   @Override
   public final IHsmState getStateByName(final String aName)
   {
      return mStates.get(aName);
   }


   @Override
   public final synchronized IHsmState[] getStates()
   {
      // A snapshot copy in HashMap iteration order, which is unspecified.
      IHsmState[] arr = new IHsmState[mStates.size()];
      arr = mStates.values().toArray(arr);
      return arr;
   }


   @Override
   public final synchronized void handleHsmMessage(final CMessage aMsg) throws Exception
   {
      final CEnvelope env = aMsg.getEnvelope();
      final CRecord record = aMsg.getRecord();
      mLastRecord = record;
      mLastEnvelope = env;

      try {
         IHsmState s = mCurrentState;

         // Example: current A1 with parent A; if A1 returns false, A is tried, and the first state
         // that returns true ends the walk; if none does, nothing changes.
         while (s != null) {
            if (internalTrigger(s, env, record)) {
               // Loops because the start handler of a new state may request a further transition.
               while (mNextState != null) {
                  internalTransition();
               }

               break;
            }

            s = s.getParentState();
         }
      } catch (final Exception e) {
         // On an exception, a pending target inside the top state's tree becomes current without
         // exit or entry records; the target is cleared in either case, so later transitionToState
         // calls are not rejected with TRANSITION_RUNNING.
         if (mNextState != null) {
            if (mNextState == mTopState || isChildState(mTopState, mNextState)) {
               mCurrentState = mNextState;
            }

            mNextState = null;
         }

         throw e;
      }

      mLastEnvelope = null;
      mLastRecord = null;
   }


   /**
    * Builds one key=value line with HSM, state, last envelope, last record and the throwable, and
    * logs it at error level.
    */
   private void internalLogException(final IHsmState aState, final Throwable aT)
   {
      final StringBuilder sb = new StringBuilder(400);

      // Format as key=value
      sb.append("Exception in HSM");
      sb.append('=');
      sb.append(mName);
      sb.append(' ');
      sb.append("State");
      sb.append('=');
      sb.append(aState == null ? "null" : aState.getStateName());
      sb.append(' ');
      sb.append("Envelope");
      sb.append('=');
      sb.append(mLastEnvelope == null ? "null" : mLastEnvelope.toString());
      sb.append(' ');
      sb.append("Record");
      sb.append('=');
      sb.append(mLastRecord == null ? "null" : mLastRecord.toString());
      sb.append(' ');
      sb.append("Throwable");
      sb.append('=');
      sb.append(aT);

      LOG.error(aT, sb.toString());
   }


   private void internalStateEntry(final IHsmState aState)
   {
      try {
         logText(aState, "ENTRY");

         // Each of the entry, exit and start senders creates a fresh empty envelope and logs,
         // rather than rethrows, a handler exception, so one failing handler does not stop the
         // transition.
         aState.handleMessage(this, new CEnvelope(), CRecordEnterHsmState.create());
      } catch (final Exception e) {
         internalLogException(aState, e);
      }
   }


   private void internalStateExit(final IHsmState aState)
   {
      try {
         logText(aState, "EXIT");

         aState.handleMessage(this, new CEnvelope(), CRecordLeaveHsmState.create());
      } catch (final Exception e) {
         internalLogException(aState, e);
      }
   }


   private void internalStateStart(final IHsmState aState)
   {
      try {
         logText(aState, "START");

         aState.handleMessage(this, new CEnvelope(), CRecordStartHsmState.create());
      } catch (final Exception e) {
         internalLogException(aState, e);
      }
   }


   private void internalTransition()
   {
      // Example: tree T with children A and B, A with child A1, current A1 and target B; the
      // search below finds T, A1 and A are exited, B is entered and then started.
      if (mNextState != mCurrentState) {
         //find LCA: the nearest ancestor of the current state that is also an ancestor of the next state
         IHsmState lcaState = null; //default: none, states in different top-level trees
         IHsmState tempState = mCurrentState;
         boolean found = false;

         // The outer loop walks up from the current state and the inner loop checks whether that
         // state is the target or one of its ancestors; for current A and target A1 the common
         // ancestor is A itself, so nothing is exited.
         while (tempState != null && !found) {
            IHsmState t = mNextState;

            while (t != null) {
               if (tempState == t) {
                  lcaState = tempState;
                  found = true;
                  break;
               }

               t = t.getParentState();
            }

            tempState = tempState.getParentState();
         }

         //call exit on each state from current state up to the lca state
         tempState = mCurrentState;

         // Stops at the common ancestor, or at null when the two states share none, in which case
         // every ancestor of the current state is exited.
         while (tempState != lcaState) {
            internalStateExit(tempState);
            tempState = tempState.getParentState();
         }

         //walk down to destination, put states in reverse order on stack.
         final LinkedList<IHsmState> list = new LinkedList<>();
         tempState = mNextState;

         // addFirst reverses the upward walk, so entry runs from the outermost state down to the
         // target.
         while (tempState != lcaState) {
            list.addFirst(tempState);
            tempState = tempState.getParentState();
         }

         //call entry on each, top down
         for (final IHsmState state : list) {
            internalStateEntry(state);
         }

         mPreviousState = mCurrentState;
         mCurrentState = mNextState;
      } else {
         // A transition to the current state exits and re-enters it without touching
         // mPreviousState.
         internalStateExit(mCurrentState);
         internalStateEntry(mCurrentState);
      }

      // Cleared before the start record so only the start handler can chain a further transition;
      // during exit and entry the target is still pending, so transitionToState there throws
      // TRANSITION_RUNNING and that exception is only logged.
      mNextState = null;

      internalStateStart(mCurrentState);
   }


   private boolean internalTrigger(final IHsmState aState, final CEnvelope aEnvelope, final CRecord aRecord)
      throws Exception
   {
      boolean handled = false;

      // A null envelope, null record or a record without id is not offered at all and counts as
      // unhandled, so the caller tries the parent next.
      if (aEnvelope != null && aRecord != null) {
         final IId id = aRecord.getId();
         if (id != null) {
            if (mVerbose) {
               logText(aState, aEnvelope, aRecord);
            }

            try {
               handled = aState.handleMessage(this, aEnvelope, aRecord);
            } catch (final Exception e) {
               internalLogException(aState, e);

               throw e;
            }
         }
      }

      return handled;
   }


   @Override
   public final synchronized boolean isChildState(final IHsmState aStateToCheck, final IHsmState aChildState)
   {
      // A state counts as its own child, and the walk goes upward from aChildState; a null child
      // or any exception during the walk yields false.
      try {
         IHsmState s = aChildState;

         while (s != null) {
            if (s == aStateToCheck) {
               return true;
            }

            s = s.getParentState();
         }
      } catch (final Exception ignore) {
      }

      return false;
   }


   @Override
   public final synchronized boolean isStateActive(final IHsmState aState)
   {
      // True for the current state and each of its ancestors, and false before the HSM is started.
      return isChildState(aState, mCurrentState);
   }


   @Override
   public final boolean isVerbose()
   {
      return mVerbose;
   }


   @Override
   public final void setVerbose(final boolean aVerbose)
   {
      mVerbose = aVerbose;
   }


   private void logText(final IHsmState aState, final CEnvelope aEnvelope, final CRecord aRecord)
   {
      if (mVerbose && LOG.isDebugEnabled()) {
         final StringBuilder sb = new StringBuilder(400);

         // Format as key=value
         sb.append("HSM");
         sb.append('=');
         sb.append(mName);
         sb.append(' ');
         sb.append("State");
         sb.append('=');
         sb.append(aState == null ? "null" : aState.getStateName());
         sb.append(' ');
         sb.append("Envelope");
         sb.append('=');
         sb.append(aEnvelope == null ? "null" : aEnvelope.toString());
         sb.append(' ');
         sb.append("Record");
         sb.append('=');
         sb.append(aRecord == null ? "null" : aRecord.toString());

         LOG.debug(sb.toString());
      }
   }


   private void logText(final IHsmState aState, final String aText)
   {
      if (mVerbose && LOG.isDebugEnabled()) {
         final StringBuilder sb = new StringBuilder(400);
         sb.append("HSM");
         sb.append('=');
         sb.append(mName);
         sb.append(' ');
         sb.append("State");
         sb.append('=');
         sb.append(aState == null ? "null" : aState.getStateName());
         sb.append(' ');

         sb.append(aText);

         LOG.debug(sb.toString());
      }
   }


   @Override
   public final synchronized void startHSM(final IHsmState aTopState)
   {
      mTopState = aTopState;

      try {
         startHSMInternal();
      } catch (final Exception e) {
         // Startup failures, such as a null top state, are only logged and not thrown to the
         // caller.
         LOG.error(e, "Exception on startHsm, top state is {}.", String.valueOf(aTopState));
      }
   }


   @Override
   public final synchronized void startHSM(final String aNameOfTopState)
   {
      // An unknown name yields null, which startHSMInternal reports as an exception that is then
      // logged.
      mTopState = getStateByName(aNameOfTopState);

      try {
         startHSMInternal();
      } catch (final Exception e) {
         LOG.error(e, "Exception on startHsm, top state is {}.", aNameOfTopState);
      }
   }


   private void startHSMInternal()
      throws Exception
   {
      if (mTopState == null) {
         throw new CException(25).append("TopState is null.");
      }

      // The top state is entered and started first, and any transitions its start handler
      // requested are then run to completion.
      mCurrentState = mTopState;
      mNextState = null;

      internalStateEntry(mCurrentState);
      internalStateStart(mCurrentState);

      while (mNextState != null) {
         internalTransition();
      }
   }


   @Override
   public final String toString()
   {
      final StringBuilder sb = new StringBuilder(100);

      sb.append("HSM ");
      sb.append(mName);
      sb.append('[');
      sb.append("currentState");
      sb.append('=');
      if (mCurrentState == null) {
         sb.append("null");
      } else {
         sb.append(mCurrentState.getStateName());
      }

      sb.append(']');

      return sb.toString();
   }


   @Override
   public final synchronized void transitionToState(final IHsmState aTarget)
      throws Exception
   {
      if (mNextState == null) {
         // The check is by name only: the target must share its name with a registered state.
         if (mStates.containsKey(aTarget.getStateName())) {
            mNextState = aTarget;
         } else {
            throw new CException(CResultCode.UNKNOWN_HSM_STATE)
               .append("Destination state <")
               .append(aTarget.getStateName())
               .append(">not registered in HSM: Use IHsm.addState().");
         }
      } else {
         throw new CException(CResultCode.TRANSITION_RUNNING).append("nextState != null");
      }
   }


   @Override
   public final void transitionToState(final String aStateName)
      throws Exception
   {
      // Unknown names throw UNKNOWN_HSM_STATE before the synchronized overload is reached.
      final IHsmState state = getStateByName(aStateName);
      if (state == null) {
         throw new CException(CResultCode.UNKNOWN_HSM_STATE).append("Unknown state ").append(aStateName);
      }

      transitionToState(state);
   }
}
