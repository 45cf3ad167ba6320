/*
 * Property group with four boolean settings: two bound to the given BackupElement, one to the
 * NotificationSettings and one to neither. save stores the group and then the backup element,
 * turning NotLoggedInException or IOException into FeedbackException.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.meta.exception.NotLoggedInException;

import java.io.IOException;

public class ContactPropertiesFacade extends PropertyGroup {
	private BackupElement contactProperties;
	
	public ContactPropertiesFacade(BackupElement contactProperties, NotificationSettings backupNotifier) {
		super(LocalizedMessages.getString("ContactPropertiesFacade.0"));
		this.contactProperties = contactProperties;
		addProperty(new BooleanSetting(this, LocalizedMessages.getString("ContactPropertiesFacade.1"), 8));
		addProperty(new BooleanPreferenceField(this, LocalizedMessages.getString("ContactPropertiesFacade.2"), 2048, contactProperties));
		addProperty(new BooleanSettingOption(this, LocalizedMessages.getString("ContactPropertiesFacade.Activities"), 2048, contactProperties));
		addProperty(new BooleanSettingTask(this, getLabel(), 2048, backupNotifier));
	}

	/**
	 * The label depends on the ItemFlagsProvider service: mode 1 picks one text and any other mode
	 * picks the other.
	 */
	private String getLabel() {
		if(FacadeApplication
				.getService(ItemFlagsProvider.class).getMode() == 1) {
			return LocalizedMessages.getString("NotificationPropertiesFacade.5");
		}
		return LocalizedMessages.getString("NotificationPropertiesFacade.4");
	}
	
	public void save() throws FeedbackException {
		// The group is saved before contactProperties, so a failure there leaves the group's
		// values already saved.
		super.save();
		try {
			// save throws NotLoggedInException and IOException undeclared; this lets them be caught
			if (false) {
				throw (NotLoggedInException) null;
			}
			if (false) {
				throw (IOException) null;
			}
			contactProperties.save();
		} catch (NotLoggedInException e) {
			throw new FeedbackException(e);
		} catch (IOException e) {
			throw new FeedbackException(e);
		}
	}
}
