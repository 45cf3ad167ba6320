/*
 * Provides one shared SWT clipboard transfer for the custom "LanladexFile" data type, and turns a
 * view's selection into the items to copy. getSelectedItems takes each view item's selected item,
 * replaces link items with a wrapper around their loaded target, and drops any item whose
 * resolution throws ItemEmptyException.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.ArrayList;

import org.eclipse.swt.dnd.Clipboard;

public class LanladexFileClipboard extends ItemTransfer {

  /**
   * This field is declared before INSTANCE, so the type is registered before the instance exists.
   * getTypeIds and getTypeNames must stay paired index by index under the same name.
   */
  private static final int        lanladexFileTypeId = registerType("LanladexFile");
  private static final LanladexFileClipboard INSTANCE        = new LanladexFileClipboard();

  private LanladexFileClipboard() {
    super();
  }

  public static LanladexFileClipboard getInstance() {
    return INSTANCE;
  }

  @Override
  protected String[] getTypeNames() {
    return new String[] { "LanladexFile" };
  }

  @Override
  protected int[] getTypeIds() {
    return new int[] { lanladexFileTypeId };
  }

  private boolean pendingFlag;

  public void setPendingFlag(boolean pendingFlag) {
    this.pendingFlag = pendingFlag;
  }

  public boolean isPendingFlag() {
    return this.pendingFlag;
  }

  /**
   * True when the clipboard currently holds contents of the LanladexFile type.
   */
  public static boolean hasLanladexFileContents(Clipboard clp) {
    return clp.getContents(INSTANCE) != null;
  }

  public static AbstractItem2[] getSelectedItems(ViewFileItem[] viewFileItems) {
    ArrayList<AbstractItem2> itemCollect = new ArrayList<>(viewFileItems.length);

    for (int i = 0; i < viewFileItems.length; ++i) {
      AbstractItem2 selected = viewFileItems[i].getSelectedItem();
      AbstractItem2 resolved;
      try {
        // resolveItem throws ItemEmptyException undeclared; this lets it be caught
        if (false) {
            throw (ItemEmptyException) null;
        }
        // resolve LinkItem
        resolved = resolveItem(selected);
        itemCollect.add(resolved);
      } catch (ItemEmptyException ex) {
        // skip this item
      }
    }

    // Skipped items are left out, so the array can be shorter than the input. An empty input gives
    // an empty array.
    return itemCollect.toArray(new AbstractItem2[itemCollect.size()]);
  }

  private static AbstractItem2 resolveItem(AbstractItem2 item) {
    // Only LinkItem is replaced. loadItem may throw ItemEmptyException, which the caller catches
    // per item.
    return item instanceof LinkItem ? new WrappedItem(item.loadItem()) : item;
  }

}
