/*
 * Checks the round rules that need no running plug-in: area bounds, holy block placement, colour
 * codes and team lookup. Each test builds its objects directly on a quiet test server, and the
 * holy block test creates a Stalemate only to make its settings reachable.
 */
package serial;

import static org.junit.Assert.*;

import defense.Team;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_5_R3.CraftServer;
import org.bukkit.craftbukkit.v1_5_R3.CraftWorld;
import org.junit.Test;

import plugin.Stalemate;
import util.ColorParser;

public class RoundRulesTest {
    /**
     * The server's output is discarded, since nothing here reads it.
     */
    private final CraftServer server = new CraftServer(new PrintStream(new ByteArrayOutputStream()));
    private final World world = server.getWorld("world");

    private Location at(int x, int z) {
        return new Location(world, x, 64, z);
    }

    @Test
    public void mapAreaHoldsItsInclusiveBoundsWhicheverCornersComeFirst() {
        MapArea area = new MapArea(new Location(world, 5, 9, -3), new Location(world, -5, 0, 3));
        assertTrue(area.contains(new Location(world, -5, 0, -3)));
        // Block coordinates are floored, so 5.9 is still inside an area whose bound is 5.
        assertTrue(area.contains(new Location(world, 5.9, 9.5, 3.9)));
        assertFalse(area.contains(new Location(world, 6, 5, 0)));
        // −0.1 floors to −1, which is below the lower bound of 0.
        assertFalse(area.contains(new Location(world, 0, -0.1, 0)));
        assertFalse(area.contains(new Location(new CraftWorld("other", server), 0, 5, 0)));
    }

    @Test
    public void holyBlocksStandOnTheCircleAndLeaveWithTheirTeam() {
        Stalemate plugin = new Stalemate();
        plugin.settings.put("holyblockid", "49");
        plugin.settings.put("area_radius", "10");
        Team red = new Team("red"), blue = new Team("blue"), green = new Team("green");
        red.addPlayer("Alice");
        green.addPlayer("Bob");
        RoundConfiguration two = new RoundConfiguration(at(100, 0), List.of(red, blue));
        assertEquals(List.of(at(105, 0), at(95, 0)), spots(two));
        RoundConfiguration three = new RoundConfiguration(at(0, 0), List.of(red, blue, green));
        // With a radius of 10 the circle's radius is 5. Floating-point cosine puts 5·cos 120° just
        // above −2.5, which rounds to −2, and 5·cos 240° just below it, which rounds to −3.
        assertEquals(List.of(at(5, 0), at(-2, 4), at(-3, -4)), spots(three));
        for (Block b : three.getHolyBlocks())
            assertEquals(49, b.getTypeId());
        assertEquals(List.of("ALICE", "BOB"), three.getParticipatingPlayers());
        three.removeTeam(red);
        assertEquals(List.of(at(-2, 4), at(-3, -4)), spots(three));
        assertSame(blue, three.holyBlockAt(at(-2, 4)).getOwners());
        assertEquals(List.of("BOB"), three.getParticipatingPlayers());
    }

    private static List<Location> spots(RoundConfiguration conf) {
        return conf.getHolyBlocks().stream().map(Block::getLocation).collect(Collectors.toList());
    }

    @Test
    public void colourAndFormatCodesBecomeTheGamesCodes() {
        // "(?i)" also converts "&L"; "& " and "&z" are not codes, so they stay as they are.
        assertEquals("\u00a7cRed \u00a7Lbold & more &z", ColorParser.parseColors("&cRed &Lbold & more &z"));
    }

    @Test
    public void teamsAreFoundAndHoldPlayersIgnoringCase() {
        Team team = new Team("Red");
        team.addPlayer("Alice");
        assertTrue(team.containsPlayer("aLiCe"));
        assertSame(team, Team.getTeam("RED"));
    }
}
