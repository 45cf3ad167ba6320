/*
 * Only the FRONTEND service has ports. getPort picks a port by server type and throws
 * NoSuchServiceException for any other service or an unlisted server type. getPorts wraps the
 * single port from getPort in an array, except for FRONTEND on PROXY, DATAPROXY or LOADER, which
 * get a whole port list.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.addresses.EServerType;
import com.lanladex.common.addresses.EServiceType;
import com.lanladex.common.addresses.NoSuchServiceException;

/**
 * This helper class resolves server types and service types into port numbers. The port resolution depends on the test flag and the
 * server and service types.
 */
public class ServerAddressResolver {

  public int[] getPorts(EServerType serverType, EServiceType serviceType) throws NoSuchServiceException {
    if (serviceType != EServiceType.FRONTEND)
      return new int[] { getPort(serverType, serviceType) };
    if (serverType != EServerType.PROXY && serverType != EServerType.DATAPROXY && serverType != EServerType.LOADER)
      return new int[] { getPort(serverType, serviceType) };
    // For example, FRONTEND on PROXY returns primaryPorts when the test flag is set and knownPorts
    // when it is not, while FRONTEND on LOGGING returns {50000}.
    return AppFlags.hasTestFlag() ? EndpointSource.primaryPorts : EndpointSource.knownPorts;
  }

  public int getPort(EServerType serverType, EServiceType serviceType) throws NoSuchServiceException {
    if (serviceType == EServiceType.FRONTEND) {
      switch (serverType) {
      case DATAPROXY:
      case PROXY:
      case LOADER:
        // getPort gives these three servers one shared port, while getPorts gives them the list
        // above.
        return 38088;
      case LOGGING:
        return 50000;
      case MONITORING:
        return 50001;
      case PING_A:
        return 13200;
      case PING_B:
        return 13201;
      case PING_HP:
        return 13202;
      case PING_SUPER:
        return 13203;
      case MACHINE:
        return 50011;
      case QUOTA:
        return 50010;
      case FRAGMENT:
        return 50012;
      case IDENTITY:
        return 50031;
      case META:
        return 50030;
      case LIST:
        return 50035;
      case LISTCHECK:
        return 50036;
      case SITEMAP:
        return 50037;
      case NOTIFICATION:
        return 50034;
      case CONTENT:
        return 50033;
      case LUCENESEARCH:
        return 50061;
      case SEARCH:
        return 50060;
      case THUMBNAIL:
        return 50070;
      case RECOMMENDER:
        return 50050;
      case SCORING:
        return 50040;
      case MANAGEMENT:
        return 50555;
      case UPLOADAUTHORITY:
        return 50038;
      }
    }
    // This is reached for non-FRONTEND services and for server types with no case, because the
    // switch falls through without returning. The message names both types.
    throw new NoSuchServiceException(serviceType + ", " + serverType);
  }
}
