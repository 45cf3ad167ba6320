package com.lanladex.obfuscated;

// The profile page of the preferences dialog (PreferencesDialog.getUpdatePage): the logged-in user's profile and its picture, refreshed when the profile changes (RefreshListener7) or on request (RunActionListener).
public class ItemEditorPage extends PageController {

    private final UserContainer profile;

    /** Kept here: the profile holds its listeners weakly. */
    private final RefreshListener7 listener;

    private Sprite picture;

    private ProfilePreferencesPane view;

    public ItemEditorPage() {
        this.profile = ElementFacade.getAccountSettings();
        this.picture = IconProvider.getElementIcon(profile, true);
        this.listener = new RefreshListener7(this);
        this.profile.registerListeners(new MetaEventListener[] { listener });
    }

    public UserContainer getProfile() {
        return profile;
    }

    public Sprite getPicture() {
        return picture;
    }

    /**
     * The pane showing this page registers itself here when it is built.
     */
    public void setView(ProfilePreferencesPane view) {
        this.view = view;
    }

    /**
     * Shows the profile's current state in the pane, on its display.
     */
    public void refresh() {
        ProfilePreferencesPane pane = this.view;
        if (pane != null) {
            FacadeApplication.asyncExecWidget(pane, () -> pane.showProfile());
        }
    }

    /**
     * Looks the profile's picture up again, then refreshes the pane.
     */
    public void refreshMedia() {
        this.picture = IconProvider.getElementIcon(profile, true);
        refresh();
    }

    /**
     * The page only shows the profile; nothing is edited here.
     */
    @Override
    public void save() {
    }

    @Override
    public String getTitle() {
        return LocalizedMessages.getString("PreferencesSelectorFacade.2");
    }
}
