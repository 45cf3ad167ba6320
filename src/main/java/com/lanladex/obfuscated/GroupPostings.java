/*
 * A transaction that creates a child group named "Group Postings" (or a supplied folder name)
 * under either a user element or another child group, and records the new element's key. The
 * constructor creates a BaseTargetFinder keyed on the owner, and addSteps appends it to the step
 * list. runSteps uses it to make the name unique in the parent before creating and registering the
 * child. getResultKey stays null until runSteps has run. The body format adds one entry-count byte
 * to the base body.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.InvalidFileNameException;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class GroupPostings extends AbstractTransaction {
    private ElementKey resultKey;
    private ElementKey parentKey;
    private SafeFileName postingFolder;
    private BaseTargetFinder link;

    public GroupPostings(UserElement user) {
        super(user);
        try {
            // This name is a fixed literal, so InvalidFileNameException is rethrown as an
            // unchecked exception.
            postingFolder = new SafeFileName("Group Postings");
            link = new BaseTargetFinder(user.getKey());
        } catch (InvalidFileNameException e) {
            // can never occur
            throw new RuntimeException(e);
        }
    }

    public GroupPostings(ChildGroup group, SafeFileName postingFolder, ElementKey parentKey) {
        super(group);
        // The assert runs only when assertions are enabled.
        assert group.getKey().getElementType() == 25;
        this.postingFolder = postingFolder;
        this.parentKey = parentKey;
        this.link = new BaseTargetFinder(group.getKey());
    }

    public ElementKey getResultKey() {
        return resultKey;
    }

    @Override
    protected void addSteps(ArrayList steps) {
        super.addSteps(steps);
        steps.add(link);
    }

    @Override
    protected void runSteps(ElementBranch entry) throws TransactionFailedException2 {
        // The first entry argument is cast to FolderNode, so any other argument type fails with
        // ClassCastException.
        FolderNode parent = (FolderNode) entry.getArguments()[0];
        // The field is replaced by the unique name, so after a run it holds the adjusted name.
        postingFolder = (SafeFileName) link.createUniqueName(parent, postingFolder);
        ChildGroup person;
        // A UserElement parent uses the user constructor; any other parent is cast to ChildGroup
        // and also receives parentKey.
        if (parent instanceof UserElement) {
            person = new ChildGroup((UserElement) parent, postingFolder, entry);
            person.setOwnership(getOwnerData(), getInstanceKey(), person.getCreatedAt());
        } else {
            person = new ChildGroup((ChildGroup) parent, entry, postingFolder, parentKey);
            person.setOwnership(getOwnerData(), getInstanceKey(), person.getCreatedAt());
        }
        entry.addElement(person);
        resultKey = person.getKey();
        link.register(parent, postingFolder, resultKey);
    }

    @Override
    public short getType() {
        return 165;
    }

    public GroupPostings() {
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        int res = super.readBody(buffer);
        // The count is a signed byte, so a stored value above 127 reads as negative and the loop
        // does not run.
        byte entries = buffer.get();
        for (int i = 0; i < entries; i++) {
            // Each entry starts with an encoded short length and an int key. checkReadLength then
            // compares how far addEntry read from pos against len.
            int len = BinaryCodec.readEncodedShort(buffer);
            int key = buffer.getInt();
            int pos = buffer.position();
            this.addEntry(buffer, len, key, res);
            checkReadLength(buffer, pos, len, key);
        }
        // Adds one for the count byte read above.
        return res + 1;
    }

    @Override
    public int writeBody(ByteBuffer buffer) {
        int res = super.writeBody(buffer);
        byte entries = 0;
        // Reserves the count byte first, and writeEntries receives its position so it can be
        // filled in later.
        int save = reserveByte(buffer);
        this.writeEntries(buffer, entries, save, res);
        return res + 1;
    }
}
