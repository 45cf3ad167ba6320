/*
 * Access-rights transaction that turns off locking and cryptree handling, depends only on its own
 * element key and grants no write access types. Instead of decrypting elements, it returns a
 * simple record built from the session share group's update queue. Its body holds the inherited
 * body, then a count byte, then length-prefixed entries.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;

/**
 * An {@link ElementAccessRightsTransaction} without locking or cryptree handling
 * that grants no write access types.
 */
public class MultiEntryItem extends ElementAccessRightsTransaction {

	public MultiEntryItem(ElementKey recipient, FolderNode element) {
		super(recipient, element);
	}
	
    @Override
	protected boolean isLockingEnabled()
    {
        return false;
    }

    @Override
	protected boolean isCryptreeEnabled() {
        return false;
	}
	
    @Override
	protected void addSteps(ArrayList messages) {
		super.addSteps(messages);
		// The target key filter is placed after all inherited steps.
		messages.add(new ElementKeyFilter(targetKey, true, ElementTypeCodes.GROUP_C));
    }
    
    @Override
	protected Collection collectDependents(Element2[] elements) {
		ArrayList list = new ArrayList();
		
		// The dependency list always holds exactly one key, built from this transaction's element
		// key; the elements argument is not consulted.
		list.add(new KeyKey(getElementKey()));
		
		
		return list;
    }

    @Override
	protected EWriteAccessType[] collectAccessTypes(Element2[] obj) {
		return new EWriteAccessType[0];
    }
    
    @Override
	protected ElementKeyedRecord decryptElements(Element2[] nodes) {
		return new SimpleRecord(AppContext.getSession().getShareGroup().getUpdateQueue());
    }
    
    @Override
	public short getType() {
		return 159;
    }
    
    public MultiEntryItem() {
		super();
	}
    
    @Override
	public int readBody(ByteBuffer data)
    {
        int offset = super.readBody(data);
        // The count is read as a signed byte, so a stored value above 127 comes back negative and
        // the loop reads no entries.
        int count = data.get();
        for (int i = 0; i < count; i++)
        {
            // Each entry is preceded by an encoded short length and an int length, and both are
            // passed on with the start position so the read can be checked.
            int legacyLength = BinaryCodec.readEncodedShort(data);
            int itemLength = data.getInt();
            int pos = data.position();
            addEntry(data, legacyLength, itemLength, offset);
            checkReadLength(data, pos, legacyLength, itemLength);
        }
        // Adds one to the superclass result for the count byte that follows the inherited body;
        // writeBody does the same on the write side.
        return offset + 1;
    }
    
    @Override
    public int writeBody(ByteBuffer data)
    {
        int offset = super.writeBody(data);
        writeEntries(data, (byte) 0, reserveByte(data), offset);
        return offset + 1;
    }
    
}
