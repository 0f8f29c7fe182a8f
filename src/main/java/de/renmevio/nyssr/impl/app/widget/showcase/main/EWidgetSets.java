/*
 * Lists the showcase pages; the constant names are the list entry ids that CMainFrameUi matches
 * and preselects.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.main;

public enum EWidgetSets
{
  basics, /// 0
  border, /// 1
  button, /// 2
  checkbox, /// 3
  combobox, /// 4
  dialogs, /// 5
  label, /// 6
  listbox, /// 7
  menu, /// 8
  progressbar, /// 9
  radiobutton, /// 10
  slider, /// 11
  spinner, /// 12
  table, /// 13
  textfield, /// 14
  toolbar, /// 15
  tree /// 16
}
