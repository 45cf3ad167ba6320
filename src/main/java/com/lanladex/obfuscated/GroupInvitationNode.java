package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.service.model.ItemEmptyException;

/**
 * A view entry for a relation notification (an invitation, a friend or join request, or the news
 * that one was accepted). A pending notification can be accepted or ignored; any other one can
 * only be acknowledged, which the accept button then does.
 */
public class GroupInvitationNode extends ViewFileItem {

	private final RelationNotification notification;

	public GroupInvitationNode(EventSink2 host, AbstractItem2 item, RelationNotification notification, TreeNode2 owner) {
		super(host, item, owner);
		this.notification = notification;
	}

	public String getMessage() {
		return this.notification.getMessage();
	}

	/**
	 * The note the sender added, in quotes, or null when there is none.
	 */
	public String getQuotedNote() {
		String note = this.notification.getRelationLabel();
		if (note == null || note.length() == 0) {
			return null;
		}
		return "\"" + note + "\"";
	}

	/**
	 * The label of the accept button: accept for a pending notification, else an acknowledgement.
	 */
	public String getAccept() {
		if (this.notification.hasPendingAction()) {
			return LocalizedMessages.getString("GroupInvitationNode.accept");
		}
		return LocalizedMessages.getString("GroupInvitationNode.ok");
	}

	/**
	 * The label of the ignore button, or null when the notification cannot be ignored.
	 */
	public String getIgnoreLabel() {
		if (this.notification.hasPendingAction()) {
			return LocalizedMessages.getString("GroupInvitationNode.ignore");
		}
		return null;
	}

	/**
	 * Accepts a pending notification, or confirms that any other one was seen.
	 */
	public void accept() {
		try {
			if (this.notification.hasPendingAction()) {
				this.notification.respond(null, true, null);
			} else {
				this.notification.confirm(null, null);
			}
		} catch (ItemEmptyException e) {
			this.getStatusProvider().showMessage(LocalizedMessages.getString("GroupInvitationNode.failed"));
		}
	}

	public void ignore() {
		this.notification.declineQuietly();
	}

	public void onEvent(ElementHolder sender, EEventType type, Object info) {
		switch (type) {
		case THUMBNAIL_CHANGED:
		case GENERAL:
			refreshActions();
		default:
			getHost().dispatchEvent(this, type);
			return;
		case PREVIEW_CHANGED:
			return;
		}
	}

	protected Sprite createCacheSource() throws ItemEmptyException {
		return IconProvider.getIcon(getEntry());
	}

	protected LazyImageItem[] createActions() {
		return new LazyImageItem[0];
	}
}
