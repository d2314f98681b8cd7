package org.bukkit.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

/** Stand-in for the server API's HandlerList: every registered handler, kept in priority order. */
public class HandlerList {
    private record Handler(EventPriority priority, Plugin plugin, Listener listener, Method method) {
    }

    /**
     * One list for all event types, where the API keeps one per event class; each call scans every
     * handler, matching parameter types.
     */
    private static final List<Handler> handlers = new CopyOnWriteArrayList<>();

    public static void register(Listener listener, Plugin plugin) {
        for (Method m : listener.getClass().getMethods()) {
            EventHandler h = m.getAnnotation(EventHandler.class);
            if (h != null && m.getParameterCount() == 1)
                handlers.add(new Handler(h.priority(), plugin, listener, m));
        }
        handlers.sort(Comparator.comparing(Handler::priority));
    }

    public static void call(Event event) {
        for (Handler h : handlers) {
            if (!h.method.getParameterTypes()[0].isInstance(event))
                continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (IllegalAccessException | InvocationTargetException e) {
                h.plugin.getServer().getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName(), e.getCause());
            }
        }
    }

    /** Drops the handlers of a listener, or all of a plug-in's. */
    public static void unregisterAll(Object owner) {
        handlers.removeIf(h -> h.listener == owner || h.plugin == owner);
    }
}
