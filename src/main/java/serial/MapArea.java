package serial;

import org.bukkit.Location;

/**
 * Identifies an area between two points in the same world
 */
public class MapArea {

    /**
     * After construction, corners[0] holds the minimum block on every axis and corners[7] the
     * maximum. Only these two are read by contains.
     */
    private Location[] corners = new Location[8];

    /**
     * Define an area contained by the given corners.
     * Throws a RuntimeException if the worlds are not compatible.
     * @param c1 one corner of the area
     * @param c2 the opposite corner of the area
     */
    public MapArea(Location c1, Location c2) {
        // A null world in either corner throws NullPointerException here.
        if(!c1.getWorld().equals(c2.getWorld()))
            throw new RuntimeException("Locations must be in the same world to define a map area.");
        
        // Equal coordinates count as not less, so they take the swap branch. Swapping equal values
        // leaves them unchanged.
        boolean xg = c1.getBlockX() < c2.getBlockX();
        boolean yg = c1.getBlockY() < c2.getBlockY();
        boolean zg = c1.getBlockZ() < c2.getBlockZ();
        
        // Each axis is swapped independently, so c1 ends with all minimums and c2 with all
        // maximums. For example, (5,0,3) and (1,4,7) become (1,0,3) and (5,4,7).
        if(!xg) {
            Location tmp = c1;
            c1 = new Location(c1.getWorld(), c2.getBlockX(), c1.getBlockY(), c1.getBlockZ());
            c2 = new Location(c2.getWorld(), tmp.getBlockX(), c2.getBlockY(), c2.getBlockZ());
        }
        if(!yg) {
            Location tmp = c1;
            c1 = new Location(c1.getWorld(), c1.getBlockX(), c2.getBlockY(), c1.getBlockZ());
            c2 = new Location(c2.getWorld(), c2.getBlockX(), tmp.getBlockY(), c2.getBlockZ());
        }
        if(!zg) {
            Location tmp = c1;
            c1 = new Location(c1.getWorld(), c1.getBlockX(), c1.getBlockY(), c2.getBlockZ());
            c2 = new Location(c2.getWorld(), c2.getBlockX(), c2.getBlockY(), tmp.getBlockZ());
        }
        
        // The other six corners are the mixed min/max combinations, built from block coordinates
        // only.
        corners[0] = c1;
        corners[1] = new Location(c1.getWorld(), c2.getBlockX(), c1.getBlockY(), c1.getBlockZ());
        corners[2] = new Location(c1.getWorld(), c1.getBlockX(), c1.getBlockY(), c2.getBlockZ());
        corners[3] = new Location(c1.getWorld(), c1.getBlockX(), c2.getBlockY(), c1.getBlockZ());
        
        corners[4] = new Location(c1.getWorld(), c2.getBlockX(), c2.getBlockY(), c1.getBlockZ());
        corners[5] = new Location(c1.getWorld(), c1.getBlockX(), c2.getBlockY(), c2.getBlockZ());
        corners[6] = new Location(c1.getWorld(), c2.getBlockX(), c1.getBlockY(), c2.getBlockZ());
        corners[7] = c2;
    }
    
    /**
     * Returns true if a point is within this MapArea
     * @param loc The location to check
     * @return true if loc is between the two corners defined in the constructor
     */
    public boolean contains(Location loc) {
        // Worlds are compared by reference, not with equals as in the constructor.
        if(corners[0].getWorld() != loc.getWorld())
            return false;
        
        // Bounds are inclusive on both ends, so a single-block area contains exactly that block.
        if(corners[0].getBlockX() <= loc.getBlockX() && loc.getBlockX() <= corners[7].getBlockX()) {
            if(corners[0].getBlockY() <= loc.getBlockY() && loc.getBlockY() <= corners[7].getBlockY()) {
                if(corners[0].getBlockZ() <= loc.getBlockZ() && loc.getBlockZ() <= corners[7].getBlockZ()) {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    
    
}
