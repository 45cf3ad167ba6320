package com.lanladex.obfuscated;

import com.lanladex.common.facade.EProperty;
import com.lanladex.common.facade.ESort;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Stored view settings of a user: the browser's view flags and sash weights, whether downloads are
 * shown, the download folder, the image resize choices, the last location, and the bounds of the
 * main, download and upload windows. Integer.MAX_VALUE marks a bound never stored.
 * Each value is written as a tagged entry (the tag is the String hash of the field name), so
 * unknown entries survive a read and write.
 */
public class FolderViewSettings extends SerializableMessage {

	private static final int TAG_USE_CACHE = -309504453;
	private static final int TAG_MODE = 3357091;
	private static final int TAG_GROUPED = 293429086;
	private static final int TAG_RECURSIVE = 1165780018;
	private static final int TAG_AUTO_REFRESH = -305636820;
	private static final int TAG_READ_ONLY = -867683742;
	private static final int TAG_ENABLED = -1609594047;
	private static final int TAG_SELECTED = 1191572123;
	private static final int TAG_POSITION_X = 1707117647;
	private static final int TAG_POSITION_Y = 1707117648;
	private static final int TAG_SIZE_X = 109453431;
	private static final int TAG_SIZE_Y = 109453432;
	private static final int TAG_THUMB_WIDTH = -1724169840;
	private static final int TAG_THUMB_HEIGHT = 1952315037;
	private static final int TAG_MIN_WIDTH = -1375815020;
	private static final int TAG_MIN_HEIGHT = -133587431;
	private static final int TAG_PREVIEW_WIDTH = -1370392866;
	private static final int TAG_PREVIEW_HEIGHT = 34499343;
	private static final int TAG_ICON_WIDTH = -1398151987;
	private static final int TAG_ICON_HEIGHT = -826033408;
	private static final int TAG_WEIGHTS = 1230441723;
	private static final int TAG_SORT_ORDER = -26774448;
	private static final int TAG_SAVED_COLUMNS = 672705366;
	private static final int TAG_UPLOADS_SHOWN = -802706017;
	private static final int TAG_CHOOSE_DOWNLOAD_FOLDER = -234186483;
	private static final int TAG_DOWNLOAD_FOLDER = 267799318;
	private static final int TAG_ORIENTATION = -1439500848;
	private static final int TAG_RESIZE_PROMPT_ENABLED = 1331628265;
	private static final int TAG_LAST_URL = -47076615;
	private static final int TAG_LAST_RECIPIENTS = -138183504;
	private static final int TAG_SENDER_NAME = 997385824;
	private static final int TAG_REPORT_TYPE = 1931386510;
	private static final int TAG_ANONYMOUS_REPORT = 1319497729;
	private static final int TAG_ACTIVE = -1422950650;
	private static final int TAG_PROMO_ENABLED = -965354702;
	private static final int TAG_FREE_SPACE_CHECK_ENABLED = -662355917;
	private static final int TAG_DEFAULT_ACCESS_LEVEL = 53724031;

	// View flags, copied into UserPreferences.
	public boolean useCache = true;
	public byte mode = UserPreferences.GROUP_AUTOMATIC;
	public boolean grouped = false;
	public boolean recursive = false;
	public boolean autoRefresh = true;
	public boolean readOnly = false;

	private boolean enabled = true;

	// Whether the upload window is shown, and whether a download asks for its folder.
	private boolean uploadsShown = true;
	private boolean chooseDownloadFolder = true;
	// The folder downloads go to; null until chosen, then the user's home is used.
	private String downloadFolder;

	// The orientation chosen in the last image resize dialog, and whether uploads ask to resize
	// images.
	private int orientation = 0;
	private boolean resizePromptEnabled = true;

	// The location the browser showed last; null until one is stored.
	private String lastUrl;

	// Dialog choices kept for next time: the mail recipients and sender name of the share
	// dialogs, the type and anonymity of the last abuse report, the share dialog's access level.
	private String lastRecipients = "";
	private String senderName;
	private int reportType = -1;
	private boolean anonymousReport = false;
	private int defaultAccessLevel = 0;

