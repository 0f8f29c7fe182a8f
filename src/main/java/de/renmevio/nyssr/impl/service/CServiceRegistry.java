package de.renmevio.nyssr.impl.service;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IServiceListener;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.job.serial.INotifyJobsFinished;
import de.renmevio.nyssr.util.properties.CStringProperties;
import de.renmevio.nyssr.util.time.CUtilLocalDateTime;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The service registry registers services and their properties.
 * It is a singleton that can be accessed from everywhere in the application.
 * This registry provides the following functions:
 * <ul>
 *     <li>Registration of service starters classes. These starters are started, when all their dependencies can be satisfied
 *      with existing services.</li>
 *     <li>Registration and de-registration of services</li>
 *     <li>Registration of listeners which will be called when services are started or stopped</li>
 * </ul>
 */
public final class CServiceRegistry implements IServiceRegistry, INotifyJobsFinished {
    /**
     * Package-visible so that CServiceRegistryListenerList logs through the same logger.
     */
    static final ILogger LOG = CLoggerFactory.getLogger(CServiceRegistry.class);

    /**
     * The one and only instance of this class, singleton pattern
     */
    private static final CServiceRegistry INSTANCE = new CServiceRegistry();

    /**
     * The waiting starters have unsatisfied dependencies.
     * As soon as all dependencies can be resolved they will be started.
     */
    @NotNull
    private final Map<String, CServiceStarter> mWaitingStarter;

    /**
     * The registry of all services. Note that a service can be provided by multiple instances of a one service type.
     */
    @NotNull
    private final Map<String, List<CService>> mServices;

    /**
     * A list of all started starters. A started starter is stopped as soon as one of its dependencies
     * is no longer registered.
     */
    @NotNull
    private final Map<String, CServiceStarter> mStartedStarter;

    /**
     * Listeners called after a service has been started. Each is keyed by the service class name.
     */
    @NotNull
    private final CServiceRegistryListenerList mStartServiceListener;

    /**
     * Listeners called after a service has been stopped. It uses the same keying as the start
     * listeners.
     */
    private final CServiceRegistryListenerList mStopServiceListener;

    /**
     * Set when the set of started starters changes. printStatus clears it atomically, so the trace
     * section is written once per change.
     */
    private final AtomicBoolean mDirty = new AtomicBoolean(false);

    /**
     * Static and shared by all callers. While true, the "no unsatisfied service starters" message
     * may be logged once. It is set by allowStatusPrint and after logging an unsatisfied list.
     */
    private static boolean mPrintStatus = false;

    /**
     * The last logged unsatisfied report. An identical report is not logged again.
     */
    private static String mLastPrintUnsatisfiedStarters = "";

    /**
     * Not final because getTestInstance replaces it with a manager that runs jobs in the caller
     * thread.
     */
    private IThreadPoolManager mThreadPoolManager;


    private CServiceRegistry() {
        mServices = new ConcurrentHashMap<>();
        mStartedStarter = new ConcurrentHashMap<>();
        mWaitingStarter = new ConcurrentHashMap<>();
        mStartServiceListener = new CServiceRegistryListenerList(this, "StartService");
        mStopServiceListener = new CServiceRegistryListenerList(this, "StopService");
        // Registry jobs run on up to eight threads at once. Every shared map is therefore accessed
        // under synchronized on the map object itself.
        mThreadPoolManager = new CThreadPoolManager(8);
    }

    @NotNull
    public static CServiceRegistry getInstance() {
        return INSTANCE;
    }

    @NotNull
    public static CServiceRegistry getTestInstance() {
        // The swap happens only while the pooled manager is installed, so repeated calls keep the
        // same test manager. From then on every job runs synchronously in the calling thread.
        if (INSTANCE.mThreadPoolManager instanceof CThreadPoolManager) {
            INSTANCE.mThreadPoolManager = new CTestThreadPoolManager();
        }
        return INSTANCE;
    }

    IThreadPoolManager getThreadPoolManager() {
        return mThreadPoolManager;
    }

    /**
     * Adds a starter class implementing the interface IStarter to the registry. The starter is added
     * by a job of the thread pool manager to prevent blocking the caller thread, e.g. the main thread.
     *
     * @param aStarter The starter to be added to the registry.
     */
    @Override
    public void addStarter(@NotNull IServiceStarter aStarter) {
        // Returns before the starter is registered. Registration happens later in a pool job.
        mThreadPoolManager.submitJob(new CJobAddStarter(this, aStarter));
    }

