/*
 * Holds an IPv4 address as four raw bytes plus a port kept within 1025 to 65535. Whichever of the
 * bytes or the InetAddress is missing is built lazily from the other. toBytes and read use a
 * versioned form: a version byte of 1, four bytes through the Xor byte helpers, then a two-byte
 * port. Ordering, equality and the private-range checks use the first four bytes and the port.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

/**
 * Small class for handling IP+port addresses
 */
public class SimpleAddress implements Comparable
{

   /**
    * The default matches the lower bound that setPort enforces.
    */
   private int port = 1025;

   /**
    * binary representation of ip
    */
   private byte[] ip;

   /**
    * Not serialized; getInetAddress rebuilds it from ip when it is null.
    */
   private transient InetAddress addr;

   private SimpleAddress()
   {
   }

   public SimpleAddress(InetSocketAddress remoteAddress)
   {
      setPort(remoteAddress.getPort());
      ip = remoteAddress.getAddress().getAddress();
   }

   public SimpleAddress(InetAddress remoteAddress, int remotePort)
   {
      setPort(remotePort);
      addr = remoteAddress;
      ip = remoteAddress.getAddress();
   }

   public SimpleAddress(Endpoint it)
   {
      this(it.getInetAddress(), it.getPort());

   }

   public SimpleAddress(byte[] ip, int remotePort)
   {
      setPort(remotePort);
      this.ip = ip;
   }

   private void readValues(ByteBuffer buffer)
   {
      // Only version 1 is understood; any other value throws ApplicationRuntimeException.
      final byte version = buffer.get();
      if( version != 1 )
      {
         throw new ApplicationRuntimeException(
               "Could not read Simpleaddress: wrong version " + version);

      }
      ip = new byte[4];
      BinaryCodec.readXorBytes(buffer, ip);
      // setPort raises a stored port below 1025, so 80 reads back as 1025.
      setPort(BinaryCodec.readUnsigned(buffer, 2));
   }

   public SimpleAddress(String remoteAddress, int remotePort)
         throws UnknownHostException
   {
      addr = InetAddress.getByName(remoteAddress);
      ip = addr.getAddress();
      setPort(remotePort);

   }

   /**
    * Parses "hostname:port" format
    */
   public SimpleAddress(String string) throws UnknownHostException
   {
      // Splits at the first colon, so "host:4000" gives host "host" and port 4000; with no colon,
      // substring throws StringIndexOutOfBoundsException.
      this(string.substring(0, string.indexOf(':')), Integer.parseInt(string
            .substring(string.indexOf(':') + 1)));
   }

   public static SimpleAddress read(ByteBuffer bufin)
   {
      final SimpleAddress re = new SimpleAddress();
      re.readValues(bufin);
      return re;
   }

   public int getPort()
   {
      return port;
   }

   /**
    * Compares the four bytes as unsigned values, then the ports: 10.x against 192.x gives 10 - 192
    * = -182, and equal addresses with ports 2000 and 1500 give 500.
    */
   public int compareHash(SimpleAddress other)
   {
      assert other != null;
      this.getAddressBytes(); // check if loaded
      byte[] itip = other.getAddressBytes();
      for (int i = 0; i < 4; i++)
      {
         int d = (ip[i] & 0xff) - (itip[i] & 0xff);
         if( d != 0 ) { return d; }
      }
      return port - other.port;
   }

   /**
    * Can be used to check if peers behind NAT share the same external gateway
    * address
    */
   public boolean sameAddress(SimpleAddress it)
   {
      /* internal addresses always count as matching */
      if( it.isInternal() || isInternal() ) {
         // If either side is loopback or private, the two count as the same without comparing any
         // bytes.
         return true;
      }

      this.getAddressBytes(); // check if loaded
      byte[] itip = it.getAddressBytes();
      for (int i = 0; i < 4; i++)
      {
         if( itip[i] != ip[i] ) { return false; }
      }
      return true;
   }

   public boolean isLoopback()
   {
      return this.ip[0] == 127;
   }

   /**
    * Checks if this is a loopback address or one of the local network
    * addresses (10.x.x.x, 192.168.x.x and 172.16.x.x to 172.31.x.x)
    * 
    * @return true if this point is inside a local network
    */
   public boolean isInternal()
   {
      getAddressBytes(); // check if loaded
      // The mask test matches second bytes 16 to 31: 20 is 0x14, which masks to 0x10.
      return isLoopback() || ip[0] == 10
            || (ip[0] == (byte) 172 && (ip[1] & 0xf0) == 0x10)
            || (ip[0] == (byte) 192 && ip[1] == (byte) 168);
   }

   @Override
   public boolean equals(Object o)
   {
      // Equal when the ports and all four address bytes match; addr is not compared.
      SimpleAddress other = (SimpleAddress) o;

      if( other.port != port ) { return false; }
      this.getAddressBytes(); // check if loaded
      byte[] itip = other.getAddressBytes();
      for (int i = 0; i < 4; i++)
      {
         if( itip[i] != ip[i] ) { return false; }
      }
      return true;
   }

   @Override
   public int hashCode()
   {
      int re = 0;
      for (int i = 0; i < 4; i++)
      {
         // Each byte moves six bits, and the port is ORed in after a four-bit shift, so the bits
         // of neighbouring parts overlap; equal objects still hash alike because only ip and port
         // are used.
         re <<= 6;
         re |= ip[i];
      }
      re <<= 4;
      re |= port;

      return re;
   }

   public byte[] getAddressBytes()
   {
      if( ip == null )
      {
         // Fills ip from addr on first use; the "check if loaded" calls elsewhere depend on this.
         ip = addr.getAddress();
      }
      return ip;
   }

   public InetAddress getInetAddress()
   {
      if( addr == null )
      {
         try
         {
            // The checked UnknownHostException is rethrown as ApplicationRuntimeException.
            addr = InetAddress.getByAddress(ip);
         }
         catch (UnknownHostException e)
         {
            throw new ApplicationRuntimeException(e);
         }
      }
      return addr;
   }

   public void toBytes(ByteBuffer bufout)
   {
      getAddressBytes(); // trigger
      bufout.put((byte) 1); // version
      BinaryCodec.writeXorBytes(ip, bufout);
      // Two bytes are enough because setPort caps the port at 65535.
      BinaryCodec.writeIntBytes(port, bufout, 2); // 2 bytes = short
   }

   @Override
   public String toString()
   {
      return getInetAddress().toString() + ":" + port;
   }

   public SocketAddress getSocketAddress()
   {

      return new InetSocketAddress(getInetAddress(), port);
   }

   public void setPort(int inPort)
   {
      // For example, 80 becomes 1025 and 70000 becomes 65535.
      int port = inPort;
      // ports are clamped to the range 1025..65535
      if( port < 1025 )
      {
         port = 1025;
      }
      if( port > 0xffff )
      {
         port = 0xffff;
      }
      this.port = port;
   }

   @Override
   public int compareTo(Object o1)
   {
      SimpleAddress other = (SimpleAddress) o1;
      return this.compareHash(other);
   }

}