	// The go-pro banner: opened again (active) or closed for good (promo off).
	private boolean active = false;
	private boolean promoEnabled = true;

	// Whether the startup warns about little free disk space.
	private boolean freeSpaceCheckEnabled = true;

	// Main window: maximized flag, location and size.
	private boolean selected = false;
	private int positionX = Integer.MAX_VALUE;
	private int positionY = Integer.MAX_VALUE;
	private int sizeX = Integer.MAX_VALUE;
	private int sizeY = Integer.MAX_VALUE;

	// Download window size (thumb) and location (min); upload window size (preview) and
	// location (icon).
	private int thumbWidth = Integer.MAX_VALUE;
	private int thumbHeight = Integer.MAX_VALUE;
	private int minWidth = Integer.MAX_VALUE;
	private int minHeight = Integer.MAX_VALUE;
	private int previewWidth = Integer.MAX_VALUE;
	private int previewHeight = Integer.MAX_VALUE;
	private int iconWidth = Integer.MAX_VALUE;
	private int iconHeight = Integer.MAX_VALUE;

	// Sash weights of the main window; null until first stored.
	private int[] weights;

	// Sort order of the browser and column order of its details view, kept by name.
	private ESort sortOrder = ESort.DEFAULT;
	private List savedColumns = new ArrayList();

	public FolderViewSettings() {
	}

	public ESort getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(ESort sortOrder) {
		this.sortOrder = sortOrder;
	}

	/**
	 * The details view's columns (EProperty) in their order; empty until first saved.
	 */
	public List getSavedColumns() {
		return new ArrayList(savedColumns);
	}