    /**
     * Checks whether a started starter has to be stopped by checking if there is at least
     * one required dependency which is not fulfilled anymore. If so, a job stopping the affected starter
     * is submitted.
     */
    void checkStop() {
        // The mStartedStarter lock is held while findService takes the mServices lock. Any other
        // code that takes both locks must use this same order.
        synchronized (mStartedStarter) {
            for (CServiceStarter ss : mStartedStarter.values()) {
                CServiceDependencyList deps = ss.getDependencies();
                for (CServiceDependency dep : deps) {
                    if (isNotRegistered(dep)) {
                        // Stopping happens asynchronously. The starter stays in mStartedStarter
                        // until the submitted job removes it.
                        mThreadPoolManager.submitJob(new CJobStopStartedStarter(this, ss));
                    }
                }
            }
        }
    }


    @Override
    public void deregisterService(@NotNull Object aInstance) {
        // Runs asynchronously. Every registration whose instance is identical (==) to aInstance is
        // removed, whatever its type.
        mThreadPoolManager.submitJob(new CJobDeregisterServiceInstance(this, aInstance));
    }

    @Override
    public void deregisterStartServiceListener(@NotNull Class<?> aClass, @NotNull IServiceListener aListener) {
        mStartServiceListener.deregisterListener(aClass, aListener);
    }

    @Override
    public void deregisterStopServiceListener(@NotNull Class<?> aClass, @NotNull IServiceListener aListener) {
        mStopServiceListener.deregisterListener(aClass, aListener);
    }

    @Override
    public void deregisterServiceType(@NotNull Class<?> aClass) {
        String name = aClass.getName();
        // The list is only read here. Removal from mServices happens in the submitted jobs.
        synchronized (mServices) {
            List<CService> removedServices = mServices.get(name);
            if ((removedServices != null) && !removedServices.isEmpty()) {
                LOG.debug("Service {} will be deregistered...", name);
                for (CService service : removedServices) {
                    mThreadPoolManager.submitJob(new CJobDeregisterService(this, service));
                }
            } else {
                LOG.error("Service {} not found.", name);
            }
        }
    }

    @Nullable
    private CService findService(@NotNull CServiceDependency aDep) {
        synchronized (mServices) {
            // Services are keyed by the class name of the service type.
            List<CService> list = mServices.get(aDep.getService().getName());
            if (list != null) {
                for (CService s : list) {
                    // The first matching instance wins, so registration order decides between
                    // several instances of the same type.
                    if (s.match(aDep)) {
                        return s;
                    }
                }
            }
        }
        return null;
    }

    @Override
    @Nullable
    public <T> T getService(@NotNull Class<T> aClass) {
        String name = aClass.getName();
        CServiceDependency dep = new CServiceDependency(aClass);
        CService s = findService(dep);
        if (s == null) {
            LOG.debug("Service {} requested, but not found", name);
            return null;
        }
        return (T) s.getInstance();
    }

    @Override
    @NotNull
    public <T> T getServiceOrThrow(@NotNull Class<T> aClass) throws CException {
        String name = aClass.getName();
        CServiceDependency dep = new CServiceDependency(aClass);
        CService s = findService(dep);
        if (s == null) {
            LOG.debug("Service {} requested, but not found", name);
            // Uses the same error code as checkServicesForNull.
            throw new CException(CResultCode.UNKNOWN_SERVICE);
        }

        return (T) s.getInstance();
    }


    @Override
    @Nullable
    public <T> T getService(@NotNull Class<T> aClass, @NotNull String aProperties) {
        String name = aClass.getName();
        CServiceDependency dep = new CServiceDependency(aClass, aProperties);
        CService s = findService(dep);
        if (s == null) {
            LOG.debug("Service {} requested, but not found", name);
            return null;
        }

        return (T) s.getInstance();
    }

    @Override
    @NotNull
    public <T> T getServiceOrThrow(@NotNull Class<T> aClass, @NotNull String aProperties) throws CException {
        String name = aClass.getName();
        CServiceDependency dep = new CServiceDependency(aClass, aProperties);
        CService s = findService(dep);
        if (s == null) {
            LOG.debug("Service {} requested, but not found", name);
            throw new CException(CResultCode.UNKNOWN_SERVICE);
        }

        return (T) s.getInstance();
    }

    /**
     * True when no registered instance matches the dependency, with its properties taken into
     * account.
     */
    boolean isNotRegistered(@NotNull CServiceDependency aDep) {
        return findService(aDep) == null;
    }

