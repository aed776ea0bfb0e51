// Stand-in for the Bukkit API's Plugin: only the members this project calls.
package org.bukkit.plugin;

import org.bukkit.generator.ChunkGenerator;

public interface Plugin
{
	ChunkGenerator getDefaultWorldGenerator(String worldName, String id);
}
