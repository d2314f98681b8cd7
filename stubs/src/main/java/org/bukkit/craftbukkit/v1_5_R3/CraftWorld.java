package org.bukkit.craftbukkit.v1_5_R3;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.v1_5_R3.EntityPlayer;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

/** Stand-in for the server's CraftWorld: a named world keeping its blocks by block location. */
public class CraftWorld implements World {
    private final String name;
    private final CraftServer server;
    private final net.minecraft.server.v1_5_R3.World handle = new net.minecraft.server.v1_5_R3.World(this);
    private final Map<Location, Integer> blocks = new ConcurrentHashMap<>();

    public CraftWorld(String name, CraftServer server) {
        this.name = name;
        this.server = server;
    }

    public net.minecraft.server.v1_5_R3.World getHandle() {
        return handle;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Block getBlockAt(Location loc) {
        return new Block(new Location(this, loc.getBlockX(), loc.getBlockY(), loc.getBlockZ()), blocks);
    }

    /** Clears the blocks within power of the centre and hurts each entity within twice that, less with distance. */
    @Override
    public boolean createExplosion(double x, double y, double z, float power) {
        Location centre = new Location(this, x, y, z);
        server.getLogger().info("Explosion of power " + power + " at " + centre);
        // The server's explosions trace rays and weigh each block's blast resistance; here every
        // stored block within the plain sphere goes.
        blocks.keySet().removeIf(b -> b.distance(centre) <= power);
        for (EntityPlayer e : handle.entityList) {
            double d = e.getBukkitEntity().getLocation().distance(centre);
            if (d < 2 * power)
                e.setHealth(e.getHealth() - (int) Math.ceil(4 * power * (1 - d / (2 * power))));
        }
        return true;
    }
}
