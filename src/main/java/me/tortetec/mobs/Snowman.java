/*
 * Sends a warning to a player who holds ma.* or ma.Snowman when a snow golem targets them from
 * less than 20 blocks away on each axis. Two handlers on the same EntityTargetEvent run the same
 * chain of checks: a non-null player target, Snowman.Enabled plus the handler's own output switch,
 * the permission, and the box distance. A passing check schedules output 20 ticks later. That
 * output is sound, chat and particles for onTargetEvent, and an action-bar line for onTargetBar.
 * Config strings are fetched inside the scheduled task, not at event time.
 */
package me.tortetec.mobs;

import me.tortetec.MA;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityTargetEvent;

public class Snowman implements Listener {

	private MA plugin;
	public Snowman(MA plugin){
		this.plugin = plugin;
	}
	
	@EventHandler
	public void onTargetEvent(EntityTargetEvent event) {		
		FileConfiguration config = plugin.getConfig();
		// Targets may be null when the golem stops targeting, so the method exits before any type
		// check touches the target.
		if(event.getTarget() == null) return;
		if(event.getEntity().getType() == EntityType.SNOWMAN) {
			if(event.getTarget().getType() == EntityType.PLAYER) {
				// The cast is guarded by the PLAYER type check directly above.
				Player player = ((Player) event.getTarget());
				if(config.getBoolean("Snowman.Enabled") && config.getBoolean("UseMessages.Enabled")) {
					if((player.hasPermission("ma.*")) || (player.hasPermission("ma.Snowman"))) {
			    			Integer dist = 20;
			    			int mobLocX = event.getEntity().getLocation().getBlockX();
			    			int mobLocY = event.getEntity().getLocation().getBlockY();
			    			int mobLocZ = event.getEntity().getLocation().getBlockZ();
			    			int playerLocX = event.getTarget().getLocation().getBlockX();
			    			int playerLocY = event.getTarget().getLocation().getBlockY();
			    			int playerLocZ = event.getTarget().getLocation().getBlockZ();
			    			// The box test uses strict bounds on block coordinates, so the largest
			    			// accepted offset per axis is 19. For example, mob X 0 accepts player
			    			// X −19 (−20 < −19) but rejects −20.
			    			if(mobLocX + dist > playerLocX && mobLocX - dist < playerLocX) {
			    				if(mobLocY + dist > playerLocY && mobLocY - dist < playerLocY) {
			    					if(mobLocZ + dist > playerLocZ && mobLocZ - dist < playerLocZ) {
			    						// The scheduled task captures the player and reads the
			    						// player's location and the config entries only when it
			    						// fires, 20 ticks later.
			    						Bukkit.getScheduler().scheduleSyncDelayedTask(MA.plugin, new Runnable() {
				    		                public void run() {
				    		                		// Sounds.Type must, once upper-cased, equal a Sound
				    		                		// constant name. Otherwise valueOf throws and
				    		                		// nothing after it in this task runs. Volume 2,
				    		                		// pitch 1.
				    		                		player.playSound(player.getLocation(), Sound.valueOf(config.getString("Sounds.Type").toUpperCase()), 2, 1);
					    		                    // '&' sequences in Snowman.Message become colour
					    		                    // codes, for example "&b" for aqua.
					    		                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("Snowman.Message")));
					    		                    // Fifty particles of the configured type appear one
					    		                    // block above the player's feet.
					    		                    player.spawnParticle(Particle.valueOf(config.getString("Particle.Type").toUpperCase()), player.getLocation().add(0, 1, 0), 50);
				    		                }
				    					}, 20L);
			    					}
			    				}
			    			}
			    		}
					}
				}
			}
		}
	
	/**
	 * Fires on the same event as onTargetEvent. The two handlers do not coordinate, so both
	 * outputs appear when both switches are on.
	 */
	@EventHandler
	public void onTargetBar(EntityTargetEvent event) {		
		FileConfiguration config = plugin.getConfig();
		if(event.getTarget() == null) return;
		if(event.getEntity().getType() == EntityType.SNOWMAN) {
			if(event.getTarget().getType() == EntityType.PLAYER) {
				Player player = ((Player) event.getTarget());
				if(config.getBoolean("Snowman.Enabled") && config.getBoolean("UseActionBar.Enabled")) {
					if((player.hasPermission("ma.*")) || (player.hasPermission("ma.Snowman"))) {
			    			Integer dist = 20;
			    			int mobLocX = event.getEntity().getLocation().getBlockX();
			    			int mobLocY = event.getEntity().getLocation().getBlockY();
			    			int mobLocZ = event.getEntity().getLocation().getBlockZ();
			    			int playerLocX = event.getTarget().getLocation().getBlockX();
			    			int playerLocY = event.getTarget().getLocation().getBlockY();
			    			int playerLocZ = event.getTarget().getLocation().getBlockZ();
			    			if(mobLocX + dist > playerLocX && mobLocX - dist < playerLocX) {
			    				if(mobLocY + dist > playerLocY && mobLocY - dist < playerLocY) {
			    					if(mobLocZ + dist > playerLocZ && mobLocZ - dist < playerLocZ) {
			    						Bukkit.getScheduler().scheduleSyncDelayedTask(MA.plugin, new Runnable() {
				    		                public void run() {
				    		                    // Delivers the colour-translated Snowman.Message
				    		                    // through the Spigot action-bar channel.
				    		                    player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(ChatColor.translateAlternateColorCodes('&', config.getString("Snowman.Message"))));                    
				    		                }
				    					}, 20L);
			    					}
			    				}
			    			}
			    		}
					}
				}
			}
	}
}
