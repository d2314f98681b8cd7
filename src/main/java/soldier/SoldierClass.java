package soldier;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.inventory.ItemStack;

/**
 * A class for soldiers to request and for administrators to configure
 * 
 */
public class SoldierClass {

    private ItemStack[] items;
    private String className;
    private String perm;
    
    public SoldierClass(String name, ItemStack[] itemList, String permission) {
        this.className = name;
        // The caller's array is kept by reference, so later changes to it show up in getItems.
        this.items = itemList;
        this.perm = permission;
        
        // Names are unique ignoring letter case. Creating a second class under the same
        // upper-cased name throws.
        if(nameMap.containsKey(name.toUpperCase()))
            throw new RuntimeException("Attempted to redefine soldier class: " + name);
        
        // Constructing an instance registers it globally. Entries are never removed.
        nameMap.put(className.toUpperCase(), this);
    }
    
    /**
     * Returns a permission node specifying the requirements for players to be
     * allowed to use this class
     * @return a permission node
     */
    public String getPermission() {
        return perm;
    }
    
    /**
     * Returns a list of the items which this class will give to a soldier
     * @return a list of items 
     */
    public ItemStack[] getItems() {
        // Copies the array only. The ItemStack elements are still shared with this class.
        return Arrays.copyOf(items, items.length);
    }

    /**
     * Returns the name of this class which should be sent to a class to trigger
     * this class being given
     * @return a class name
     */
    public String getName() {
        return className;
    }
    
    /**
     * Look up a SoldierClass by the name used when requesting this class
     * @param name the key used to look up this class
     * @return the SoldierClass associated with this name or null if not found
     */
    public static SoldierClass fromName(String name) {
        // Lookup ignores letter case, matching the upper-cased keys stored by the constructor.
        return nameMap.get(name.toUpperCase());
    }
    
    private static Map<String, SoldierClass> nameMap = new ConcurrentHashMap<>();
}
