/*
 * Base of the widget model that wraps a Swing component. Each widget belongs to a widget set, has
 * an id built from its name and that set's id, and keeps a parent link and a list of children. The
 * model tree is linked with addChildWidget, and createComponentTree then adds each child's
 * component to its parent's. applyAttributes feeds JSON attributes to the handlers reached through
 * getAttributeHandlerList. unmount detaches a widget and, recursively, its children, reporting
 * each one to the widget set.
 */
package de.renmevio.nyssr.remoteskin.model;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.events.CEventMouseNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventPopupNotification;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.key.CUtilNormalize;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import javax.swing.ImageIcon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CWidget {
   private static final ILogger LOG = CLoggerFactory.getLogger(CWidget.class);

   private final CWidgetSet mWidgetSet;
   private final CWidgetList mChildren = new CWidgetList();
   private final CWidgetId mId;
   private final Properties mProperties = new Properties();
   private final CAttributeHandlerList mAttributeHandlerList;
   /**
    * Stays null until the first addResizeDependency, so a widget without dependencies reports null
    * rather than an empty list.
    */
   private Collection<CResizeDependency> mResizeDependencies = null;
   private CWidget mParent;

   public CWidget(@NotNull final CWidgetSet aWidgetSet, @NotNull final String aId) {
      mWidgetSet = aWidgetSet;
      // The id is created with the widget set's id, so it carries the set the widget belongs to.
      mId = CWidgetId.create(aId, mWidgetSet.getId());
      mAttributeHandlerList = new CAttributeHandlerList(this);
   }

   public abstract void addListeners();

   @Override
   public String toString() {
      return getWidgetType() + " (" + getId() + ")";
   }

   public void updatePopupItem(@NotNull final MouseEvent aEvent) {
      final CWidgetSet widgetSet = getWidgetSet();
      final IRemoteSkinClientContext clientContext = widgetSet.getContext();
      final List<Object> popupEvents = clientContext.getPopupEvents();
      final CWidgetId id = getId();
      // Each call appends this widget's id to the context's shared popup event list; the mouse
      // event itself is not read.
      popupEvents.add(id);
   }

   @Nullable
   public Collection<CResizeDependency> getResizeDependencies() {
      return mResizeDependencies;
   }

   public void addResizeDependency(@Nullable final CResizeDependency aDependency) {
      if (mResizeDependencies == null) {
         mResizeDependencies = new ArrayList<>();
      }
      // A null dependency is accepted and stored like any other.
      mResizeDependencies.add(aDependency);
   }


   @NotNull
   public abstract Component getComponent();

   @Nullable
   public Container getContentPane() {
      return null;
   }

   public final void createComponentTree(@Nullable final CWidget aParent) {
      if (aParent != null) {
         // The parent attaches this component before the children attach theirs, so the tree is
         // built from the top down. The root is called with null and is attached to nothing.
         aParent.addChildComponent(this);
      }

      for (final CWidget w : children()) {
         w.createComponentTree(this);
      }
   }

   public abstract void addChildComponent(@NotNull CWidget aWidget);

   @NotNull
   public CWidget getRoot() {
      CWidget result = this;
      // Follows parent links upward; a widget with no parent is its own root.
      for (CWidget parent = mParent; parent != null; parent = parent.mParent) {
         result = parent;
      }
      return result;
   }

   @Nullable
   public Window getParentWindow() {
      // Starts at the parent, so this widget's own component is never returned even when it is a
      // Window; the nearest enclosing Window wins.
      for (CWidget parent = getParent(); parent != null; parent = parent.getParent()) {
         final Component temp = parent.getComponent();
         if (temp instanceof Window) {
            return (Window) temp;
         }

      }
      return null;
   }

   public void show() {
      // pack runs before the component is shown, and revalidate runs afterwards so that layout
      // reflects the visible state.
      pack();
      getComponent().setVisible(true);
      getComponent().revalidate();

   }

   public void pack() {

   }

   public void enrichMouseEvent(@NotNull final CEventMouseNotification aEvent) {
   }

   public void enrichPopupEvent(@NotNull final CEventPopupNotification aEvent) {
   }

   // Informs this widget about a notification; the default does nothing
   public void notifyWidget(@NotNull final ENotification aNotification, @Nullable final Object... aObjects) {
   }

   public void notifyComponentCreated() {
   }

   public final void notifyChildren(@NotNull final ENotification aNotification, @Nullable final Object... aArguments) {
      // The widget is notified before its children, and each subtree is finished before the next
      // one, depth first.
      notifyWidget(aNotification, aArguments);
      final Collection<CWidget> cc = mChildren.getAll();
      for (final CWidget c : cc) {
         c.notifyChildren(aNotification, aArguments);
      }
   }

   public void addNotification(@NotNull final String aKey, @NotNull final Object aValue) {
      getWidgetSet().addNotification(getId(), aKey, aValue);
   }

   public void sendNotification() {
      getWidgetSet().sendNotifications();
   }

   @Nullable
   public CWidget getParent() {
      return mParent;
   }

   public void setParent(@Nullable final CWidget aParent) {
      // Setting the same parent again does nothing. A change removes the widget from the old
      // parent's children and component but does not add it to the new parent's list;
      // addChildWidget does that before calling here.
      if (aParent != mParent) {
         if (mParent != null) {
            mParent.removeChild(this);
         }
         mParent = aParent;
         notifyWidget(mParent == null ? ENotification.PARENT_LOST : ENotification.GOT_PARENT);

      }
   }

   // Create a tree structure between CWidgets
   public void addChildWidget(@NotNull final CWidget aWidget) {
      // Added before setParent, so the widget is already in this list when its GOT_PARENT
      // notification fires.
      mChildren.add(aWidget);
      aWidget.setParent(this);
   }

   @NotNull
   public Collection<CWidget> children() {
      return mChildren.getAll();
   }

   public int getNumberOfChildren() {
      return mChildren.size();
   }

   public int getDeepNumberOfChildren() {
      // Counts descendants but not this widget. Example: a root with two children, one of which
      // has three children, gives 2 + 3 = 5.
      int number = mChildren.size();
      if (number > 0) {
         final Collection<CWidget> children = mChildren.getAll();
         for (final CWidget w : children) {
            number += w.getDeepNumberOfChildren();
         }
      }
      return number;
   }

   public final void applyAttributes(@NotNull final CJsonObject aAttributes) {
      Object o;
      final Collection<String> keys = aAttributes.keys();
      for (final String key : keys) {
         o = aAttributes.getValue(key);
         // Keys are normalized here and again inside handleAttribute, so handlers receive the
         // normalized key.
         final String normKey = CUtilNormalize.normalize(key);
         mAttributeHandlerList.handleAttribute(normKey, o);
      }
      // After every attribute, a "finish" attribute with value true is sent, so a handler
      // registered under that name can act on the whole batch. Without one, each call logs an
      // unsupported-attribute error.
      mAttributeHandlerList.handleAttribute("finish", true);

   }

   @NotNull
   public CWidgetId getId() {
      return mId;
   }

   public abstract String getWidgetType();

   @NotNull
   public CWidgetSet getWidgetSet() {
      return mWidgetSet;
   }

   @NotNull
   public Properties getProperties() {
      return mProperties;
   }

   @NotNull
   public IRemoteSkinClientContext getContext() {
      return mWidgetSet.getContext();
   }

   void removeChild(@NotNull final CWidget aWidget) {
      // Only a Container component has the child's component removed; the child leaves the model
      // list in every case.
      final Component component = getComponent();
      if (component instanceof Container) {
         final Container c = (Container) component;
         final Component co = aWidget.getComponent();
         c.remove(co);
      }
      mChildren.remove(aWidget);
   }

   public void unmount() {
      LOG.debug("Unmount Widget {}", getId());

      // First hide component of the tree, to hide the window
      getComponent().setVisible(false);

      final CWidget parent = getParent();
      if (parent != null) {
         parent.removeChild(this);
         // mParent is cleared directly rather than through setParent, so no PARENT_LOST
         // notification is sent.
         mParent = null;
      }

      // Remove my widget
      mWidgetSet.notifyWidgetUnmounted(this);

      // Children are unmounted only after this widget has been reported to the widget set, and
      // each child's subtree is finished before the next.
      final Collection<CWidget> list = mChildren.getAll();
      for (final CWidget w : list) {
         w.unmount();
      }
   }

   public void replaceChild(@NotNull final CWidget aToReplace, @NotNull final CWidget aReplacement, final boolean aChildrenOnly) {
      mChildren.replaceWidget(aToReplace, aReplacement, aChildrenOnly);
   }

   public void fileArrived(@NotNull final String aRelativePath, @Nullable final Object aToken, @NotNull final File aFile) {
   }

   public void fileArrived(@NotNull final String aRelativePath, @Nullable final Object aToken, final byte[] aBytes) {
   }

   public void fileArrived(@NotNull final String aRelativePath, @Nullable final Object aToken, @NotNull final ImageIcon aImage) {
   }

   public CAttributeHandlerList getAttributeHandlerList() {
      return mAttributeHandlerList;
   }

   public boolean dump(final StringBuilder aSb, final int aLeadingTabCount, final String aFilter) {
      // A leaf is visited only when the filter is empty or its id text contains the filter. A
      // visited widget's lines are appended only if its own id or a descendant's id matched.
      // Example: filter "ok" with root "dlg" and child "ok" writes both lines, the child one level
      // deeper.
      if (mChildren.size() > 0 || CUtilString.isEmpty(aFilter) || mId.valueToString().contains(aFilter)) {
         boolean write = mId.valueToString().contains(aFilter);
         final StringBuilder sb = new StringBuilder();
         for (int i = 0; i < aLeadingTabCount; i++) {
            sb.append("    ");
         }
         // Each level is indented four spaces deeper; the line shows the id's toString, while
         // matching uses valueToString.
         sb.append(getWidgetType()).append(", id=").append(mId).append(CUtilString.CRLF);
         for (final CWidget w : mChildren.getAll()) {
            final boolean success = w.dump(sb, aLeadingTabCount + 1, aFilter);
            if (success) {
               write = true;
            }
         }
         if (write) {
            aSb.append(sb);
            return true;
         }
      }
      return false;
   }

}
