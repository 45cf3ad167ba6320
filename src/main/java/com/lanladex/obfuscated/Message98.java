/*
 * Acts as the handler for a tree walk from a given root, with handleElement expected to be called
 * for each item and returning the child keys to descend into. It is also a message of type 98
 * whose fields are written and read as tagged entries. The constructor seeds the walk with the
 * root key and the search keys, which replace the root's children; each later node adds its keys
 * to foundKeys and, by kind, its links, child-group updates and transfer or revision references.
 * rethrow lets the walk go past missing or undecryptable items it has already recorded. The
 * no-argument constructor plus readBody rebuild the same state from a buffer.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tree walk that collects the keys found below a root, file and transfer references, link lists
 * per FolderNode and update items per parent key. All of this state can be written to and read from
 * a buffer.
 */
public class Message98 extends AbstractElementHandler {
	private static final Logger log = LoggerFactory
			.getLogger(Message98.class);

	/**
	 * handleElement recognises the root by this key and answers with initialKeys instead of the
	 * root's own children.
	 */
	private ElementKey rootKey;
	/**
	 * Returned as the root's children and copied into foundKeys when the root is visited.
	 */
	private ArrayList initialKeys;
	/**
	 * Every key met during the walk, in visiting order, with duplicates kept; rethrow removes one
	 * occurrence for each tolerated failure.
	 */
	private ArrayList foundKeys;
	/**
	 * Set only by readBody from a serialized GrantList; the walk itself never fills it.
	 */
	private GrantList result;
	/**
	 * Holds KeyEntry items for file revisions and for the transfers created from child-group
	 * links.
	 */
	private ArrayList references;
	private HashMap keyTable;
	/**
	 * Maps a ChildGroup's parent key to the ElementLink2 children collected for it; created
	 * lazily, so null means no group was met and writeBody leaves it out.
	 */
	private HashMap lookupMap;

	public Message98(BaseElement rootElement, ElementKey[] searchKeys, Link2[] ll) {
		// searchKeys must not be null, since it is iterated below.
		this.rootKey = rootElement.getKey();
		// The key table is created only when the root is an FolderNode. Otherwise it stays null and
		// toBuffer leaves it out.
		if(rootElement instanceof FolderNode) {
			keyTable = new HashMap();
			// A null ll leaves the root out of the table, but the table itself still exists.
			if (ll != null)
				keyTable.put(rootElement.getKey(), ll);
		}
		references = new ArrayList();
		initialKeys = new ArrayList();
		for (ElementKey k : searchKeys) {
			initialKeys.add(k);
		}
		this.foundKeys = new ArrayList();
	}

	public HashMap getKeyTable() {
		return keyTable;
	}

	public boolean hasLookupMap() {
		return lookupMap != null;
	}

	/**
	 * Creates the map on the first call, so calling it makes hasLookupMap return true even if
	 * nothing is ever added.
	 */
	public HashMap getLookupMap() {
		if(lookupMap == null)
			lookupMap = new HashMap();
		return lookupMap;
	}


	@Override
	public TargetLockMode getLockMode(Element2 currentItem) {
		// Every item is visited with lock mode NONE.
		return TargetLockMode.NONE;
	}
	
	public ArrayList getReferences() {
		return references;
	}

	@Override
	public List handleElement(Element2 currentItem, boolean expand) {
		// For the root, the returned initialKeys replace its real children, and none of its own
		// keys or links are read.
		if(currentItem.getKey().equals(rootKey)) {
			foundKeys.addAll(initialKeys);
			return initialKeys;
		}
		if(currentItem instanceof BaseElement) {
			BaseElement currentNode = (BaseElement)currentItem;
			// Computed before the kind checks, so every BaseElement branch below returns the same
			// list.
			List childKeys = listChildKeys(currentNode);
			// All of the node's keys go into foundKeys, not only its own key, so one node can add
			// several entries.
			for(ElementKey foundKey : (Iterable<ElementKey>) currentNode.getAllKeys()) {
				foundKeys.add(foundKey);
			}
			if(currentItem instanceof FolderNode) {
				FolderNode node = (FolderNode) currentItem;
				// Folder links are recorded only when the root was a FolderNode, because keyTable
				// is null otherwise; a later node with the same key overwrites the entry.
				if(keyTable != null && node.getLinks() != null)
					keyTable.put(node.getKey(), node.getLinks());
				if(currentItem instanceof ChildGroup) {
					ChildGroup renameTarget = (ChildGroup) currentItem;
					for(ElementLink2 item : renameTarget.getChildren()) {
						// Links group under the ChildGroup's parent key, so groups sharing a
						// parent append to one list. Example: two groups under parent P with 2 and
						// 3 children give P a list of 5 links.
						ArrayList parentUpdateItems = (ArrayList) getLookupMap().get(renameTarget.getParentKey());
						if(parentUpdateItems == null) {
							parentUpdateItems = new ArrayList();
							getLookupMap().put(renameTarget.getParentKey(), parentUpdateItems);
						}
						parentUpdateItems.add(item);
						// Each child link yields its transfer entries toward the parent key, and
						// all of them are added to references.
						for(KeyEntry entry : (ArrayList<KeyEntry>) item.createTransfers(renameTarget.getParentKey())) {
							references.add(entry);
						}
					}
					return childKeys;
				}
			} else if(currentItem instanceof FileElement) {
				FileElement node = (FileElement) currentItem;
				// Each revision in the set from getRevisionKeys(true) gets an entry paired with
				// the file's full key.
				for(DataNode fileRev : (Set<DataNode>) node.getRevisionKeys(true)) {
					references.add(new KeyEntry(fileRev, node.getFullKey()));
				}
			}
			return childKeys;
		}
		// Items that are not a BaseElement give null.
		return null;
	}

