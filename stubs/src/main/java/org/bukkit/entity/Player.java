package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

/** Stand-in for the server API's Player. */
public interface Player extends Entity, CommandSender {
    int getHealth();

    void setHealth(int health);

    PlayerInventory getInventory();
}
