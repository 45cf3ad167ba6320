package com.lanladex.obfuscated;

import com.lanladex.application.resources.Messages$LinkType;
import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.service.model.NotLoggedInModelException;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

// Model of the storage popup (LinkPopup) of a main window and of its status bar: the logged-in account's used, purchased and earned space, the links they open, and the drive and pro icons.
public class StorageInfoProvider {

	private final MainWindow mainFacade;
	/** The popup showing this model, refreshed after one of its links was followed. */
	private ControlHolder view;
	private CountedImage driveIcon;
	private CountedImage proIcon;

	public StorageInfoProvider(MainWindow mainFacade) {
		this.mainFacade = mainFacade;
	}

	/**
	 * Attaches the popup that shows this model; null detaches it.
	 */
	public void onAccountRemoved(ControlHolder view) {
		this.view = view;
	}

	/**
	 * The logged-in account's quota, null when nobody is logged in.
	 */
	private UserQuota getQuota() {
		try {
			return AppContext.getIdentity().getLoggedInUser().getHolder();
		} catch (NotLoggedInException e) {
			return null;
		}
	}

	public boolean hasAccount() {
		return getQuota() != null;
	}

	public Image getDriveIcon() {
		if (driveIcon == null) {
			driveIcon = new ImageLoader3("statusbar/drive.png").load();
		}
		return driveIcon.getImage();
	}

	public Image getProIcon() {
		if (proIcon == null) {
			proIcon = new ImageLoader3("misc/pro1.png").load();
		}
		return proIcon.getImage();
	}

	public String getTitle() {
		return LocalizedMessages.getString("StorageInfoProvider.title");
	}

	/**
	 * Used of total space, linking to the account page.
	 */
	public String getStorageText() {
		UserQuota quota = getQuota();
		return quota == null ? "-" : LocalizedMessages.getString("StorageInfoProvider.storage",
				ByteFormat.formatByteSize(quota.getUsedSpace()), ByteFormat.formatByteSize(quota.getTotalSpace()),
				LocalizedMessages.buildLinkTag(Messages$LinkType.INTERNAL, "account"));
	}

	public String getInviteText() {
		return LocalizedMessages.getString("StorageInfoProvider.invite",
				LocalizedMessages.buildLinkTag(Messages$LinkType.EXTERNAL, "invite"));
	}

	public String getPurchasedText() {
		UserQuota quota = getQuota();
		return quota == null ? "-" : LocalizedMessages.getString("StorageInfoProvider.purchased",
				ByteFormat.formatByteSize(quota.getObtainedSpace()),
				LocalizedMessages.buildLinkTag(Messages$LinkType.EXTERNAL, "buy"));
	}

	public String getEarnedText() {
		UserQuota quota = getQuota();
		return quota == null ? "-" : LocalizedMessages.getString("StorageInfoProvider.earned",
				ByteFormat.formatByteSize(quota.getEarned().getTotal() + quota.getFriendSpace()),
				LocalizedMessages.buildLinkTag(Messages$LinkType.EXTERNAL, "pro"));
	}

	/**
	 * Follows a link of the popup: "account" opens the account page of the preferences,
	 * "invite" the referral page, "buy" the pricing page, any other the pro features page.
	 */
	public void handleAction(Shell shell, String link) {
		if ("account".equals(link)) {
			try {
				PreferencesDialog.open(shell, 6);
			} catch (NotLoggedInModelException e) {
			}
		} else {
			IconCache iconCache = FacadeApplication.getService(IconCache.class);
			if ("invite".equals(link)) {
				iconCache.loadImage(shell.getDisplay(), ButtonImages.getReferralUrl(), false);
			} else if ("buy".equals(link)) {
				iconCache.loadImage(shell.getDisplay(), ButtonImages.getUpgradeLink(), false);
			} else {
				iconCache.loadImage(shell.getDisplay(), ButtonImages.getFeaturesUrl(), false);
			}
		}
		if (view != null && !view.isDisposed()) {
			view.refreshContent();
		}
	}

	/**
	 * Detaches the popup and releases the icons; they are loaded again when asked for.
	 */
	public void dispose() {
		view = null;
		if (driveIcon != null) {
			driveIcon.dispose();
			driveIcon = null;
		}
		if (proIcon != null) {
			proIcon.dispose();
			proIcon = null;
		}
	}
}
