package org.bukkit.inventory;

/** Stand-in for the server API's ItemStack: a type id, an amount and a durability. */
public class ItemStack {
    private final int type;
    private final int amount;
    private final short durability;

    public ItemStack(int type, int amount, short durability) {
        this.type = type;
        this.amount = amount;
        this.durability = durability;
    }

    public int getTypeId() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public short getDurability() {
        return durability;
    }

    @Override
    public String toString() {
        return type + "x" + amount + (durability == 0 ? "" : ":" + durability);
    }
}
