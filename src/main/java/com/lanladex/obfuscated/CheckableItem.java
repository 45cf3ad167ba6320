/*
 * Holds a checked flag and a row of labels for an item, and orders items so checked ones sort
 * first, with ties decided by subclasses through compareWithSameState.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

public abstract class CheckableItem extends CachedIconControl implements Comparable {
  protected boolean checked;
  private String labels[];

  public CheckableItem(boolean checked, String... labels) {
    this.checked = checked;
    this.labels = labels;
  }

  public boolean isChecked() {
    return (checked);
  }

  public void toggle() throws FeedbackException {
    checked = !checked;
  }

  public boolean isEnabled() {
    return (true);
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
  }

  public int getPriority() {
    return (1);
  }

  public String getLabel(int labelIndex) {
    // A null slot gives an empty string, but an index outside the labels array still throws.
    return labels[labelIndex] == null ? "" : labels[labelIndex]; //$NON-NLS-1$
  }

  public int compareItems(CheckableItem a) {
    if (isChecked() == a.isChecked()) {
      return (compareWithSameState(a));
    } else {
      // A checked item sorts before an unchecked one: checked compared with unchecked yields -1.
      return (isChecked() ? -1 : 1);
    }
  }

  protected abstract int compareWithSameState(CheckableItem a);

  public abstract void execute();

  public int compareTo(Object o) {
    // Throws ClassCastException when o is not a CheckableItem.
    return compareItems((CheckableItem) o);
  }

}
