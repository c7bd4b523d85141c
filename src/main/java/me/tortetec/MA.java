/*
 * Runs the plugin's start-up and its one command. On enable it stores itself in static fields,
 * registers one listener per monster type and makes sure config.yml exists. Each listener gets
 * this plugin so it can read the config. The listeners schedule their delayed tasks against the
 * static plugin field, so that field must be set before any of them fires. The monsteralert
 * command lets players with ma.admin reload the config or see the version; the console can only
 * reload.
 */
package me.tortetec;

import java.io.File;

import me.tortetec.mobs.Blaze;
import me.tortetec.mobs.Creeper;
import me.tortetec.mobs.Drowned13;
import me.tortetec.mobs.EnderDragon;
import me.tortetec.mobs.EnderMite;
import me.tortetec.mobs.Enderman;
import me.tortetec.mobs.Evoker;
import me.tortetec.mobs.Ghast;
import me.tortetec.mobs.Hoglin16;
import me.tortetec.mobs.Guardian;
import me.tortetec.mobs.GuardianElder;
import me.tortetec.mobs.Husk;
import me.tortetec.mobs.Illusioner;
import me.tortetec.mobs.Phantom13;
import me.tortetec.mobs.Piglin16;
import me.tortetec.mobs.Pillager14;
import me.tortetec.mobs.Ravager14;
import me.tortetec.mobs.Shulker;
import me.tortetec.mobs.Silverfish;
import me.tortetec.mobs.Skeleton;
import me.tortetec.mobs.SkeletonWither;
import me.tortetec.mobs.Slime;
import me.tortetec.mobs.Snowman;
import me.tortetec.mobs.Spider;
import me.tortetec.mobs.SpiderCave;
import me.tortetec.mobs.Stray;
import me.tortetec.mobs.Strider16;
import me.tortetec.mobs.Vex;
import me.tortetec.mobs.Vindicator;
import me.tortetec.mobs.Witch;
import me.tortetec.mobs.Wither;
import me.tortetec.mobs.Zoglin16;
import me.tortetec.mobs.Zombie;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class MA extends JavaPlugin implements Listener
{
	
	/**
	 * Path of config.yml inside the plugin's data folder, filled in by ConfigRegister; it is null
	 * until that runs.
	 */
	public String MainConfig;

     /**
      * The listeners pass this static handle to the scheduler, and the reload branches call
      * reloadConfig through it.
      */
     public static MA plugin;

     /**
      * Set at the end of onEnable by looking the plugin up under the name "MA", and returned by
      * getPlugin.
      */
     private static MA instance;

     

     public void onEnable()
     {
    	 Bukkit.getConsoleSender().sendMessage("§8[§fMonsterAlert§8]§e Plugin Enabled!");
    	 // Assigned before the listeners are registered, so their delayed tasks and reload find a
    	 // non-null plugin.
    	 plugin = this;
    	 PluginManager pm = Bukkit.getPluginManager();
    	 pm.registerEvents(this, this);
		 getCommand("monsteralert").setTabCompleter(new MAtab());
		 // Writes the bundled config.yml into the data folder only when no file is there yet; an
		 // existing file is kept.
		 saveDefaultConfig();
		 EventsRegister();
		 ConfigRegister();
		 instance = (MA) Bukkit.getServer().getPluginManager().getPlugin("MA");
     }

	 /**
	  * Every listener instance gets its own registration, so a new monster needs its own class and
	  * its own line here.
	  */
	 public void EventsRegister() {
		 PluginManager pm = this.getServer().getPluginManager();
		 pm.registerEvents(new Blaze(this), this);
		 pm.registerEvents(new Creeper(this), this);
		 pm.registerEvents(new Drowned13(this), this);
		 pm.registerEvents(new EnderDragon(this), this);
		 pm.registerEvents(new Enderman(this), this);
		 pm.registerEvents(new EnderMite(this), this);
		 pm.registerEvents(new Evoker(this), this);
		 pm.registerEvents(new Ghast(this), this);
		 pm.registerEvents(new GuardianElder(this), this);
		 pm.registerEvents(new Guardian(this), this);
		 pm.registerEvents(new Husk(this), this);
		 pm.registerEvents(new Illusioner(this), this);
		 pm.registerEvents(new Phantom13(this), this);
		 pm.registerEvents(new Shulker(this), this);
		 pm.registerEvents(new Silverfish(this), this);
		 pm.registerEvents(new Skeleton(this), this);
		 pm.registerEvents(new SkeletonWither(this), this);
		 pm.registerEvents(new Slime(this), this);
		 pm.registerEvents(new Snowman(this), this);
		 pm.registerEvents(new Spider(this), this);
		 pm.registerEvents(new SpiderCave(this), this);
		 pm.registerEvents(new Stray(this), this);
		 pm.registerEvents(new Vex(this), this);
		 pm.registerEvents(new Vindicator(this), this);
		 pm.registerEvents(new Witch(this), this);
		 pm.registerEvents(new Wither(this), this);
		 pm.registerEvents(new Zombie(this), this);
		 pm.registerEvents(new Hoglin16(this), this);
		 pm.registerEvents(new Piglin16(this), this);
		 pm.registerEvents(new Pillager14(this), this);
		 pm.registerEvents(new Ravager14(this), this);
		 pm.registerEvents(new Strider16(this), this);
		 pm.registerEvents(new Zoglin16(this), this);
	 }
	 
	 public static MA getPlugin(){
		 return instance;
	 }
	 
	/**
	 * The copy-defaults branch runs only if config.yml is still missing after saveDefaultConfig;
	 * it writes the in-memory defaults to disk.
	 */
	public void ConfigRegister() {
		File config = new File(getDataFolder(), "config.yml");
		MainConfig = config.getPath();
		if (!config.exists()) {
			FileConfiguration newConfig = getConfig();
			newConfig.options().copyDefaults(true);
			this.saveConfig();
		}	
	}
    
     /**
      * Returning true marks the command handled; false lets Bukkit report it as misused.
      */
     public boolean onCommand (CommandSender sender, Command cmd, String label, String[] args){
      
    	 // For the console, anything other than an authorised reload falls through to the final
    	 // return false, because the player block below is skipped.
    	 if (!(sender instanceof Player))
    	 {
    		 if (args.length>0) {
        	 if (args[0].equalsIgnoreCase("reload"))
        		{
        			if ((sender.hasPermission("ma.admin")))
        			{
        			MA.plugin.reloadConfig();             		
    				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&fMonsterAlert&8] &7> &eConfig files reloaded!"));
        			return true;
        			}
        			}
    		 }
    	 }

     if(sender instanceof Player) {

         if (cmd.getName().equalsIgnoreCase("monsteralert")) {

             // Sends a notice but does not return, so control reaches the return false after this
             // chain.
             if (args.length == 0)
             {
            	 if (sender.hasPermission("ma.admin"))
            	 {
            		 sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&fMonsterAlert&8] &7> &cYou did not complete the command."));
            	 }
            	 else
            	 {
            		 sender.sendMessage(ChatColor.RED + "The monsters said no!");
            	 }
             }
             else if (args[0].equalsIgnoreCase("version")) 
             {
            	if ((sender.hasPermission("ma.admin"))) 
            	{
    	    		sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&fMonsterAlert&8] &7> &eVersion &b1.6 &eBy: ExampleDev."));
    	    		return true;
            	}
    			else		
    			{
    				sender.sendMessage(ChatColor.RED + "The monsters said no!");
    				return true;
    			}
             }
            else if (args[0].equalsIgnoreCase("reload"))
             {

     			
     			if ((sender.hasPermission("ma.admin")))
     			{
     			MA.plugin.reloadConfig();             		
 				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&fMonsterAlert&8] &7> &eConfig files reloaded!"));
 				return true;
 			}
 			else
 			{
 				sender.sendMessage(ChatColor.RED + "The monsters said no!");
 				return true;
 			}
             }
    }
         // Reached for an empty argument list, an unknown subcommand or another command name.
         return false;
     }
     return false;


    }
    
    
}
