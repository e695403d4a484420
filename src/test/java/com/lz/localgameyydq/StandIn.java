package com.lz.localgameyydq;

import com.lz.localgameyydq.utils.HTTPUtils.HttpUtil;

import java.io.IOException;
import java.net.ServerSocket;

import stubserver.GameServer;

/**
 * The game server's stand-in, started once for the test run, and the setting that points the
 * app at it.
 */
public class StandIn {
    private static GameServer server;

    public static synchronized GameServer server() {
        if (server == null) {
            try {
                server = GameServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(HttpUtil.SERVER_PROPERTY, "http://127.0.0.1:" + server.port());
        return server;
    }

    /** The network is lost: the setting points at a closed port, so every request fails until server() again. */
    public static void serverDown() throws IOException {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(HttpUtil.SERVER_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
        }
    }
}
