/*
 * Pairs an owning team with a location and a block type id read from the holyblockid setting;
 * place writes that type into the world at the location.
 */
package defense;

import org.bukkit.Location;

import plugin.Stalemate;

public class HolyBlock{
	private Team owners;
	private Location loc;
	private int id;
	public HolyBlock(Location loc,Team team){
		this.loc = loc;
		this.owners = team;
		String blockID = Stalemate.getInstance().settings.get("holyblockid");
		// A missing or non-integer setting stops construction with a RuntimeException.
		try{
			this.id = Integer.parseInt(blockID);
		}catch(NumberFormatException e){
			throw new RuntimeException("Config Error: Setting \"holyblockid\" must be an integer!");
		}
	}
	public void place(){
		loc.getWorld().getBlockAt(loc).setTypeId(id);
	}
	public Team getOwners() {
		return owners;
	}
	public Location getLocation() {
		return loc;
	}
	public int getID() {
		return this.id;
	}


}