	private List listChildKeys(BaseElement currentFolder) {
		// Children are the keys of type GROUP_C in the node's key set.
		return currentFolder.getKeySet().getKeys(ElementTypeCodes.GROUP_C);
	}

	public GrantList getResult() {
		return result;
	}

	@Override
	public void rethrow(ElementException e) throws ElementException {
		// A missing or undecryptable item is tolerated only if its key was recorded during the
		// walk; removing it keeps getFoundKeys to readable items. Any other error, or one for an
		// unrecorded key, is thrown again.
		if(e.doesNotExist() || e instanceof ElementUndecryptableException) {
			if(foundKeys.remove(e.getKey())) {
				log.debug("SubfolderFinder: Ignoring {}", e.toString());
				return;
			}
		}
		throw e;
	}

	public ElementKey[] getFoundKeys() {
		// Copies into a new array in visiting order; later walk steps do not change it.
		return (ElementKey[]) foundKeys.toArray(new ElementKey[foundKeys.size()]);
	}

	@Override
	public short getType() {
		return 98;
	}
    /**
     * Every field stays null until readBody reads its tagged entry; fields missing from the buffer
     * stay null.
     */
    public Message98() {
    }

    @Override
    public int readBody(ByteBuffer buf) {
        // After the base fields come a one-byte entry count and that many tagged entries, in any
        // order.
        int offset = super.readBody(buf);
        byte length = buf.get();
        for (int i = 0; i < length; i++) {
            // Each entry starts with an encoded type and an int id; the position where its value
            // starts goes to checkReadLength together with the type and id once the value has been
            // read.
            int fieldType = BinaryCodec.readEncodedShort(buf);
            int fieldId = buf.getInt();
            int fieldOffset = buf.position();
            switch (fieldId) {
            case 2051832688: {
                rootKey = ElementKey.createFromData(buf);
                break;
            }
            case -408302883: {
                result = (GrantList) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buf);
                break;
            }
            case 1247898049: {
                // A map entry is a key, then a packed list count and that many links; a repeated
                // key overwrites the earlier list.
                int lookupMapCount = BinaryCodec.readPackedInt(buf);
                lookupMap = new HashMap();
                for (int k = 0; k < lookupMapCount; k++) {
                    ElementKey lookupMapKey = ElementKey.createFromData(buf);
                    int lookupMapElementCount = BinaryCodec.readPackedInt(buf);
                    ArrayList lookupMapElement = new ArrayList();
                    for (int k2 = 0; k2 < lookupMapElementCount; k2++) {
                        lookupMapElement.add(ElementLink2.fromBuffer(buf));
                    }
                    lookupMap.put(lookupMapKey, lookupMapElement);
                }
                break;
            }
            case -403930311: {
                int keyTableCount = BinaryCodec.readPackedInt(buf);
                keyTable = new HashMap();
                for (int k = 0; k < keyTableCount; k++) {
                    ElementKey keyTableKey = ElementKey.createFromData(buf);
                    int keyTableElementCount = BinaryCodec.readPackedInt(buf);
                    // Rejects a negative link count or one larger than the bytes left before the
                    // array is allocated.
                    if (keyTableElementCount < 0 || keyTableElementCount > buf.remaining()) {
                        throw new BufferUnderflowException();
                    }
                    Link2[] keyTableElement = new Link2[keyTableElementCount];
                    for (int k2 = 0; k2 < keyTableElementCount; k2++) {
                        keyTableElement[k2] = Link2.fromBuffer(buf);
                    }
                    keyTable.put(keyTableKey, keyTableElement);
                }
                break;
            }
            case -214276271: {
                int initialKeysCount = BinaryCodec.readPackedInt(buf);
                initialKeys = new ArrayList();
                for (int k = 0; k < initialKeysCount; k++) {
                    ElementKey initialKeysElement = ElementKey.createFromData(buf);
                    initialKeys.add(initialKeysElement);
                }
                break;
            }
            case -358574491: {
                int foundKeysCount = BinaryCodec.readPackedInt(buf);
                foundKeys = new ArrayList();
                for (int k = 0; k < foundKeysCount; k++) {
                    ElementKey foundKeysElement = ElementKey.createFromData(buf);
                    foundKeys.add(foundKeysElement);
                }
                break;
            }
            case -2081241517: {
                int referencesCount = BinaryCodec.readPackedInt(buf);
                references = new ArrayList();
                for (int k = 0; k < referencesCount; k++) {
                    KeyEntry e = KeyEntry.read(buf);
                    references.add(e);
                }
                break;
            }
            default: {
                // Unknown ids are handed to addEntry with the body offset instead of failing the
                // read.
                addEntry(buf, fieldType, fieldId, offset);
            }
            }
            checkReadLength(buf, fieldOffset, fieldType, fieldId);
        }
        // Mirrors writeBody, which also returns the base result plus one.
        return offset + 1;
    }

    @Override
    public int writeBody(ByteBuffer buf) {
        // Writes the base fields, then each non-null field as a tagged entry; readBody matches
        // entries by id, so the write order does not have to match its cases.
        int size = super.writeBody(buf);
        byte fieldCount = 0;
        // The count slot is reserved first and filled in by writeEntries, because the count is
        // known only after the null checks below.
        int counter = reserveByte(buf);
        if (references != null) {
            ++fieldCount;
            // Each entry is opened with its id through reserveLength and closed with patchLength
            // at the returned position after its whole value is written.
            int position = reserveLength(buf, -2081241517);
            int referencesCount = references.size();
            BinaryCodec.writePackedInt(referencesCount, buf);
            for (KeyEntry e : (ArrayList<KeyEntry>) references) {
                e.toBytes(buf);
                --referencesCount;
            }
            // The countdown asserts that exactly as many items were written as the count says.
            assert (referencesCount == 0);
            patchLength(buf, position);
        }
        if (foundKeys != null) {
            ++fieldCount;
            int position = reserveLength(buf, -358574491);
            int foundKeysCount = foundKeys.size();
            BinaryCodec.writePackedInt(foundKeysCount, buf);
            for (ElementKey foundKeysElement : (ArrayList<ElementKey>) foundKeys) {
                foundKeysElement.toBytes(buf);
                --foundKeysCount;
            }
            assert (foundKeysCount == 0);
            patchLength(buf, position);
        }
        if (initialKeys != null) {
            ++fieldCount;
            int position = reserveLength(buf, -214276271);
            int initialKeysCount = initialKeys.size();
            BinaryCodec.writePackedInt(initialKeysCount, buf);
            for (ElementKey initialKeysElement : (ArrayList<ElementKey>) initialKeys) {
                initialKeysElement.toBytes(buf);
                --initialKeysCount;
            }
            assert (initialKeysCount == 0);
            patchLength(buf, position);
        }
        if (lookupMap != null) {
            ++fieldCount;
            int position = reserveLength(buf, 1247898049);
            int lookupMapCount = lookupMap.size();
            BinaryCodec.writePackedInt(lookupMapCount, buf);
            // Entries go out in HashMap iteration order; readBody rebuilds a map, so the order
            // does not matter.
            for (Map.Entry lookupMapEntry : (Set<Map.Entry>) lookupMap.entrySet()) {
                ElementKey lookupMapKey = (ElementKey)lookupMapEntry.getKey();
                ArrayList lookupMapElement = (ArrayList)lookupMapEntry.getValue();
                lookupMapKey.toBytes(buf);
                int lookupMapElementCount = lookupMapElement.size();
                BinaryCodec.writePackedInt(lookupMapElementCount, buf);
                for (ElementLink2 r : (ArrayList<ElementLink2>) lookupMapElement) {
                    r.toBytes(buf);
                    --lookupMapElementCount;
                }
                assert (lookupMapElementCount == 0);
                --lookupMapCount;
            }
            assert (lookupMapCount == 0);
            patchLength(buf, position);
        }
        if (keyTable != null) {
            ++fieldCount;
            int position = reserveLength(buf, -403930311);
            int keyTableCount = keyTable.size();
            BinaryCodec.writePackedInt(keyTableCount, buf);
            for (Map.Entry keyTableEntry : (Set<Map.Entry>) keyTable.entrySet()) {
                ElementKey keyTableKey = (ElementKey)keyTableEntry.getKey();
                Link2[] keyTableElement = (Link2[])keyTableEntry.getValue();
                keyTableKey.toBytes(buf);
                // Link arrays have no presence byte, so every keyTable value must be non-null.
                BinaryCodec.writePackedInt(keyTableElement.length, buf);
                for (Link2 link : keyTableElement) {
                    link.toBytes(buf);
                }
                --keyTableCount;
            }
            assert (keyTableCount == 0);
            patchLength(buf, position);
        }
        if (result != null) {
            ++fieldCount;
            int position = reserveLength(buf, -408302883);
            // Written only when readBody filled it, since the walk never sets it.
            result.toBytes(buf);
            patchLength(buf, position);
        }
        if (rootKey != null) {
            ++fieldCount;
            int position = reserveLength(buf, 2051832688);
            rootKey.toBytes(buf);
            patchLength(buf, position);
        }
        // Fills the reserved count slot with the number of entries actually written, from zero to
        // seven.
        writeEntries(buf, fieldCount, counter, size);
        return size + 1;
    }
}
