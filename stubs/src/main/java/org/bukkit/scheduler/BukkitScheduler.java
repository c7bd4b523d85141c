// Stand-in for the Bukkit/Spigot API of a Minecraft server (no registry here serves it): only what MonsterAlert calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay);
}
