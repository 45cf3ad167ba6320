/*
 * Narrows a list of items to those the file system's filters accept, waiting a bounded time for
 * each item to be ready first.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;

public class ItemFilter {

    static List filterAccessible(Logger log, FsiFileSystem fileSystem, List entries) throws InterruptedException {
        // The result keeps the input order; it is sized to the input because at most every entry
        // passes.
        List resultList = new ArrayList(entries.size());
        Iterator iter = entries.iterator();
        while (iter.hasNext()) {
            AbstractItem entry = (AbstractItem) iter.next();
            try {
                // An InterruptedException here leaves the method and discards the partial result.
                entry.waitUntilReady(1000);
                if (fileSystem.passesFilters(entry)) {
                    resultList.add(entry);
                }
            } catch (ItemEmptyException e) {
                // An empty item is logged at info and left out, and the loop goes on with the next
                // entry.
                log.info(new StringBuilder("item empty: ").append(entry).toString(), e);
            }
        }
        return resultList;
    }

}
