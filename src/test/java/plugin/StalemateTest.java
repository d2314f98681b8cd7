/*
 * Runs the whole plug-in on the test server, checking everything it does through the text the
 * server prints. Each test gets a fresh server and plug-in, loaded from target/classes with a
 * config.xml whose stage timers have been shortened. Commands are dispatched as players, and
 * events are fired through the plug-in manager. Because rounds move on by their own timers,
 * assertions on output wait with await, which polls the captured text.
 */
package plugin;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.*;
import java.util.Arrays;

import net.minecraft.server.v1_5_R3.EntityPlayer;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_5_R3.*;
import org.bukkit.craftbukkit.v1_5_R3.entity.CraftPlayer;
import org.bukkit.event.Event;
import org.bukkit.event.block.*;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

/** The commands and rules, played on the stand-in server with the plug-in loaded from its built classes as from its jar. */
public class StalemateTest {
    /**
     * The temporary folder is the plugins folder, so each test starts without saved classes.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Every message from the server and the plug-in lands here; the tests search this text.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Kept so disable can restore it, since enabling the plug-in replaces System.out.
     */
    private final PrintStream stdout = System.out;
    private CraftServer server;
    private CraftWorld world;
    private JavaPlugin plugin;
    private CraftPlayer alice, bob;

    /** The default config.xml, with 1 s to join and 50 ms to build. */
    @Before
    public void enable() throws Exception {
        Path config = folder.newFolder("Stalemate").toPath().resolve("config.xml");
        // replaceFirst runs before replace, so only the first "300000" becomes 1000 and every
        // later one becomes 50.
        Files.writeString(config, Files.readString(Path.of("src/main/resources/config.xml"))
                .replaceFirst("300000", "1000").replace("300000", "50"));
        load(folder.getRoot());
        alice = server.addPlayer("Alice", 0, 64, 0);
        // Both players stand inside a round started at Alice's position.
        bob = server.addPlayer("Bob", 3, 64, 0);
    }

    private void load(File plugins) throws Exception {
        server = new CraftServer(new PrintStream(out, true));
        world = server.getWorld("world");
        // The plug-in is loaded from the compiled classes, so the main code must be built before
        // these tests run.
        plugin = server.loadPlugin(new File("target/classes"), plugins);
    }

    @After
    public void disable() {
        server.getPluginManager().disablePlugin(plugin);
        System.setOut(stdout);
    }

    private void as(CraftPlayer player, String line) {
        server.dispatchCommand(player, line);
    }

