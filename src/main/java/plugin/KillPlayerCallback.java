package plugin;

import controllers.RoundController;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.w3c.dom.Element;

/**
 * A callback used for triggering player deaths
 *
 */
public class KillPlayerCallback implements TrapCallback {

    private String playerToKill;

    /**
     * Constructs a callback to kill a player
     *
     * @param e the XML element specifying which player to kill
     */
    public KillPlayerCallback(Element e) {
        // A missing attribute falls back to the fixed name "Invalid", which is then looked up like
        // any other player name.
        playerToKill = e.getAttribute("player");
        if (playerToKill.equals("")) {
            playerToKill = "Invalid";
        }
    }

    /**
     * Invoked when a player triggers this trap. If a player with the name set
     * in the constructor does not exist at the time this trap is triggered,
     * this method does nothing. Otherwise, it kills the player with the exact
     * name given in the constructor.
     *
     * @param p the player who triggered this trap
     * @param loc the location where this trap occurred
     * @param rnd the round controller
     */
    @Override
    public void onTriggered(Player p, Location loc, RoundController rnd) {
        // The victim is resolved when the trap fires, not at construction. An offline player means
        // nothing happens and nothing is broadcast.
        Player killme = p.getServer().getPlayerExact(playerToKill);
        if (killme == null) {
            return;
        }
        killme.setHealth(0);
        // Only senders holding the "stalemate.basic" permission see this message.
        p.getServer().broadcast(p.getName() + " triggered a trap that killed " + playerToKill + "!", "stalemate.basic");
    }

    /**
     * Returns false
     *
     * @return false
     */
    @Override
    public boolean isReusable() {
        return false;
    }
}
