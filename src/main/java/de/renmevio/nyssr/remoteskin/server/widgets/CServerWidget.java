/*
 * Base for server-side widgets. Each widget sends attribute changes for its own widget id through
 * the sender of a server context, which must be set before any attribute is sent. It also keeps
 * listeners that subclasses look up by type when a notification arrives. Notification keys go up
 * the subclass chain, and keys that no subclass handles end in the base applyNotification.
 */
package de.renmevio.nyssr.remoteskin.server.widgets;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.listeners.IListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CServerWidget {

    private static final ILogger LOG = CLoggerFactory.getLogger(CServerWidget.class);

    private final CWidgetId mWidgetId;
    /**
     * Null until setServerContext is called, and it can be set back to null. In that state
     * addAttribute sends nothing.
     */
    private IRemoteSkinServerContext mServerContext;
    /**
     * A set, so a listener that is equal to one already added is kept only once. Iteration order
     * is not defined.
     */
    private final Set<IListener> mListeners = new HashSet<>();

    public CServerWidget(@NotNull CWidgetId aWidgetId) {
        mWidgetId = aWidgetId;
    }

    public CServerWidget(@NotNull String aWidgetSetName, @NotNull String aWidgetSetInstance, @NotNull String aWidgetName) {
        mWidgetId = CWidgetId.create(aWidgetName, aWidgetSetName, aWidgetSetInstance);
    }

    public CServerWidget(@NotNull CWidgetSetId aWidgetSetId, @NotNull String aWidgetName) {
        mWidgetId = CWidgetId.create(aWidgetName, aWidgetSetId);
    }

    public CWidgetId getWidgetId() {
        return mWidgetId;
    }

    /**
     * A null value is dropped without any message. A missing context is logged as an error, and
     * the attribute is not stored for later.
     */
    protected void addAttribute(@NotNull String aKey, @Nullable Object aValue) {
        if (mServerContext != null) {
            if (aValue != null) {
                mServerContext.getSender().addAttribute(mWidgetId, aKey, aValue);
            }
        } else {
            LOG.error("No ServerContext in ServerWidget {}", mWidgetId);
        }
    }

    public void setServerContext(@Nullable IRemoteSkinServerContext aServerContext) {
        mServerContext = aServerContext;
    }

    public void addListener(IListener aListener) {
        mListeners.add(aListener);
    }

    /**
     * Returns each listener whose runtime class is aClass or a subtype. The list is new on each
     * call and empty if none match.
     */
    protected <T extends IListener> List<T> getListeners(Class<T> aClass) {
        List<T> list = new ArrayList<>();
        for (IListener l : mListeners) {
            if (aClass.isAssignableFrom(l.getClass())) {
                // This unchecked cast is backed by the isAssignableFrom test above.
                list.add((T) l);
            }
        }
        return list;
    }

    /**
     * Last step for notification keys that no subclass handled. It only prints to standard error.
     */
    public void applyNotification(@NotNull String aKey, @NotNull Object aValue) throws Exception {
        System.err.println("CServerWidget.applyNotification!");
    }
}
