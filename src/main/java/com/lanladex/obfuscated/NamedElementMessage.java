package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class NamedElementMessage extends AbstractRecord 
{

    private String description;
    
    private ElementKey elementKey;
    
    
    public NamedElementMessage(ElementKey key, String description) 
    {
        super();
        // Asserts only run when assertions are enabled; a null description otherwise just goes
        // unwritten.
        assert description != null;
        this.description = description;
        this.elementKey = key;
    }


	@Override
	public short getType() {
		return 1407;
	}

    
    /**
     * Empty constructor; the fields are filled in by {@link #readBody(ByteBuffer)}.
     */
	public NamedElementMessage() {}
    

	@Override
	public int readBody(ByteBuffer in) {
        int version = super.readBody(in);

        byte nfields = in.get();
        for (int i = 0; i < nfields; i++) {
            int ftype = BinaryCodec.readEncodedShort(in);
            int tag = in.getInt();

            // for object-type fields, remember location in case we don't know
            // the field and want to skip parsing it
            int fieldStart = in.position();

            switch (tag) {
                // Tag for the description; it must match the tag in writeBody.
                case 1028554796:
                    this.description = BinaryCodec.readUtf16String(in);
                    break;

                // Tag for the element key; a null key is left out on write.
                case 506342240:
                    this.elementKey = ElementKey.createFromData(in);
                    break;


                default:
                    addEntry(in, ftype, tag, version);
            }
            checkReadLength(in, fieldStart, ftype, tag);
        }
        return 1 + version;
	}


	@Override
	public int writeBody(ByteBuffer out) {
        int version = super.writeBody(out);

        // keep track of number of fields that are actually present
        byte nfields = 0;
        // remember this position to store the field count later
        int countPos = reserveByte(out);

        // write final fields

        if (this.description != null) {
            nfields++;

            int lengthPos = reserveLength(out, 1028554796);
             BinaryCodec.writeUtf16String(this.description, out);
             patchLength(out, lengthPos);
        }

        if (this.elementKey != null) {
            nfields++;

            int lengthPos = reserveLength(out, 506342240);
            this.elementKey.toBytes(out);
            patchLength(out, lengthPos);
        }

        //--- end of message
        writeEntries(out, nfields, countPos, version);
        return 1 + version;
	}
}
