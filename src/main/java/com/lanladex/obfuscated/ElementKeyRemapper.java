/*
 * Builds a map from element keys to keys decrypted from KeyChainElement entries, plus a reverse
 * map from each decrypted key to the list of keys that point at it. Both maps are decrypted with
 * derivedKey, which comes from the root group's read key through this key's certificate chain.
 * rethrow swallows "does not exist" failures for type-11 keys, dropping their mappings and queuing
 * the keys that pointed at them. updateTargets later rebuilds each still-mapped target from its
 * user element, and pushRemoved writes the queued removals back into the key chain.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.security.exception.KeyVersionException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NullKeyElementException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Maps element keys to the keys decrypted from KeyChainElement entries, and tracks the keys whose
 * targets turned out to be missing.
 */
public class ElementKeyRemapper extends AbstractElementHandler {

	/**
	 * Keys that isTarget and updateTargets skip.
	 */
	private Set excluded;

	private ElementKey key;
	private CipherKey derivedKey;
	/**
	 * Keys dropped by rethrow, waiting for collectRemoved and pushRemoved; nothing here clears
	 * this list.
	 */
	private ArrayList removedKeys;
	public HashMap keyMap;
	private HashMap reverseMap;

	public ElementKeyRemapper(ElementKey key, Set excluded) {
		super();
		this.key = key;
		this.excluded = excluded;
		this.removedKeys = new ArrayList();
	}

	/**
	 * Must first be called with the root GroupElement2, which sets derivedKey and the maps; the
	 * KeyChainElement branch and the fallback branch both depend on them.
	 */
	public ArrayList handleElement(Element2 element, boolean rootUserElement)
			throws ElementUndecryptableException, NullKeyElementException {
		if (rootUserElement && element instanceof GroupElement2) {
			GroupElement2 dir = (GroupElement2) element;
			GroupCryptree f = dir.getKeyTree();
			ElementChain ks = f.getEntry(key).getCertificate();
			assert (ks.getTailKey() != null);
			ArrayList ret = new ArrayList();
			// When the chain is not a single block, derivedKey and both maps stay null and an
			// empty list is returned, so isMapped stays false.
			if (ks.isSingleBlock()) {
				try {
					this.derivedKey = ks.keyFor(dir.getReadKey());
					this.keyMap = new HashMap();
					this.reverseMap = new HashMap();
					ret.add(ks.getTailKey());
				} catch (KeyVersionException e) {
					throw new ApplicationRuntimeException(e);
				}
			}
			return ret;
		} else if (rootUserElement) {
			// A root element that is not a group yields null rather than a list.
			return null;
		} else {
			if (element instanceof KeyChainElement) {
				try {
					assert (this.keyMap != null);
					KeyChainElement pol = (KeyChainElement) element;
					ArrayList ret = new ArrayList();
					for (EncryptedKeyBlock entry : pol.getItems()) {
						ElementKey fsKey = entry.getElementKey();
						ElementKey vfsKey = entry.decryptKey(this.derivedKey);
						// put overwrites any earlier mapping for the same key, while the reverse
						// list grows, so one decrypted key can collect several source keys.
						this.keyMap.put(fsKey, vfsKey);
						ArrayList reverseMapping = (ArrayList)this.reverseMap.get(vfsKey);
						if (reverseMapping == null) {
							reverseMapping = new ArrayList();
							this.reverseMap.put(vfsKey, reverseMapping);
						}
						reverseMapping.add(fsKey);
						ret.add(vfsKey);
					}
					return ret;
				} catch (KeyVersionException e) {
					throw new ApplicationRuntimeException(e);
				}
			} else {
				// Any other element gets back every key that was mapped onto its own key, or null
				// when none were.
				if (this.reverseMap.containsKey(element.getKey()) == true) {
					return (ArrayList) this.reverseMap.get(element.getKey());
				} else {
					return null;
				}
			}
		}
	}

	public void rethrow(ElementException ex)
			throws ElementException {
		// Only a missing element whose key has element type 11 is absorbed, and only once the maps
		// exist; every other failure is thrown on unchanged.
		if ((ex.doesNotExist() == true)
				&& (ex.getKey().getElementType() == 11)) {
			if (this.reverseMap != null) {
				ArrayList fsList = (ArrayList) this.reverseMap.remove(ex
						.getKey());
				if (fsList != null) {
					// Each key that pointed at the missing key is removed from keyMap and queued,
					// so later updateTargets calls no longer visit it.
					for (Iterator j = fsList.iterator(); j.hasNext();) {
						ElementKey fskey = (ElementKey) j.next();
						ElementKey vfsKey = (ElementKey) this.keyMap
								.remove(fskey);
						assert ((vfsKey != null) && (vfsKey.equals(ex.getKey())));
						this.removedKeys.add(fskey);
					}
				}
				// The exception is swallowed here even when no key mapped to it.
				return;
			}
		}
		throw ex;
	}

	public ElementKey mapKey(ElementKey actual, ElementKey toTest) {
		// Keeps the tested key when it has type 11; otherwise falls back to the actual key.
		return toTest.isOfType((byte) 11) ? toTest : actual;
	}

	public TargetLockMode getLockMode(Element2 element) {
		return isTarget(element) ? TargetLockMode.TARGET : TargetLockMode.NONE;
	}

	/**
	 * Returns true for elements that are neither user elements nor excluded.
	 */
	public boolean isTarget(Element2 element) {
		return !((element instanceof UserElement) || this.excluded
				.contains(element.getKey()));
	}

	/**
	 * True once the key map has been built.
	 */
	public boolean isMapped() {
		return this.keyMap != null;
	}

	public void updateTargets(GroupElement2 dir, ElementBranch tx)
			throws NullKeyElementException {
		assert (this.isMapped());
		GroupMember myMember = dir.getKeyTree().getEntry(this.key);
		// For each mapping not in excluded, the target is read through tx by (group key, source
		// key) and its user element from the group's store by (mapped key, mapped key). The target
		// is then re-initialised with this key's member and its own id.
		for (Iterator i =this.keyMap.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			ElementKey fsKey = (ElementKey) entry.getKey();
			if (this.excluded.contains(fsKey) == false) {
				KeyedElement target = (KeyedElement) tx.getEntryByKey(new KeyKey(dir
						.getKey(), fsKey));
				UserElement vfsElement = (UserElement) dir.getEntryStore().getEntryByKey(new KeyKey(
						(ElementKey) entry.getValue(), (ElementKey) entry
								.getValue()));
				assert (target.getElementKey().equals(myMember.getKey()));
				target.initFrom(vfsElement, myMember, target.id());
			}
		}
	}

	/**
	 * Appends without clearing, so repeated calls add the same keys again.
	 */
	public void collectRemoved(ArrayList target) {
		target.addAll(this.removedKeys);
	}

	/**
	 * The removals queued by rethrow are applied to the KeyChainElement at the tail key of this
	 * key's node. Nothing is loaded when none are queued.
	 */
	public void pushRemoved(ElementBranch tx, GroupElement2 dir) {
		if (!this.removedKeys.isEmpty()) {
			GroupCryptree tree = dir.getKeyTree();
			ElementChain state = tree.getEntry(this.key).getCertificate();
			KeyChainElement policy = (KeyChainElement) tx.getEntryByKey(new KeyKey(dir
					.getKey(), state.getTailKey()));
			for (Iterator i = this.removedKeys.iterator(); i.hasNext();) {
				ElementKey toRemove = (ElementKey) i.next();
				policy.removeItem(state, toRemove);
			}
		} else {
			return;
		}
	}

	public ElementKey getKey() {
		return this.key;
	}
}
