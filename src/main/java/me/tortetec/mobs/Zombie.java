/*
 * Sends the configured zombie text when a zombie targets a player. This requires the zombie
 * feature and a delivery mode to be enabled in the config, and the player to hold a matching
 * permission. Both handlers receive every EntityTargetEvent and run their checks independently.
 * The chat handler plays a sound, posts the message and spawns particles, while the action-bar
 * handler shows the message above the hotbar. Enabling both mode flags makes both run, each after
 * a 20-tick delay.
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

public class Zombie implements Listener {
	
	/**
	 * Holds the plugin whose config every handler call reads; assigned once when the listener is
	 * built.
	 */
	private MA plugin;
	public Zombie (MA instance) {
		plugin = instance;
	}
	
	// Message Listener
	
	@EventHandler
    public void onTargetEvent(EntityTargetEvent e) {
        FileConfiguration config = plugin.getConfig();

        // Losing a target produces a null target, so this returns before any method is called on
        // it.
        if (e.getTarget() == null) return;
        
        if (e.getEntity().getType() == EntityType.ZOMBIE) {

            if (!(e.getTarget().getType() == EntityType.PLAYER)) return;
            // The PLAYER type check just above guarantees this cast succeeds.
            final Player player = (Player) e.getTarget();

            if (!config.getBoolean("Zombie.Enabled")) return;

            if(!config.getBoolean("UseMessages.Enabled")) return;

            // Either the wildcard node or the zombie-specific node allows the message.
            if (!(player.hasPermission("ma.*") || player.hasPermission("ma.Zombie"))) return;

            Integer dist = 20;
            Integer mobLocX = e.getEntity().getLocation().getBlockX();
            Integer mobLocY = e.getEntity().getLocation().getBlockY();
            Integer mobLocZ = e.getEntity().getLocation().getBlockZ();
            Integer playerLocX = e.getTarget().getLocation().getBlockX();
            Integer playerLocY = e.getTarget().getLocation().getBlockY();
            Integer playerLocZ = e.getTarget().getLocation().getBlockZ();
            // Applies strict per-axis bounds on block coordinates, so the accepted region is a
            // cube centered on the zombie. For example, with the zombie at x=0 and dist 20, a
            // player at x=-19 passes (20 > -19 and -20 < -19), but x=-20 fails. Each axis
            // tolerates at most 19 blocks of offset.
            if (((mobLocX + dist) > playerLocX) &&
                ((mobLocX - dist) < playerLocX) &&
                ((mobLocY + dist) > playerLocY) &&
                ((mobLocY - dist) < playerLocY) &&
                ((mobLocZ + dist) > playerLocZ) &&
                ((mobLocZ - dist) < playerLocZ)) {
                
                // Runs 20 ticks later on the main thread, about one second at the usual rate.
                // Values are read from config when the task fires, not when it is scheduled.
                Bukkit.getScheduler().scheduleSyncDelayedTask(MA.plugin, new Runnable() {
                    @Override
                    public void run() {
                        // Sound names are upper-cased for the enum lookup, so lowercase entries
                        // resolve; volume 2, pitch 1.
                        player.playSound(player.getLocation(), Sound.valueOf(config.getString("Sounds.Type").toUpperCase()), 2, 1);
    		            player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("Zombie.Message")));
    		        	// Spawns 50 particles visible only to this player, one block above the
    		        	// feet.
    		        	player.spawnParticle(Particle.valueOf(config.getString("Particle.Type").toUpperCase()), player.getLocation().add(0,1,0), 50);
                    }
                }, 20L);
            }
        }
    }
	
	
	// Action Bar Listener
	
	@EventHandler
    public void onTargetBar(EntityTargetEvent event) {
        FileConfiguration config = plugin.getConfig();

        if (event.getTarget() == null) return;
        
        if (event.getEntity().getType() == EntityType.ZOMBIE) {

            if (!(event.getTarget().getType() == EntityType.PLAYER)) return;
            final Player player = (Player) event.getTarget();

            if (!config.getBoolean("Zombie.Enabled")) return;

            if(!config.getBoolean("UseActionBar.Enabled")) return;

            if (!(player.hasPermission("ma.*") || player.hasPermission("ma.Zombie"))) return;

            Integer dist = 20;
            Integer mobLocX = event.getEntity().getLocation().getBlockX();
            Integer mobLocY = event.getEntity().getLocation().getBlockY();
            Integer mobLocZ = event.getEntity().getLocation().getBlockZ();
            Integer playerLocX = event.getTarget().getLocation().getBlockX();
            Integer playerLocY = event.getTarget().getLocation().getBlockY();
            Integer playerLocZ = event.getTarget().getLocation().getBlockZ();
            if (((mobLocX + dist) > playerLocX) &&
                ((mobLocX - dist) < playerLocX) &&
                ((mobLocY + dist) > playerLocY) &&
                ((mobLocY - dist) < playerLocY) &&
                ((mobLocZ + dist) > playerLocZ) &&
                ((mobLocZ - dist) < playerLocZ)) {

                Bukkit.getScheduler().scheduleSyncDelayedTask(MA.plugin, new Runnable() {
                    @Override
                    public void run() {
                        // Delivers the same colour-translated text in the action bar, with no
                        // sound or particles.
                        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(ChatColor.translateAlternateColorCodes('&', config.getString("Zombie.Message"))));
                    }
                }, 20L);
            }
        }
    }

}
