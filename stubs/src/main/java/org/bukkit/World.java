package org.bukkit;

import org.bukkit.block.Block;

/** Stand-in for the server API's World. */
public interface World {
    String getName();

    Block getBlockAt(Location loc);

    boolean createExplosion(double x, double y, double z, float power);
}