    /**
     * Notifies all listeners that a service has been started by calling their notifyServiceEvent() methods.
     *
     * @param aService the service that has been started
     */
    void notifyStartServiceListener(@NotNull CService aService) {
        mStartServiceListener.notifyListener(aService);
    }

    void notifyStopServiceListener(@NotNull CService aService) {
        mStopServiceListener.notifyListener(aService);
    }

    /**
     * Prints the status of the service registry to the log file.
     * If the status has changed, these sections are traced:<br>
     * Satisfied starters:<br>
     * - The started starters.<br>
     * Registered services:<br>
     * - The list of all registered services.<br>
     * Afterwards the unsatisfied starters with their dependencies are logged.
     * <br>
     * The status print is not thread safe.
     */
    @Override
    public void printStatus() {
        // The flag is cleared even when trace logging is off. A change that was not traced then is
        // not reported on a later call.
        boolean changed = mDirty.compareAndSet(true, false);
        if (changed && LOG.isTraceEnabled()) {
            StringBuilder sb = new StringBuilder(3000);
            sb.append(CUtilString.LINE_CRLF);

            // print satisfied starters

            sb.append("satisfied starters:\n");
            sb.append(CUtilString.LINE_CRLF);

            for (CServiceStarter s : mStartedStarter.values()) {
                sb.append("satisfied:     ");
                sb.append(s.toString());
                sb.append(CUtilString.CRLF);
            }

            // print all services

            sb.append(CUtilString.LINE_CRLF);

            sb.append("registered services:\n");
            sb.append(CUtilString.LINE_CRLF);

            // The TreeSet sorts the entries and collapses services whose toString values are
            // equal.
            TreeSet<String> t = new TreeSet<>();
            synchronized (mServices) {
                for (List<CService> l : mServices.values()) {
                    if (l != null) {
                        for (CService s : l) {
                            t.add(s.toString());
                        }
                    }
                }
            }
            for (String key : t) {
                sb.append("Service:     ");
                sb.append(key);
                sb.append(CUtilString.CRLF);
            }
            LOG.trace(sb.toString());
        }

        // print unfulfilled starters

        logUnsatisfiedStarters();
    }

    /**
     * Logs the unsatisfied starters only when the report differs from the last one logged. The
     * "none left" message appears at most once per mPrintStatus arming.
     */
    private void logUnsatisfiedStarters() {
        if (LOG.isInfoEnabled()) {
            StringBuilder sb = new StringBuilder(4000);
            String s = printStatusOfWaitingStarters();
            if (s.isEmpty()) {
                if (mPrintStatus) {
                    sb.append(CUtilString.LINE_CRLF);
                    sb.append("no unsatisfied service starters");

                    // The time is measured from the kernel start time. The "after ...
                    // milliseconds" part is omitted when no IKernelConfiguration is registered.
                    IKernelConfiguration kc = getInstance().getService(IKernelConfiguration.class);
                    if (kc != null) {
                        long millis = CUtilLocalDateTime.diffInMillis(kc.getStartTime());
                        sb.append(" after ").append(millis).append(" milliseconds");
                    }

                    sb.append(CUtilString.CRLF);
                    sb.append(CUtilString.LINE_CRLF);
                    LOG.info(sb.toString());
                    mPrintStatus = false;
                }
            } else if (!mLastPrintUnsatisfiedStarters.equals(s)) {
                sb.append(CUtilString.LINE_CRLF);
                sb.append("unsatisfied service starters:\n");
                sb.append(CUtilString.LINE_CRLF);
                sb.append(s);
                LOG.info(sb.toString());
                mPrintStatus = true;
                mLastPrintUnsatisfiedStarters = s;
            }
        }

    }


    /**
     * Allows a log message how the waiting starters are currently satisfied
     */
    @Override
    public void allowStatusPrint() {
        mPrintStatus = true;
    }

    /**
     * Registers a service with the given properties.
     *
     * @param aClass      The type of the service
     * @param aProperties The properties of the service
     * @param aInstance   The instance of the service
     */
    @Override
    public void registerService(@NotNull Class<?> aClass,
                                @Nullable CStringProperties aProperties,
                                @NotNull Object aInstance) {
        mThreadPoolManager.submitJob(new CJobRegisterService(this, aClass, aProperties, aInstance));
    }

