/*
 * Unlike the server's Main, which parses launch options and starts a full game server, this loads
 * the one plug-in jar named on the command line, replays console lines read from standard input
 * until input ends, then disables the plug-in.
 */
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Objects;

import net.minecraft.server.v1_5_R3.EntityPlayer;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_5_R3.CraftServer;
import org.bukkit.craftbukkit.v1_5_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_5_R3.entity.CraftPlayer;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in console host: loads a plug-in jar into the stand-in server, enables it, and plays typed lines
 * (see README.md) from standard input until it ends, then disables the plug-in.
 */
public class Main {
    private final PrintStream out;
    private final CraftServer server;
    private final CraftWorld world;

    private Main(PrintStream out) {
        this.out = out;
        server = new CraftServer(out);
        world = server.getWorld("world");
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: java -jar <stand-in jar> <plug-in jar>");
            System.exit(2);
        }
        Main host = new Main(System.out);
        File jar = new File(args[0]).getAbsoluteFile();
        Plugin plugin = host.server.loadPlugin(jar, jar.getParentFile());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null;) {
            try {
                host.run(line.trim());
            } catch (Exception e) {
                host.out.println("error: " + e);
            }
        }
        host.server.getPluginManager().disablePlugin(plugin);
        System.exit(0);
    }

    private void run(String line) throws InterruptedException {
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "" -> { }
            case "login" -> server.addPlayer(w[1], num(w[2]), num(w[3]), num(w[4]));
            case "logout" -> server.removePlayer(w[1]);
            case "op" -> player(w[1]).setOp(true);
            case "perm" -> player(w[1]).grantPermission(w[2]);
            case "give" -> player(w[1]).getInventory().addItem(new ItemStack((int) num(w[2]), (int) num(w[3]), (short) 0));
            case "as" -> server.dispatchCommand(player(w[1]), line.split("\\s+", 3)[2]);
            case "move" -> {
                CraftPlayer p = player(w[1]);
                Location to = at(w, 2);
                if (!fired(new PlayerMoveEvent(p, p.getLocation(), to)))
                    p.teleport(to);
            }
            case "damage" -> fired(new BlockDamageEvent(world.getBlockAt(at(w, 2)), player(w[1])));
            case "break" -> {
                Block b = world.getBlockAt(at(w, 2));
                if (!fired(new BlockBreakEvent(b, player(w[1]))))
                    b.setTypeId(0);
            }
            case "place" -> {
                Block b = world.getBlockAt(at(w, 2));
                if (!fired(new BlockPlaceEvent(b, player(w[1]))))
                    b.setTypeId((int) num(w[5]));
            }
            case "tick" -> {
                for (int i = w.length > 1 ? (int) num(w[1]) : 1; i > 0; i--)
                    world.getHandle().tickEntities();
            }
            case "wait" -> Thread.sleep((long) num(w[1]));
            case "block" -> out.println("block " + w[1] + " " + w[2] + " " + w[3] + ": " + world.getBlockAt(at(w, 1)).getTypeId());
            case "who" -> {
                for (EntityPlayer e : world.getHandle().entityList) {
                    if (e.name.equalsIgnoreCase(w[1])) {
                        CraftPlayer p = e.getBukkitEntity();
                        out.println(e.name + " at " + p.getLocation() + " health " + p.getHealth() + (p.isDead() ? " (dead)" : "")
                                + " inventory " + Arrays.stream(p.getInventory().getContents()).filter(Objects::nonNull).toList());
                        return;
                    }
                }
                out.println("nobody is called " + w[1]);
            }
            default -> server.dispatchCommand(server.getConsoleSender(), line);
        }
    }

    /** Fires the event through the plug-in manager; true when a handler cancelled it. */
    private boolean fired(Event event) {
        server.getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    private CraftPlayer player(String name) {
        CraftPlayer p = server.getPlayerExact(name);
        if (p == null)
            throw new IllegalArgumentException("nobody is called " + name);
        return p;
    }

    private Location at(String[] w, int from) {
        return new Location(world, num(w[from]), num(w[from + 1]), num(w[from + 2]));
    }

    private static double num(String s) {
        return Double.parseDouble(s);
    }
}
