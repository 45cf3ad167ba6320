/*
 * Keeps an unordered list of Transfer2 units and picks the one with the best scheduling score at a
 * given time; getItems returns the list object itself.
 */
package com.lanladex.obfuscated;

import java.util.ArrayList;
import java.util.Iterator;

public class ItemList4 {
    private ArrayList items = new ArrayList();

    public void add(Transfer2 transferUnit) {
        this.items.add(transferUnit);
    }

    public void remove(Transfer2 transferUnit) {
        this.items.remove(transferUnit);
    }

    public ArrayList getItems() {
        return this.items;
    }

    public int size() {
        return this.items.size();
    }

    public Transfer2 findBestItem(long dateMills) {
        // Double.MIN_VALUE is the smallest positive double, so a unit scoring zero or less is
        // never chosen, and the result is null if no score is positive.
        double bestProgess = Double.MIN_VALUE;
        Transfer2 bestTransferUnit = null;
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            Transfer2 transferUnit = (Transfer2) it.next();
            double progress = transferUnit.getSchedulingScore(dateMills);
            if (progress > bestProgess) {
                bestProgess = progress;
                bestTransferUnit = transferUnit;
            } else if (transferUnit.isRunning() && progress == bestProgess) {
                bestProgess = progress;
                bestTransferUnit = transferUnit;
            }
        }
        return bestTransferUnit;
    }
}
