package serial;

import defense.HolyBlock;
import defense.Team;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

import plugin.Stalemate;

/**
 * The teams, area and holy blocks of one round, and the stage it is in
 */
public class RoundConfiguration {
    public enum RoundState {
        JOIN, BUILD, FIGHT
    }

    public volatile RoundState state;
    private List<Team> teams;
    private List<HolyBlock> holyBlocks = new Vector<HolyBlock>();
    private MapArea area;

    /**
     * The area reaches "area_radius" blocks (default 50) from the centre on every axis. Team i of
     * n gets its holy block, placed at once, on the circle of half that radius at angle 2*pi*i/n.
     */
    public RoundConfiguration(Location center, List<Team> teams) {
        this.teams = new Vector<Team>(teams);
        int r = Integer.parseInt(Stalemate.getInstance().getSetting("area_radius", "50"));
        World w = center.getWorld();
        int x = center.getBlockX(), y = center.getBlockY(), z = center.getBlockZ();
        area = new MapArea(new Location(w, x - r, y - r, z - r), new Location(w, x + r, y + r, z + r));
        for (int i = 0; i < teams.size(); i++) {
            double angle = 2 * Math.PI * i / teams.size();
            HolyBlock block = new HolyBlock(new Location(w, x + Math.round(r / 2.0 * Math.cos(angle)), y,
                    z + Math.round(r / 2.0 * Math.sin(angle))), teams.get(i));
            block.place();
            holyBlocks.add(block);
        }
    }

    public MapArea getArea() {
        return area;
    }

    public List<Team> getParticipatingTeams() {
        return teams;
    }

    public int numTeams() {
        return teams.size();
    }

    /**
     * Drops a team and its holy block from this round
     */
    public void removeTeam(Team team) {
        teams.remove(team);
        holyBlocks.removeIf(h -> h.getOwners() == team);
    }

    public List<Block> getHolyBlocks() {
        List<Block> blocks = new Vector<Block>();
        for (HolyBlock h : holyBlocks)
            blocks.add(h.getLocation().getWorld().getBlockAt(h.getLocation()));
        return blocks;
    }

    public HolyBlock holyBlockAt(Location loc) {
        for (HolyBlock h : holyBlocks)
            if (h.getLocation().equals(loc))
                return h;
        return null;
    }

    public List<String> getParticipatingPlayers() {
        List<String> players = new Vector<String>();
        for (Team t : teams)
            players.addAll(Arrays.asList(t.getPlayers()));
        return players;
    }
}
