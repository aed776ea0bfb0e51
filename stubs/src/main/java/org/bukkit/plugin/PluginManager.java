// Stand-in for the Bukkit API's PluginManager: only the members this project calls.
package org.bukkit.plugin;

public interface PluginManager
{
	Plugin getPlugin(String name);
}
