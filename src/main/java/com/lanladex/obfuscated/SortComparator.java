/*
 * Orders AbstractTransferItem rows by one column: column 2 by file size, column 3 by progress, and
 * any other by the row value text with case ignored.
 */
package com.lanladex.obfuscated;

import java.util.Comparator;

public class SortComparator implements Comparator {
	
	protected boolean descending;
	protected int column;
	
	public SortComparator(int encodedColumn) {
		// The sign carries the direction: 3 sorts column 3 descending, -3 sorts it ascending, and
		// 0 sorts column 0 descending.
		descending = encodedColumn >= 0;
		column = Math.abs(encodedColumn);
	}
	
	public int compareEntries(AbstractTransferItem a1, AbstractTransferItem a2) {
		  if (column == 2) {
			  long n = a1.getFileSize() - a2.getFileSize();  
			  // The sign of the difference becomes -1, 0 or 1, and is flipped when descending.
			  return (descending ? n = -n : n) > 0 ? 1 : n == 0 ? 0 : -1;   
		  }else if (column == 3) {
			  double n = a1.getProgress() - a2.getProgress();
			  return (descending ? n = -n : n) > 0 ? 1 : n == 0 ? 0 : -1;   
		  }else {
			  int n = (((String) a1.getRowValues()[column]).compareToIgnoreCase((String) a2.getRowValues()[column]));      
			  return descending ? -n : n;
		  }
	}

	public int compare(Object o1, Object o2) {
		AbstractTransferItem a1 = (AbstractTransferItem)o1;  
		AbstractTransferItem a2 = (AbstractTransferItem)o2; 
		return compareEntries(a1, a2);
	}

}
