package com.lanladex.obfuscated;

/**
 * call to get the meta data of an item.
 *
 */
final class GetMetadataCall extends AbstractNamedEntry {
    final ItemActionList owner;

        GetMetadataCall(ItemActionList getLineList) {
            // Registered under the call name "getMetadata" with the list's owner.
            super("getMetadata", getLineList.owner); //$NON-NLS-1$
            this.owner = getLineList;
        }

    }