    private boolean cancelled(Event event) {
        server.getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    private boolean move(CraftPlayer player, double x) {
        Location to = new Location(world, x, 64, 0);
        // A move counts as blocked if its event is cancelled or the teleport fails; when the event
        // is cancelled, the teleport is skipped.
        return cancelled(new PlayerMoveEvent(player, player.getLocation(), to)) || !player.teleport(to);
    }

    private Block block(int x, int z) {
        return world.getBlockAt(new Location(world, x, 64, z));
    }

    private void round() {
        as(alice, "stalemate start red blue");
        as(alice, "stalemate join red");
        as(bob, "stalemate join blue");
    }

    private void await(String text) throws InterruptedException {
        // Waits up to 150 × 100 ms, about 15 s, then asserts, so a failure shows the whole output.
        for (int i = 0; i < 150 && !out.toString().contains(text); i++)
            Thread.sleep(100);
        assertThat(out.toString(), containsString(text));
    }

    private int count(String text) {
        // The text is a regex, which is why brackets are escaped at the call sites. The limit -1
        // keeps trailing empty parts, so "aXbX" split on "X" gives 3 parts and a count of 2.
        return out.toString().split(text, -1).length - 1;
    }

    @Test
    public void enableWritesTheConfigAndLogsSystemOut() throws Exception {
        // Disabling first and loading into an empty folder shows that enabling writes config.xml
        // itself.
        disable();
        File plugins = folder.newFolder();
        load(plugins);
        assertTrue(new File(plugins, "Stalemate/config.xml").isFile());
        System.out.println("hello");
        server.dispatchCommand(server.getConsoleSender(), "stalemate");
        await("[INFO] [Stalemate] hello\n[console] Usage: /stalemate <bot|class|createclass|join|start|trap> ...");
    }

    @Test
    public void startPlacesOneHolyBlockPerTeam() throws Exception {
        as(alice, "stalemate start red blue");
        await("[to Alice] Round started for teams red, blue.");
        // With the default radius of 50, two teams get blocks 25 away at 0° and 180°, which is x =
        // 25 and x = −25.
        assertEquals(49, block(25, 0).getTypeId());
        assertEquals(49, block(-25, 0).getTypeId());
    }

    @Test
    public void joinTakesAKnownTeamWhileItsRoundIsJoinable() throws Exception {
        as(alice, "stalemate join red");
        await("[to Alice] There is no team red.");
        round();
        await("[to Bob] You joined team blue.");
        // Once the build stage is announced, the round is no longer joinable.
        await("[to Bob] Build stage starting in 5 seconds.");
        as(bob, "stalemate join red");
        await("[to Bob] Team red is in no round that can be joined.");
    }

    @Test
    public void stagesFollowOnTheirTimers() throws Exception {
        round();
        // The stages still advance after a participant leaves the server.
        server.removePlayer("Alice");
        await("[to Bob] Build stage started.");
        assertFalse(cancelled(new BlockPlaceEvent(block(1, 1), alice)));
        await("[to Bob] Battle started.");
    }

    @Test
    public void joinEndBalancesSevenPlayersOverThreeTeams() throws Exception {
        as(alice, "stalemate start red blue green");
        String[] teams = {"red", "red", "red", "red", "blue", "blue", "green"};
        for (int i = 0; i < teams.length; i++)
            as(server.addPlayer("P" + i, 0, 64, 0), "stalemate join " + teams[i]);
        await("[to P0] Build stage starting");
        // This is green's block: the third of three teams, at 240° and 25 blocks out. P3 joined
        // red yet is warned, so the team balancing has moved P3, and two players are warned in
        // all.
        cancelled(new BlockDamageEvent(block(-13, -22), alice));
        assertThat(out.toString(), containsString("[to P3] Your team's holy block is being compromised!"));
        assertEquals(2, count("compromised"));
    }

    @Test
    public void blocksStayWhileTeamsJoin() throws Exception {
        round();
        // While teams are joining, block changes inside the area are cancelled, and changes at x =
        // 80, outside it, are not.
        assertTrue(cancelled(new BlockPlaceEvent(block(1, 1), alice)));
        assertTrue(cancelled(new BlockBreakEvent(block(25, 0), bob)));
        assertFalse(cancelled(new BlockPlaceEvent(block(80, 0), alice)) || cancelled(new BlockBreakEvent(block(80, 0), bob)));
        await("[to Alice] You may not build at this time.\n[to Bob] You may not break blocks at this time.");
    }

    @Test
    public void breakingTheLastOtherHolyBlockWinsAndEndsTheRound() throws Exception {
        round();
        cancelled(new BlockDamageEvent(block(25, 0), bob));
        await("[to Alice] Your team's holy block is being compromised! Defend it!");
        await("[to Bob] Build stage starting");
        // Breaking red's block in the build stage leaves blue the only team, so Bob's team wins.
        assertFalse(cancelled(new BlockBreakEvent(block(25, 0), bob)));
        await("[to Alice] \u00a7cYour team's block has been destroyed.");
        await("[to Bob] \u00a7aYour team has won this round!\n[to Bob] Bob broke the block.");
        // Once the round has ended, its move handler is gone, so leaving the area is no longer
        // blocked.
        assertFalse(move(alice, 80));
    }

    @Test
    public void movesAcrossTheCombatZoneBorderAreCancelled() throws Exception {
        round();
        // The area ends at x = 50, so 51 is outside and 50 is inside.
        assertTrue(move(alice, 51));
        await("[to Alice] You may not leave the combat zone.");
        assertFalse(move(alice, 50));
    }

    @Test
    public void aTrapFiresOnceForWhoeverComesNear() throws Exception {
        round();
        as(alice, "stalemate trap alarm");
        Location nether = new Location(new CraftWorld("nether", server), 0, 64, 0);
        // A move that starts in another world must not make the trap check fail; the SEVERE count
        // below would catch it.
        cancelled(new PlayerMoveEvent(bob, nether, nether));
        move(bob, 2);
        // The second move to the same spot must not fire the trap again.
        move(bob, 2);
        await("[command] Bob: say I set off an alarm at 0 64 0");
        Thread.sleep(200);
        as(bob, "stalemate trap alarm");
        // The second trap, placed at Bob's spot (x = 2), fires when Alice comes to x = 1.
        move(alice, 1);
        await("[command] Alice: say I set off an alarm at 2 64 0");
        Thread.sleep(200);
        assertEquals(2, count("\\[command\\]"));
        assertEquals(0, count("SEVERE"));
    }

    @Test
    public void anAmbushSleepsThenExplodesWhereItsFormulaSaysAndKills() throws Exception {
        CraftPlayer steve = server.addPlayer("Steve", 40, 64, 0);
        round();
        as(alice, "stalemate trap ambush");
        move(bob, 1);
        Thread.sleep(500);
        // The sleep task delays the explosion for more than 500 ms.
        assertEquals(0, count("Explosion"));
        await("[INFO] Explosion of power 2.0 at 0.0 63.0 0.0");
        await("[to Alice] Bob triggered a trap that killed Steve!");
        assertTrue(steve.isDead());
    }

    @Test
    public void aClassIsSavedAndGivenOnlyWithItsPermission() throws Exception {
        alice.getInventory().addItem(new ItemStack(276, 1, (short) 0), new ItemStack(364, 8, (short) 3));
        as(alice, "stalemate createclass knight stalemate.knight");
        await("[to Alice] Class knight created.");
        // Reloading makes the class come only from the file that createclass saved.
        disable();
        load(folder.getRoot());
        CraftPlayer carol = server.addPlayer("Carol", 0, 64, 0);
        as(carol, "stalemate class knight");
        carol.grantPermission("stalemate.knight");
        // The first attempt is refused; after the grant, the same command gives the items.
        as(carol, "stalemate class knight");
        await("[to Carol] You may not use class knight.\n[to Carol] You received class knight.");
        assertEquals("[276x1, 364x8:3]", Arrays.toString(Arrays.copyOf(carol.getInventory().getContents(), 2)));
    }

    @Test
    public void aBotIsTickedByItsWorld() throws Exception {
        as(alice, "stalemate start red blue");
        as(alice, "stalemate bot red guard");
        await("[to Alice] Bot guard joins team red.");
        // Index 2: the bot comes after the two players added in enable.
        EntityPlayer guard = world.getHandle().entityList.get(2);
        guard.setHealth(5);
        world.getHandle().tickEntities();
        // A single world tick restores the bot's health to 40, and the bot stays at the place
        // where Alice summoned it.
        assertEquals(40, guard.getHealth());
        assertEquals(alice.getLocation(), guard.getBukkitEntity().getLocation());
    }

    @Test
    public void mistakesAreAnsweredWithAMessage() throws Exception {
        as(alice, "stalemate start red");
        as(alice, "stalemate fly");
        as(alice, "stalemate trap nothing");
        as(alice, "stalemate trap alarm");
        as(alice, "stalemate class nobody");
        // The console has enough arguments but is not a player, so it gets the player-only
        // message.
        server.dispatchCommand(server.getConsoleSender(), "stalemate join red");
        await("Usage: /stalemate start <team> <team>...\n[to Alice] Usage: /stalemate <bot|class|createclass|join|start|trap> ...\n"
                + "[to Alice] There is no trap type nothing.\n[to Alice] You are not in a round.\n"
                + "[to Alice] There is no class nobody.\n[console] Only a player may use /stalemate join.");
    }
}
