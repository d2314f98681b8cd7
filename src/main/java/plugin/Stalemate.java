package plugin;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in: reads config.xml, keeps the live rounds and dispatches the /stalemate subcommands
 */
public class Stalemate extends JavaPlugin {
    private static Stalemate instance;

    public Map<String, String> settings = new ConcurrentHashMap<>();
    public Map<Location, String> placedTraps = new ConcurrentHashMap<>();
    private Map<String, TrapCallback> trapCallbacks = new ConcurrentHashMap<>();

    public Stalemate() {
        instance = this;
    }

    public static Stalemate getInstance() {
        return instance;
    }

    public String getSetting(String name, String def) {
        return settings.getOrDefault(name, def);
    }

    public Map<String, TrapCallback> getTrapCallbacks() {
        return trapCallbacks;
    }

    /** Calls the task once, ms milliseconds from now, on a thread of its own. */
    public void setTimeout(int ms, Callable<?> task) {
        new Thread(() -> {
            try {
                Thread.sleep(ms);
                task.call();
            } catch (Exception e) {
                getLogger().log(Level.SEVERE, "A timed task failed", e);
            }
        }).start();
    }
}
