/*
 * Builds widget sets from their raw definitions and links them into the live widget tree of one
 * client context. mount resolves the optional parent and creates the set through internalMount and
 * createWidgetSet. It then repeatedly swaps placeholder widgets for the root of the widget set
 * each one names, mounting those sets the same way. Every created set is added to the shared
 * CWidgetSetList, and a set mounted without a parent widget also adds its root to CRootWidgetList.
 * Only after placeholders are resolved does mount build the component tree and send the mounted
 * notification.
 */
package de.renmevio.nyssr.impl.remoteskin.client.context;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CExceptionLogger;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.CRootWidgetList;
import de.renmevio.nyssr.remoteskin.model.CWidget;
import de.renmevio.nyssr.remoteskin.model.CWidgetList;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.IRemoteSkinClientContext;
import de.renmevio.nyssr.remoteskin.model.events.CEventWidgetSetMountedNotification;
import de.renmevio.nyssr.remoteskin.model.names.EPrivateWidgetNames;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.util.CUtilBoolean;
import de.renmevio.nyssr.util.time.stopwatch.CStopWatch;
import de.renmevio.nyssr.widget.parser.IRawWidgetSet;
import de.renmevio.nyssr.widget.parser.IRawWidgetSetList;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CWidgetSetMounter
{
    private static final ILogger LOG = CLoggerFactory.getLogger(CWidgetSetMounter.class);

    /**
     * Shared with the owning context. Each set mounted here, including placeholder replacements,
     * is added to it, and a set with an equal id replaces the earlier entry.
     */
    private final CWidgetSetList mWidgetSetList;
    private final IRawWidgetSetList mRawWidgetSetList;
    /**
     * Receives the root widget of each set mounted without a parent widget.
     */
    private final CRootWidgetList mRootWidgetList;
    private final IRemoteSkinClientContext mContext;

    CWidgetSetMounter(final @NotNull IRemoteSkinClientContext aContext,
                      final @NotNull IRawWidgetSetList aRawWidgetSetList,
                      final @NotNull CWidgetSetList aWidgetSetList,
                      final @NotNull CRootWidgetList aRootWidgetList)
    {
        mContext = aContext;
        mRawWidgetSetList = aRawWidgetSetList;
        mWidgetSetList = aWidgetSetList;
        mRootWidgetList = aRootWidgetList;
    }

    /**
     * Take all Widgets of A and add them to B.
     *
     * @param aSource Source WidgetSet.
     * @param aDestination Destination WidgetSet.
     */
    private void addWidgetsToWidgetSet(final @NotNull CWidgetSet aSource,
                                       final @NotNull CWidgetSet aDestination)
    {
        final CWidgetList src = aSource.getWidgets();
        final CWidgetList dest = aDestination.getWidgets();
        dest.addAll(src);
    }

    private void findAndReplacePlaceholder(final @NotNull CWidgetSet aWidgetSet)
        throws Exception
    {
        // Replace or remove place holders until none is left
        CWidget ph = aWidgetSet.findPlaceHolder();
        while (ph != null)
        {
            if (!replacePlaceholder(aWidgetSet, ph))
            {
                aWidgetSet.remove(ph);
            }
            ph = aWidgetSet.findPlaceHolder();
        }
    }

    /**
     * Mounts a WidgetSet below an optional parent Widget.
     *
     * @param aParent Parent Widget Id - if available.
     * @param aWidgetSetIdToMount WidgetSet to mount.
     * @param aOwner Owner of the WidgetSet.
     * @return null if the parent is not found.
     */
    @Nullable
    private CWidgetSet mountRegular(final @Nullable CWidgetId aParent,
                                    final @NotNull CWidgetSetId aWidgetSetIdToMount,
                                    final @NotNull CTargetAddress aOwner)
        throws Exception
    {
        CWidget parent = null;
        // A null parent id mounts a top-level set. A parent id that is not among the online sets
        // makes the whole mount return null instead of throwing.
        if (aParent != null)
        {
            parent = mWidgetSetList.findWidget(aParent);
            if (parent == null)
            {
                LOG.error("Mount WidgetSet {}: Parent {} not found.", aWidgetSetIdToMount, aParent);
                return null;
            }
        }
        final CWidgetSet childSet = internalMount(parent, aWidgetSetIdToMount.getName(),
                                                  aWidgetSetIdToMount.getInstance(), aOwner, false);
        // internalMount only passes the parent to the new set; attaching the child root to the
        // parent's children happens here.
        if (parent != null)
        {
            final CWidget childRoot = childSet.getRootWidget();
            if (childRoot != null)
            {
                parent.addChildWidget(childRoot);
            }
        }
        return childSet;
    }

    @NotNull
    private CWidgetSet mountReplacementSet(final @NotNull String aWidgetSetNameToMount,
                                           final @NotNull CTargetAddress aOwner,
                                           final @NotNull CWidget aReplaceParent)
        throws Exception
    {
        // The placeholder's parent becomes the parent of the replacement set, so the instance of
        // that parent's set feeds into the new instance id.
        final CWidget parent = aReplaceParent.getParent();
        final String instanceIdOfPlaceHolder = aReplaceParent.getProperties().getProperty("instanceid");
        final String childrenOnlyText = aReplaceParent.getProperties().getProperty("childrenonly");
        // false is the fallback passed for the "childrenonly" property; the same flag goes to both
        // internalMount and replaceChild.
        final boolean aChildrenOnly = CUtilBoolean.fromObject(childrenOnlyText, false);
        final CWidgetSet childSet = internalMount(parent, aWidgetSetNameToMount, instanceIdOfPlaceHolder, aOwner,
                aChildrenOnly);
        if (parent != null)
        {
            final CWidget childRoot = childSet.getRootWidget();
            if (childRoot != null)
            {
                // The placeholder is swapped in the parent's child list; replacePlaceholder then
                // also swaps it inside the containing set.
                parent.replaceChild(aReplaceParent, childRoot, aChildrenOnly);
            }
        }
        return childSet;
    }

    @NotNull
    private CWidgetSet internalMount(final @Nullable CWidget aParent,
                                     final @NotNull String aWidgetSetNameToMount,
                                     final @NotNull String aInstanceIdToMount,
                                     final @NotNull CTargetAddress aOwner,
                                     final boolean aChildrenOnly)
        throws Exception
    {
        // The raw definition is looked up by set name only; a missing name throws a NOT_FOUND
        // CException rather than returning null.
        final IRawWidgetSet rawChild = mRawWidgetSetList.get(aWidgetSetNameToMount);
        if (rawChild == null)
        {
            throw new CException(CResultCode.NOT_FOUND)
                .append("WidgetSet not found: ")
                .append(aWidgetSetNameToMount);
        }

        final String instanceIdJson = rawChild.getInstanceIdFromJson();
        // A top-level mount contributes an empty parent instance id.
        final String instanceIdOfParentWidgetSet = aParent == null ? "" : aParent.getId().getWidgetSetId().getInstance();
        final String instanceIdOfCommand = aInstanceIdToMount;
        // Combines the instance id from the command or placeholder, the parent set's instance and
        // the one in the raw JSON into the final instance, which together with the name forms the
        // set id.
        final String instanceId = CInstanceIdCreator.calculateInstanceId(instanceIdOfCommand,
                                                                         instanceIdOfParentWidgetSet,
                                                                         instanceIdJson);
        final CWidgetSetId toMount = CWidgetSetId.create(aWidgetSetNameToMount, instanceId);
        final CWidgetSet childSet = createWidgetSet(toMount, aOwner, aParent, aChildrenOnly);
        // The set is online in the list as soon as it is created, before mount resolves
        // placeholders or builds components.
        mWidgetSetList.add(childSet);
        return childSet;
    }

    CWidgetSet mount(final @Nullable CWidgetId aParent,
                     final @NotNull CWidgetSetId aWidgetSetIdToMount,
                     final @NotNull CTargetAddress aOwner,
                     final @Nullable UUID aTransactionId)
        throws Exception
    {
        // Times the whole mount for the closing debug log, including the case where the parent is
        // missing and null is returned.
        final CStopWatch watch = new CStopWatch().start();
        LOG.debug("Mount WidgetSet {}", aWidgetSetIdToMount);
        final CWidgetSet widgetSet = mountRegular(aParent, aWidgetSetIdToMount, aOwner);
        if (widgetSet != null)
        {
            // Placeholder resolution runs first, so the component tree is built from the final
            // widget tree.
            findAndReplacePlaceholder(widgetSet);
            final CWidget rootWidget = widgetSet.getRootWidget();
            if (rootWidget != null)
            {
                // The root's parent is passed as the point where the new components attach.
                rootWidget.createComponentTree(rootWidget.getParent());

                final CWidgetSetId id = widgetSet.getId();
                // The event carries the set id and the caller's transaction id, which may be null.
                // It is queued under a widget id built from the private widgetSet name, then sent
                // by sendNotifications.
                final CEventWidgetSetMountedNotification ev = new CEventWidgetSetMountedNotification(id, aTransactionId);
                final CWidgetId wid = CWidgetId.create(EPrivateWidgetNames.widgetSet.name(), id);
                widgetSet.addNotification(wid, "widgetSetMounted", ev.toJson());
                widgetSet.sendNotifications();
            }
        }
        LOG.debug("WidgetSet {} mounted in {} ns", aWidgetSetIdToMount, watch.getAccumulatedTime());
        return widgetSet;
    }

    /**
     * Replace a place holder with the root of the WidgetSet it names.
     *
     * @param aWidgetSet WidgetSet containing the place holder.
     * @param aPlaceHolder The place holder Widget.
     * @return false: cannot replace placeholder with child.
     */
    private boolean replacePlaceholder(final @NotNull CWidgetSet aWidgetSet,
                                       final @NotNull CWidget aPlaceHolder)
        throws Exception
    {
        final CWidgetId id = aPlaceHolder.getId();
        final CWidget parent = aPlaceHolder.getParent();
        // A placeholder without a parent cannot be swapped in a child list, so it is reported, and
        // the caller removes it.
        if (parent == null)
        {
            LOG.error("Mount: Parent of place holder is null: {}", id);
            return false;
        }

        final CTargetAddress widgetSetOwner = aWidgetSet.getOwnerAddress();
        // Only a String "widgetsetname" property triggers a replacement; any other placeholder
        // returns false and is removed by the caller.
        final Object widgetSetName = aPlaceHolder.getProperties().get("widgetsetname");
        if (widgetSetName instanceof String)  //  WidgetSet?
        {
            // The replacement set gets the same owner address as the set holding the placeholder.
            final CWidgetSet replacementSet = mountReplacementSet((String)widgetSetName, widgetSetOwner, aPlaceHolder);
            final CWidget replacementRoot = replacementSet.getRootWidget();
            if (replacementRoot == null)
            {
                LOG.error("Mount: Replacement found but has no root widget: replacement set = {}", id);
                return false;
            }
            aWidgetSet.replaceWidget(aPlaceHolder, replacementRoot, false);
            return true;
        }
        return false;
    }

    @NotNull
    private CWidgetSet createWidgetSet(final @NotNull CWidgetSetId aWidgetSetIdToMount,
                                       final @NotNull CTargetAddress aOwner,
                                       final @Nullable CWidget aParent,
                                       final boolean aChildrenOnly)
        throws Exception
    {
        // The raw list builds the widgets for this context from the definition. A null set or a
        // set without a root widget is reported through CExceptionLogger.logAndThrow.
        final CWidgetSet childSet = mRawWidgetSetList.createWidgetSet(mContext, aWidgetSetIdToMount, aParent, aOwner);
        if (childSet == null)
        {
            CExceptionLogger.logAndThrow(this, 5,
                                         "Mount WidgetSet {0}: WidgetSet not found.", aWidgetSetIdToMount);
        }
        final CWidget childRoot = childSet.getRootWidget();
        if (childRoot == null)
        {
            CExceptionLogger.logAndThrow(this, 5,
                                         "Mount WidgetSet {0}: Root Child not found.", aWidgetSetIdToMount);
        }
        // Only top-level sets enter the root widget list; nested sets are reached through their
        // parent widget.
        if (aParent == null)
        {
            mRootWidgetList.add(childRoot);
        }

        return childSet;
    }
}
