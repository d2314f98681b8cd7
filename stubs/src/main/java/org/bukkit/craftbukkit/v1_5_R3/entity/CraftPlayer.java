package org.bukkit.craftbukkit.v1_5_R3.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.v1_5_R3.EntityPlayer;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_5_R3.CraftServer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;

/** Stand-in for the server's CraftPlayer: the API's view of an EntityPlayer, with inventory and permissions. */
public class CraftPlayer implements Player {
    private final CraftServer server;
    private final EntityPlayer entity;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Set<String> permissions = ConcurrentHashMap.newKeySet();
    private volatile boolean op;

    public CraftPlayer(CraftServer server, EntityPlayer entity) {
        this.server = server;
        this.entity = entity;
        entity.bukkitEntity = this;
    }

    public EntityPlayer getHandle() {
        return entity;
    }

    @Override
    public CraftServer getServer() {
        return server;
    }

    @Override
    public String getName() {
        return entity.name;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[to " + getName() + "] " + message);
    }

    public void setOp(boolean value) {
        op = value;
    }

    public void grantPermission(String name) {
        permissions.add(name);
    }

    @Override
    public boolean hasPermission(String name) {
        // Ops pass every check here, while the API still denies an op a permission whose default
        // is false or notop.
        return op || permissions.contains(name) || server.isDefaultPermission(name);
    }

    @Override
    public Location getLocation() {
        return new Location(entity.world.getWorld(), entity.locX, entity.locY, entity.locZ);
    }

    @Override
    public boolean teleport(Location loc) {
        // The API's teleport fires PlayerTeleportEvent and keeps the target's yaw and pitch; this
        // does neither.
        entity.setLocation(loc.getX(), loc.getY(), loc.getZ(), 0, 0);
        return true;
    }

    @Override
    public boolean isDead() {
        return entity.dead;
    }

    @Override
    public int getHealth() {
        return entity.getHealth();
    }

    @Override
    public void setHealth(int health) {
        entity.setHealth(health);
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> near = new ArrayList<>();
        for (EntityPlayer e : entity.world.entityList) {
            if (e != entity && Math.abs(e.locX - entity.locX) <= x && Math.abs(e.locY - entity.locY) <= y
                    && Math.abs(e.locZ - entity.locZ) <= z)
                near.add(e.getBukkitEntity());
        }
        return near;
    }
}
