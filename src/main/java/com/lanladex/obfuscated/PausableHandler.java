/*
 * An item sink that resets each AttachListener it receives by calling its onReset.
 */
package com.lanladex.obfuscated;

	class PausableHandler implements ItemSink {
		final NamedElement owner;

		PausableHandler(NamedElement owner) {
			this.owner = owner;
		}

		public void reset(AttachListener s) {
			s.onReset();
		}

		public void accept(Object o) {
			reset((AttachListener)o);
		}

	}
