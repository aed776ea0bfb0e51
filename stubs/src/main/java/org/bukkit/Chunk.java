// Stand-in for the Bukkit API's Chunk: only the members this project calls.
package org.bukkit;

public interface Chunk
{
	int getX();
	
	int getZ();
}
