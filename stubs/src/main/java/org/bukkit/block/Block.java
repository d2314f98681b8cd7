package org.bukkit.block;

import java.util.Map;

import org.bukkit.Location;

/** Stand-in for the server API's Block: one spot of its world's block map, where a missing entry is air (0). */
public class Block {
    private final Location loc;
    private final Map<Location, Integer> types;

    public Block(Location loc, Map<Location, Integer> types) {
        this.loc = loc;
        this.types = types;
    }

    public Location getLocation() {
        return loc;
    }

    public int getTypeId() {
        return types.getOrDefault(loc, 0);
    }

    public boolean setTypeId(int id) {
        if (id == 0)
            types.remove(loc);
        else
            types.put(loc, id);
        return true;
    }
}
