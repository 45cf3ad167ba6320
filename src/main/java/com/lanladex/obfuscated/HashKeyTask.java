/*
 * Remembers the arguments of one list-upload fetch so that a retry from BatchTransferListener can
 * repeat it through the UploadManager.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

class HashKeyTask extends BatchTransferListener {

    private final ListTarget target;
    private final HashKey key;
    private final int index;
    private final MachineDescriptor options;
    private final boolean force;
    final UploadManager manager;

    HashKeyTask(final UploadManager manager, final boolean force, String label, final ListTarget target, final HashKey key, final int index,
            final MachineDescriptor options, final boolean clear) {
        super(manager, force, label);
        this.manager = manager;
        this.target = target;
        this.key = key;
        this.index = index;
        this.options = options;
        // The force field stores the clear argument; the force argument only reaches the
        // superclass.
        this.force = clear;
    }

    @Override
    protected void retry(final HashKey sampleHash, int onlyFiles) {
        // Without a sample hash the original key and index are fetched again; otherwise the sample
        // hash replaces the key and onlyFiles takes the place of the index.
        if (sampleHash == null) {
            manager.fetchListUploads(target, key, index, options, force);
        } else {
            manager.fetchListUploads(target, sampleHash, onlyFiles, options, force);
        }
    }

}
