package com.lanladex.obfuscated;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.graphics.Image;

/**
 * The contact identities the contact list of ContactDialogComposite edits, each shown to anyone
 * (selected) or to friends only; ContactDialog reads them sorted by kind, the edit and delete
 * listeners add, replace and remove them.
 */
public class ContactPreferencesPage extends BaseView {

	private final List contacts = new ArrayList();

	private final Set publicContacts = new HashSet();

	/**
	 * The icon of each identity, loaded on first use and freed by dispose.
	 */
	private final Map icons = new HashMap();

	public ContactPreferencesPage(ContactSet all, ContactSet visibleToAnyone) {
		contacts.addAll(Arrays.asList(all.getContacts()));
		publicContacts.addAll(Arrays.asList(visibleToAnyone.getContacts()));
	}

	/**
	 * The view that shows the list; it is refreshed when the list changes.
	 */
	public void addObserver(ControlHolder observer) {
		setListener(observer);
	}

	/**
	 * The identities ordered by their kind.
	 */
	public synchronized Identity[] getSortedPreferences() {
		Identity[] sorted = (Identity[]) contacts.toArray(new Identity[contacts.size()]);
		Arrays.sort(sorted, new NodeTypeComparator(this));
		return sorted;
	}

	/**
	 * Whether anyone, not only friends, sees the identity.
	 */
	public synchronized boolean isSelected(Identity contact) {
		return publicContacts.contains(contact);
	}

	public void addContact(Identity contact, boolean isPublic) {
		synchronized (this) {
			if (!contacts.contains(contact)) {
				contacts.add(contact);
			}
			setPublic(contact, isPublic);
		}
		fireChanged();
	}

	/**
	 * Puts the edited identity in the place of the old one.
	 */
	public void replacePreference(Identity old, Identity replacement, boolean isPublic) {
		synchronized (this) {
			int index = contacts.indexOf(old);
			publicContacts.remove(old);
			if (index >= 0) {
				contacts.set(index, replacement);
			} else if (!contacts.contains(replacement)) {
				contacts.add(replacement);
			}
			setPublic(replacement, isPublic);
		}
		fireChanged();
	}

	public void remove(Identity contact) {
		synchronized (this) {
			contacts.remove(contact);
			publicContacts.remove(contact);
		}
		fireChanged();
	}

	private void setPublic(Identity contact, boolean isPublic) {
		if (isPublic) {
			publicContacts.add(contact);
		} else {
			publicContacts.remove(contact);
		}
	}

	public synchronized Image getIcon(Identity contact) {
		CountedImage icon = (CountedImage) icons.get(contact);
		if (icon == null) {
			icon = IconProvider.getNodeIcon(contact).load();
			icons.put(contact, icon);
		}
		return icon.getImage();
	}

	public synchronized void dispose() {
		for (Iterator it = icons.values().iterator(); it.hasNext();) {
			((CountedImage) it.next()).dispose();
		}
		icons.clear();
	}
}
