/*
 * Runs one round through its stages. startRound sets JOIN and registers the listener. A timeout
 * then sets BUILD and balances the teams, a countdown thread starts the build timer, and a second
 * timeout sets FIGHT. The event handlers read the shared round state to allow or cancel block
 * placing and breaking, to keep players inside the round's area, and to fire traps near a moving
 * player. Breaking a team's holy block eliminates that team, and when one team remains the winner
 * is told and the end callback runs.
 */
package controllers;

import defense.Team;

import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerMoveEvent;

import plugin.Stalemate;
import plugin.TrapCallback;

import serial.MapArea;
import serial.RoundConfiguration;
import serial.RoundConfiguration.RoundState;

import util.ColorParser;

public class RoundController implements Listener{
	private RoundConfiguration conf;
	private Callable<?> onEnd;
	private String loseMessage = "Your team's block has been destroyed. You have been eliminated from the competition.";
	private String winMessage = "Your team has won this round!";
	/**
	 * Shared by all controllers, with -1 meaning unread, so only the first constructor call reads
	 * trap_trigger_distance and later controllers keep that value.
	 */
	private static int trigger_distance = -1;
	public RoundController(RoundConfiguration config,Callable<?> end ){
		this.conf = config;
		String lm = Stalemate.getInstance().settings.get("lose_message");
		String wm = Stalemate.getInstance().settings.get("win_message");
		// A configured message goes through colour parsing; the built-in default is used as given.
		loseMessage = lm == null ? loseMessage : ColorParser.parseColors(lm);
		winMessage = wm == null ? winMessage : ColorParser.parseColors(wm);
		onEnd = end;
		
		if(trigger_distance == -1){
			String st = Stalemate.getInstance().settings.get("trap_trigger_distance");
			// A missing or empty setting falls back to 3, and a non-numeric one is logged and also
			// becomes 3.
			if(st == null || st.equals(""))
				st = "3";
			try{
				trigger_distance  = Integer.parseInt(st);
			}catch(NumberFormatException e){
				System.err.println("Error parsing trap trigger distance. Got: " + st + " and expected an integer. Defaulting to 3.");
				trigger_distance = 3;
			}
		}
	}
	public RoundController(Location center,List<Team> teams,Callable<?> end) {
		this(new RoundConfiguration(center,teams),end);
	}
	
	public RoundConfiguration getConfig(){
		return this.conf;
	}
	
