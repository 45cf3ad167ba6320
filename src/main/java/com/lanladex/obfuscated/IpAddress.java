package com.lanladex.obfuscated;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

public class IpAddress {
	private String address;
	private CachedDnsLookup resolver;
	private byte[] addressBytes;

	public IpAddress(final String address) {
		this.address = address;
		assert address != null;
	}

	public IpAddress(final ByteBuffer data) {
		data.get(this.addressBytes = new byte['\u0004']);
	}

	public void toBytes(final ByteBuffer buffer) {
		try {
			buffer.put(this.getAddressBytes());
		} catch (UnknownHostException e) {
			throw new RuntimeException(e);
		} catch (InterruptedException e2) {
			throw new RuntimeException(e2);
		}
	}

	public byte[] getAddressBytes() throws UnknownHostException, InterruptedException {
		if (this.addressBytes == null) {
			final byte[] result = this.getInetAddress().getAddress();
			// only literal addresses are cached, host names are resolved again
			if (this.isNumericAddress(this.address)) {
				this.addressBytes = result;
			}
			return result;
		}
		return this.addressBytes;
	}

	public String getAddressString() {
		if (this.address == null) {
			this.address = new StringBuilder(String.valueOf(this.addressBytes[0] & 0xFF)).append(".")
					.append(this.addressBytes[1] & 0xFF).append(".").append(this.addressBytes[2] & 0xFF).append(".")
					.append(this.addressBytes[3] & 0xFF).toString();
		}
		return this.address;
	}

	public void startResolve() {
		if (this.addressBytes == null && !this.isNumericAddress(this.address)
				&& (this.resolver == null || this.resolver.isExpired())) {
			this.resolver = new CachedDnsLookup(this.address);
		}
	}

	public InetAddress getInetAddress() throws UnknownHostException, InterruptedException {
		if (this.addressBytes == null) {
			if (this.isNumericAddress(this.address)) {
				return InetAddress.getByName(this.address);
			}
			if (this.resolver == null || this.resolver.isExpired()) {
				this.resolver = new CachedDnsLookup(this.address);
			}
			return this.resolver.getAddress(3000);
		} else {
			return InetAddress.getByAddress(this.addressBytes);
		}
	}

	private boolean isNumericAddress(final String address) {
		final char[] chars = address.toCharArray();
		for (final char c : chars) {
			if (!Character.isDigit(c) && (c != '.')) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean equals(final Object obj) {
		try {
			return ArrayUtils.equals(this.getAddressBytes(), ((IpAddress) obj).getAddressBytes());
		} catch (UnknownHostException e) {
			throw new RuntimeException(e);
		} catch (InterruptedException e2) {
			throw new RuntimeException(e2);
		}
	}

	@Override
	public int hashCode() {
		try {
			final byte[] address = this.getAddressBytes();
			return (address[0] << 24) | (address[1] << 16) | (address[2] << 8) | address[3];
		} catch (UnknownHostException e) {
			throw new RuntimeException(e);
		} catch (InterruptedException e2) {
			throw new RuntimeException(e2);
		}
	}

	@Override
	public String toString() {
		return this.getAddressString();
	}
}
