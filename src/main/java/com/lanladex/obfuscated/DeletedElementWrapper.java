package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementDeletedException;

import lombok.SneakyThrows;

/**
 * Wrapper for an ElementDeletedException.
 */
public class DeletedElementWrapper extends VersionedElement {
	/**
	 * Wrap an ElementDeletedException.
	 * @param e the exception
	 */
	public DeletedElementWrapper(final ElementDeletedException e) {
		this.deletedException = e;
	}

	/**
	 * {@inheritDoc} For a wrapped deleted element, we always throw the wrapped
	 * ElementDeletedException.
	 */
	@Override
	@SneakyThrows
    public VersionedElement resolveLatest() {
		// rethrow's result is thrown; the method never returns normally.
		throw this.deletedException.rethrow();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void markLatest() {
	}

	/**
	 * The wrapped ElementDeletedException.
	 * @return the exception
	 */
	public ElementDeletedException getDeletedException() {
		return this.deletedException;
	}
	
	/**
	 * The wrapped ElementDeletedException.
	 */
	private ElementDeletedException deletedException;
}
