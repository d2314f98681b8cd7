package org.bukkit.craftbukkit.v1_5_R3;

import java.io.ByteArrayOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Stand-in for the server's LoggerOutputStream: each flushed line becomes a log record. */
public class LoggerOutputStream extends ByteArrayOutputStream {
    private final Logger logger;
    private final Level level;

    public LoggerOutputStream(Logger logger, Level level) {
        this.logger = logger;
        this.level = level;
    }

    @Override
    public synchronized void flush() {
        // Strips trailing whitespace, unlike CraftBukkit's stream, which keeps the line break.
        String record = toString().stripTrailing();
        reset();
        if (!record.isEmpty())
            logger.log(level, record);
    }
}