	public void saveColumns(List columns) {
		savedColumns = new ArrayList(columns);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isUploadsShown() {
		return uploadsShown;
	}

	public void setUploadsShown(boolean uploadsShown) {
		this.uploadsShown = uploadsShown;
	}

	public boolean isChooseDownloadFolder() {
		return chooseDownloadFolder;
	}

	public void setChooseDownloadFolder(boolean chooseDownloadFolder) {
		this.chooseDownloadFolder = chooseDownloadFolder;
	}

	public File getDownloadFolder() {
		if (downloadFolder == null) {
			return new File(System.getProperty("user.home"));
		}
		return new File(downloadFolder);
	}

	public void setDownloadFolder(String downloadFolder) {
		this.downloadFolder = downloadFolder;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public boolean isResizePromptEnabled() {
		return resizePromptEnabled;
	}

	public void setResizePromptEnabled(boolean resizePromptEnabled) {
		this.resizePromptEnabled = resizePromptEnabled;
	}

	public String getLastRecipients() {
		return lastRecipients;
	}

	public void setLastRecipients(String lastRecipients) {
		this.lastRecipients = lastRecipients;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	/**
	 * The index in ReportSubmitter.REPORT_TYPES of the last report's type, -1 before any report.
	 */
	public int getReportType() {
		return reportType;
	}

	public void setReportType(int reportType) {
		this.reportType = reportType;
	}

	public boolean isAnonymousReport() {
		return anonymousReport;
	}

	public void setAnonymousReport(boolean anonymousReport) {
		this.anonymousReport = anonymousReport;
	}

	public int getDefaultAccessLevel() {
		return defaultAccessLevel;
	}

	public void storeAccessLevel(int accessLevel) {
		this.defaultAccessLevel = accessLevel;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setPromoEnabled(boolean promoEnabled) {
		this.promoEnabled = promoEnabled;
	}

	public boolean isFreeSpaceCheckEnabled() {
		return freeSpaceCheckEnabled;
	}

	public void setFreeSpaceCheckEnabled(boolean freeSpaceCheckEnabled) {
		this.freeSpaceCheckEnabled = freeSpaceCheckEnabled;
	}

	public void setLastUrl(String lastUrl) {
		this.lastUrl = lastUrl;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setPosition(int x, int y) {
		this.positionX = x;
		this.positionY = y;
	}

	public void setSize(int width, int height) {
		this.sizeX = width;
		this.sizeY = height;
	}

	/**
	 * The main window's size as last stored, or the given one while none is stored.
	 */
	public int[] getSize(int width, int height) {
		return sizeX == Integer.MAX_VALUE ? new int[] { width, height } : new int[] { sizeX, sizeY };
	}

	public int getThumbWidth() {
		return thumbWidth;
	}

	public int getThumbHeight() {
		return thumbHeight;
	}

	public void setThumbSize(int width, int height) {
		this.thumbWidth = width;
		this.thumbHeight = height;
	}

	public int getMinWidth() {
		return minWidth;
	}

	public int getMinHeight() {
		return minHeight;
	}

	public void setMinSize(int width, int height) {
		this.minWidth = width;
		this.minHeight = height;
	}

	public int getPreviewWidth() {
		return previewWidth;
	}

	public int getPreviewHeight() {
		return previewHeight;
	}

	public void setPreviewSize(int width, int height) {
		this.previewWidth = width;
		this.previewHeight = height;
	}

	public int getIconWidth() {
		return iconWidth;
	}

	public int getIconHeight() {
		return iconHeight;
	}

	public void setIconSize(int width, int height) {
		this.iconWidth = width;
		this.iconHeight = height;
	}

	public void updateWeights(int[] weights) {
		this.weights = weights;
	}

	public int[] getWeights() {
		return weights;
	}

	public short getType() {
		return 2501;
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int startPos = super.readBody(buffer);
		int entryCount = buffer.get();
		for (int i = 0; i < entryCount; ++i) {
			int length = BinaryCodec.readEncodedShort(buffer);
			int tag = buffer.getInt();
			int pos = buffer.position();
			switch (tag) {
			case TAG_USE_CACHE:
				useCache = BinaryCodec.readBoolean(buffer);
				break;
			case TAG_MODE:
				mode = BinaryCodec.readByte(buffer);
				break;
			case TAG_GROUPED:
				grouped = BinaryCodec.readBoolean(buffer);
				break;
			case TAG_RECURSIVE:
				recursive = BinaryCodec.readBoolean(buffer);
				break;
			case TAG_AUTO_REFRESH:
				autoRefresh = BinaryCodec.readBoolean(buffer);
				break;
			case TAG_READ_ONLY:
				readOnly = BinaryCodec.readBoolean(buffer);
				break;
			case TAG_ENABLED:
				enabled = BinaryCodec.readBoolean(buffer);
				break;
			case TAG_SELECTED:
				selected = BinaryCodec.readBoolean(buffer);
				break;
			case TAG_UPLOADS_SHOWN:
				uploadsShown = BinaryCodec.readBoolean(buffer);
				break;
			case TAG_CHOOSE_DOWNLOAD_FOLDER:
				chooseDownloadFolder = BinaryCodec.readBoolean(buffer);
				break;
			case TAG_DOWNLOAD_FOLDER:
				downloadFolder = BinaryCodec.readUtf8String(buffer);
				break;
			case TAG_ORIENTATION:
				orientation = BinaryCodec.readInt(buffer);
				break;
			case TAG_RESIZE_PROMPT_ENABLED:
				resizePromptEnabled = BinaryCodec.readBoolean(buffer);
				break;
			case TAG_LAST_URL:
				lastUrl = BinaryCodec.readUtf8String(buffer);
				break;
			case TAG_LAST_RECIPIENTS:
				lastRecipients = BinaryCodec.readUtf8String(buffer);
				break;
			case TAG_SENDER_NAME:
				senderName = BinaryCodec.readUtf8String(buffer);
				break;
			case TAG_REPORT_TYPE:
				reportType = BinaryCodec.readInt(buffer);
				break;
			case TAG_ANONYMOUS_REPORT:
				anonymousReport = BinaryCodec.readBoolean(buffer);
				break;
			case TAG_DEFAULT_ACCESS_LEVEL:
				defaultAccessLevel = BinaryCodec.readInt(buffer);
				break;
			case TAG_ACTIVE:
				active = BinaryCodec.readBoolean(buffer);
				break;
			case TAG_PROMO_ENABLED:
				promoEnabled = BinaryCodec.readBoolean(buffer);
				break;
			case TAG_FREE_SPACE_CHECK_ENABLED:
				freeSpaceCheckEnabled = BinaryCodec.readBoolean(buffer);
				break;
			case TAG_POSITION_X:
				positionX = BinaryCodec.readInt(buffer);
				break;
			case TAG_POSITION_Y:
				positionY = BinaryCodec.readInt(buffer);
				break;
			case TAG_SIZE_X:
				sizeX = BinaryCodec.readInt(buffer);
				break;
			case TAG_SIZE_Y:
				sizeY = BinaryCodec.readInt(buffer);
				break;
			case TAG_THUMB_WIDTH:
				thumbWidth = BinaryCodec.readInt(buffer);
				break;
			case TAG_THUMB_HEIGHT:
				thumbHeight = BinaryCodec.readInt(buffer);
				break;
			case TAG_MIN_WIDTH:
				minWidth = BinaryCodec.readInt(buffer);
				break;
			case TAG_MIN_HEIGHT:
				minHeight = BinaryCodec.readInt(buffer);
				break;
			case TAG_PREVIEW_WIDTH:
				previewWidth = BinaryCodec.readInt(buffer);
				break;
			case TAG_PREVIEW_HEIGHT:
				previewHeight = BinaryCodec.readInt(buffer);
				break;
			case TAG_ICON_WIDTH:
				iconWidth = BinaryCodec.readInt(buffer);
				break;
			case TAG_ICON_HEIGHT:
				iconHeight = BinaryCodec.readInt(buffer);
				break;
			case TAG_WEIGHTS:
				weights = new int[BinaryCodec.readInt(buffer)];
				for (int w = 0; w < weights.length; w++) {
					weights[w] = BinaryCodec.readInt(buffer);
				}
				break;
			case TAG_SORT_ORDER:
				sortOrder = ESort.valueOf(BinaryCodec.readUtf8String(buffer));
				break;
			case TAG_SAVED_COLUMNS:
				int columnCount = BinaryCodec.readInt(buffer);
				savedColumns = new ArrayList(columnCount);
				for (int c = 0; c < columnCount; c++) {
					savedColumns.add(EProperty.valueOf(BinaryCodec.readUtf8String(buffer)));
				}
				break;
			default:
				addEntry(buffer, length, tag, startPos);
			}
			checkReadLength(buffer, pos, length, tag);
		}
		return startPos + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int startPos = super.writeBody(buffer);
		int markPos = reserveByte(buffer);
		writeBoolean(buffer, TAG_USE_CACHE, useCache);
		int pos = reserveLength(buffer, TAG_MODE);
		BinaryCodec.writeByte(mode, buffer);
		patchLength(buffer, pos);
		writeBoolean(buffer, TAG_GROUPED, grouped);
		writeBoolean(buffer, TAG_RECURSIVE, recursive);
		writeBoolean(buffer, TAG_AUTO_REFRESH, autoRefresh);
		writeBoolean(buffer, TAG_READ_ONLY, readOnly);
		writeBoolean(buffer, TAG_ENABLED, enabled);
		writeBoolean(buffer, TAG_SELECTED, selected);
		writeBoolean(buffer, TAG_UPLOADS_SHOWN, uploadsShown);
		writeBoolean(buffer, TAG_CHOOSE_DOWNLOAD_FOLDER, chooseDownloadFolder);
		writeBoolean(buffer, TAG_RESIZE_PROMPT_ENABLED, resizePromptEnabled);
		writeBoolean(buffer, TAG_ANONYMOUS_REPORT, anonymousReport);
		writeBoolean(buffer, TAG_ACTIVE, active);
		writeBoolean(buffer, TAG_PROMO_ENABLED, promoEnabled);
		writeBoolean(buffer, TAG_FREE_SPACE_CHECK_ENABLED, freeSpaceCheckEnabled);
		writeInt(buffer, TAG_REPORT_TYPE, reportType);
		writeInt(buffer, TAG_DEFAULT_ACCESS_LEVEL, defaultAccessLevel);
		pos = reserveLength(buffer, TAG_LAST_RECIPIENTS);
		BinaryCodec.writeUtf8String(lastRecipients, buffer);
		patchLength(buffer, pos);
		writeInt(buffer, TAG_ORIENTATION, orientation);
		writeInt(buffer, TAG_POSITION_X, positionX);
		writeInt(buffer, TAG_POSITION_Y, positionY);
		writeInt(buffer, TAG_SIZE_X, sizeX);
		writeInt(buffer, TAG_SIZE_Y, sizeY);
		writeInt(buffer, TAG_THUMB_WIDTH, thumbWidth);
		writeInt(buffer, TAG_THUMB_HEIGHT, thumbHeight);
		writeInt(buffer, TAG_MIN_WIDTH, minWidth);
		writeInt(buffer, TAG_MIN_HEIGHT, minHeight);
		writeInt(buffer, TAG_PREVIEW_WIDTH, previewWidth);
		writeInt(buffer, TAG_PREVIEW_HEIGHT, previewHeight);
		writeInt(buffer, TAG_ICON_WIDTH, iconWidth);
		writeInt(buffer, TAG_ICON_HEIGHT, iconHeight);
		pos = reserveLength(buffer, TAG_SORT_ORDER);
		BinaryCodec.writeUtf8String(sortOrder.name(), buffer);
		patchLength(buffer, pos);
		pos = reserveLength(buffer, TAG_SAVED_COLUMNS);
		BinaryCodec.writeInt(savedColumns.size(), buffer);
		for (int c = 0; c < savedColumns.size(); c++) {
			BinaryCodec.writeUtf8String(((EProperty) savedColumns.get(c)).name(), buffer);
		}
		patchLength(buffer, pos);
		// 33 entries: 14 flags, the mode, the orientation, the report type, the access level, 12
		// bounds, the recipients, the sort and column orders; the download folder, the sender name,
		// the last location and the weights follow once stored.
		byte count = 33;
		if (downloadFolder != null) {
			pos = reserveLength(buffer, TAG_DOWNLOAD_FOLDER);
			BinaryCodec.writeUtf8String(downloadFolder, buffer);
			patchLength(buffer, pos);
			count++;
		}
		if (senderName != null) {
			pos = reserveLength(buffer, TAG_SENDER_NAME);
			BinaryCodec.writeUtf8String(senderName, buffer);
			patchLength(buffer, pos);
			count++;
		}
		if (lastUrl != null) {
			pos = reserveLength(buffer, TAG_LAST_URL);
			BinaryCodec.writeUtf8String(lastUrl, buffer);
			patchLength(buffer, pos);
			count++;
		}
		if (weights != null) {
			pos = reserveLength(buffer, TAG_WEIGHTS);
			BinaryCodec.writeInt(weights.length, buffer);
			for (int w = 0; w < weights.length; w++) {
				BinaryCodec.writeInt(weights[w], buffer);
			}
			patchLength(buffer, pos);
			count++;
		}
		writeEntries(buffer, count, markPos, startPos);
		return startPos + 1;
	}

	private void writeBoolean(ByteBuffer buffer, int tag, boolean value) {
		int pos = reserveLength(buffer, tag);
		BinaryCodec.writeBoolean(value, buffer);
		patchLength(buffer, pos);
	}

	private void writeInt(ByteBuffer buffer, int tag, int value) {
		int pos = reserveLength(buffer, tag);
		BinaryCodec.writeInt(value, buffer);
		patchLength(buffer, pos);
	}
}
