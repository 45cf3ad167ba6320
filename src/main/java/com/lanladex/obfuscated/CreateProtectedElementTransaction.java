/*
 * Builds the elements of a new protected space in one branch: a friends group, a shared folder
 * linked to it, an encrypted user profile with its key element, and a favorites folder. The
 * constructor captures the message, key pair and a server-time start stamp. runSteps creates the
 * elements, adds them to the branch, and then records account details that getTrigger returns. No
 * steps are added and locking is off. Afterwards, only changed folder elements fire an event.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;

import java.util.ArrayList;

/**
 * Creates a protected data space with a folder and a friends group.
 * 
 * 
 */
public class CreateProtectedElementTransaction extends AbstractTransaction {

    private ElementKey targetKey;

    private String password;

    private ElementKey parentKey;

    private Message301 message;

    ElementKey baseKey;

    private UserName2 rules;

    private VersionedPrivateKey privateKey;

    private VerifyingKey verifyingKey;

    private AccountDetails2 accountDetails;

    private long startTime;

    /**
     * Fails on the assertion when assertions are enabled; otherwise every field stays null.
     */
    public CreateProtectedElementTransaction() {
        assert false;
    }

    /**
     * Creates a protected folder stucture with an encrypted user profile
     * 
     * @param message
     * @param rules
     * @param targetKey
     * @param password
     * @param nextKey
     * @param issuingKeys
     */
    public CreateProtectedElementTransaction(final Message301 message, final UserName2 rules,
            final ElementKey targetKey, final String password, final ElementKey nextKey,
            final CipherPair issuingKeys) {
        super(message.getKey());
        // The nextKey argument is stored as targetKey and the targetKey argument as parentKey. The
        // folder is later created under parentKey.
        this.targetKey = nextKey;
        this.password = password;
        this.parentKey = targetKey;
        this.baseKey = message.getKey();
        this.message = message;
        this.rules = rules;
        // The pair is split here: its decoder becomes the verifying key handed to the profile, and
        // its encoder becomes the private key used for the folder and for decryption.
        this.verifyingKey = issuingKeys.getDecoder();
        this.privateKey = issuingKeys.getEncoder();
        // Taken once, so the folder gets the construction time rather than the time runSteps runs.
        this.startTime = ServerClock.currentServerMillis();
    }

    @Override
    protected void addSteps(final ArrayList steps) {
        // no steps required
    }

    @Override
    protected boolean isLockingEnabled() {
        // no locking needed
        return false;
    }

    @Override
    protected void runSteps(final ElementBranch c) throws TransactionExecutionException {

        try {

            // create friends
            final AllFriendsElement allFriendsGroup = new AllFriendsElement(this.baseKey);
            // create the shared folder linked to the friends group above
            final SafeFileName name = new SafeFileName(message.getName());
            // The folder needs the group's history, so the group is built first. setSource then
            // points the group back at the folder.
            final FolderElement sharedFolder = new FolderElement(c, parentKey, message.getName(), password, targetKey,
                    baseKey, startTime, privateKey, allFriendsGroup.toHistory());
            // register folder ownership
            sharedFolder.setOwnership(name, sharedFolder.getOwnerKey(), sharedFolder.getCreatedAt());

            allFriendsGroup.setSource(sharedFolder);

            // create encrypted user profile
            final UserElement en = new UserElement(c, this.message, rules, allFriendsGroup.getKey(), verifyingKey,
                    sharedFolder);
            // The message's birthday, gender and country go into the profile's timestamp, flags
            // and trust level.
            en.setTimestamp(message.getBirthdayMillis());
            en.setFlags(message.getGender());
            en.setTrustLevel(message.getCountry());

            // key element for the user profile
            final KeyedElement2 eak = new KeyedElement2(en, allFriendsGroup.getCipherKey(), this.message, null);
            // add key for user profile to user profile
            en.getKeySet().addKey(eak.getKey());
            // add all elements to the branch
            c.addElement(en);
            c.addElement(eak);
            c.addElement(allFriendsGroup);
            c.addElement(sharedFolder);
            // create the favorites folder
            addFavoritesFolder(c, en);

            // Set only after every element was added. If an ElementException is thrown earlier,
            // getTrigger keeps returning null.
            this.accountDetails = new AccountDetails2(message.getIdentity());

        } catch (final InvalidFileNameException e) {
            // Invalid names become an unchecked ApplicationRuntimeException, while element errors
            // are wrapped as TransactionExecutionException.
            throw new ApplicationRuntimeException(e);
        } catch (final ElementException e) {
            throw new TransactionExecutionException(e);
        }
    }

    /**
     * The favorites folder is owned by the message's key, and its key is put into the profile's
     * key set under 0. The assertion expects no key of the default type yet, so this can run only
     * once per profile.
     */
    private void addFavoritesFolder(final ElementBranch c, final UserElement en) throws InvalidFileNameException {

        final FavoritesFolder lf = new FavoritesFolder(en, c);
        final SafeFileName name = new SafeFileName(message.getName());

        lf.setOwnership(name, message.getKey(), lf.getCreatedAt());

        assert en.getKeySet().keysOfDefaultType().isEmpty();
        en.getKeySet().putKey(lf.getKey(), 0);
        c.addElement(lf);
    }

    @Override
    public AccountDetails2 getTrigger() {
        return accountDetails;
    }

    @Override
    protected ElementKeyedRecord decryptElements(final Element2[] items) {
        // Decryption uses a bundle built from this transaction and the private key split off in
        // the constructor.
        return new MultiFieldRecord(new KeyBundle(new KeyedItemAdapter(this), this.privateKey));
    }

    @Override
    protected void executeWith(TransactionalElementCache cache) {
    }

    @Override
    protected void sendChanges(Element2[] elements, Element2[] changedElements, EventManager events) {
        // Only FolderElement instances among the changed elements fire a GENERAL event. The
        // profile, key element and group fire none.
        for (Element2 element : changedElements) {
            if (element instanceof FolderElement) {
                events.fireOn(element, null, EEventType.GENERAL);
            }
        }

    }

    @Override
    public short getType() {
        return 100;
    }
}