    /**
     * Registers a service without any properties.
     *
     * @param aClass    The type of the service
     * @param aInstance The instance of the service
     */
    @Override
    public void registerService(@NotNull Class<?> aClass,
                                @NotNull Object aInstance) {
        // The cast selects this overload. A bare null would be ambiguous with the String overload.
        registerService(aClass, (CStringProperties) null, aInstance);
    }

    /**
     * Registers a service with properties parsed from the given string by CStringProperties.
     *
     * @param aClass      The type of the service
     * @param aProperties properties for differentiation between services of the same type
     * @param aInstance   The instance of the service
     */
    @Override
    public void registerService(@NotNull Class<?> aClass,
                                @NotNull String aProperties,
                                @NotNull Object aInstance) {
        // The string is parsed in the caller thread, before the job is submitted.
        CStringProperties sp = new CStringProperties(aProperties);
        registerService(aClass, sp, aInstance);
    }

    /**
     * Registers a listeners for a particular service which is called when the service is started
     *
     * @param aClass    The type of the service class
     * @param aListener The listener
     */
    @Override
    public void registerStartServiceListener(@NotNull Class<?> aClass, @NotNull IServiceListener aListener) {
        mStartServiceListener.registerListener(aClass, aListener);
    }

    /**
     * Registers a listeners for a particular service which is called when the service is stopped.
     *
     * @param aClass    The type of the service class
     * @param aListener The listener
     */
    @Override
    public void registerStopServiceListener(@NotNull Class<?> aClass, @NotNull IServiceListener aListener) {
        mStopServiceListener.registerListener(aClass, aListener);
    }

    /**
     * Removes the starter and stops it, if it has been started.
     *
     * @param aStarter The starter to be removed.
     */
    @Override
    public void removeStarter(@NotNull IServiceStarter aStarter) {
        String name = aStarter.getClass().getName();

        // Starters are identified by class name, so two instances of one starter class share a
        // single entry.
        synchronized (mStartedStarter) {
            if (mStartedStarter.remove(name) != null) {
                mDirty.set(true);
                try {
                    // stop runs in the caller thread while holding the mStartedStarter lock. Its
                    // exceptions are logged, and the starter stays removed.
                    aStarter.stop(this);
                } catch (@NotNull Exception e) {
                    LOG.error(e, "Error: on stopping service {}.", name);
                }
                LOG.debug("Starter {} removed from started Starters", name);
                return;
            }
        }

        // starter not started yet
        mWaitingStarter.remove(name);
    }

    /**
     * Checks if a starter is started.
     *
     * @param aStarter a starter
     * @return true, if this starter is started,
     */
    @Override
    public boolean isStarted(@NotNull IServiceStarter aStarter) {
        String name = aStarter.getClass().getName();

        // the services are created in threads, so we use synchronized
        synchronized (mStartedStarter) {
            return mStartedStarter.containsKey(name);
        }
    }

    /**
     * Checks that none of the given objects is null.
     *
     * @param aArgs list of objects, which shall be checked
     */
    @Override
    public void checkServicesForNull(Object @NotNull ... aArgs) throws CException {
        // An empty argument list passes without an exception.
        for (Object o : aArgs) {
            if (o == null) {
                throw new CException(CResultCode.UNKNOWN_SERVICE);
            }
        }
    }

    /**
     * Clears pending jobs where the manager queues them, then all maps and both listener lists.
     */
    public void reset() {
        mThreadPoolManager.reset();
        synchronized (mServices) {
            mServices.clear();
        }
        synchronized (mStartedStarter) {
            mStartedStarter.clear();
        }
        synchronized (mWaitingStarter) {
            mWaitingStarter.clear();
        }
        mStartServiceListener.reset();
        mStopServiceListener.reset();
    }

    /**
     * Returns the list of services registered under the given key.
     *
     * @param aKey the access key of the service
     * @return the registered services or null
     */
    @Nullable
    Object getService(@NotNull String aKey) {
        // Returns the live list, not a copy. Because removeService drops empty lists, a non-null
        // result means at least one instance is registered.
        synchronized (mServices) {
            return mServices.get(aKey);
        }
    }

    /**
     * Marks the status of the service registry as dirty, e.g. it needs a (new) status print in the log
     *
     * @param aDirty if true, the status is marked as dirty
     */
    void setDirty(boolean aDirty) {
        mDirty.set(aDirty);
    }

    /**
     * This function is called after a starter has started its operation.
     *
     * @param aServiceStarter the started starter
     */
    void notifyStarterStarted(@NotNull CServiceStarter aServiceStarter) {
        synchronized (mStartedStarter) {
            // Keyed by starter class name. A later starter of the same class replaces the earlier
            // entry.
            mStartedStarter.put(aServiceStarter.getName(), aServiceStarter);
        }
    }

