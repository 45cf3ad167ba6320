/*
 * Message with three optional fields (element key, machine id and transfer record) held in a
 * tagged body. The body is a count byte, then for each present field an encoded length, an int tag
 * and the field data. writeBody reserves the count and each length before writing and patches each
 * length afterwards. readBody reads the fields in any order by switching on the tag and passes
 * unknown tags to addEntry. A null field is not written and so is not counted.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.MachineId;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class MachineKeyMessage extends SerializableMessage
{

    public MachineKeyMessage(ElementKey elementkey, MachineId machineid, TransferRecord trafficreport)
    {
        elementKey = elementkey;
        machineId = machineid;
        data = trafficreport;
    }

    public short getType()
    {
        return 1425;
    }

    public MachineKeyMessage()
    {
    }

    public int readBody(ByteBuffer bytebuffer)
    {
        int i = super.readBody(bytebuffer);
        byte count = bytebuffer.get();
        // count is a signed byte, and the loop reads exactly that many tagged fields, in whatever
        // order they appear.
        for(int j = 0; j < count; j++)
        {
            int k = BinaryCodec.readEncodedShort(bytebuffer);
            int l = bytebuffer.getInt();
            // Start of the field data; it is passed to checkReadLength with the declared length k
            // and tag l after each field is read.
            int fieldStart = bytebuffer.position();
            switch(l)
            {
            case 1355333949:
                elementKey = ElementKey.createFromData(bytebuffer);
                break;

            case 825312327:
                machineId = MachineId.createFromData(bytebuffer);
                break;

            case -892481550:
                data = (TransferRecord)GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(bytebuffer);
                break;

            default:
                addEntry(bytebuffer, k, l, i);
                break;
            }
            checkReadLength(bytebuffer, fieldStart, k, l);
        }

        // Returns the superclass value plus one, the same value writeBody returns.
        return i + 1;
    }

    public int writeBody(ByteBuffer bytebuffer)
    {
        int i = super.writeBody(bytebuffer);
        byte j = 0;
        // The count is known only after the optional fields are checked, so a byte is reserved
        // here and its position goes with the final count to writeEntries.
        int k = reserveByte(bytebuffer);
        if(elementKey != null)
        {
            j++;
            // The length slot is reserved before the data and patched after it, because the
            // field's encoded size is known only once the field is written.
            int i1 = reserveLength(bytebuffer, 1355333949);
            elementKey.toBytes(bytebuffer);
            patchLength(bytebuffer, i1);
        }
        if(machineId != null)
        {
            j++;
            int j1 = reserveLength(bytebuffer, 825312327);
            machineId.toBytes(bytebuffer);
            patchLength(bytebuffer, j1);
        }
        if(data != null)
        {
            j++;
            int k1 = reserveLength(bytebuffer, -892481550);
            data.toBytes(bytebuffer);
            patchLength(bytebuffer, k1);
        }
        writeEntries(bytebuffer, j, k, i);
        return i + 1;
    }

    private MachineId machineId;
    private ElementKey elementKey;
    private TransferRecord data;
}
