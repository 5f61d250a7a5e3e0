package com.dordedex.luson.breo.host;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the app's backend server (NetConfig.HTTP_ROOT_ADDR and the image hosts), which can't
 * be had: a small HTTP server on a loopback port, keeping its data in memory. The JVM's proxy
 * setting points the app's fixed host names at it, so no address in the app changes.
 */
public class BackendServer {
    private static BackendServer instance;

    private final HttpServer http;

    private BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.start();
    }

    /**
     * Starts the server once per JVM and points the JVM's HTTP proxy at it.
     */
    public static synchronized BackendServer start() {
        if (instance == null) {
            try {
                instance = new BackendServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(instance.getPort()));
        }
        return instance;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }
}
