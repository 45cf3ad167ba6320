package com.lanladex.obfuscated;

// Implemented by PropertiesPage, the window that waits for its item visitor (CountingItemVisitor): told when the visit is done.
public interface VisitorListener {
	void onDone();
}
