/*
 * Holds the current connection and passes it on to the network object whenever it is set, both in
 * the private constructor and in setConnection. Address checks and connection state are answered
 * from the held connection, and the routing table comes from the network.
 */
package com.lanladex.obfuscated;

import java.net.UnknownHostException;

public class ConnectionHolder {

    Network network;
    Connection connection;

    public ConnectionHolder(Network network, ConnectionSettings settings) throws UnknownHostException {
        this(network, new KeyBlob(new SimpleAddress(settings.getBindAddress(),
                settings.getLocalPort()), (byte) 0));
    }

    public ConnectionHolder(Network network) {
        // Starts with no connection, so isConnected is false and every address is refused until
        // setConnection supplies one.
        this(network, (Connection) null);
    }

    private ConnectionHolder(Network network, Connection connection) {
        this.connection = connection;
        this.network = network;
        this.network.setConnection(connection);
    }

    public Connection getConnection() {
        return this.connection;
    }

    /**
     * An address is allowed only when a connection exists and that connection's address matches
     * it.
     */
    public boolean isAddressAllowed(SimpleAddress address) {
        if (this.connection != null
                && this.connection.getAddress().sameAddress(address)) {
            return true;
        }

        return false;
    }

    public MessageRouter getRoutingTable() {
        return this.network.getNodes();
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
        this.network.setConnection(this.connection);
    }

    public boolean isConnected() {
        return (this.connection != null);
    }
}
