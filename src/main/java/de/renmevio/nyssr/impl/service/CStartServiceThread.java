/*
 * Runs a loop on its own thread that starts queued service starters once all their dependencies
 * are registered in the service registry. Callers queue starters with add and request a pass with
 * checkStart, which sets a flag and wakes the loop. Each pass of doCheckStart starts one ready
 * starter at a time and keeps passing until none is ready. Access to the waiting map is
 * synchronized on the map, while waking the loop uses wait and notifyAll on this object.
 */
package de.renmevio.nyssr.impl.service;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.util.CUtilString;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

/**
 * Supervise the starting process from ServiceStarter. This is done in an extra thread.
 *
 */
class CStartServiceThread implements Runnable {
    /**
     * The logger is taken for CServiceRegistry, so these messages appear under the registry's
     * logger name.
     */
    private static final ILogger LOG = CLoggerFactory.getLogger(CServiceRegistry.class);
    /**
     * Holds the starters not yet started, keyed by starter name. Adding a name that is already
     * present replaces the earlier starter.
     */
    @NotNull
    private final Map<String, CServiceStarter> mWaitingStarter = new HashMap<>();
    /**
     * Set by checkStart and cleared by the loop just before a pass.
     */
    private final AtomicBoolean mStartCheck = new AtomicBoolean();
    /**
     * The loop exits once this is true, and run resets it to false on entry.
     */
    private final AtomicBoolean mStop = new AtomicBoolean();
    private final CServiceRegistry mServiceRegistry;

    CStartServiceThread(@NotNull final CServiceRegistry aServiceRegistry){
        mServiceRegistry = aServiceRegistry;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        mStop.set(false);
        for(;;) {
            if(mStop.get()) {
                break;
            }
            if(mStartCheck.get()) {
                // The flag is cleared before the pass, not after it, so a checkStart arriving
                // during doCheckStart causes one more pass.
                mStartCheck.set(false);
                doCheckStart();
            } else {
                try {
                    synchronized(this) {
                        // The flag is checked again while holding the monitor. checkStart sets the
                        // flag before it takes the monitor to notify, so its wake-up can never
                        // fall between this check and wait.
                        if(!mStartCheck.get()) {
                            wait();
                        }
                    }
                } catch (final InterruptedException e) {
                    // Nothing to do.
                }
            }
        }
    }

    void add(@NotNull final String aName, @NotNull final CServiceStarter aStarter) {
        synchronized(mWaitingStarter) {
            mWaitingStarter.put(aName, aStarter);
            checkStart();
        }
    }

    void remove(@NotNull final String aName) {
        synchronized(mWaitingStarter) {
            final CServiceStarter removed = mWaitingStarter.remove(aName);
            if(removed != null) {
                LOG.debug("Starter {} removed from waiting Starters", aName);
            }
        }
    }

    /**
     * Clear the list with waiting starters.
     */
    void clear() {
        synchronized(mWaitingStarter) {
            mWaitingStarter.clear();
        }
    }

    void checkStart() {
        mStartCheck.set(true);
        synchronized(this) {
            notifyAll();
        }
    }

    private void doCheckStart() {
        boolean bDidSomething;
        // A pass ends after each start and finds nothing at the last check. For example, if A
        // needs B's service and B needs nothing, the first pass starts B. The second pass starts A
        // if B registered that service. The third pass finds nothing and the loop ends. HashMap
        // order decides which ready starter goes first.
        do {
            bDidSomething = false;
            CServiceStarter toStart = null;
            synchronized(mWaitingStarter) {
                for(CServiceStarter ss : mWaitingStarter.values()){
                    final CServiceDependencyList deps = ss.getDependencies();
                    boolean bOK = true;
                    for(CServiceDependency dep : deps) {
                        if(mServiceRegistry.isNotRegistered(dep)) {
                            bOK = false;
                            break;
                        }
                    }
                    if(bOK) {
                        toStart = ss;
                        // The loop breaks right after removing the starter, so the iteration never
                        // continues over the changed map.
                        mWaitingStarter.remove(toStart.getName());
                        break;
                    }
                }
            }
            if(toStart != null) {
                startServiceStarter(toStart);
                bDidSomething = true;
            }
        } while(bDidSomething);
    }

    private void startServiceStarter(@NotNull final CServiceStarter aStarter) {
        final String name = aStarter.getName();
        LOG.debug("Start ServiceStarter {}", name);
        // The start runs while the map lock is held, so add, remove, clear and printStatus block
        // until it returns.
        synchronized(mWaitingStarter) {
            mWaitingStarter.remove(name);
            try {
                aStarter.getServiceStarter().start(mServiceRegistry);
                LOG.info("ServiceStarter {} started successfully", name);
            } catch(@NotNull final Exception e) {
                // The registry is notified even after a failure, so a starter that throws is
                // reported like one that succeeded.
                LOG.error(e, "Error starting the ServiceStarter {}.", name);
            }
            mServiceRegistry.notifyStarterStarted(aStarter);
        }
    }


    /**
     * Lists each waiting starter. Each dependency is marked satisfied when the registry returns a
     * service for its name.
     */
    void printStatus(@NotNull final StringBuilder sb) {
          synchronized(mWaitingStarter) {
              for(CServiceStarter ss : mWaitingStarter.values()) {
                  sb.append(ss.getName()).append("\n");

                  final CServiceDependencyList deps = ss.getDependencies();
                  for(CServiceDependency d : deps) {
                      final String depName = d.getService().getName();
                      Object object = mServiceRegistry.getService(depName);
                      Object name;
                      if(object == null) {
                          name = "not satisfied";
                          sb.append("    ").append(name).append(": ").append(d).append("\n");
                      } else {
                          name = "satisfied";
                          // "not satisfied: " and "satisfied:     " are both 15 characters, so the
                          // dependency columns line up.
                          sb.append("    ").append(name).append(":     ").append(d).append("\n");
                      }
                  }
              }
          }
          sb.append(CUtilString.LINE_CRLF);
    }
}
