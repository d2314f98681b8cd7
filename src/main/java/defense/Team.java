/*
 * Holds a named team's player names, stored uppercased so that adding, removing and lookup ignore
 * case. A static registry holds all teams, keyed by uppercased name. Each constructor call
 * registers the new team and replaces any earlier team with the same name. broadcast sends a
 * message to the team's online players.
 */
package defense;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.bukkit.entity.Player;

import plugin.Stalemate;

public class Team {
	private List<String> players = new Vector<String>();
	private String name;
	public Team(String name){
		this.name = name;
		teamMap.put(name.toUpperCase(), this);
	}
	
	public String getName() {
		return name;
	}
	public void addPlayer(String player){
		players.add(player.toUpperCase());
	}
	public boolean removePlayer(String player) {
		return players.remove(player.toUpperCase());
	}
	
	/**
	 * Removes and returns the most recently added player; on an empty team Vector.remove(-1)
	 * throws.
	 */
	public String removePlayer(){
		return players.remove(players.size()-1);
	}
	public int numPlayers(){
		return players.size();
	}
	public String[] getPlayers(){
		return players.toArray(new String[0]);
	}
	public static Team getTeam(String name){
		return teamMap.get(name.toUpperCase());
	}
	public static Team removeTeam(Team team){
		teamMap.remove(team.getName().toUpperCase());
		return team;
	}
	public static Team removeTeam(String name){
		return teamMap.remove(name.toUpperCase());
	}
	private static final Map<String,Team> teamMap = new HashMap<String,Team>();

	public void broadcast(String msg) {
		for(String player : players){
			// A player who is not online is skipped.
			Player p = Stalemate.getInstance().getServer().getPlayerExact(player);
			if(p != null)
				p.sendMessage(msg);
		}
		
	}

	public boolean containsPlayer(String playerName) {
		return players.contains(playerName.toUpperCase());
	}

	/**
	 * Returns a copy, so changes to the list leave the registry unchanged.
	 */
	public static List<Team> list() {
		return new Vector<Team>(teamMap.values());
	}

	
}
