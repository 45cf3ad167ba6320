/*
 * Lists server roles and links each one to an address scheme and a wire form. Local test addresses
 * are built from each constant's position. The management address comes from a system property,
 * then a test flag, then a fixed default. Constants cross a ByteBuffer as their ordinal, so
 * reordering or inserting constants changes both test addresses and the encoding. A role can also
 * be guessed from a class name.
 */
package com.lanladex.common.addresses;

import com.lanladex.obfuscated.ServerAddressResolver;
import com.lanladex.obfuscated.IpAddress;
import com.lanladex.obfuscated.Answer;
import com.lanladex.obfuscated.AppFlags;

import java.nio.ByteBuffer;

public enum EServerType {
	SCORING, QUOTA,
	IDENTITY,
	LOGGING,
	CONTENT,
	MACHINE,
	FRAGMENT,
	SEARCH,
	RECOMMENDER,
	META,
	PING_A,
	PING_B,
	PING_HP,
	PING_SUPER,
	MONITORING,
	NOTIFICATION,
	MANAGEMENT,
	LOADER,
	LIST,
	THUMBNAIL,
	TEMPLATE,
	BACKUP,
	DUMMY,
	SHORT_TEMPLATE,
	WEB_SERVER,
	HEARTBEAT,
	IMPORTER,
	MAINTENANCE,
	PROXY,
	USAGE,
	DATAPROXY,
	ACTIVITY,
	PURCHASE,
	FRAGDEL, LISTCHECK, GIFTCARD, SITEMAP, WEB_MONITORING, REFERRAL, LUCENESEARCH, UPLOADAUTHORITY,
	THRIFT, FILEREPAIR, LISTVERIFIER, MASTER, REPLICA,
	LATEST,
	BLOCK, PIECE, LIST2, BLOCKMANAGEMENT, UNUSED2, UNUSED3;

	public static EServerType PROXY_TYPE_TO_USE = PROXY;
	public static ServerAddressResolver PORTS = new ServerAddressResolver();

	/**
	 * Builds a loopback address. The second octet picks the cluster set, the third is the cluster
	 * id, and the fourth is the ordinal plus two. For example, MANAGEMENT is ordinal 16, so (true,
	 * 0) gives 127.0.0.18.
	 */
	public String getLocalTestAddress(boolean bFirstCluster, int clusterId) {
		String s = "127.";

		s += (bFirstCluster ? "0." : "1.");
		s += clusterId + ".";
		s += (ordinal() + 2);
		return s;
	}

	public static String getManagementServerAddress() {
		// A system property such as lanladex.server.management overrides both the test and default
		// addresses.
		String sProp = System.getProperty("lanladex.server." + MANAGEMENT.name().toLowerCase());
		if (sProp != null) {
			return sProp;
		}
		// Used only when no property is set, so a property wins even in test mode.
		if (AppFlags.hasTestFlag()) {
			return MANAGEMENT.getLocalTestAddress(true, 0);
		}
		return "management.service.example";
	}

	public static IpAddress getManagementServer() {
		return new IpAddress(getManagementServerAddress());
	}

	public void toBytes(ByteBuffer dest) {
		dest.putInt(ordinal());
	}

	/**
	 * Reads a four-byte int written by toBytes and uses it as an ordinal; a value outside the
	 * constant range makes the array lookup throw ArrayIndexOutOfBoundsException.
	 */
	public static EServerType createFromData(ByteBuffer in) {
		return EServerType.values()[in.getInt()];
	}

	public Answer getDefaultServerInfo() {
		return new Answer(this, (byte) 3);
	}

	public static final EServerType DEFAULT_SERVER_TYPES[] = new EServerType[]{MACHINE, QUOTA, USAGE, IDENTITY, PROXY, DATAPROXY, META, CONTENT, LIST, UPLOADAUTHORITY,};

	/**
	 * Anonymous classes are replaced by their nearest named superclass before matching. The match
	 * is case-insensitive. For a class named ListCheckServer, both LIST and LISTCHECK match and
	 * LISTCHECK is kept; with equal lengths, the earlier constant stays because the comparison is
	 * strict.
	 */
	public static EServerType guessMyType(Class type) {
		while (type.isAnonymousClass()) {
			type = type.getSuperclass();
		}
		String classname = type.getSimpleName();
		EServerType myType = null;
		// the longest type name contained in the class name wins
		for (EServerType serverType : values()) {
			if (classname.toLowerCase().contains(serverType.name().toLowerCase())) {
				if (myType == null || serverType.name().length() > myType.name().length()) {
					myType = serverType;
				}
			}
		}
		if (myType == null) {
			myType = DUMMY;
		}
		return myType;
	}
}
