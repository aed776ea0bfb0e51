// Stand-in for the Bukkit API's Chunk.
package org.bukkit;

public interface Chunk
{
	int getX();
	
	int getZ();
}