	/**
	 * Any exception from the end callback is rethrown wrapped in a RuntimeException, so callers
	 * need no checked-exception handling.
	 */
	public void endRound(){
		try{
			onEnd.call();
		}catch(Exception e){ 
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Events reach the handlers only after this call registers the controller. A bad join_time
	 * value is logged and the default 300000 is passed to the timeout.
	 */
	public void startRound(){
		conf.state = RoundState.JOIN;
		int joinTime = 300000;
		String joinTimes = Stalemate.getInstance().getSetting("join_time","300000");
		try{
			joinTime = Integer.parseInt(joinTimes);
		}catch(NumberFormatException e){
			System.out.println("Bad number given for setting \"join_time\"");
			e.printStackTrace();
		}
		Stalemate.getInstance().setTimeout(joinTime, new Callable<Object>(){
			@Override
			public Object call() throws Exception {
				conf.state = RoundState.BUILD;
				joinFinished();
				return null;
			}});
		Stalemate.getInstance().getServer().getPluginManager().registerEvents(this, Stalemate.getInstance());
	}
	private void joinFinished() {
		// The target team size is the player count divided by the team count, rounded up: 7
		// players on 2 teams gives 3.5, so 4.
		float numPlayersPerTeamf = (float)getPlayers().size() / conf.numTeams();
		int numPlayersPerTeam;
		if( (int) numPlayersPerTeamf  != numPlayersPerTeamf){
			numPlayersPerTeam = ((int)numPlayersPerTeamf + 1);
		}else{
			numPlayersPerTeam =  (int)numPlayersPerTeamf; 
		}
		// The first pass takes at most one player, the last one added, from each team above the
		// target. It gives a waiting player to a team more than one below the target. With target
		// 4, teams of 6 and 1 become 5 and 2. The second pass hands any players still waiting to
		// teams below the target, in team order.
		List<String> reassign = new Vector<String>();
		for(Team team : conf.getParticipatingTeams()){
			if(team.numPlayers()> numPlayersPerTeam)
				reassign.add(team.removePlayer());
			if(team.numPlayers() < (numPlayersPerTeam-1) && !reassign.isEmpty())
				team.addPlayer(reassign.remove(0));
		}
		for(Team team : conf.getParticipatingTeams()){
			if(team.numPlayers() <numPlayersPerTeam)
				if(!reassign.isEmpty())
					team.addPlayer(reassign.remove(0));
		}
		
		startCountdown();
	}
	/**
	 * Runs on its own thread so the five-second pause does not block the caller. The warning goes
	 * out first, and after the pause the build timer starts and the start message follows.
	 */
	private void startCountdown(){
		new Thread(){

			@Override
			public void run(){
				RoundController.this.broadcast(Stalemate.getInstance().getSetting("build_stage_warning", "Build stage starting in 5 seconds."));
				try {
					sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				RoundController.this.startBuilding();
				RoundController.this.broadcast(Stalemate.getInstance().getSetting("build_stage_start_msg", "Build stage started."));
			}

		}.start();
	}
	/**
	 * Participants who are not online are skipped, as in Team.broadcast.
	 */
	public void broadcast(String msg) {
		for(Team team : conf.getParticipatingTeams()){
			team.broadcast(msg);
		}
	}
	
	/**
	 * A bad build_time value is logged and the default 300000 is used. When the timeout fires, the
	 * state becomes FIGHT before the battle announcement is scheduled.
	 */
	private void startBuilding(){
		String buildTimes = Stalemate.getInstance().getSetting("build_time", "300000");
		int buildTime = 300000;
		try{
			buildTime = Integer.parseInt(buildTimes);
		}catch(NumberFormatException e){
			System.out.println("Got bad value for \"build_time\" attribute.");
			e.printStackTrace();
		}
		Stalemate.getInstance().setTimeout(buildTime, new Callable<Object>(){

			@Override
			public Object call() throws Exception {
				conf.state = RoundState.FIGHT;
				startFighting();
				return null;
			}
			
		});
	}
	/**
	 * The state is already FIGHT when this runs, so only the announcement waits five seconds, on a
	 * separate thread.
	 */
	private void startFighting() {
		new Thread(){
			public void run(){
				try {
					sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				RoundController.this.broadcast(ColorParser.parseColors(Stalemate.getInstance().getSetting("battle_start_msg", "Battle started.")));
			}
		}.start();
		
	}
	
	/**
	 * At MONITOR priority this only alerts the owning team and never changes the event; damage
	 * outside the round's area is ignored.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onBlockDamage(BlockDamageEvent e){
		List<Block> blocks = conf.getHolyBlocks();
		if(!conf.getArea().contains(e.getBlock().getLocation()))
			return;
		for(Block b : blocks){
			if(b.getLocation().equals(e.getBlock().getLocation())){
				Team alert = conf.holyBlockAt(b.getLocation()).getOwners();
				alert.broadcast("Your team's holy block is being compromised! Defend it!");
				break;
			} 
		}
	}
	@EventHandler(priority = EventPriority.HIGH)
	public void onBlockPlace(BlockPlaceEvent e) {
		// Placing in the round's area is allowed only during BUILD and FIGHT.
		if(conf.getArea().contains(e.getBlock().getLocation()) && conf.state!=RoundState.BUILD && conf.state!=RoundState.FIGHT){
			e.setCancelled(true);
			e.getPlayer().sendMessage("You may not build at this time.");
		}
	}
	@EventHandler(priority = EventPriority.HIGH)
	public void onBlockBreak(BlockBreakEvent e) {
		// Blocks outside the round's area are neither guarded nor count as holy blocks.
		if(!conf.getArea().contains(e.getBlock().getLocation()))
			return;
		// Outside BUILD and FIGHT, a break inside the area is cancelled before any holy block
		// check.
		if(conf.state!=RoundState.BUILD && conf.state!=RoundState.FIGHT){
			e.getPlayer().sendMessage("You may not break blocks at this time.");
			e.setCancelled(true);
			return;
		}
		// Breaking a holy block is not cancelled. Its owners are removed from the round and told
		// they lost. The round ends only when exactly one team remains, which is told it won and
		// who broke the block.
		List<Block> blocks = conf.getHolyBlocks();
		for(Block b : blocks){
			if(b.getLocation().equals(e.getBlock().getLocation())){
				Team losers = conf.holyBlockAt(b.getLocation()).getOwners();
				conf.removeTeam(losers);
				losers.broadcast(loseMessage);
				if(conf.numTeams()==1){
					Team winner = conf.getParticipatingTeams().get(0);

					winner.broadcast(winMessage);
					winner.broadcast(e.getPlayer().getName() + " broke the block.");
					endRound();
				}
				break;
			} 
		}
		
	}
	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerMove(PlayerMoveEvent evt){
		MapArea area = conf.getArea();
		// A move that crosses the area's boundary in either direction is cancelled, so players
		// outside cannot enter either.
		if(area.contains(evt.getFrom())!=area.contains(evt.getTo())){
			evt.setCancelled(true);
			evt.getPlayer().sendMessage("You may not leave the combat zone.");
			return;
		}
		
		Location to = evt.getTo();
		for(final Location location : trapMap.keySet()){
			// Every trap in this world closer than the trigger distance fires, each on its own thread.
			// Non-reusable traps are removed from both maps first, so later moves cannot fire them again.
			if(to.getWorld() == location.getWorld() && to.distance(location) < trigger_distance){
				final TrapCallback trap = Stalemate.getInstance().getTrapCallbacks().get(trapMap.get(location));
				if(!trap.isReusable()){
					trapMap.remove(location);
					Stalemate.getInstance().placedTraps.remove(location);
				}
				new Thread(){
					public void run(){
						trap.onTriggered(evt.getPlayer(), location, RoundController.this);
					}
				}.start();
			}
		}
	}
	
	public List<String> getPlayers() {
		return conf.getParticipatingPlayers();
	}
	
	/**
	 * A concurrent map, so the move handler may remove entries while it iterates.
	 */
	private Map<Location,String> trapMap = new ConcurrentHashMap<Location,String>();
	/**
	 * Records the trap both here, where this round's move handler checks it, and in the plugin's
	 * placedTraps, keyed by location.
	 */
	public void placeTrap(String type,Location loc){
		trapMap.put(loc, type);
		Stalemate.getInstance().placedTraps.put(loc, type);
	}
	public boolean isJoinable() {
		return conf.state == RoundState.JOIN;
	}
}
