/*
 * Dialog content showing the properties of one item, titled with the item's display name and shown
 * with its default icon. The subtitle holds the filter's timestamp as a full date and time only
 * when the filter is active and can move forward; otherwise it is empty.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

class CloudBoxPropertiesPage extends AbstractDialog {

	private final TimeMachineFilter cloudBox;
	private final AbstractItem element;

	CloudBoxPropertiesPage(TimeMachineFilter cloudBox, AbstractItem element) {
		super();
		this.cloudBox = cloudBox;
		this.element = element;
	}

	@Override
	public String getTitle() {
		return LocalizedMessages.getString("CloudBox.Properties.Properties");
	}

	@Override
	public DialogDescription getHeader() {
		String subtitle = "";
		if (this.cloudBox.isActive() && this.cloudBox.canMoveForward()) {
			subtitle = LocalizedMessages.getString("CloudBox.Properties.On",
					ByteFormat.formatFullDateTime(this.cloudBox
							.getTimeStamp()));
		}

		try {
			// getDisplayName throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			return new DialogDescription(
					LocalizedMessages.getString("CloudBox.Properties.PropertiesOf",
							this.element.getDisplayName()),
					subtitle,
					IconProvider.getDefaultIcon(this.element, true));
		} catch (ItemEmptyException e) {
			return new DialogDescription(
					LocalizedMessages.getString("CloudBox.Properties.Properties"), subtitle,
					IconProvider.getDefaultIcon(this.element, true));
		}
	}

	@Override
	public FeedbackModel createDialogInfo() {
		return new EmptyTextSource(this);
	}
}
