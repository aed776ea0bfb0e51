// Stand-in for the Bukkit API's Plugin.
package org.bukkit.plugin;

import org.bukkit.generator.ChunkGenerator;

public interface Plugin
{
	ChunkGenerator getDefaultWorldGenerator(String worldName, String id);
}
