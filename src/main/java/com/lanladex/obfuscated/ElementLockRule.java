/*
 * Element handler that links an owner element into a folder and builds a lock or target request
 * for it. handleElement lists the folder's ring keys of element type 6, then the owner and target
 * keys. getLockMode runs checkElement, which records an existing link to the owner and the user's
 * crypto data. rethrow filters lookup errors. buildRequest reads lockedKey and lockData, so it
 * depends on checkElement having seen those elements first.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.ElementException;

import java.util.ArrayList;
import java.util.Collection;

public class ElementLockRule extends AbstractElementHandler {

	private ElementKey ownerKey;
	private ElementKey lockedKey;
	private ElementKey targetKey;
	private ElementKey[] resolvedKeys;
	private VerifyingKey lockData;
	
	public ElementLockRule(ElementKey ownerKey, ElementKey targetKey) {
		this.ownerKey = ownerKey;
		this.targetKey = targetKey;
	}

	@Override
	public Collection handleElement(Element2 elem, boolean includePublic) {
		if (elem instanceof FolderElement) {
			FolderElement group = (FolderElement)elem;
			KeyedValue[] keys = group.getKeyRingsFor(group.getGroupKey());
			Collection ielementKeys = new ArrayList();
			for (KeyedValue k : keys) {
				if (k.getKey().getElementType() == 6)
					ielementKeys.add(k.getKey());
			}

			ielementKeys.add(ownerKey);
			if (targetKey != null)
				ielementKeys.add(targetKey);
			
			return ielementKeys; 
		} else
			return null;
	}

	@Override
	public TargetLockMode getLockMode(Element2 element) {
		return checkElement(element) ? TargetLockMode.TARGET : TargetLockMode.LOCK;
	}
	
	public ElementKey[] getResolvedKeys() {
		return resolvedKeys;
	}

	@Override
	public void rethrow(ElementException e) throws ElementException {
		// For the target key, any error other than does-not-exist resolves to the target itself,
		// and a missing target is swallowed. For any other key, only a missing non-owner key is
		// swallowed; everything else is rethrown.
		if (e.getKey().equals(targetKey)) {
			if (!e.doesNotExist())
				resolvedKeys = new ElementKey[] {targetKey};
		} else
			if (!(e.doesNotExist() && !e.getKey().equals(ownerKey))) {
				throw e;
			};
	}
	
	@Override
	public ElementKey mapKey(ElementKey l, ElementKey r) {
		// A pair whose right key is the owner maps to the owner; any other pair keeps its left
		// key.
		return (r.equals(ownerKey) ? ownerKey : l);
	}
	
	public boolean checkElement(Element2 e) {
		if (e instanceof ElementLink)
			if (((ElementLink)e).getElementKey().equals(ownerKey)) {
				lockedKey = e.getKey();
				// The recorded link already points at the target, so the separate target and the
				// resolved keys are cleared.
				if (lockedKey.equals(targetKey)) {
					targetKey = null;
					resolvedKeys = null;
				}
				return true;
			} else
				return false;
		else if (e instanceof UserElement){
			lockData = ((UserElement)e).getCryptoMeta();
			return false;
		}
		return false;
	}
	
	public RelationWantsRequest buildRequest(FolderElement element, String path, ElementBranch branch, boolean deep) {
		ElementLink link;
		// With no recorded link, a new one is built from the folder's group key, current ring and
		// lockData, and it joins the branch before the request.
		if (lockedKey == null) {
			link = new ElementLink(element.getGroupKey(), ownerKey, element.getCurrentRing(), lockData);
			branch.addElement(link);

			return element.getKeyRing().createRequest(link, path, targetKey, false, deep);
		} else {
			// Otherwise the recorded link is fetched by group and locked key, and its shared keys
			// are set up once with its key added to the access list. The request falls back to
			// lockedKey when checkElement cleared targetKey.
			link = (ElementLink)branch.getEntryByKey(new KeyKey(element.getGroupKey(), lockedKey));
			if (!link.hasSharedKeys()) {
				link.initSharedKeys(lockData, element.getCurrentRing());
				element.getAccessList().addKey(element.getGroupKey(), link.getKey());
			}
			return element.getKeyRing().createRequest(link, path,
					(targetKey == null ? lockedKey : targetKey), true, false);
		}		
	}	

}
