package net.minecraft.server.v1_5_R3;

/** Stand-in for the server internals' PlayerInteractManager; the stand-in has no block digging to manage. */
public class PlayerInteractManager {
    public PlayerInteractManager(World world) {
    }
}
