/*
 * Keeps dead entities in the list, where the real tick removes them.
 */
package net.minecraft.server.v1_5_R3;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.craftbukkit.v1_5_R3.CraftWorld;

/** Stand-in for the server internals' World: the entities that each tick runs. */
public class World {
    public final List<EntityPlayer> entityList = new CopyOnWriteArrayList<>();
    private final CraftWorld world;

    public World(CraftWorld world) {
        this.world = world;
    }

    public CraftWorld getWorld() {
        return world;
    }

    public boolean addEntity(EntityPlayer entity) {
        entity.world = this;
        return entityList.add(entity);
    }

    public void tickEntities() {
        for (EntityPlayer e : entityList)
            e.x();
    }
}
