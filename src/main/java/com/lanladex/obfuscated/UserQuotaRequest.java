/*
 * Named entry for the getUserQuota call, built on the service's facade and keeping that service.
 */
package com.lanladex.obfuscated;

final class UserQuotaRequest extends AbstractNamedEntry {

    final TabRegistry service;

    UserQuotaRequest(TabRegistry service) {
        super("getUserQuota", service.facade); //$NON-NLS-1$
        this.service = service;
    }

}
