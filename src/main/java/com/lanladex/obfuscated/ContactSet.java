/*
 * Holds an ordered array of contact identities, such as email and Skype entries, and supports
 * filtering, prepending, adding emails and a versioned byte form. The constructors drop null or
 * invalid entries, so the array keeps no null slots. equals and hashCode compare contents without
 * regard to order, while prepend, getByType and toString depend on it.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.domain.identity.users.contact.InvalidEmailAddressException;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashSet;

public class ContactSet implements Cloneable {

    private Identity[] contacts;

    /**
     * count sizes the array for the non-empty inputs. A valid email with a Skype name gives 2; an
     * invalid email with a Skype name leaves index at 1, so the array is cut to length 1.
     */
    public ContactSet(String email, String skypeName) {
        int count = (email == null || email.length() == 0) ? 0 : 1;
        if (skypeName != null && skypeName.length() > 0)
            count++;
        contacts = new Identity[count];

        int index = 0;
        if (email != null && email.length() > 0)
            try {
                // An invalid email is dropped; the array is trimmed afterwards so no slot stays
                // null.
                contacts[index++] = new EmailIdentity(email, false);
            } catch (InvalidEmailAddressException ex) {
                // proceed
            }
        if (skypeName != null && skypeName.length() > 0)
            contacts[index++] = new SkypeContact(skypeName);
        if (index < contacts.length)
            contacts = Arrays.copyOf(contacts, index);
    }

    /**
     * Each null is removed by swapping in a shorter array, and i steps back so the element shifted
     * into slot i is checked too. With no nulls, the caller's array itself is kept.
     */
    public ContactSet(Identity... contacts) {
        for (int i = 0; i < contacts.length; i++)
            if (contacts[i] == null) {
                contacts = ArrayUtils.removeAt(contacts, i, new Identity[contacts.length - 1]);
                i--;
            }
        this.contacts = contacts;
    }

    /**
     * The layout is a version byte, expected to be 1 and checked only by assert, then an int
     * count, then that many identities. A count below zero or above the remaining bytes throws
     * BufferUnderflowException before the array is allocated. Identities read as null are removed
     * with i stepping back, so the loop still reads exactly count identities.
     */
    public ContactSet(ByteBuffer buf) {
        byte ver = buf.get();
        assert ver == 1;
        int count = buf.getInt();
        if (count < 0 || count > buf.remaining())
            throw new BufferUnderflowException();
        contacts = new Identity[count];
        for (int i = 0; i < contacts.length; i++) {
            Identity identity = Identity.fromBuffer(buf);
            if (identity == null) {
                contacts = ArrayUtils.removeAt(contacts, i, new Identity[contacts.length - 1]);
                i--;
                continue;
            }
            contacts[i] = identity;
        }
    }

    /**
     * Creates a new ContactSet that only contains the contacts matching the given 'types'-array.
     */
    public ContactSet filter(byte[] types) {
        // Appends one matching contact at a time, keeping the original order; if nothing matches,
        // the result is an empty set.
        Identity[] filteredContacts = new Identity[0];

        for (Identity contact : contacts) {
            if (contact.hasTypeIn(types))
                filteredContacts = ArrayUtils.append(filteredContacts, contact, new Identity[filteredContacts.length + 1]);
        }

        return new ContactSet(filteredContacts);
    }

    /**
     * An equal identity already present is moved to the front instead of being duplicated; null is
     * ignored.
     */
    public void prepend(Identity identity) {
        if (identity == null)
            return;
        if (ArrayUtils.contains(contacts, identity))
            contacts = ArrayUtils.remove(contacts, identity, new Identity[contacts.length - 1]);
        contacts = ArrayUtils.insert(contacts, 0, identity, new Identity[contacts.length + 1]);
    }

    /**
     * Addresses equal to an existing contact are skipped. An invalid address throws
     * ApplicationRuntimeException, and the addresses before it stay added.
     */
    public void addEmails(String... emails) {
        if (emails == null)
            return;
        for (String emailAddress : emails) {
            try {
                EmailIdentity addedContact = new EmailIdentity(emailAddress, false);
                if (!ArrayUtils.contains(contacts, addedContact))
                    contacts = ArrayUtils.append(contacts, addedContact, new Identity[contacts.length + 1]);
            } catch (InvalidEmailAddressException ex) {
                throw new ApplicationRuntimeException(ex);
            }
        }
    }

    public byte[] getTypes() {
        byte[] array = new byte[contacts.length];
        for (int i = 0; i < contacts.length; i++)
            array[i] = contacts[i].getType();
        return array;
    }

    /**
     * Returns a copy of the array, so callers cannot reorder or replace this set's entries.
     */
    public Identity[] getContacts() {
        return contacts.clone();
    }

    /**
     * Returns the first contact of the given type in array order, or null when there is none.
     */
    public Identity getByType(byte type) {
        for (Identity c : contacts)
            if (c.getType() == type)
                return c;
        return null;
    }

    private boolean containsContact(Identity another) {
        for (int i = 0; i < contacts.length; i++)
            if (another.equals(contacts[i]))
                return true;
        return false;
    }

    @Override
    public ContactSet clone() {
        try {
            // Object.clone copies the field, so the clone and this set share one contacts array
            // reference.
            return (ContactSet)super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new ApplicationRuntimeException(ex);
        }
    }

    @Override
    public String toString() {
        return "ContactSet with " + contacts.length + " contacts. First is " + (contacts.length == 0 ? null : contacts[0]);
    }

    @Override
    public boolean equals(Object anObject) {
        // Two sets are equal when they have the same length and every contact here is found in the
        // other, so order does not matter.
        ContactSet cs = (ContactSet)anObject;
        if (cs.contacts.length != contacts.length)
            return false;
        for (Identity contact : contacts)
            if (!cs.containsContact(contact))
                return false;
        return true;
    }

    @Override
    public int hashCode() {
        // The hash of the set of contacts, so like equals it does not depend on order.
        return new HashSet<Identity>(Arrays.asList(contacts)).hashCode();
    }

    /**
     * Writes a ContactSet object to the specified ByteBuffer.
     */
    public void toBytes(ByteBuffer buf) {
        // Writes the layout that the ByteBuffer constructor reads: version 1, the count, then each
        // identity.
        buf.put((byte)1);
        buf.putInt(contacts.length);
        for (Identity cis : contacts)
            cis.toBytes(buf);
    }

    public static ContactSet fromBytes(ByteBuffer buf) {
        return new ContactSet(buf);
    }

}
