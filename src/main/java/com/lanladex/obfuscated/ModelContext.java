package com.lanladex.obfuscated;

// The trade page of the preferences dialog (PreferencesDialog.getSyncPage): the online time check and the trade settings TradePropertiesPage shows.
public class ModelContext extends PageController {

	private final PreferencesDialog owner;

	private final TradePropertiesCheck modelState;

	private final QuotaProperties modelSync;

	public ModelContext(PreferencesDialog owner) {
		this.owner = owner;
		this.modelState = new TradePropertiesCheck();
		this.modelSync = new QuotaProperties();
	}

	public TradePropertiesCheck getModelState() {
		return modelState;
	}

	public QuotaProperties getModelSync() {
		return modelSync;
	}

	/**
	 * The page's panel applies the edited values itself (TradePropertiesPanel.save).
	 */
	@Override
	public void save() {
	}

	@Override
	public String getTitle() {
		return LocalizedMessages.getString("PreferencesSelectorFacade.4");
	}
}
