package com.lanladex.obfuscated;

import com.lanladex.domain.meta.transactions.targetfinder.EDecision;

/**
 * replace/rename decision dialog where the user can confirm or override default behaviour.
 * This dialog is synchronized.
 */
public class ReplaceDecision extends AbstractDialog {

	// what decision did the user finally take?
	private EDecision decision;
	private FileName itemName;
	private boolean keep;
	private boolean done;

	// is the rename option available?
	private boolean isRenameAllowed;

	// values shown next to the item name
	private long sizeA;
	private long sizeB;

	private boolean allowsRemember;

	/**
	 * @param itemName           name of the item which is being replaced/renamed
	 * @param isRenameAllowed    is rename allowed
	 */
	public ReplaceDecision(FileName itemName, boolean allowsRemember, final boolean isRenameAllowed,
						   long sizeA, long sizeB) {
		this.itemName = itemName;
		this.isRenameAllowed = isRenameAllowed;
		this.sizeA = sizeA;
		this.sizeB = sizeB;
		this.decision = null;
		this.allowsRemember = allowsRemember;
		this.done = false;
	}

	/**
	 * is rename allowed
	 */
	public boolean isAllowed() {
		return this.isRenameAllowed;
	}

	/**
	 * get decision
	 */
	public EDecision getDecision() {
		return this.decision;
	}

	public boolean isKeep() {
		return this.keep;
	}

	/**
	 * Blocks the caller until disposeImages sets done; the loop guards against spurious wakeups.
	 */
	public synchronized void awaitDone() throws InterruptedException {
		while (!done) {
			this.wait();
		}
	}

	@Override
	public DialogDescription getHeader() {
		return null;
	}

	@Override
	public String getTitle() {
		return LocalizedMessages.getString("ReplaceDecision.title");
	}

	/**
	 *
	 * @return the message shown in this dialog
	 */
	public String getMessage() {
		return LocalizedMessages.getString("ReplaceDecision.text",itemName,
				formatSizes(this.sizeA, this.sizeB));
	}

	/**
	 *
	 * @return translated string ready to insert in text
	 */
	private String formatSizes(long sizeA, long sizeB) {
		// nothing to display
		if (sizeA == 0) {
			if (sizeB == 0) {
				return "";
			}
			return "("+ByteFormat.formatDateOrTimeDefault(sizeB)+")";
		}

		if (sizeB == 0) {
			return "("+ByteFormat.formatByteSize(sizeA)+")";
		}

		return "("+ByteFormat.formatByteSize(sizeA)+", "+
				ByteFormat.formatDateOrTimeDefault(sizeB)+")";
	}

	/**
	 * sets decision for this dialog
	 */
	public void setDecision(boolean replace, boolean rename, boolean skip, boolean keep) {
		// Replace wins over rename, and rename wins over skip; at least one flag is expected to be
		// set.
		if (replace) {
			this.decision = EDecision.REPLACE;
		} else if (rename) {
			this.decision = EDecision.RENAME;
		} else {
			assert skip;
			this.decision = EDecision.SKIP;
		}

		this.keep = keep;
	}

	/**
	 * Disposing the dialog is the signal that the user finished, so it releases every thread
	 * waiting in awaitDone.
	 */
	@Override
	public synchronized void disposeImages() {
		super.disposeImages();
		this.done = true;
		this.notifyAll();
	}

	public String getReplaceLabel() {
		return LocalizedMessages.getString("ReplaceDecision.option.replace");
	}

	public String getInsertLabel() {
		return LocalizedMessages.getString("ReplaceDecision.option.insert");
	}

	public String getSkipLabel() {
		return LocalizedMessages.getString("ReplaceDecision.option.skip");
	}

	public String getRememberLabel() {
		return LocalizedMessages.getString("ReplaceDecision.remember");
	}

	public boolean allowsRememberChoice() {
		return this.allowsRemember;
	}
}
