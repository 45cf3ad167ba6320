/*
 * Declares a flat set of no-argument String getters that an implementing class must supply. The
 * interface holds no state and requires no call order. It does not say whether a result may be
 * null or empty, so callers must rely on the implementation for that. Most getters end in Suffix,
 * while getCaption and getDisplayName stand apart from that naming.
 */
package com.lanladex.obfuscated;

/**
 * Accessors for a fixed set of configured strings.
 */
public interface ConfigStrings {

	/**
	 * Every getter is abstract with no default body, so adding one here breaks each implementing
	 * class until it supplies a value.
	 */
	public abstract String getFileOpenSuffix();

	public abstract String getDownloadToCacheSuffix();

	public abstract String getDownloadSuffix();

	public abstract String getOpenEnclosingFolderSuffix();
	
	public abstract String getAbortDownloadSuffix();
	
	public abstract String getDownloadFolderSuffix();

	public abstract String getPropertiesSuffix();
	
	public abstract String getEditDetailsSuffix();

	public abstract String getDeleteSuffix();

	public abstract String getWebsiteSuffix();

	public abstract String getTermsOfServiceSuffix();

	public abstract String getCaption();

	public abstract String getPrivacySuffix();

	public abstract String getCutSuffix();

	public abstract String getCopySuffix();

	public abstract String getEditCopyFileSuffix();

	public abstract String getPasteSuffix();

	public abstract String getPasteToFolderSuffix();

	public abstract String getSelectAllSuffix();

	public abstract String getReportBugSuffix();

	public abstract String getDetailsViewSuffix();

	public abstract String getThumbnailsViewSuffix();

	public abstract String getRefreshSuffix();

	public abstract String getForwardSuffix();

	public abstract String getBackwardSuffix();

	public abstract String getParentSuffix();

	public abstract String getCreateFolderSuffix();

	public abstract String getAddSuffix();
	
	public abstract String getMinimizeSuffix();

	public abstract String getZoomSuffix();

	public abstract String getDownloadsSuffix();

	public abstract String getUploadsSuffix();

	public abstract String getRemoveAllNotificationsSuffix();

	public abstract String getCloseSuffix();

	public abstract String getTutorialSuffix();

	public abstract String getOptionsSuffix();

	public abstract String getAboutSuffix();

	public abstract String getExitSuffix();

	public abstract String getTimeTravelForwardSuffix();

	public abstract String getFeedbackSuffix();

	/**
	 * getDisplayName sits between suffix getters, but the interface ties it to no other getter;
	 * its value is whatever the implementation returns.
	 */
	public abstract String getDisplayName();

	public abstract String getTimeMachineSuffix();

	public abstract String getTimeTravelBackwardSuffix();

	public abstract String getToggleDetailsSuffix();

	public abstract String getCloseWindowSuffix();

	public abstract String getUnassignedShortcut13();

}
