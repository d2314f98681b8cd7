package org.bukkit.entity;

import java.util.List;

import org.bukkit.Location;

/** Stand-in for the server API's Entity. */
public interface Entity {
    Location getLocation();

    boolean teleport(Location loc);

    boolean isDead();

    List<Entity> getNearbyEntities(double x, double y, double z);
}
