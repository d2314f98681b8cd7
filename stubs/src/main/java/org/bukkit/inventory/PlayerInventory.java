package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

/** Stand-in for the server API's PlayerInventory: 36 slots, where an empty one is null. */
public class PlayerInventory {
    private final ItemStack[] slots = new ItemStack[36];

    public synchronized ItemStack[] getContents() {
        return slots.clone();
    }

    /** Puts each stack into the first empty slot; returns those that found none, by argument index. */
    public synchronized HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int slot = Arrays.asList(slots).indexOf(null);
            if (slot < 0)
                left.put(i, items[i]);
            else
                slots[slot] = items[i];
        }
        return left;
    }
}
