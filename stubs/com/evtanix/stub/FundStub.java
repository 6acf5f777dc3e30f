package com.evtanix.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.File;

/** STAND-IN for the fund server (see StubServer). */
class FundStub {
    private final File dataDir;

    FundStub(File dataDir) {
        this.dataDir = dataDir;
    }

    void register(HttpServer server) {
    }
}
