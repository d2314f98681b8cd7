package defense;

import java.util.List;

import net.minecraft.server.v1_5_R3.EntityPlayer;
import net.minecraft.server.v1_5_R3.MinecraftServer;
import net.minecraft.server.v1_5_R3.PlayerInteractManager;
import net.minecraft.server.v1_5_R3.World;

import org.bukkit.craftbukkit.v1_5_R3.CraftServer;
import org.bukkit.craftbukkit.v1_5_R3.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/**
 * Player view of a bot bound to a team; PlayerAIEntity reads that team back through it.
 */
public class PlayerAI extends CraftPlayer {
	private Team team;

	public PlayerAI(Team t, CraftServer server, EntityPlayer entity) {
		super(server, entity);
		team = t;
	}

	public PlayerAI(Team t, CraftServer srv, World world, String name,
			PlayerInteractManager mgr) {
		this(t, srv, new PlayerAIEntity(srv.getServer(), world, name, mgr));
	}

	public Team getTeam() {
		return team;
	}

	public static class PlayerAIEntity extends EntityPlayer {
		public PlayerAIEntity(MinecraftServer server, World world, String name,
				PlayerInteractManager interactManager) {
			super(server, world, name, interactManager);
		}

		private int ticks = 0;
		private Player target;

		@Override
		public void x() {
			super.x();
			// Health is reset to 40 on every call.
			this.setHealth(40);
			List<Entity> targets = this.getBukkitEntity().getNearbyEntities(
					100.0, 100.0, 100.0);
			// Target search runs only when ticks is 0, so once every 20 calls. It picks the
			// nearest living player within 100 blocks per axis whose name is not on this bot's
			// own team.
			if (ticks == 0) {
				// Starts above any distance possible inside the scan box.
				double minDistance = 1000000.0;
				for (Entity e : targets) {
					if (!(e instanceof Player))
						continue;
					double distance = e.getLocation().distance(
							this.getBukkitEntity().getLocation());
					if (((Player) e).getHealth() != 0
							&& !e.isDead()
							&& distance < minDistance
							&& !((PlayerAI) this.getBukkitEntity()).getTeam()
									.containsPlayer(((Player) e).getName())) {
						minDistance = distance;
						target = (Player) e;
					}
				}
			}
			ticks++;
			ticks %= 20;// Rescan for a target once every 20 ticks.
		}
	}
}
