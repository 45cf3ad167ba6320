/*
 * Resolves elements on behalf of the owning keyed record. A direct request yields a new one-item
 * list holding the record's element key, and an indirect one yields null. Every key maps to the
 * record's user key, and no lock is taken.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.util.ArrayList;
import java.util.Collection;

		class ElementListProvider extends AbstractElementHandler {
			ElementListProvider(KeyedItemRecord owner) {
				super();
				this.owner = owner;
			}
			final KeyedItemRecord owner;
			@Override
			public Collection handleElement(Element2 n,boolean direct) {
				if (direct) {
					ArrayList<ElementKey> result = new ArrayList<ElementKey>();
					result.add(owner.recordKey.elem);
					return result;
				} else {
					return null;
				}
			}
			@Override
			public ElementKey mapKey(ElementKey actual,
					ElementKey root) {
				return owner.recordKey.user;
			}
			@Override
			public TargetLockMode getLockMode(Element2 h) {
				return TargetLockMode.NONE;
			}
		
		}
