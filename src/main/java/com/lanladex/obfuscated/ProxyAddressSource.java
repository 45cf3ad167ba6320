package com.lanladex.obfuscated;

import com.lanladex.common.addresses.EServerType;
import com.lanladex.common.addresses.EServiceType;
import com.lanladex.loader2.service.IApplicationInfo;

import java.util.Arrays;

/**
 * Endpoints of the proxy server, highest port first, reached through the internet proxy the
 * application info names.
 */
public class ProxyAddressSource extends EndpointSource {

	private final IApplicationInfo info;

	public ProxyAddressSource(IApplicationInfo info) {
		this.info = info;
	}

	@Override
	protected Endpoint[] fetchEndpoints() {
		Endpoint[] endpoints = ArrayUtils.copy(ServerInfos.getInstance()
				.getReadyServerInfo(EServerType.PROXY).getEndpoints(EServiceType.FRONTEND));
		Arrays.sort(endpoints, new PortComparator(this));
		return endpoints;
	}

	@Override
	public ProxySettings2 getProxySettings() {
		return new ProxySettings2(info);
	}

	@Override
	public String getTargetName() {
		return EServerType.PROXY.toString();
	}
}
