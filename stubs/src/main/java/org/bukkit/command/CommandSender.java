package org.bukkit.command;

import org.bukkit.Server;

/** Stand-in for the server API's CommandSender. */
public interface CommandSender {
    void sendMessage(String message);

    Server getServer();

    String getName();

    boolean hasPermission(String name);
}
