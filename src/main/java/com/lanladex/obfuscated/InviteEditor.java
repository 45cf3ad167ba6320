/*
 * Invite page model for an element item. It keeps the item and its title, a label made from the
 * account's display name and first identity, and contacts indexed by identifier. It also builds
 * the referral link, the subtitle that depends on whether the item has content, and the names of
 * the enabled locales. selectTokenAt selects one comma- or semicolon-separated entry in an SWT
 * Text.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ESpecialUser;
import com.lanladex.service.model.ItemEmptyException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import org.eclipse.swt.widgets.Text;

public class InviteEditor extends RecoveryPage {
    private String ownerName;
    private AbstractElementItem item;
    /**
     * Contacts keyed by their identifier and filled by setItems; findItem looks them up here.
     */
    private HashMap itemsById;
    public boolean dirty;
    private String message;
    private String displayLabel;
    
    public InviteEditor(final AbstractElementItem item) throws ItemEmptyException {
        super();
        this.dirty = false;
        this.itemsById = new HashMap();
        this.message = "";
        this.displayLabel = this.buildDisplayLabel();
        this.item = item;
        this.ownerName = item.getTitle();
    }
    
    public void setItems(final HashSet set) {
        // A contact whose identifier is already present replaces the earlier one.
        for (final Contact contact : (HashSet<Contact>) set) {
            this.itemsById.put(contact.getIdentifier(), contact);
        }
    }
    
    public String[] getLocaleNames() {
        final String[] array = new String[2];
        // Only the first two enabled locales are named, each one in its own language.
        for (int i = 0; i < 2; ++i) {
            final Locale locale = Locales.enabledLocales[i];
            array[i] = LocaleUtils.getLanguageDisplayName(locale, locale);
        }
        return array;
    }
    
    public String buildDisplayLabel() throws ItemEmptyException {
        final String displayName = ElementFacade.getAccountSettings().getDisplayName();
        final IdentityList entry = ElementFacade.getAccountSettings().getIdentities();
        // Points the identity list at its first entry before the selected one is read, so the
        // label always shows the first identity, in the form "Name <identifier>".
        entry.setIndex(0);
        return new StringBuilder(String.valueOf(displayName)).append(" ").append("<").append(entry.getSelected().getIdentifier()).append(">").toString();
    }
    
    /**
     * The account's referral link: the referral page followed by the account's key, which the
     * invite page shows to copy and to share.
     */
    public String getReferralCode() {
        return ButtonImages.getReferralUrl() + ElementFacade.getAccountSettings().getKey().toFileName();
    }

    public String getInviteSubtitle() {
        if (this.item instanceof UserContainer) {
            // Stays 256 when hasContent throws, because the empty catch keeps this default.
            int n = 256;
            try {
                // hasContent throws ItemEmptyException undeclared; this lets it be caught
                if (false) {
                    throw (ItemEmptyException) null;
                }
                final UserContainer unshareableNamed = (UserContainer)this.item;
                n = (unshareableNamed.hasContent() ? 512 : 256);
                if (ESpecialUser.isSpecialUser(unshareableNamed.getKey())) {
                    // n / 250 * 250 rounds down to a multiple of 250, so 256 shows as 250 and 512
                    // as 500.
                    return LocalizedMessages.getString("Invitable.InviteSubtitleUnlimited", n / 250 * 250);
                }
            }
            catch (ItemEmptyException ex) {}
            // The second value is n * 12 / 1024, which gives 3 for 256 and 6 for 512.
            return LocalizedMessages.getString("Invitable.InviteSubtitle", n / 250 * 250, n * 12 / 1024);
        }
        return "";
    }
    
    private String part(final String s, final int beginIndex, final int n) {
        // Returns n characters from beginIndex; String.substring throws when the range falls
        // outside the string.
        return s.substring(beginIndex, beginIndex + n);
    }
    
    // Selects the comma or semicolon separated entry around the given position.
    public void selectTokenAt(final Text text, int position) {
        // A position at or past the end selects nothing.
        if (position >= text.getCharCount()) {
            return;
        }
        final String content = text.getText();
        // When the position is on a space, nothing is selected, whatever the character before it.
        if (this.part(content, position, 1).compareTo(" ") == 0) {
            if (position != 0 && (this.part(content, position - 1, 1).compareTo(",") == 0 || this.part(content, position - 1, 1).compareTo(";") == 0)) {
                return;
            }
            return;
        }
        else {
            int start = position;
            int end = position;
            // Walks back until a separator is reached or the start of the text.
            while (start > 0 && this.part(content, start, 1).compareTo(",") != 0 && this.part(content, start, 1).compareTo(";") != 0) {
                --start;
            }
            // Moves the start past the separator and one following space, if there is one.
            if (this.part(content, start, 1).compareTo(",") == 0 || this.part(content, start, 1).compareTo(";") == 0) {
                if (start + 1 < text.getCharCount() && this.part(content, start + 1, 1).compareTo(" ") == 0) {
                    start += 2;
                }
                else {
                    ++start;
                }
            }
            // Walks forward until a separator is reached or the last character.
            while (end < text.getCharCount() - 1 && this.part(content, end, 1).compareTo(",") != 0 && this.part(content, end, 1).compareTo(";") != 0) {
                ++end;
            }
            if (this.part(content, end, 1).compareTo(",") == 0 || this.part(content, end, 1).compareTo(";") == 0) {
                // When a separator follows, the selection takes it and one following space, so the
                // next entry moves up.
                if (end < text.getCharCount() - 1 && this.part(content, end + 1, 1).compareTo(" ") == 0) {
                    end += 2;
                }
                else {
                    ++end;
                }
            }
            else {
                // The last entry has no separator after it, so the selection extends back over the
                // separator before it instead. For example, "a, b" at position 3 gives start 3 and
                // end 3, and this branch turns that into the selection 1 to 4, which is ", b".
                if (start != 0) {
                    if (this.part(content, start - 1, 1).compareTo(",") == 0 || this.part(content, start - 1, 1).compareTo(";") == 0) {
                        --start;
                    }
                    else {
                        start -= 2;
                    }
                }
                ++end;
            }
            text.setSelection(start, end);
        }
    }
    
    @Override
    public boolean isBackEnabled() {
        return false;
    }
    
    @Override
    public boolean canNavigate() {
        return true;
    }
    
    public Contact findItem(final String s) {
        return (Contact) itemsById.get(s);
    }
    
    public String getOwnerName() {
        return ownerName;
    }
    
    public AbstractElementItem getItem() {
        return item;
    }
}
