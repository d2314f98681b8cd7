/*
 * Exposes CraftBukkit's logger output stream under this package, adding no behaviour.
 */
package elrolix;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LoggerOutputStream extends org.bukkit.craftbukkit.v1_5_R3.LoggerOutputStream{

	public LoggerOutputStream(Logger logger, Level level) {
		super(logger, level);
	}

}
