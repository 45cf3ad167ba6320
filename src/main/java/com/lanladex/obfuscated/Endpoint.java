/*
 * Pairs an IpAddress with a port. resolve starts the address lookup and getInetAddress returns the
 * resolved address. Two endpoints are equal when both address and port match, and toString gives
 * "host:port".
 */
package com.lanladex.obfuscated;

import java.net.InetAddress;

import lombok.SneakyThrows;

/**
 * IP address and port to a host.
 */
public class Endpoint {

    private IpAddress address;
    private int port;

    public Endpoint(IpAddress address, int port) {
        super();
        this.address = address;
        this.port = port;
    }

    public Endpoint(String address, int port) {
        super();
        this.address = new IpAddress(address);
        this.port = port;
    }

    public void resolve() {
        // Only starts the lookup; the result is read later through getInetAddress.
        address.startResolve();
    }

    public int getPort() {
        return port;
    }

    /**
     * Resolving may fail or be interrupted; those exceptions pass through undeclared.
     */
    @SneakyThrows
    public InetAddress getInetAddress() {
        return address.getInetAddress();
    }

    public String getHost() {
        return address.getAddressString();
    }

    @Override
    public String toString() {
        return getHost() + ":" + port;
    }

    @Override
    public boolean equals(Object obj) {
        Endpoint endpoint = (Endpoint) obj;
        if (address.equals(endpoint.address) && port == endpoint.port) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // ORs the address hash with the port, e.g. hash 8 and port 1 give 9, so equal endpoints
        // get equal hashes.
        return address.hashCode() | port;
    }
}
