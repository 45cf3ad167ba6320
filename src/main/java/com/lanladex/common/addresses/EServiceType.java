/*
 * Lists service kinds, encodes each as a single ordinal byte, and guesses a kind from a class or
 * service name.
 */
package com.lanladex.common.addresses;

import java.nio.ByteBuffer;

public enum EServiceType {
	FRONTEND, BACKEND, ADMIN, RAW, UNUSED0, REPLICATION, STATUS, SERVICE_TEMPLATE, UNUSED1, UNUSED2, UNUSED3;

	public static EServiceType guessMyType(Class type) {
		while (type.isAnonymousClass()) {
			type = type.getSuperclass();
		}
		return guessMyType(type.getSimpleName());
	}

	/**
	 * Names of four characters or fewer, and names that match nothing, give FRONTEND. Otherwise
	 * the first constant in declaration order found in the upper-cased name wins, e.g. AdminStatus
	 * gives ADMIN.
	 */
	public static EServiceType guessMyType(String serviceName) {
		if (serviceName.length() <= 4) {
			return FRONTEND;
		}
		serviceName = serviceName.toUpperCase();
		for (EServiceType type : values()) {
			if (serviceName.contains(type.name())) {
				return type;
			}
		}
		return FRONTEND;
	}

	public static EServiceType createFromData(ByteBuffer in) {
		return EServiceType.values()[in.get()];
	}

	public void toBytes(ByteBuffer out) {
		out.put((byte) ordinal());
	}
}
