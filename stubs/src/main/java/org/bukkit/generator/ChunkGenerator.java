// Stand-in for the Bukkit API's ChunkGenerator: it answers as a generator that overrides nothing.
package org.bukkit.generator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.World;

public abstract class ChunkGenerator
{
	public interface BiomeGrid
	{
	}
	
	public byte[] generate(final World world, final Random random, final int x, final int z)
	{
		throw new UnsupportedOperationException("No chunk format is implemented");
	}
	
	public byte[][] generateBlockSections(final World world, final Random random, final int x, final int z, final BiomeGrid biomes)
	{
		return null;
	}
	
	public short[][] generateExtBlockSections(final World world, final Random random, final int x, final int z, final BiomeGrid biomes)
	{
		return null;
	}
	
	/**
	 * This stub always answers true; Bukkit checks the world's highest block at x, z.
	 */
	public boolean canSpawn(final World world, final int x, final int z)
	{
		return true;
	}
	
	public List<BlockPopulator> getDefaultPopulators(final World world)
	{
		return new ArrayList<BlockPopulator>();
	}
}
