package plugin;

import controllers.RoundController;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.w3c.dom.Element;

/**
 * Callback for traps which execute commands
 *
 */
public class CommandTrapCallback implements TrapCallback {

    /**
     * Both templates are fixed at construction; placeholders are filled only when the trap fires.
     */
    private String cmd;
    private String who;

    /**
     * Constructs a callback to execute commands from an XML specification
     *
     * @param e the element
     */
    public CommandTrapCallback(Element e) {
        this.cmd = e.getAttribute("cmd");
        if (cmd.equals("")) {
            cmd = "/help";
        }
        this.who = e.getAttribute("who");
        if (who.equals("")) {
            who = "$player";
        }
    }

    /**
     * Invoked when a player triggers a trap. If the constructor received an
     * invalid XML specification, this defaults to '/help'
     *
     * @param p the player who triggered the trap
     * @param loc the location where this player triggered the trap
     * @param rnd the round controller
     */
    @Override
    public void onTriggered(Player p, Location loc, RoundController rnd) {
        // Placeholders use block coordinates, which are floored. A player named Steve at (10.6,
        // 64.0, -3.2) turns "tp $player $locX $locY $locZ" into "tp Steve 10 64 -4".
        String modCmd = cmd.replace("$player", p.getName()).replace("$locX", loc.getBlockX() + "").replace("$locY", loc.getBlockY() + "").replace("$locZ", loc.getBlockZ() + "").replace("$world", loc.getWorld().getName());
        String modWho = who.replace("$player", p.getName());
        // "CONSOLE" in any letter case runs the command as the console. Any other value is looked
        // up as an online player name.
        CommandSender o = modWho.equalsIgnoreCase("CONSOLE") ? Stalemate.getInstance().getServer().getConsoleSender() : Stalemate.getInstance().getServer().getPlayerExact(modWho);
        // The target player may not be online
        if (o == null) {
            return;
        }
        o.getServer().dispatchCommand(o, modCmd);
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
