/*
 * Pairs one WritableContent handle with a reference count and locked and deleted flags. retain and
 * release only add or subtract one, and the flags are plain setters, so any rule about when a
 * holder may be dropped is kept by its callers.
 */
package com.lanladex.obfuscated;

final class FileNodeHolder {	

	private final WritableContent handle;
	private int refCount;
	private boolean locked;
	private boolean deleted;
	
	public FileNodeHolder(WritableContent handle) {
		this.handle = handle;
	}

	public void retain() { 
		refCount++; 
	}
	
	public void release() { 
		refCount--; 
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public WritableContent getHandle() {
		return handle;
	}

	public int getRefCount() {
		return refCount;
	}
}
