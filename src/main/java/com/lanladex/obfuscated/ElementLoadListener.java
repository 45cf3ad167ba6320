package com.lanladex.obfuscated;

// Told when an element asked for through GroupElement2.loadInto (or an element store's load) is there; fetched is false when it was at hand already.
public interface ElementLoadListener {
	void onAccepted(Element2 element, boolean fetched);
}
