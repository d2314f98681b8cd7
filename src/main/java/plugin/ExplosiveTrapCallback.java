package plugin;

import controllers.RoundController;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.w3c.dom.Element;

import util.MathParser;

/**
 * A callback used for triggering explosives
 *
 */
public class ExplosiveTrapCallback implements TrapCallback {

    /**
     * Attributes are read on every trigger rather than parsed once, so coordinates can depend on
     * where the trap fired.
     */
    private Element elem;

    /**
     * Constructs an explosive trap from an XML element
     *
     * @param task the element
     */
    public ExplosiveTrapCallback(Element task) {
        this.elem = task;
    }

    /**
     * Invoked when a player triggers a trap. This method requires that the XML
     * element contain the following attributes: 'locX', 'locY', 'locZ', 'world', 'power'. These
     * attributes are to state the location where the explosive blows and a
     * non-negative power level. These fields can use mathematical expressions
     * to determine locations.
     *
     * @param p the player who triggered this trap
     * @param loc the location where this trap was triggered
     * @param rnd the round controller
     */
    @Override
    public void onTriggered(Player p, Location loc, RoundController rnd) {
        String xs = elem.getAttribute("locX");
        String ys = elem.getAttribute("locY");
        String zs = elem.getAttribute("locZ");
        String world = elem.getAttribute("world");
        String power = elem.getAttribute("power");
        // All five attributes are required, and a missing one aborts before any world lookup. A
        // world name that is not loaded returns silently.
        if (xs.equals("") || ys.equals("") || zs.equals("") || world.equals("") || power.equals("")) {
            System.err.println("An explosive instruction must contain the following attributes: ['locX', 'locY', 'locZ', 'world', 'power']");
            return;
        }
        World w = Stalemate.getInstance().getServer().getWorld(world);
        if (w == null) {
            return;
        }
        // Each axis only substitutes its own placeholder, so "$locY" inside locX is left for the
        // evaluator to reject.
        xs = xs.replace("$locX", loc.getBlockX() + "");
        ys = ys.replace("$locY", loc.getBlockY() + "");
        zs = zs.replace("$locZ", loc.getBlockZ() + "");
        try {
            // The cast truncates toward zero: 10.7 becomes 10, and -2.5 becomes -2.
            int x = (int) MathParser.eval(xs);
            int y = (int) MathParser.eval(ys);
            int z = (int) MathParser.eval(zs);
            int pow = (int) MathParser.eval(power);
            w.createExplosion(x, y, z, pow);
        } catch (Throwable t) {
            t.printStackTrace();
        }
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
