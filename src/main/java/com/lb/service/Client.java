package com.lb.service;

import com.hazelcast.client.HazelcastClient;
import com.hazelcast.client.config.ClientConfig;
import com.hazelcast.core.HazelcastInstance;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Client {
	private static final Map<String, HazelcastInstance> clients = new ConcurrentHashMap<>();

	// One shared client per cluster group name; the member's address is the system property
	// lb.hazelcast.address (host:port), this machine by default.
	public static HazelcastInstance get(String name) {
		return clients.computeIfAbsent(name, n -> {
			ClientConfig config = new ClientConfig();
			config.getGroupConfig().setName(n);
			// Values are also deserialized on other threads, e.g. getSiteTreeBySiteName's parallel stream.
			config.setClassLoader(Client.class.getClassLoader());
			config.getNetworkConfig().addAddress(System.getProperty("lb.hazelcast.address", "localhost"));
			return HazelcastClient.newHazelcastClient(config);
		});
	}
}
