package org.bukkit.craftbukkit.v1_5_R3;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.minecraft.server.v1_5_R3.EntityPlayer;
import net.minecraft.server.v1_5_R3.MinecraftServer;
import net.minecraft.server.v1_5_R3.PlayerInteractManager;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_5_R3.entity.CraftPlayer;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the server: one world named "world", the players online, plug-ins loaded from their jars, and
 * everything shown to people printed to one stream.
 */
public class CraftServer implements Server {
    private final PrintStream out;
    private final Logger logger = new Logger("Server", null) {
        @Override
        public void log(LogRecord record) {
            print("[" + record.getLevel() + "] " + record.getMessage() + (record.getThrown() == null ? "" : ": " + record.getThrown()));
        }
    };
    private final MinecraftServer console = new MinecraftServer(this);
    private final CraftWorld world = new CraftWorld("world", this);
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, CraftPlayer> players = new ConcurrentHashMap<>();
    private final Map<String, Plugin> commands = new ConcurrentHashMap<>();
    private final Set<String> defaultPermissions = ConcurrentHashMap.newKeySet();
    private final CommandSender consoleSender = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("[console] " + message);
        }

        @Override
        public Server getServer() {
            return CraftServer.this;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };

    public CraftServer(PrintStream out) {
        this.out = out;
    }

    public void print(String line) {
        out.println(line);
    }

    /** Loads and enables a plug-in jar by its plugin.yml; its data folder is folder/name. */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin(File jar, File folder) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader()) {
            // The jar's own classes come first, so each load of a plug-in starts with fresh statics.
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    try {
                        return c != null ? c : findClass(name);
                    } catch (ClassNotFoundException e) {
                        return super.loadClass(name, resolve);
                    }
                }
            }
        };
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, name));
        for (String command : ((Map<String, Object>) description.getOrDefault("commands", Map.of())).keySet())
            commands.put(command.toLowerCase(), plugin);
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of())).forEach((node, p) -> {
            if (Boolean.TRUE.equals(p.get("default")))
                defaultPermissions.add(node);
        });
        // Enables at once, where the API's PluginManager.loadPlugin only loads and enabling is a
        // separate step.
        plugin.onEnable();
        return plugin;
    }

    public boolean isDefaultPermission(String node) {
        return defaultPermissions.contains(node);
    }

    /** A player joins world "world" at the given spot. */
    public CraftPlayer addPlayer(String name, double x, double y, double z) {
        EntityPlayer entity = new EntityPlayer(console, world.getHandle(), name, new PlayerInteractManager(world.getHandle()));
        entity.setLocation(x, y, z, 0, 0);
        world.getHandle().addEntity(entity);
        CraftPlayer player = new CraftPlayer(this, entity);
        players.put(name.toUpperCase(), player);
        return player;
    }

    public void removePlayer(String name) {
        // Only the name lookup is dropped; the entity stays in the world's entity list, unlike a
        // server quit.
        players.remove(name.toUpperCase());
    }

    public MinecraftServer getServer() {
        return console;
    }

    @Override
    public CraftPlayer getPlayerExact(String name) {
        return players.get(name.toUpperCase());
    }

    @Override
    public CraftWorld getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public CommandSender getConsoleSender() {
        return consoleSender;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    /** Hands the line to the plug-in that registered its first word; a line nothing handles is printed. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        Plugin plugin = commands.get(words[0].toLowerCase());
        if (plugin == null) {
            // The API tells the sender the command is unknown; this prints the line instead.
            print("[command] " + sender.getName() + ": " + commandLine);
            return false;
        }
        // There is no permission check from plugin.yml and no usage message when onCommand returns
        // false, though the API's plugin commands give both.
        return plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    @Override
    public int broadcast(String message, String permission) {
        int count = 0;
        for (CraftPlayer p : players.values()) {
            if (p.hasPermission(permission)) {
                p.sendMessage(message);
                count++;
            }
        }
        consoleSender.sendMessage(message);
        return count + 1;
    }
}
