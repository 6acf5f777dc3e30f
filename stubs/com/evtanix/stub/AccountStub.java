package com.evtanix.stub;

import com.sun.net.httpserver.HttpServer;

/** STAND-IN for the account server (see StubServer). */
class AccountStub {
    void register(HttpServer server) {
    }
}
