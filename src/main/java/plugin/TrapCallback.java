package plugin;

import controllers.RoundController;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * A listener for traps
 *
 */
public interface TrapCallback {
    /**
     * An event called when a player triggers a trap
     * @param p the player who triggered this trap
     * @param loc the location where this trap occurred
     * @param rnd the round controller handling this trap
     */
    public void onTriggered(Player p, Location loc, RoundController rnd);
    
    /**
     * Determines whether or not this trap should reset itself
     * @return true if the trap is reuseable
     */
    public boolean isReusable();
}
