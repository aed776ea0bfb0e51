// Stand-in for the Bukkit API's World: only the members this project calls.
package org.bukkit;

public interface World
{
	int getMaxHeight();
}
