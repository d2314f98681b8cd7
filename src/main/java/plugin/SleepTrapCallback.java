package plugin;

import controllers.RoundController;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.w3c.dom.Element;

/**
 * Callback for a timer trap
 *
 */
public class SleepTrapCallback implements TrapCallback {

    private long time;

    /**
     * Constructs a sleep trap
     *
     * @param e the element describing how long to sleep
     */
    public SleepTrapCallback(Element e) {
        // Durations are in milliseconds, and the default is one second.
        String times = e.getAttribute("time_ms");
        if (times.equals("")) {
            times = "1000";
        }
        try {
            // When parsing fails, time keeps its default of 0, so the trap then returns at once.
            time = Long.parseLong(times);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Invoked when a player triggers this trap. This method will pause the
     * current thread for the time specified in the constructor. If no time was
     * given, it defaults to 1000 milliseconds.
     *
     * @param p the player who triggered this trap
     * @param loc the location where the trap occurred
     * @param rnd the round controller
     */
    @Override
    public void onTriggered(Player p, Location loc, RoundController rnd) {
        try {
            // Blocks whichever thread invoked the callback for the whole duration. A negative
            // value makes Thread.sleep throw IllegalArgumentException.
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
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
