// Stand-in for another generator plug-in: one floor (y 0) of the block id its options give, 1 when
// they are empty, in the old byte[] format only.
package standin;

import java.util.Random;

import org.bukkit.World;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.plugin.java.JavaPlugin;

public class Flat extends JavaPlugin
{
	@Override
	public ChunkGenerator getDefaultWorldGenerator(final String worldName, final String id)
	{
		final byte block = id == null || id.isEmpty() ? 1 : Byte.parseByte(id);
		return new ChunkGenerator()
		{
			@Override
			public byte[] generate(final World world, final Random random, final int x, final int z)
			{
				// index (x * 16 + z) * height + y
				final byte[] chunk = new byte[256 * world.getMaxHeight()];
				for(int column = 0; column < 256; column++)
					chunk[column * world.getMaxHeight()] = block;
				return chunk;
			}
		};
	}
}
