package com.lanladex.obfuscated;

import com.lanladex.common.exception.NotConnectedToNetworkException;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

/**
 * This implements a NetworkAddress which represents an IP address with port,
 * and which knows its type for purposes of connecting.
 * 
 */
public abstract class PeerLink extends NetworkAddress {

	//the address
	private SimpleAddress address;

	private final byte type;

	public PeerLink(SimpleAddress address, byte in2outScore) {
		assert(address != null);
		// The type must fit in the low three bits, that is 0 to 7.
		assert(in2outScore & 7) == in2outScore;
		this.address = address;
		type = in2outScore;
	}

	public PeerLink(InetSocketAddress inetSocketAddress, byte in2outScore) {
		this(new SimpleAddress(inetSocketAddress), in2outScore);
	}
	
	public PeerLink(ByteBuffer data, byte in2outScore) {
		this(SimpleAddress.read(data), in2outScore);
	}
	
	
	/**
	 * @return if this peer link is connected
	 */
	public boolean isConnected() {
		return(true);
	}
	

	/**
	 * @return if this peer link is usable
	 */
	public boolean isUsable() {
		// Types 0, 1, 5 and 6 count as usable.
		if(type == 0 || type == 1 
				|| type == 5 || type == 6) { 
			return(true); 
		} else {
			return(false);
		}
	}

	/**
	 * @return if this peer link is high performance 
	 */
	public boolean isHighPerformance() {
		if(type == 2) { 
			return(true); 
		} else {
			return(false);
		}
	}
	
	/**
	 * @return if this neighbor is a bad or a very bad one
	 */
	public boolean isBad() {
		if(type == 3 || type == 4) { 
			return(true); 
		} else {
			return(false);
		}
	}
	
	/**
	 * @param address
	 */
	protected void setAddress(SimpleAddress address) {
		this.address = address;
	}

	/**
	 * @return Returns the NeighborAddress.
	 */
	public SimpleAddress getRemoteAddress() {
		return address;
	}

	/**
	 * @return Returns the NeighborAddress.
	 */
	public SimpleAddress getAddress() {
		return getRemoteAddress();
	}
	
	
	@Override
	public AddressedMessage getHostAddress() {
		return new AddressedMessage(getAddress(), getType());
	}
	
	
	/**
	 * @return Returns the type.
	 */
	public final byte getType() {		return type;	}
	
    public String getTypeString() {
        switch (getType()) {
        case 3 :
            return "bad"; //$NON-NLS-1$
        case 5:
            return("super without loopback"); //$NON-NLS-1$
        case 1 :
            return "super"; //$NON-NLS-1$
        case 2:
            return "hp"; //$NON-NLS-1$
        case 0:
            return "perfect"; //$NON-NLS-1$
        default :
            return "?"; //$NON-NLS-1$
        }
    }
	
	
	/**
	 * The header byte has the top bit 0x80 set, ORed with the local link type. If there is no
	 * connection, 0x04 is ORed in instead.
	 */
	public void writeHeader(ByteBuffer sendBuffer,Network site, boolean lightweightHack) throws NotConnectedToNetworkException {
        int header = 0;
	    
        //first bit denotes if we have a message
		header |= 0x80;
		
		try {
			header |= site.getOnlineNode().getType();		
		
		} catch (NotConnectedToNetworkException e) {
			header |= 0x04;
		}
		
		
		sendBuffer.put((byte) header);
    }
	
	/**
	 * Types 0 and 1 give a KeyBlob; 2, 3 and 5 give a ConfirmableShare; any other type gives null.
	 */
	public static Connection create(SimpleAddress address, byte in2out) {
		switch(in2out) {
		case 0:
		case 1:
			return(new KeyBlob(address,in2out));
		case 2:
		case 3:
		case 5:
			return(new ConfirmableShare(address,in2out));
		}
		return(null);
	}
	


	/**
	 * Equality uses the address only and ignores the type. Comparing with a non-PeerLink throws
	 * ClassCastException.
	 */
	@Override
	public boolean equals(Object object) {
		return getAddress().equals(((PeerLink) object).getAddress());
	}
	
	public final int compareToPeer(NetworkAddress o) {
		return getAddress().compareHash(((PeerLink) o).getAddress());
	}

	/**
	 * Consistent with equals, because both use only the address.
	 */
	@Override
	public int hashCode() {
		return(getAddress().hashCode());
	}
	
	@Override
	public boolean matches(NetworkAddress other) {
		// Null gives false; any other non-PeerLink argument throws ClassCastException.
		if(other == null) {
			return(false);
		}
		PeerLink o = (PeerLink) other;
		return(getAddress().sameAddress(o.getAddress()));
	}
	
	@Override
	public String toString() {
		return getAddress().toString();
	}
	
	

	@Override
	public byte[] getBytes() {
		return(getAddress().getAddressBytes());
	}
	
	/**
	 * Default link of type 0 on port 7777, with address bytes 10, 0, 0, 0.
	 */
	public static PeerLink createDefault() {
		byte[] addressBytes = new byte[4];
		addressBytes[0] = 10;
                return(new GlobalAddress(new SimpleAddress(addressBytes, 7777),(byte) 0));
	}

	public int compareTo(Object o) {
		return compareToPeer((NetworkAddress) o);
	}
	
	
	
}
