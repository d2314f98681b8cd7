/*
 * Declares only a small part of the server API's Server.
 */
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

/** Stand-in for the server API's Server. */
public interface Server {
    Player getPlayerExact(String name);

    World getWorld(String name);

    PluginManager getPluginManager();

    CommandSender getConsoleSender();

    boolean dispatchCommand(CommandSender sender, String commandLine);

    int broadcast(String message, String permission);

    Logger getLogger();
}
