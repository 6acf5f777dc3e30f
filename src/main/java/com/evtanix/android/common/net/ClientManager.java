package com.evtanix.android.common.net;

import com.evtanix.android.pushservice.Client;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the push clients of this device, in the order they were added.
 */
public class ClientManager {
    private final List<Client> clients = new ArrayList<>();

    public void addClient(Client client) {
        clients.add(client);
    }

    public List<Client> getClients() {
        return clients;
    }
}
