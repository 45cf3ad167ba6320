/*
 * Property group editing the account settings' user info. The constructor adds its properties in
 * display order and keeps the provider, date and tag selectors in fields because save reads their
 * values. save first lets the group save, then calls update on the account settings container with
 * the date value, the selected tag index and the selected country code.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserInfoEditorDialog extends PropertyGroup {

	private SelectableListOption providerSelector;

	private CalendarDateValue descriptionField;

	private SelectableListOption tagsSelector;

	private UserContainer folder;

	public UserInfoEditorDialog() {
		super(LocalizedMessages.getString("PreferencesSelectorFacade.2"));
		// The edited container is fetched once here and reused by save through getItem.
		folder = ElementFacade.getAccountSettings();
		addProperty(createAccountField());
		providerSelector = createProviderSelector();
		addProperty(providerSelector);
		addProperty(createNameField());
		descriptionField = createUserInfoField();
		addProperty(descriptionField);
		addProperty(createDescriptionField());
		tagsSelector = createTagSelector();
		addProperty(tagsSelector); //gender
		addProperty(createTagsField());
		addProperty(createSecondUserInfoField());
	}

	private Property createSecondUserInfoField() {
		return new SecondUserInfoProperty(this, LocalizedMessages.getString("UserInfoEditor.3") + ":", 8);
	}

	private Property createTagsField() {
		return new TagsProperty(this, LocalizedMessages.getString("dialog.Tags") + ":",
				2048);
	}

	public UserContainer getItem() {
		return folder;
	}

	private Property createDescriptionField() {
		return new ItemLabelAdapter(this, LocalizedMessages.getString("DescriptionFacade.0"),
				2048);
	}

	private CalendarDateValue createUserInfoField() {
		return new CalendarValueAdapter(this, LocalizedMessages.getString("UserInfoEditor.1") + ":",
				2048);
	}

	private Property createAccountField() {
		return new NameResolvingNode(this, LocalizedMessages.getString("NewAccountPage2.15"),
				8);
	}

	private Property createNameField() {
		return new FileNameEditor(this, LocalizedMessages.getString("NameFacade.1"), 2048);
	}

	@Override
	public void save() throws FeedbackException {
		// The group's own save runs before update, so a FeedbackException there skips the update.
		super.save();
		try {
			// update throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			// The provider value is cast to CountryCode, matching the list built in
			// createProviderSelector; an ItemEmptyException from update is rethrown as
			// FeedbackException.
			getItem().update(descriptionField.getTimeValue(), tagsSelector.getSelectedIndex(), (CountryCode) providerSelector.getValue());
		}
		catch (ItemEmptyException e) {
			throw new FeedbackException(e);
		}
	}

	private SelectableListOption createProviderSelector() {
		List providers = new ArrayList();
		// Copies the country array into a mutable list before handing it to the selector.
		providers.addAll(Arrays.asList(CountryCode.getAllCountries()));
		return new LazyValueHolder(this, LocalizedMessages.getString("UserInfoEditor.0") + ":", 0, providers);
	}

	private SelectableListOption createTagSelector() {
		// Choices come from GenderLabels.GENDER_LABELS; save stores the selected index, not the
		// label.
		List list = Arrays.asList(GenderLabels.GENDER_LABELS);
		return new TextItemCell(this, LocalizedMessages.getString("UserInfoEditor.2") + ":", 0, list);
	}
}
