package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * A link that has an address as target
 */
public class AddressedMessage extends PeerLink
{

   /**
    * Create a new link header with given type and remote target address
    */
   public AddressedMessage(SimpleAddress address, byte type)
   {
      super(address, type);
   }
   

   /**
    * Writes the type byte first and then the address, the same order read() consumes them in.
    */
   @Override
   public void toBytes(ByteBuffer bufout)
   {
     bufout.put(getType());
     getAddress().toBytes(bufout);     
   }
   
   /**
    * generic method for reading a link packet
    * @param bufin Buffer containing link packet at current read offset
    * @return the packet read
    */
   public static AddressedMessage read(ByteBuffer bufin)
   {
      // The type byte comes first, so this must stay in step with toBytes.
      byte type=bufin.get();
      final SimpleAddress remoteAddress=SimpleAddress.read(bufin);
      return new AddressedMessage(remoteAddress, type);
   }

   @Override
   public String toString()
   {
      final String typeStr=getTypeString();
      return getRemoteAddress().toString()+" ("+typeStr+")"; 
   }
      

}
