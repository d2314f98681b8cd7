package net.minecraft.server.v1_5_R3;

import org.bukkit.craftbukkit.v1_5_R3.entity.CraftPlayer;

/** Stand-in for the server internals' EntityPlayer: name, place, health and death of a player or bot. */
public class EntityPlayer {
    public final MinecraftServer server;
    public final String name;
    public World world;
    public double locX, locY, locZ;
    public boolean dead;
    private int health = 20;
    public CraftPlayer bukkitEntity;

    public EntityPlayer(MinecraftServer server, World world, String name, PlayerInteractManager interactManager) {
        this.server = server;
        this.world = world;
        this.name = name;
    }

    /** One tick; the stand-in has no physics to run. */
    public void x() {
    }

    public int getHealth() {
        return health;
    }

    public void setHealth(int health) {
        this.health = health;
        if (health <= 0 && !dead) {
            dead = true;
            server.server.getLogger().info(name + " died");
        }
    }

    public void setLocation(double x, double y, double z, float yaw, float pitch) {
        locX = x;
        locY = y;
        locZ = z;
    }

    public CraftPlayer getBukkitEntity() {
        return bukkitEntity;
    }
}
