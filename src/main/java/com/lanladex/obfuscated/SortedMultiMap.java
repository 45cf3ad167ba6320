package com.lanladex.obfuscated;

import java.util.Map;
import java.util.TreeMap;

/**
 * Reader table of a PathLockManager: paths in the manager's path order, each with the threads
 * reading it.
 */
class SortedMultiMap extends MultiValueMap {

    final PathLockManager owner;

    SortedMultiMap(PathLockManager owner) {
        this.owner = owner;
    }

    @Override
    protected Map createMap() {
        return new TreeMap(PathLockManager.pathOrder);
    }
}
