package serial;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

/**
 * An itemstack decorator class which is serializable
 * 
 */
public class SerializableItemStack implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Only type id, amount and durability are stored. Nothing else on the original stack survives
     * a round trip.
     */
    private int type;
    private int amt;
    private short dur;

    /**
     * Constructs a serializable wrapper for an itemstack
     *
     * @param i the ItemStack to serialize
     */
    public SerializableItemStack(ItemStack i) {
        this.type = i.getTypeId();
        this.amt = i.getAmount();
        this.dur = i.getDurability();
    }

    /**
     * Unwraps this serializable decorator to get an ItemStack
     *
     * @return the ItemStack associated with this wrapper
     */
    public ItemStack itemstack() {
        // Builds a new ItemStack on each call, so callers may modify the result freely.
        return new ItemStack(type, amt, dur);
    }

    /**
     * Serializes a list of itemstacks
     *
     * @param l the list of itemstacks
     * @return a serialized list of itemstacks
     */
    public static List<SerializableItemStack> fromList(List<ItemStack> l) {
        List<SerializableItemStack> a = new ArrayList<>(l.size());
        // Order is preserved. A null element throws NullPointerException when its type id is read.
        for (ItemStack i : l) {
            a.add(new SerializableItemStack(i));
        }
        return a;
    }

    /**
     * Unwraps a list of serialized itemstacks
     *
     * @param list the serialized list
     * @return a list of itemstacks
     */
    public static List<ItemStack> toList(List<SerializableItemStack> list) {
        List<ItemStack> a = new ArrayList<>(list.size());
        // Order is preserved. Each element yields a fresh ItemStack.
        for (SerializableItemStack i : list) {
            a.add(i.itemstack());
        }
        return a;
    }
}