    void addService(@NotNull String aName, @NotNull CService aService) {
        synchronized (mServices) {
            // The ArrayList values are not thread-safe. All access to them must stay under the
            // mServices lock.
            List<CService> list = mServices.computeIfAbsent(aName, k -> new ArrayList<>());
            list.add(aService);
        }
    }

    @Override
    public void notifyJobsFinished(int aResultCode, @NotNull String aResultText) {
    }

    void printStatusIf() {
        if (mPrintStatus) {
            printStatus();
        }
    }

    /**
     * Starters whose dependencies are all registered are moved out of the waiting map, and a start
     * job is submitted for each.
     */
    void checkWaitingStarters() {
        synchronized (mWaitingStarter) {
            Iterator<CServiceStarter> iterator = mWaitingStarter.values().iterator();
            outer:
            while (iterator.hasNext()) {
                // all waiting starters will be checked
                CServiceStarter ss = iterator.next();

                CServiceDependencyList deps = ss.getDependencies();
                for (CServiceDependency dep : deps) {
                    if (isNotRegistered(dep)) {
                        // this starter cannot be started
                        continue outer;
                    }
                }

                // all dependencies are fulfilled, start starter in an own job
                mThreadPoolManager.submitJob(new CJobStartStarter(this, ss));
                // The entry is removed under the mWaitingStarter lock, so a concurrent check
                // cannot submit a second start job for the same starter.
                iterator.remove();
            }
        }
    }

    @NotNull
    String printStatusOfWaitingStarters() {
        // An empty string means nothing to report. logUnsatisfiedStarters relies on this.
        if (!hasUnsatisfiedStarters()) {
            return "";
        }

        StringBuilder sb1 = new StringBuilder(2000);
        for (CServiceStarter ss : mWaitingStarter.values()) {
            boolean print = false;
            StringBuilder sb2 = new StringBuilder(2000);

            sb2.append(ss.getName()).append("\n");
            CServiceDependencyList deps = ss.getDependencies();
            for (CServiceDependency d : deps) {
                String depName = d.getService().getName();
                // Only the presence of the type name is checked, not a property match. A starter
                // is listed only when at least one dependency type is absent.
                Object object = getService(depName);
                if (object == null) {
                    print = true;
                    sb2.append("    not satisfied: ").append(d).append("\n");
                } else {
                    sb2.append("    satisfied:     ").append(d).append("\n");
                }
            }
            if (print) {
                sb1.append(sb2);
                sb1.append(CUtilString.LINE_CRLF);
            }
        }
        return sb1.toString();
    }

    /**
     * This uses the same name-only test. A starter whose dependency types are all present counts
     * as satisfied here, even if properties do not match yet.
     */
    boolean hasUnsatisfiedStarters() {
        synchronized (mWaitingStarter) {
            for (CServiceStarter ss : mWaitingStarter.values()) {
                CServiceDependencyList deps = ss.getDependencies();
                for (CServiceDependency d : deps) {
                    String depName = d.getService().getName();
                    Object object = getService(depName);
                    if (object == null) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Removes the entry only. Unlike removeStarter, it does not call stop on the starter.
     */
    void privateRemoveStartedStarter(@NotNull String aName) {
        synchronized (mStartedStarter) {
            mStartedStarter.remove(aName);
        }
    }

    void privateAddWaitingStarter(@NotNull String aName, @NotNull CServiceStarter aStarter) {
        synchronized (mWaitingStarter) {
            mWaitingStarter.put(aName, aStarter);
        }
    }

    /**
     * Uses identity comparison. An instance registered under several types gets one deregistration
     * job per registration.
     */
    void removeServiceInstance(@NotNull Object aInstance) {
        synchronized (mServices) {
            for (List<CService> list : mServices.values()) {
                for (CService s : list) {
                    if (s.getInstance() == aInstance) {
                        mThreadPoolManager.submitJob(new CJobDeregisterService(this, s));
                    }
                }
            }
        }
    }

    void removeService(@NotNull CService aService) {
        String key = aService.getService().getName();
        synchronized (mServices) {
            List<CService> list = mServices.get(key);
            if (list != null) {
                // Removes one element by equals.
                list.remove(aService);

                if (list.isEmpty()) {
                    // An empty list is dropped so that a present key always means at least one
                    // instance.
                    mServices.remove(key);
                }
            }
        }
    }
}
