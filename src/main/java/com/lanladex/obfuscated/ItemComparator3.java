/*
 * Sort comparator for transfer items. Column 0 casts both items to UploadItemFacade and puts
 * visible before hidden, then orders by job state ordinal, then by ascending rate. Every other
 * column uses the superclass comparison.
 */
package com.lanladex.obfuscated;

public class ItemComparator3 extends SortComparator {

  public ItemComparator3(int column) {
    super(column);
  }

  @Override
  public int compareEntries(AbstractTransferItem a, AbstractTransferItem b) {
    if (column == 0) {
      UploadItemFacade a2 = (UploadItemFacade) a;
      UploadItemFacade b2 = (UploadItemFacade) b;

      if (a2.isHidden() == b2.isHidden()) {
        if (a2.getJobState() == b2.getJobState()) {
          double diff = a2.getRate() - b2.getRate();
          return (diff > 0) ? 1 : (diff < 0) ? -1 : 0;
        } else {
          return a2.getJobState().ordinal() - b2.getJobState().ordinal();
        }
      } else {
        return a2.isHidden() ? 1 : -1;
      }
    } else {
      return super.compareEntries(a, b);
    }
  }
}
