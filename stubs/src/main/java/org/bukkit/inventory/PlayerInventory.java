package org.bukkit.inventory;

import java.util.Arrays;

/** Stand-in for the server API's PlayerInventory: 36 slots, where an empty one is null. */
public class PlayerInventory {
    private final ItemStack[] slots = new ItemStack[36];

    public synchronized ItemStack[] getContents() {
        return slots.clone();
    }

    /** Puts each stack into the first empty slot; a stack that finds none is lost. */
    public synchronized void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            int slot = Arrays.asList(slots).indexOf(null);
            if (slot >= 0)
                slots[slot] = item;
        }
    }
}
