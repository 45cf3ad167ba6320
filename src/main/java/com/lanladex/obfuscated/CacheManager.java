package com.lanladex.obfuscated;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.eclipse.swt.widgets.Display;

public class CacheManager {

	/**
	 * Values are weak references, so an image can be collected while its key entry stays until
	 * evicted or replaced.
	 */
	private final static HashMap cache = new HashMap();

	/**
	 * Must run on the display thread; every call adds a reference the caller is expected to
	 * release.
	 */
	static CountedImage getCachedComponent(Sprite sprite) {
		assert Display.getCurrent() != null;
		WeakReference ref = (WeakReference) cache.get(sprite);
		CountedImage comp = (ref == null ? null : (CountedImage) ref.get());
		// A collected or missing image is recreated and the entry replaced.
		if (comp == null) {
			comp = sprite.createHandle();
			cache.put(sprite, new WeakReference(comp));
		}
		comp.addRef();

		return comp;
	}

	/**
	 * Remove a single entry from the cache.
	 * 
	 * @param key
	 *            the sprite key to remove
	 */
	static void evict(Sprite key) {
		assert Display.getCurrent() != null;
		cache.remove(key);
	}

	/**
	 * Remove all cached objects.
	 */
	public static void clearCache() {
		cache.clear();
	}
}
