package plugin;

import org.bukkit.command.CommandSender;

/**
 * An interface for plugin commands to register dynamically
 *
 */
public interface CommandCallback {
    /**
     * Implemented by each dynamically registered command; receives the issuing sender and its
     * arguments.
     */
    public void onCommand(CommandSender sender, String[] args);
}
