// Stand-in for the Bukkit/Spigot API of a Minecraft server (no registry here serves it): only what MonsterAlert calls.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
    void registerEvents(Listener listener, Plugin plugin);

    Plugin getPlugin(String name);
}
