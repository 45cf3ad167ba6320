/*
 * Backs an invite dialog of email contacts: buildItems turns the name-to-address map into
 * ContactItems, skipping invalid addresses, then into sorted selectable rows after a leading row
 * labelled with the Invitable.All message. getItems caches that list until dispose clears it, and
 * the selection set is kept exactly as the caller passes it.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.identity.users.contact.InvalidEmailAddressException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EmailContactsInviteFacade extends AbstractDialog
{

    private List cachedItems;
    /**
     * Filled by loadContacts, which runs on every buildItems call and never clears this set.
     */
    private final HashSet contacts = new HashSet();
    private HashSet selection = new HashSet();
    private final Map emailsByName;

    public EmailContactsInviteFacade(Map emails)
    {
        super(new FeedbackModel(DialogMessages.getAdd(), DialogMessages.getCancel()));
        emailsByName = emails;
    }

    public void loadContacts()
    {
        for (Iterator iterator = emailsByName.entrySet().iterator(); iterator.hasNext();)
        {
            Map.Entry entry = (Map.Entry)iterator.next();
            try
            {
                String email = (String)entry.getValue();
                // The entry's value is used as the address and its key as the second argument;
                // when EmailIdentity rejects the address with InvalidEmailAddressException, only
                // that entry is dropped.
                EmailIdentity emailIdentity = new EmailIdentity(email, (String)entry.getKey(), true);
                ContactItem contactItem = new ContactItem(emailIdentity);
                contacts.add(contactItem);
            }
            catch (InvalidEmailAddressException iaex)
            {
                // invalid addresses are skipped
            }
        }
    }

    @Override
    public DialogDescription getHeader()
    {
        return null;
    }

    @Override
    public String getTitle()
    {
        return LocalizedMessages.getString("EmailDirectInviteFriendFacade.EmailContacts");
    }

    public String[] getColumnTitles()
    {
        return (new String[]{
            "",
            LocalizedMessages.getString("EmailDireictInviteFriendFacade.Name"), LocalizedMessages.getString("EmailDirectInviteFriendFacade.Email")
        });
    }


    public List getItems()
    {
        if (cachedItems == null)
            cachedItems = buildItems();
        return cachedItems;
    }

    public List buildItems()
    {
        loadContacts();
        List rows = new ArrayList(contacts.size());
        for (Iterator iterator = contacts.iterator(); iterator.hasNext();)
        {
            Contact contact = (Contact)iterator.next();
            rows.add(new ComparableRow("dialog/mail.png", !contact.isDone(), false, contact, ((EmailIdentity)contact.getIdentity()).getDisplayNameOrName()));
        }

        // Sorting happens before the header row is inserted at index 0, so that row stays first
        // whatever the ordering.
        Collections.sort(rows);
        rows.add(0, new SelectableRow(true, true, new Object[] {
            new ImageLoader3("dialog/mail.png"), LocalizedMessages.getString("Invitable.All")
        }));
        int disabledContacts = 0;
        for (Iterator iterator1 = rows.iterator(); iterator1.hasNext();)
        {
            SelectableRow row = (SelectableRow)iterator1.next();
            if (!row.isFirst() && !row.isEnabled())
                disabledContacts++;
        }

        // The header row is disabled when every contact row is disabled; e.g. three contacts, all
        // disabled, give 3 == 4 - 1, and with no contacts 0 == 0 disables it as well.
        if (disabledContacts == rows.size() - 1)
            ((SelectableRow)rows.get(0)).setEnabled(false);
        return rows;
    }


    public void setSelection(HashSet selection)
    {
        this.selection = selection;
    }

    public HashSet getSelection()
    {
        return selection;
    }

    public HashSet getContacts()
    {
        return contacts;
    }
    
    public final void dispose()
    {
        if (cachedItems!=null)
        {
            // Clearing the cache makes the next getItems call rebuild the rows and reload
            // contacts.
            cachedItems = null;
        }
    }
    
}
