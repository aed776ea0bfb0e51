// Stand-in for the Bukkit API's JavaPlugin.
package org.bukkit.plugin.java;

import org.bukkit.Server;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin
{
	private Server server;
	
	// How the server hands itself to the plug-in and enables it.
	public final void enable(final Server server)
	{
		this.server = server;
		this.onEnable();
	}
	
	public final Server getServer()
	{
		return this.server;
	}
	
	public void onEnable()
	{
	}
	
	@Override
	public ChunkGenerator getDefaultWorldGenerator(final String worldName, final String id)
	{
		return null;
	}
}
