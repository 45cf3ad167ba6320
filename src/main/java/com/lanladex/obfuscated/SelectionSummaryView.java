package com.lanladex.obfuscated;

// What the status bar's DetailsUpdater shows of the current selection: owner > folder > selection, and its details.
public class SelectionSummaryView {

	private final String ownerName;
	private final String folderName;
	private final String selectionName;
	private final String detailsText;
	private final boolean singleItem;

	/**
	 * Null names are kept as empty strings, as the status bar tests their length.
	 */
	public SelectionSummaryView(String ownerName, String folderName, String selectionName,
			String detailsText, boolean singleItem) {
		this.ownerName = ownerName == null ? "" : ownerName;
		this.folderName = folderName == null ? "" : folderName;
		this.selectionName = selectionName == null ? "" : selectionName;
		this.detailsText = detailsText == null ? "" : detailsText;
		this.singleItem = singleItem;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public String getFolderName() {
		return folderName;
	}

	public String getSelectionName() {
		return selectionName;
	}

	public String getDetailsText() {
		return detailsText;
	}

	/**
	 * Whether the selection is one item, shown by its name; otherwise the name is a count.
	 */
	public boolean isSingleItem() {
		return singleItem;
	}
}
