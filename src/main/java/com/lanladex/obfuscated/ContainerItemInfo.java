package com.lanladex.obfuscated;

/**
 * An entry that is a folder.
 */
public interface ContainerItemInfo extends ItemInfo, FileEntryView {
}
