/*
 * Named entry for the getBackupDates call, built on the agent's context and keeping that agent.
 */
package com.lanladex.obfuscated;

final class GetBackupDatesRequest extends AbstractNamedEntry {

    final MainTabsFacade agent;

    GetBackupDatesRequest(MainTabsFacade agent) {
        super("getBackupDates", agent.context); //$NON-NLS-1$
        this.agent = agent;
    }

}
