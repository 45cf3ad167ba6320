/*
 * Contract for a control-holding view of ViewFileItem entries that callers fill, update and focus
 * without knowing its widget type.
 */
package com.lanladex.obfuscated;

public abstract interface ItemView extends ControlHolder
{
  public abstract void refresh();

  public abstract void reload();

  public abstract void setItems(ViewFileItem[] items);

  public abstract void clear();

  public abstract void refreshMessages();

  public abstract void addItem(ViewFileItem item);

  public abstract void grabFocus();
}
