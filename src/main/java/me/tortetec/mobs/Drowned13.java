/*
 * Warns a player when a drowned targets them. Both handlers check the Drowned toggle, the ma.* or
 * ma.Drowned permission and a per-axis distance under 20 blocks. The chat handler then plays a
 * sound, sends Drowned.Message and spawns particles; the action-bar handler shows only the text.
 * Both act through a task delayed by 20 ticks, and if both output toggles are on, the player gets
 * both alerts.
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

public class Drowned13 implements Listener {
    private MA plugin;
    public Drowned13(MA plugin) {
        this.plugin = plugin;
    }
    
    @EventHandler
    public void onTargetEvent(EntityTargetEvent event)
    {
           FileConfiguration config = plugin.getConfig();

		    // The event can have no target; returning first avoids calling getType on null.
		    if (event.getTarget() == null) return;
		
		    if (event.getEntity().getType() == EntityType.DROWNED) {
		        if (event.getTarget().getType() == EntityType.PLAYER)
		        {
		            final Player p = (Player) event.getTarget();
					// Both keys are needed: the per-monster switch and the global chat switch. A
					// missing key reads as false, so nothing is sent.
					if(config.getBoolean("Drowned.Enabled") == true && config.getBoolean("UseMessages.Enabled") == true)
					{
						if (p.hasPermission("ma.*") || (p.hasPermission("ma.Drowned")))
						{
							    Integer dist = 20;
							 
							    Integer ex = event.getEntity().getLocation().getBlockX();
							    Integer ey = event.getEntity().getLocation().getBlockY();
							    Integer ez = event.getEntity().getLocation().getBlockZ();
							 
							    Integer px = event.getTarget().getLocation().getBlockX();
							    Integer py = event.getTarget().getLocation().getBlockY();
							    Integer pz = event.getTarget().getLocation().getBlockZ();
							    // Only block coordinates are compared, with strict bounds. A
							    // drowned at y=60 passes a player at y=41 (80 > 41, 40 < 41) but
							    // not one at y=40, so the reach is 19 blocks per axis.
							    if (((ex + dist > px) && (ex - dist < px)) && 
							      ((ey + dist > py) && (ey - dist < py)) && 
							      ((ez + dist > pz) && (ez - dist < pz)))
							    {
							    // The alert is delayed by 20 ticks on the main thread, and a
							    // player who moves in that time still gets it.
							    Bukkit.getScheduler().scheduleSyncDelayedTask(MA.plugin, new Runnable()
							    {
		
							      public void run()
							      {
										// Sound and particle names come from the shared config,
										// upper-cased; a name that is missing or matches no
										// constant makes this task throw instead of alerting.
										p.playSound(p.getLocation(), Sound.valueOf(config.getString("Sounds.Type").toUpperCase()), 2.0F, 1.0F);
							    	  p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("Drowned.Message")));
										p.spawnParticle(Particle.valueOf(config.getString("Particle.Type").toUpperCase()), p.getLocation().add(0D, 1D, 0D), 50);
							        }
							    }, 20L);
							    }}}}}}
	
	
    
    /**
     * Same gate as onTargetEvent, keyed on UseActionBar.Enabled, with the text sent as a
     * TextComponent to the action bar.
     */
    @EventHandler
    public void onTargetBar(EntityTargetEvent event)
{
        FileConfiguration config = plugin.getConfig();

		if (event.getTarget() == null) return;
		
		if(event.getEntity().getType() == EntityType.DROWNED)
		{
		   if (event.getTarget().getType() == EntityType.PLAYER)
		   {
		       final Player p = (Player) event.getTarget();
			if(config.getBoolean("Drowned.Enabled") == true && config.getBoolean("UseActionBar.Enabled") == true)
			{
				if (p.hasPermission("ma.*") || (p.hasPermission("ma.Drowned")))
				{
				    Integer dist = 20;
				 
				    Integer ex = event.getEntity().getLocation().getBlockX();
				    Integer ey = event.getEntity().getLocation().getBlockY();
				    Integer ez = event.getEntity().getLocation().getBlockZ();
				 
				    Integer px = event.getTarget().getLocation().getBlockX();
				    Integer py = event.getTarget().getLocation().getBlockY();
				    Integer pz = event.getTarget().getLocation().getBlockZ();
				    if (((ex + dist > px) && (ex - dist < px)) && 
				      ((ey + dist > py) && (ey - dist < py)) && 
				      ((ez + dist > pz) && (ez - dist < pz)))
				    {
				    Bukkit.getScheduler().scheduleSyncDelayedTask(MA.plugin, new Runnable()
				    {
		
				      public void run()
				      {
				        // The & colour codes are translated before the text is wrapped, so they
				        // show as colours on the action bar.
				        p.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(ChatColor.translateAlternateColorCodes('&', config.getString("Drowned.Message"))));
				        }
				    }, 20L);
				    }}}}}}
}
