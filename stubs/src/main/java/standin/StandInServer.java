// Stand-in for a Bukkit server: it does the host's part for world generator plug-ins and no more.
package standin;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.bukkit.Chunk;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.generator.BlockPopulator;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer implements Server, PluginManager
{
	public final Map<String, Plugin> plugins = new HashMap<String, Plugin>();
	
	// Loads every jar in the folder and each plug-in whose plugin.yml the class path shows.
	public StandInServer(final File folder) throws Exception
	{
		final List<URL> jars = new ArrayList<URL>();
		for(final File file : folder.listFiles())
			if(file.getName().endsWith(".jar"))
				jars.add(file.toURI().toURL());
		
		final ClassLoader loader = new URLClassLoader(jars.toArray(new URL[0]), StandInServer.class.getClassLoader());
		for(final URL url : Collections.list(loader.getResources("plugin.yml")))
		{
			// its "key: value" lines read as properties
			final Properties yml = new Properties();
			yml.load(url.openStream());
			
			// Each plug-in is enabled the moment it is found, in getResources order; a Bukkit
			// server loads every plug-in before enabling any.
			final JavaPlugin plugin = (JavaPlugin) loader.loadClass(yml.getProperty("main")).newInstance();
			plugin.enable(this);
			this.plugins.put(yml.getProperty("name"), plugin);
		}
	}
	
	@Override
	public PluginManager getPluginManager()
	{
		return this;
	}
	
	@Override
	public Plugin getPlugin(final String name)
	{
		return this.plugins.get(name);
	}
	
	public static Chunk chunk(final int x, final int z)
	{
		return new Chunk()
		{
			public int getX()
			{
				return x;
			}
			
			public int getZ()
			{
				return z;
			}
		};
	}
	
	public static void main(final String[] args) throws Exception
	{
		final String[] setting = args[2].split(":", 2);
		final ChunkGenerator generator = new StandInServer(new File(args[0])).getPlugin(setting[0]).getDefaultWorldGenerator(args[1], setting.length > 1 ? setting[1] : null);
		if(generator == null)
		{
			System.out.println("no generator for " + args[2]);
			return;
		}
		
		final World world = () -> 128;
		final Random random = new Random();
		final List<BlockPopulator> populators = generator.getDefaultPopulators(world);
		for(int z = -4; z < 4; z++)
		{
			final StringBuilder row = new StringBuilder();
			for(int x = -4; x < 4; x++)
			{
				final short[][] ext = generator.generateExtBlockSections(world, random, x, z, null);
				final byte[][] sections = ext != null ? null : generator.generateBlockSections(world, random, x, z, null);
				final byte[] old = ext != null || sections != null ? null : generator.generate(world, random, x, z);
				
				// the lowest block of column 0,0: section index (y&15)<<8, old format index y
				int id = 0;
				for(int y = 0; y < 128 && id == 0; y++)
				{
					if(ext != null)
						id = ext[y >> 4] == null ? 0 : ext[y >> 4][(y & 15) << 8];
					else if(sections != null)
						id = sections[y >> 4] == null ? 0 : sections[y >> 4][(y & 15) << 8] & 255;
					else
						id = old[y] & 255;
				}
				row.append(id == 0 ? '.' : Character.forDigit(id, 36));
				
				// Each chunk is populated right after it is generated; a Bukkit server waits until
				// the neighbouring chunks exist.
				for(final BlockPopulator populator : populators)
					populator.populate(world, random, chunk(x, z));
			}
			System.out.println(row);
		}
		
		System.out.println("spawn at block 0,0: " + generator.canSpawn(world, 0, 0));
	}
}
