package com.lanladex.obfuscated;

// Model of the InfoPopup opened from a user's badge: the user to go to, the logged-in account's storage totals, its pro links and the popup's close icon.

import com.lanladex.application.resources.Messages$LinkType;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.meta.exception.NotLoggedInException;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

public class ProUserSection {

	private final Navigator navigator;
	private final UserContainer user;
	private FeedbackListener listener;
	private CountedImage closeIcon;

	/**
	 * The user may be null, e.g. a comment author that has not loaded yet.
	 */
	public ProUserSection(Navigator navigator, UserContainer user) {
		this.navigator = navigator;
		this.user = user;
	}

	/**
	 * The user's name, which navigates to the user when clicked.
	 */
	public NamedDescriptor getContent() {
		if (user == null) {
			return new NamedDescriptor("...", null);
		}
		return new ActionTask(this, user.getDisplayName(), IconProvider.getElementIcon(user, false), navigator, user);
	}

	public Image getIcon() {
		if (closeIcon == null) {
			closeIcon = new ImageLoader3("close.png").load();
		}
		return closeIcon.getImage();
	}

	/**
	 * The logged-in account's quota, or null when nobody is logged in; that is reported to the
	 * attached listener.
	 */
	private UserQuota getQuota() {
		try {
			return AppContext.getIdentity().getLoggedInUser().getHolder();
		} catch (NotLoggedInException e) {
			if (listener != null) {
				listener.onFeedback(new FeedbackException(e));
			}
			return null;
		}
	}

	public String getTotalText() {
		UserQuota quota = getQuota();
		return quota == null ? "-" : LocalizedMessages.getString("BuyingPreferences.total", ByteFormat.formatByteSize(quota.getTotalSpace()));
	}

	public String getEarnedText() {
		UserQuota quota = getQuota();
		return quota == null ? "-" : LocalizedMessages.getString("ProUserSection.earned", ByteFormat.formatByteSize(quota.getEarned().getTotal() + quota.getFriendSpace()));
	}

	public String getPurchasedText() {
		UserQuota quota = getQuota();
		return quota == null ? "-" : LocalizedMessages.getString("ProUserSection.purchased", ByteFormat.formatByteSize(quota.getObtainedSpace()));
	}

	public String getProLink1Text() {
		return LocalizedMessages.getString("ProUserSection.buy", LocalizedMessages.buildLinkTag(Messages$LinkType.EXTERNAL, "buy"));
	}

	public String getProLink2Text() {
		return LocalizedMessages.getString("ProUserSection.pro", LocalizedMessages.buildLinkTag(Messages$LinkType.EXTERNAL, "pro"));
	}

	/**
	 * Once the account is pro the buy links give way to this hint; null before that.
	 */
	public String getUpgradeHint() {
		UserQuota quota = getQuota();
		if (quota == null || !quota.isProUser()) {
			return null;
		}
		return LocalizedMessages.getString("ProUserSection.isPro", LocalizedMessages.buildLinkTag(Messages$LinkType.EXTERNAL, "pro"));
	}

	/**
	 * Opens the link chosen in the popup in the browser: "buy" the pricing page, any other the
	 * pro features page.
	 */
	public void handleLink(Shell shell, String link) {
		IconCache iconCache = FacadeApplication.getService(IconCache.class);
		if ("buy".equals(link)) {
			iconCache.loadImage(shell.getDisplay(), ButtonImages.getUpgradeLink(), false);
		} else {
			iconCache.loadImage(shell.getDisplay(), ButtonImages.getFeaturesUrl(), false);
		}
	}

	public void attach(FeedbackListener listener) {
		this.listener = listener;
	}

	public void dispose() {
		listener = null;
		if (closeIcon != null) {
			closeIcon.dispose();
			closeIcon = null;
		}
	}
}
