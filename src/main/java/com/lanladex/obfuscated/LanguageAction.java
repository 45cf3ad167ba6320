/*
 * Menu action for one UI language. setupLocale sets the label and tooltip and remembers the
 * locale, and isChecked compares it with the configured locale. saveLocaleAndPrompt stores the
 * choice, submits the language flags through the identity's dispatcher, asks for confirmation, and
 * attempts a shutdown if confirmed. Of the refresh callbacks, only serializable errors do
 * anything, and they are logged.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class LanguageAction extends MenuAction
	implements RefreshListener4
{

	public LanguageAction()
	{
	}

	public MenuAction setupLocale(MainWindow mainWindow, ActionContext main, Locale newLocale)
	{
		// The label gives the language name in the new locale, then in parentheses in the current
		// UI locale; the leading '&' marks a menu mnemonic.
		super.initWithName(mainWindow, "&" + LocaleUtils.getLanguageDisplayName(newLocale, newLocale) + " (" + LocaleUtils.getLanguageDisplayName(newLocale, LocalizedMessages.getCurrentLocale()) + ")", main);
		setToolTipText(getName());
		this.locale = newLocale;
		return this;
	}

	public void onRefresh()
	{
	}

	public void onConnectionError(ConnectionException e)
	{
	}

	public void onSerializableError(SerializableException e)
	{
		log.error("", e);
	}

	protected void saveLocaleAndPrompt()
	{
		AppContext2 holder = SettingsHolder.getInstance();

		DhtSettingsProvider settings = holder.getConfig();
		// The stored value is the language code, plus '_' and the country only when a country is
		// set, e.g. fr or pt_BR.
		settings.getLanguageSettings().setLocale(locale.getLanguage() + (locale.getCountry().length() == 0 ? "" : (new StringBuilder("_")).append(locale.getCountry()).toString()));
		settings.save();

		// Without a logged-in session the submit is skipped silently, while the locale saved above
		// and the prompt below still apply.
		try
		{
			byte suiteId = settings.getLanguageSettings().getFlags();
			KeyBundle keys = AppContext.getSession().getRootFolder().getUpdateQueue();
			AppContext.getIdentity().getDispatcher().submit(this, suiteId, keys);
		}
		catch (NotLoggedInException e)
		{
		}

		String title = LocalizedMessages.getString("ToolsLanguageAction.title");
		String question = LocalizedMessages.getString("ToolsLanguageAction.question");

		// Outside the default locale, the title and question are prefixed with their
		// default-locale text unless both texts are identical.
		if (!Locales.defaultLocale.equals(LocalizedMessages.getCurrentLocale()))
		{
			String otherTitle = LocalizedMessages.getLocalizedString("ToolsLanguageAction.title", Locales.defaultLocale);
			if (!title.equals(otherTitle))
			{
				title = otherTitle + " / " + title;
			}

			String otherQuestion = LocalizedMessages.getLocalizedString("ToolsLanguageAction.question", Locales.defaultLocale);
			if (!question.equals(otherQuestion))
			{
				question = otherQuestion + "\n\n" + question;
			}
		}

		UiActionHandler app = FacadeApplication.getMainWindow();

		if (app.confirm(getMainFacade().getView().getControl(), title, question))
		{
			FacadeApplication.tryShutdown(true);
		}

	}

	@Override
	public boolean isChecked()
	{
		return locale.equals(SettingsHolder.getInstance().getConfig().getLanguageSettings().getLocale());
	}

	private Locale locale;
	private static final Logger log;
	static
	{
		log = LoggerFactory.getLogger(LanguageAction.class);
	}
}
