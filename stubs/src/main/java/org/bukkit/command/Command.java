package org.bukkit.command;

/** Stand-in for the server API's Command: the name a plug-in registered. */
public class Command {
    private final String name;

    public Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
