/*
 * Sets up the Stalemate game when the server enables it and then answers the /stalemate
 * subcommands. onEnable sends System.out to the plug-in's logger and copies the default config.xml
 * if none exists. It then reads the settings and trap definitions with loadConfig, rebuilds the
 * saved soldier classes with loadClasses, and only then registers the subcommands. onCommand looks
 * up the first argument in the commands map. Each entry there is wrapped by command(), which
 * checks the argument count and that the sender is a player. The rounds list is shared: start adds
 * to it, a round's end callback removes from it, and join and trap scan it. The static instance
 * lets other code, such as round setup, read settings without holding a reference.
 */
package plugin;

import controllers.RoundController;

import defense.PlayerAI;
import defense.Team;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.logging.Level;

import javax.xml.parsers.DocumentBuilderFactory;

import net.minecraft.server.v1_5_R3.PlayerInteractManager;
import net.minecraft.server.v1_5_R3.World;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_5_R3.CraftServer;
import org.bukkit.craftbukkit.v1_5_R3.CraftWorld;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import elrolix.LoggerOutputStream;

import serial.SerializableItemStack;

import soldier.SoldierClass;

/**
 * The plug-in: reads config.xml, keeps the live rounds and dispatches the /stalemate subcommands
 */
public class Stalemate extends JavaPlugin {
    /**
     * The most recently constructed plug-in, set by the constructor; it stays null until one is
     * built.
     */
    private static Stalemate instance;
    /** The task kinds a trap of config.xml may hold, by element name. */
    private static final Map<String, Function<Element, TrapCallback>> TASKS = Map.of("command", CommandTrapCallback::new,
            "explosive", ExplosiveTrapCallback::new, "kill", KillPlayerCallback::new, "sleep", SleepTrapCallback::new);

    /**
     * Filled by loadConfig, one entry per setting element; a later setting with the same name
     * overwrites an earlier one. It is public, so tests can put values in directly.
     */
    public Map<String, String> settings = new ConcurrentHashMap<>();
    public Map<Location, String> placedTraps = new ConcurrentHashMap<>();
    /**
     * Maps a trap name to one callback that runs all of that trap's tasks; if two traps share a
     * name, the last one read wins.
     */
    private Map<String, TrapCallback> trapCallbacks = new ConcurrentHashMap<>();
    /**
     * A TreeMap keeps the names sorted, so the usage line lists them alphabetically as
     * "bot|class|createclass|join|start|trap".
     */
    private Map<String, CommandCallback> commands = new TreeMap<>();
    /**
     * The start command adds each round before starting it, and the round's end callback removes
     * it; join and trap take the first matching round in this order.
     */
    private List<RoundController> rounds = new Vector<>();

    public Stalemate() {
        // Every new Stalemate replaces the shared instance, so the last one built is the one
        // getInstance returns.
        instance = this;
    }

    public static Stalemate getInstance() {
        return instance;
    }

    public String getSetting(String name, String def) {
        // The default is used only when the name is absent; a setting whose value is empty still
        // counts as present.
        return settings.getOrDefault(name, def);
    }

    public Map<String, TrapCallback> getTrapCallbacks() {
        return trapCallbacks;
    }

    /** Calls the task once, ms milliseconds from now, on a thread of its own. */
    public void setTimeout(int ms, Callable<?> task) {
        // Each call starts its own thread, so the task runs off the caller's thread. An exception
        // from the task, or an interrupt during the wait, is logged as SEVERE and not passed on. A
        // negative ms makes Thread.sleep throw, so the task never runs.
        new Thread(() -> {
            try {
                Thread.sleep(ms);
                task.call();
            } catch (Exception e) {
                getLogger().log(Level.SEVERE, "A timed task failed", e);
            }
        }).start();
    }

    @Override
    public void onEnable() {
        // Autoflush pushes each println to the log at once; tests expect "hello" to come out as
        // "[INFO] [Stalemate] hello".
        System.setOut(new PrintStream(new LoggerOutputStream(getLogger(), Level.INFO), true));
        try {
            // With false, an existing config.xml is kept, so edits to it survive a restart.
            saveResource("config.xml", false);
            // Settings are read before the classes, and any failure turns into a RuntimeException,
            // so a bad file stops enabling before any command is registered.
            loadConfig(new File(getDataFolder(), "config.xml"));
            loadClasses();
        } catch (Exception e) {
            throw new RuntimeException("Could not read the configuration", e);
        }
        registerCommands();
    }

