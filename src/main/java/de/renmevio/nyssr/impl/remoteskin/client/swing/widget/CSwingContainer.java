/*
 * Base for widgets whose Swing component is an AWT Container. Layout attributes replace the
 * container's layout manager. A constraints attribute is stored in the widget's own properties,
 * and the parent reads it when it later adds this widget as a child. addChildComponent uses those
 * stored constraints to choose the index and placement. It then tells the parent it got a child
 * and tells the child's subtree it got a parent. A child's constraints therefore have to be
 * applied before the child is added, or it is added with no constraints.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CWidget;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.ENotification;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.remoteskin.model.events.layout.CEventBorderLayout;
import de.renmevio.nyssr.remoteskin.model.events.layout.CEventBoxLayout;
import de.renmevio.nyssr.remoteskin.model.events.layout.CEventCardLayout;
import de.renmevio.nyssr.remoteskin.model.events.layout.CEventFlowLayout;
import de.renmevio.nyssr.remoteskin.model.events.layout.CEventGridBagLayout;
import de.renmevio.nyssr.remoteskin.model.events.layout.CEventGridLayout;
import de.renmevio.nyssr.remoteskin.model.events.layout.CEventLayoutConstraints;
import de.renmevio.nyssr.remoteskin.model.events.layout.CEventMigLayout;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.BoxLayout;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CSwingContainer extends CSwingComponent
{
  private static final ILogger LOG = CLoggerFactory.getLogger(CSwingContainer.class);

  CSwingContainer(final @NotNull CWidgetSet aWidgetSet, final @NotNull String aId)
  {
    super(aWidgetSet, aId);

    CAttributeHandlerList l = getAttributeHandlerList();
    l.addHandler("constraints", this::applyConstraint);
    l.addHandler("borderLayout", this::applyBorderLayout);
    l.addHandler("boxLayout", this::applyBoxLayout);
    l.addHandler("cardLayout", this::applyCardLayout);
    l.addHandler("flowLayout", this::applyFlowLayout);
    l.addHandler("gridBagLayout", this::applyGridBagLayout);
    l.addHandler("gridLayout", this::applyGridLayout);
    l.addHandler("migLayout", this::applyMigLayout);
  }

  /**
   * Returns early, without any notification, when this widget has no content pane or when the
   * child is a Window. AWT does not allow a top-level window to be added to a container.
   */
  public void addChildComponent(final @NotNull CWidget aChild)
  {
    Container parentContainer = getContentPane();
    if (parentContainer == null)
    {
      LOG.error("Couldn't add child: parentContainer is null. parentId = {}, childId = {}", getId(), aChild.getId());
      return;
    }

    Component child = aChild.getComponent();
    if (child instanceof Window)
    {
      LOG.debug("Couldn't add child: child is a Window. parentId = {}, childId = {}", getId(), aChild.getId());
      return;
    }

    // constraints stored by applyConstraint decide index and placement
    Object o = aChild.getProperties().get("constraints");
    // Four cases: index >= 0 with constraints calls add(child, constraints, index); index >= 0
    // alone calls add(child, index); a negative index with constraints calls add(child,
    // constraints); otherwise a plain add. For example, index -1 with constraints "North" under a
    // BorderLayout places the child in the north region.
    if (o instanceof CEventLayoutConstraints event)
    {
      int index = event.getIndex();
      Object constraints = event.getConstraints();
      LOG.info("{}: add {} index={} constraints={}", getId(), aChild.getId(), index, constraints == null ? "null" : constraints);
      if (index >= 0)
      {
        if (constraints != null)
          parentContainer.add(child, constraints, index);
        else
          parentContainer.add(child, index);
      }
      else if (constraints != null)
        parentContainer.add(child, constraints);
      else
        parentContainer.add(child);
    }
    else
    {
      parentContainer.add(child);
    }

    // The notifications come after the component has been added, so a child reacting to
    // GOT_PARENT, such as a button looking up its root pane, already sits in this container.
    notifyWidget(ENotification.GOT_CHILD, aChild);
    aChild.notifyChildren(ENotification.GOT_PARENT, this);
  }

  private boolean applyBorderLayout(final @NotNull String aKey, final @Nullable Object aValue)
  {
    CEventBorderLayout event = CEventBorderLayout.create(aValue);
    if (event != null)
    {
      // The cast requires getComponent to return a Container. Each layout handler replaces the
      // current layout manager, so the last layout attribute applied wins.
      Container container = (Container)getComponent();
      int horizontalGap = event.getHorizontalGap();
      int verticalGap = event.getVerticalGap();
      container.setLayout(new BorderLayout(horizontalGap, verticalGap));
      return true;
    }
    return false;
  }

  private boolean applyBoxLayout(final @NotNull String aKey, final @Nullable Object aValue)
  {
    CEventBoxLayout event = CEventBoxLayout.create(aValue);
    if (event != null)
    {
      Container container = (Container)getComponent();
      // BoxLayout must be given the same container it lays out; sharing one BoxLayout between
      // containers is rejected at layout time.
      container.setLayout(new BoxLayout(container, event.getSwingAxis()));
      return true;
    }
    return false;
  }

  private boolean applyCardLayout(final @NotNull String aKey, final @Nullable Object aValue)
  {
    CEventCardLayout event = CEventCardLayout.create(aValue);
    if (event != null)
    {
      Container container = (Container)getComponent();
      container.setLayout(new CardLayout(event.getHorizontalGap(), event.getVerticalGap()));
      return true;
    }
    return false;
  }

  private boolean applyFlowLayout(final @NotNull String aKey, final @Nullable Object aValue)
  {
    CEventFlowLayout event = CEventFlowLayout.create(aValue);
    if (event != null)
    {
      Container container = (Container)getComponent();
      container.setLayout(new FlowLayout(event.getSwingAlignment(), event.getHorizontalGap(), event.getVerticalGap()));
      return true;
    }
    return false;
  }

  private boolean applyGridBagLayout(final @NotNull String aKey, final @Nullable Object aValue)
  {
    CEventGridBagLayout event = CEventGridBagLayout.create(aValue);
    if (event != null)
    {
      Container container = (Container)getComponent();
      container.setLayout(new GridBagLayout());
    }

    return true;
  }

  private boolean applyGridLayout(final @NotNull String aKey, final @Nullable Object aValue)
  {
    CEventGridLayout event = CEventGridLayout.create(aValue);
    if (event != null)
    {
      Container container = (Container)getComponent();
      container.setLayout(new GridLayout(event.getRows(), event.getColumns(), event.getHorizontalGap(), event.getVerticalGap()));
    }
    return true;
  }

  private boolean applyMigLayout(final @NotNull String aKey, final @Nullable Object aValue)
  {
    CEventMigLayout event = CEventMigLayout.create(aValue);
    if (event != null)
    {
      Container container = (Container)getComponent();
      container.setLayout(new MigLayout(event.getLayoutConstraints(), event.getColumnConstraints(), event.getRowConstraints()));
    }
    return true;
  }

  /**
   * Stores the parsed event under aKey, which is "constraints" as registered above.
   * addChildComponent reads the child's properties by that same key, so the two names must match.
   */
  private boolean applyConstraint(final @NotNull String aKey, final @Nullable Object aValue)
  {
    CEventLayoutConstraints event = CEventLayoutConstraints.create(aValue);
    if (event != null)
      getProperties().put(aKey, event);
    return true;
  }

  /**
   * A null result makes addChildComponent log an error and drop the child.
   */
  public @Nullable Container getContentPane()
  {
    Component component = getComponent();
    if (component instanceof Container)
      return (Container)component;
    return null;
  }


  @Override
  public @NotNull String getWidgetType()
  {
    return EWidgetTypes.Unknown.name();
  }
}
