package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

/** Stand-in for the server API's PluginManager. */
public class PluginManager {
    public void registerEvents(Listener listener, Plugin plugin) {
        HandlerList.register(listener, plugin);
    }

    public void callEvent(Event event) {
        HandlerList.call(event);
    }

    public void disablePlugin(Plugin plugin) {
        // Unlike the API, fires no PluginDisableEvent here.
        plugin.onDisable();
        HandlerList.unregisterAll(plugin);
    }
}
