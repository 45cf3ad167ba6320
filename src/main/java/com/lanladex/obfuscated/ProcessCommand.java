package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Message that refreshes the element it is processed on.
 */
public class ProcessCommand extends SequencedMessage {

    public ProcessCommand() {
    }
    
    /**
     * The context must be a ReloadableElement, otherwise a ClassCastException is thrown.
     */
    @Override
    public void process(Object context){
        ((ReloadableElement) context).refresh();
    }

    @Override
    public byte getType(){
        // Message type code for this command; it carries no fields beyond those of
        // SequencedMessage.
        return 49;
    }
    
    public ProcessCommand(ByteBuffer buffer){
        super(buffer);
        assert buffer != null;
    }
    
    @Override
    public void toBytes(ByteBuffer buffer){
        super.toBytes(buffer);
        assert buffer != null;
    }
    
    /**
     * Returns a string representation of this request.
     *
     * @return a string representation of this request.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
