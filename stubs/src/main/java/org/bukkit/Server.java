// Stand-in for the Bukkit API's Server: only the members this project calls.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

public interface Server
{
	PluginManager getPluginManager();
}
