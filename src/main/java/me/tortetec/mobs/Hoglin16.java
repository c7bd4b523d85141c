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

/**
 * Shows the Hoglin message when a HOGLIN targets a nearby player. onTargetEvent sends it in chat
 * with a sound and particles, and onTargetBar sends it to the action bar.
 */
public class Hoglin16 implements Listener {

    private MA plugin;
    public Hoglin16(MA plugin){ this.plugin = plugin; }

    @EventHandler
    public void onTargetEvent(EntityTargetEvent event){

        FileConfiguration config = plugin.getConfig();

        //null checks to prevent errors
        if(event.getTarget() == null){
            // The target is null when a mob drops its target, and returning here keeps getType()
            // below from throwing.
            return;
        }

        //checking if HOGLIN is the mob, and it is targeting players as well as setting a distance in which the message will send
        if(event.getEntity().getType() == EntityType.HOGLIN && event.getTarget().getType() == EntityType.PLAYER){

            //Declaring Player as event target
            final Player player = (Player) event.getTarget();

            //Making sure these are enabled and that the player has permission
            if(config.getBoolean("Hoglin.Enabled") && config.getBoolean("UseMessages.Enabled")){
                // Either ma.* or ma.Hoglin lets the message through, and a player with neither
                // gets nothing.
                if(player.hasPermission("ma.*") || player.hasPermission("ma.Hoglin")){

                    //Declare how far away the mob has to be from the player in order to trigger the message
                    Integer dist = 20;

                    //Mob's location
                    int mobLocX = event.getEntity().getLocation().getBlockX();
                    int mobLocY = event.getEntity().getLocation().getBlockY();
                    int mobLocZ = event.getEntity().getLocation().getBlockZ();

                    //player's location
                    int playerLocX = event.getTarget().getLocation().getBlockX();
                    int playerLocY = event.getTarget().getLocation().getBlockY();
                    int playerLocZ = event.getTarget().getLocation().getBlockZ();

                    //Checking for distance between the player and the mob and sending the message out to the player.
                    if(mobLocX + dist > playerLocX && mobLocX - dist < playerLocX && mobLocY + dist > playerLocY
                            && mobLocY - dist < playerLocY && mobLocZ + dist > playerLocZ && mobLocZ - dist < playerLocZ){
                        // Each axis must differ by under 20 whole blocks (mob X 100: player X 81
                        // to 119 passes, 120 fails). The area is a cube, so a player 19 blocks off
                        // on every axis, about 33 blocks away, still counts. 20L is 20 ticks, one
                        // second at the normal tick rate.
                        Bukkit.getScheduler().scheduleSyncDelayedTask(MA.plugin, new Runnable() {
                            @Override
                            public void run() {
                                // A configured name that matches no Sound constant after
                                // upper-casing throws here, so the message and particles are then
                                // not sent.
                                player.playSound(player.getLocation(), Sound.valueOf(config.getString("Sounds.Type").toUpperCase()), 2, 1);
                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("Hoglin.Message")));
                                // Fifty particles appear one block above the player's feet, and an
                                // unknown Particle.Type name throws the same way.
                                player.spawnParticle(Particle.valueOf(config.getString("Particle.Type").toUpperCase()), player.getLocation().add(0, 1, 0), 50);
                            }
                        }, 20L);
                    }
                }
            }
        }
    }

    /**
     * Same mob, permission and range checks as onTargetEvent, but gated on UseActionBar. With both
     * flags on, one targeting sends both.
     */
    @EventHandler
    public void onTargetBar(EntityTargetEvent event){

        FileConfiguration config = plugin.getConfig();

        //null checks to prevent errors
        if(event.getTarget() == null){
            return;
        }

        //checking if HOGLIN is the mob, and it is targeting players as well as setting a distance in which the message will send
        if(event.getEntity().getType() == EntityType.HOGLIN && event.getTarget().getType() == EntityType.PLAYER){

            //Declaring Player as event target
            final Player player = (Player) event.getTarget();

            //Making sure these are enabled and that the player has permission
            if(config.getBoolean("Hoglin.Enabled") && config.getBoolean("UseActionBar.Enabled")){
                if(player.hasPermission("ma.*") || player.hasPermission("ma.Hoglin")){

                    //Declare how far away the mob has to be from the player in order to trigger the message
                    Integer dist = 20;

                    //Mob's location
                    int mobLocX = event.getEntity().getLocation().getBlockX();
                    int mobLocY = event.getEntity().getLocation().getBlockY();
                    int mobLocZ = event.getEntity().getLocation().getBlockZ();

                    //player's location
                    int playerLocX = event.getTarget().getLocation().getBlockX();
                    int playerLocY = event.getTarget().getLocation().getBlockY();
                    int playerLocZ = event.getTarget().getLocation().getBlockZ();

                    //Checking for distance between the player and the mob and sending the message out to the player.
                    if(mobLocX + dist > playerLocX && mobLocX - dist < playerLocX && mobLocY + dist > playerLocY
                            && mobLocY - dist < playerLocY && mobLocZ + dist > playerLocZ && mobLocZ - dist < playerLocZ){
                        Bukkit.getScheduler().scheduleSyncDelayedTask(MA.plugin, new Runnable() {
                            @Override
                            public void run() {
                                // The action bar reuses Hoglin.Message with & colour codes
                                // translated, and plays no sound or particles.
                                player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(ChatColor.translateAlternateColorCodes('&',
                                        config.getString("Hoglin.Message"))));
                            }
                        }, 20L);
                    }
                }
            }
        }
    }
}