    /** Reads the settings, and the traps, whose child elements are their tasks in order. */
    private void loadConfig(File file) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
        // getElementsByTagName searches all descendants, so a setting element counts wherever it
        // is nested under the root.
        NodeList list = root.getElementsByTagName("setting");
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            // A missing attribute gives an empty string, so a setting without a name is stored
            // under "".
            settings.put(e.getAttribute("name"), e.getAttribute("value"));
        }
        list = root.getElementsByTagName("trap");
        for (int i = 0; i < list.getLength(); i++) {
            List<TrapCallback> tasks = new Vector<>();
            // "*" returns every descendant element in document order, so elements nested inside a
            // task are also taken as tasks.
            NodeList children = ((Element) list.item(i)).getElementsByTagName("*");
            for (int j = 0; j < children.getLength(); j++) {
                Element task = (Element) children.item(j);
                // An unknown task is logged and skipped; the trap is still registered with its
                // other tasks.
                if (TASKS.containsKey(task.getTagName()))
                    tasks.add(TASKS.get(task.getTagName()).apply(task));
                else
                    getLogger().warning("Unknown trap task: " + task.getTagName());
            }
            trapCallbacks.put(((Element) list.item(i)).getAttribute("name"), new TrapCallback() {
                @Override
                public void onTriggered(Player p, Location loc, RoundController rnd) {
                    // Tasks run in document order; an exception in one stops the tasks after it.
                    for (TrapCallback task : tasks)
                        task.onTriggered(p, loc, rnd);
                }

                @Override
                public boolean isReusable() {
                    // A trap is reusable only if every task is; a trap with no tasks counts as
                    // reusable, because allMatch on an empty stream is true.
                    return tasks.stream().allMatch(TrapCallback::isReusable);
                }
            });
        }
    }

    /** The saved soldier classes: a file each, named by the class, holding its permission and items. */
    private File classes() {
        return new File(getDataFolder(), "classes");
    }

    @SuppressWarnings("unchecked")
    private void loadClasses() throws Exception {
        // The folder is created first, so listFiles returns an empty array rather than null on the
        // first start.
        classes().mkdirs();
        // Every file in the folder is read, whatever its name; one unreadable file aborts the
        // whole enable through onEnable's catch.
        for (File f : classes().listFiles()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
                // The read order must match createclass: the permission string first, then the
                // item list.
                String permission = (String) in.readObject();
                List<ItemStack> items = SerializableItemStack.toList((List<SerializableItemStack>) in.readObject());
                // "knight.dat" gives the class name "knight". The new object is not kept here, so
                // it lives on only through what the SoldierClass constructor does with it.
                new SoldierClass(f.getName().replace(".dat", ""), items.toArray(new ItemStack[0]), permission);
            }
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only the lookup is lower-cased, so "Join" finds "join"; the keys are the lower-case
        // first words of the usages.
        CommandCallback callback = args.length == 0 ? null : commands.get(args[0].toLowerCase());
        if (callback == null)
            sender.sendMessage("Usage: /stalemate <" + String.join("|", commands.keySet()) + "> ...");
        else
            callback.onCommand(sender, Arrays.copyOfRange(args, 1, args.length));
        // Always returning true means the server never prints its own usage text.
        return true;
    }

    /**
     * Registers a subcommand by the first word of its usage, called with the words after its name
     * for a player who gave at least as many as the usage names.
     */
    private void command(String usage, CommandCallback callback) {
        // The usage's word count sets the minimum: "trap <type>" has 2 words, so it needs at least
        // 1 argument, and "start <team> <team>..." has 3 words, so it needs 2. Extra arguments are
        // passed on.
        String[] words = usage.split(" ");
        commands.put(words[0], (sender, args) -> {
            // The count is checked before the sender type, so a console with too few arguments
            // gets the usage and not the player-only message.
            if (args.length < words.length - 1)
                sender.sendMessage("Usage: /stalemate " + usage);
            else if (!(sender instanceof Player))
                sender.sendMessage("Only a player may use /stalemate " + words[0] + ".");
            else
                callback.onCommand(sender, args);
        });
    }

    private Team team(CommandSender sender, String name) {
        // Reports an unknown team to the sender and returns null; callers stop on null.
        Team team = Team.getTeam(name);
        if (team == null)
            sender.sendMessage("There is no team " + name + ".");
        return team;
    }

    private void registerCommands() {
        command("start <team> <team>...", (sender, args) -> {
            List<Team> teams = new Vector<>();
            for (String name : args)
                teams.add(new Team(name));
            // A one-element array lets the end callback refer to the controller it is handed to,
            // which a plain local could not do before it is assigned.
            final RoundController[] round = new RoundController[1];
            round[0] = new RoundController(((Player) sender).getLocation(), teams, () -> {
                rounds.remove(round[0]);
                // Unregisters the round's event handlers, so once a round ends it no longer
                // cancels moves or block changes.
                HandlerList.unregisterAll(round[0]);
                return null;
            });
            rounds.add(round[0]);
            round[0].startRound();
            sender.sendMessage("Round started for teams " + String.join(", ", args) + ".");
        });
        command("join <team>", (sender, args) -> {
            Team team = team(sender, args[0]);
            if (team == null)
                return;
            for (RoundController round : rounds) {
                // The team must be in a round that is still joinable; the first such round takes
                // the player.
                if (round.isJoinable() && round.getConfig().getParticipatingTeams().contains(team)) {
                    team.addPlayer(sender.getName());
                    sender.sendMessage("You joined team " + team.getName() + ".");
                    return;
                }
            }
            sender.sendMessage("Team " + team.getName() + " is in no round that can be joined.");
        });
        command("trap <type>", (sender, args) -> {
            // The trap type is checked before the sender's round, so an unknown type is reported
            // even by someone who is not in any round.
            if (!trapCallbacks.containsKey(args[0])) {
                sender.sendMessage("There is no trap type " + args[0] + ".");
                return;
            }
            for (RoundController round : rounds) {
                // The name is upper-cased because participating players are held upper-case, as
                // the round tests show ("ALICE").
                if (round.getPlayers().contains(sender.getName().toUpperCase())) {
                    round.placeTrap(args[0], ((Player) sender).getLocation());
                    sender.sendMessage("Trap " + args[0] + " placed.");
                    return;
                }
            }
            sender.sendMessage("You are not in a round.");
        });
        command("class <name>", (sender, args) -> {
            SoldierClass soldier = SoldierClass.fromName(args[0]);
            if (soldier == null) {
                sender.sendMessage("There is no class " + args[0] + ".");
            } else if (!sender.hasPermission(soldier.getPermission())) {
                sender.sendMessage("You may not use class " + soldier.getName() + ".");
            } else {
                ((Player) sender).getInventory().addItem(soldier.getItems());
                sender.sendMessage("You received class " + soldier.getName() + ".");
            }
        });
        command("createclass <name> <permission>", (sender, args) -> {
            if (SoldierClass.fromName(args[0]) != null) {
                sender.sendMessage("Class " + args[0] + " exists already.");
                return;
            }
            List<ItemStack> items = new Vector<>();
            // getContents has null for empty slots, and these are left out of the class.
            for (ItemStack item : ((Player) sender).getInventory().getContents())
                if (item != null)
                    items.add(item);
            // The class exists in memory before the file is written, so if saving fails it is
            // usable only until the next restart.
            new SoldierClass(args[0], items.toArray(new ItemStack[0]), args[1]);
            // The ".dat" suffix here is what loadClasses strips to get the class name back.
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(classes(), args[0] + ".dat")))) {
                out.writeObject(args[1]);
                out.writeObject(SerializableItemStack.fromList(items));
                sender.sendMessage("Class " + args[0] + " created.");
            } catch (IOException e) {
                sender.sendMessage("Class " + args[0] + " could not be saved: " + e);
            }
        });
        command("bot <team> <name>", (sender, args) -> {
            Team team = team(sender, args[0]);
            if (team == null)
                return;
            Location at = ((Player) sender).getLocation();
            World world = ((CraftWorld) at.getWorld()).getHandle();
            // The bot is built in the sender's world, on the server handle the casts assume.
            PlayerAI bot = new PlayerAI(team, (CraftServer) getServer(), world, args[1], new PlayerInteractManager(world));
            bot.teleport(at);
            // Adding the bot to the world's entity list is what gets it ticked along with the
            // other entities.
            world.addEntity(bot.getHandle());
            sender.sendMessage("Bot " + args[1] + " joins team " + team.getName() + ".");
        });
    }
}
