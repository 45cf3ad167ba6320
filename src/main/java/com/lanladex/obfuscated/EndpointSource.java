/*
 * Base for sources of network endpoints. Subclasses supply fetchEndpoints and a target name, and
 * getEndpoints passes what they return through ArrayUtils.copy. The remaining methods are defaults
 * a subclass may override. buildEndpoints pairs every host string with every port.
 */
package com.lanladex.obfuscated;

import java.util.ArrayList;
import java.util.List;

public abstract class EndpointSource {
	public static final int[] knownPorts = { 38088, 443, 80 };
	public static final int[] primaryPorts = { 38088 };

	public Endpoint[] getEndpoints() {
		return ArrayUtils.copy(fetchEndpoints());
	}

	protected abstract Endpoint[] fetchEndpoints();

	public ProxySettings2 getProxySettings() {
		return null;
	}

	public VerifyingKey getDefaultPolicy() {
		return SettingsAccess.getDefaults();
	}

	public String getLabel() {
		return null;
	}

	public abstract String getTargetName();

	public void onUpdate(final Runnable update) {
	}

	/**
	 * The order is host-major: for targets {a, b} and ports {38088, 443} the result is a:38088,
	 * a:443, b:38088, b:443, and an empty targets or ports array gives an empty result.
	 */
	public static final Endpoint[] buildEndpoints(final String[] targets, final int[] ports) {
		final List res = new ArrayList();
		final String[] targetArray = targets;
		final int targetCount = targetArray.length;
		for (int i = 0; i < targetCount; ++i) {
			final String con = targetArray[i];
			final IpAddress addr = new IpAddress(con);
			final int[] portArray = ports;
			final int portCount = ports.length;
			for (int j = 0; j < portCount; ++j) {
				final int port = portArray[j];
				res.add(new Endpoint(addr, port));
			}
		}
		return (Endpoint[]) res.toArray(new Endpoint[res.size()]);
	}
}
