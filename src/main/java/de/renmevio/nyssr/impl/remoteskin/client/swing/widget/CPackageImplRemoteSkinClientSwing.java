/*
 * Registers the Swing client's widget factories with the shared widget factory registry, and
 * removes them again. The service framework learns from getDependencies that the registry must be
 * available. start then maps each EWidgetTypes constant's name to a constructor reference for the
 * matching Swing class. stop removes the same keys. The registry service is the only state
 * involved, and it is looked up again on each call rather than kept in a field.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.impl.remoteskin.client.swing.widget.combobox.CSwingComboBox;
import de.renmevio.nyssr.impl.remoteskin.client.swing.widget.listbox.CSwingListBox;
import de.renmevio.nyssr.impl.remoteskin.client.swing.widget.menu.CSwingCheckBoxMenuItem;
import de.renmevio.nyssr.impl.remoteskin.client.swing.widget.menu.CSwingMenu;
import de.renmevio.nyssr.impl.remoteskin.client.swing.widget.menu.CSwingMenuBar;
import de.renmevio.nyssr.impl.remoteskin.client.swing.widget.menu.CSwingMenuItem;
import de.renmevio.nyssr.impl.remoteskin.client.swing.widget.menu.CSwingPopupMenu;
import de.renmevio.nyssr.impl.remoteskin.client.swing.widget.menu.CSwingRadioButtonMenuItem;
import de.renmevio.nyssr.impl.remoteskin.client.swing.widget.optionpane.CSwingMessageBox;
import de.renmevio.nyssr.impl.remoteskin.client.swing.widget.roundedpanel.CSwingRoundedPanel;
import de.renmevio.nyssr.impl.remoteskin.client.swing.widget.spinner.CSwingDateSpinner;
import de.renmevio.nyssr.impl.remoteskin.client.swing.widget.spinner.CSwingDoubleSpinner;
import de.renmevio.nyssr.impl.remoteskin.client.swing.widget.spinner.CSwingIntegerSpinner;
import de.renmevio.nyssr.impl.remoteskin.client.swing.widget.spinner.CSwingListSpinner;
import de.renmevio.nyssr.impl.remoteskin.client.swing.widget.table.CSwingTable;
import de.renmevio.nyssr.impl.remoteskin.client.swing.widget.tree.CSwingTree;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.remoteskin.model.IWidgetFactoryRegistry;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * Service starter for the Swing widget set; it holds no fields, so getDependencies, start and stop
 * each work only through the registry argument they receive.
 */
public class CPackageImplRemoteSkinClientSwing implements IServiceStarter {
    /**
     * Declares IWidgetFactoryRegistry as the one dependency, so the framework can make that
     * service reachable through the service registry before start runs.
     */
    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        // Adding the class object rather than an instance lets the framework resolve the
        // dependency itself; without this entry, the lookup in start could find nothing and every
        // registration would be skipped.
        aDependencyList.add(IWidgetFactoryRegistry.class);
    }

    /**
     * Fills the widget factory registry with one entry for each supported widget type; the method
     * returns nothing and reports no failure.
     */
    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) {
        // The registry is fetched by interface type at call time, so whatever implementation the
        // framework supplies receives the factories.
        final IWidgetFactoryRegistry widgetFactoryRegistry = aServiceRegistry.getService(IWidgetFactoryRegistry.class);
        // A missing registry is tolerated silently: no factory is registered and no error is
        // raised, so widget creation would find no Swing factory for these types.
        if (widgetFactoryRegistry != null) {
            // Keys are the enum constant names, so EWidgetTypes.Box becomes the string "Box". Both
            // start and stop derive keys the same way, so renaming a constant changes the key on
            // both sides together. Each value is a constructor reference used as the factory for
            // that type.
            widgetFactoryRegistry.registerFactory(EWidgetTypes.Box.name(), CSwingBox::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.BoxGlue.name(), CSwingBoxGlue::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.BoxHorizontalGlue.name(), CSwingBoxHorizontalGlue::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.BoxHorizontalStrut.name(), CSwingBoxHorizontalStrut::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.BoxRigidArea.name(), CSwingBoxRigidArea::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.BoxVerticalGlue.name(), CSwingBoxVerticalGlue::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.BoxVerticalStrut.name(), CSwingBoxVerticalStrut::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.Button.name(), CSwingButton::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.CheckBox.name(), CSwingCheckBox::new);
            // CheckBoxMenuItem, and the other menu classes below, come from the menu subpackage;
            // the key prefix alone does not show which package a class lives in.
            widgetFactoryRegistry.registerFactory(EWidgetTypes.CheckBoxMenuItem.name(), CSwingCheckBoxMenuItem::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.ColorChooser.name(), CSwingColorChooser::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.ColorChooserDialog.name(), CSwingColorChooserDialog::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.ComboBox.name(), CSwingComboBox::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.DateSpinner.name(), CSwingDateSpinner::new);
            // The key Dialog maps to CSwingJDialog, so the key name and the class name differ
            // here; a search by key will not find the class by name.
            widgetFactoryRegistry.registerFactory(EWidgetTypes.Dialog.name(), CSwingJDialog::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.DoubleSpinner.name(), CSwingDoubleSpinner::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.FileChooser.name(), CSwingFileChooser::new);
            // Likewise, Frame is served by CSwingJFrame.
            widgetFactoryRegistry.registerFactory(EWidgetTypes.Frame.name(), CSwingJFrame::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.IntegerSpinner.name(), CSwingIntegerSpinner::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.Label.name(), CSwingLabel::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.ListBox.name(), CSwingListBox::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.ListSpinner.name(), CSwingListSpinner::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.Menu.name(), CSwingMenu::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.MenuBar.name(), CSwingMenuBar::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.MenuItem.name(), CSwingMenuItem::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.MessageBox.name(), CSwingMessageBox::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.Panel.name(), CSwingPanel::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.PasswordField.name(), CSwingPasswordField::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.PopupMenu.name(), CSwingPopupMenu::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.ProgressBar.name(), CSwingProgressBar::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.RadioButton.name(), CSwingRadioButton::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.RadioButtonMenuItem.name(), CSwingRadioButtonMenuItem::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.ScrollBar.name(), CSwingScrollBar::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.ScrollPane.name(), CSwingScrollPane::new);
            // MenuSeparator is listed among the S entries rather than beside the other menu types,
            // so the list is not strictly alphabetical; order has no effect because each entry has
            // its own key.
            widgetFactoryRegistry.registerFactory(EWidgetTypes.MenuSeparator.name(), CSwingMenuSeparator::new);
            // RoundedPanel is a separate widget type with its own factory, not a variant of Panel
            // registered under the same key.
            widgetFactoryRegistry.registerFactory(EWidgetTypes.RoundedPanel.name(), CSwingRoundedPanel::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.Slider.name(), CSwingSlider::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.SplitPane.name(), CSwingSplitPane::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.TabbedPane.name(), CSwingTabbedPane::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.Table.name(), CSwingTable::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.TextArea.name(), CSwingTextArea::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.TextField.name(), CSwingTextField::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.TextPane.name(), CSwingTextPane::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.ToolBar.name(), CSwingToolBar::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.ToolbarSeparator.name(), CSwingToolbarSeparator::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.ToolTip.name(), CSwingToolTip::new);
            widgetFactoryRegistry.registerFactory(EWidgetTypes.Tree.name(), CSwingTree::new);
            // The key Viewport maps to a class spelled CSwingViewPort, with a capital P.
            widgetFactoryRegistry.registerFactory(EWidgetTypes.Viewport.name(), CSwingViewPort::new);
            // PlaceHolder is registered last here but deregistered in its alphabetical place in
            // stop; only the matching key set matters, not the order.
            widgetFactoryRegistry.registerFactory(EWidgetTypes.PlaceHolder.name(), CSwingPlaceHolder::new);
        }
    }

    /**
     * Undoes start by removing all 49 keys it registered, so a later start can register them again
     * cleanly.
     */
    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) {
        // The registry is looked up again instead of being stored from start, so this class keeps
        // no reference to it between calls.
        final IWidgetFactoryRegistry widgetFactoryRegistry = aServiceRegistry.getService(IWidgetFactoryRegistry.class);
        // As in start, a missing registry makes stop do nothing, and no error is raised.
        if (widgetFactoryRegistry != null) {
            // Deregistration needs only the key string, built with name() exactly as in start, so
            // each factory added there is removed here by the same key.
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.Box.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.BoxGlue.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.BoxHorizontalGlue.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.BoxHorizontalStrut.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.BoxRigidArea.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.BoxVerticalGlue.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.BoxVerticalStrut.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.Button.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.CheckBox.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.CheckBoxMenuItem.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.ColorChooser.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.ColorChooserDialog.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.ComboBox.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.DateSpinner.name());
            // Dialog is removed by its key alone; the CSwingJDialog class name plays no part in
            // deregistration.
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.Dialog.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.DoubleSpinner.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.FileChooser.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.Frame.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.IntegerSpinner.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.Label.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.ListBox.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.ListSpinner.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.Menu.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.MenuBar.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.MenuItem.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.MessageBox.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.Panel.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.PasswordField.name());
            // PlaceHolder appears here in alphabetical order, unlike in start.
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.PlaceHolder.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.PopupMenu.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.ProgressBar.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.RadioButton.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.RadioButtonMenuItem.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.RoundedPanel.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.ScrollBar.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.ScrollPane.name());
            // MenuSeparator again follows ScrollPane, as in start. When a widget type is added or
            // removed, update both lists together, so that no factory is left behind after stop.
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.MenuSeparator.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.Slider.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.SplitPane.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.TabbedPane.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.Table.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.TextArea.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.TextField.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.TextPane.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.ToolBar.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.ToolbarSeparator.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.ToolTip.name());
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.Tree.name());
            // Viewport closes the list; together with the entries above it covers the same 49 keys
            // that start registered.
            widgetFactoryRegistry.deregisterFactory(EWidgetTypes.Viewport.name());
        }
    }
}
