/*
 * Builds one world generator out of other plugins' generators, chosen by a JSON id string. The
 * constructor turns the id into an ordered list of entries, each naming a plugin, an options
 * string, a rectangle of chunks and a chunk offset. Each terrain, spawn or populate request goes
 * to the first entry whose rectangle holds the chunk, with coordinates shifted by that entry's
 * offset. Chunks outside every rectangle get zero-filled or all-null section arrays and no
 * populators.
 */
package cytanix.metagenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.generator.BlockPopulator;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class MetaGenerator extends JavaPlugin {
	public void onEnable()
	{
		
	}
	
	public void onDisable()
	{
		
	}
	
	@Override
	public ChunkGenerator getDefaultWorldGenerator(final String worldName, final String id)
	{
		try
		{
			return new Generator(worldName, id);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	private class Generator extends ChunkGenerator
	{
		private class GeneratorInfo
		{
			public final ChunkGenerator generator;
			/**
			 * Bounds are chunk coordinates and both ends are inclusive; the adds are chunk offsets
			 * applied before delegating.
			 */
			public final int x1, z1, x2, z2, xadd, zadd;
			
			public GeneratorInfo(final ChunkGenerator chunkGenerator)
			{
				this(chunkGenerator, 0, 0);
			}
			
			public GeneratorInfo(final ChunkGenerator chunkGenerator, final int xadd, final int zadd)
			{
				// Full int range bounds make the entry match every chunk.
				this(chunkGenerator, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, xadd, zadd);
			}
			
			public GeneratorInfo(final ChunkGenerator chunkGenerator, final int x1, final int z1, final int x2, final int z2, final int xadd, final int zadd)
			{
				this.generator = chunkGenerator;
				
				this.x1 = x1;
				this.z1 = z1;
				this.x2 = x2;
				this.z2 = z2;
				
				this.xadd = xadd;
				this.zadd = zadd;
			}
			
			public boolean TestPos(final int x, final int z)
			{
				// Either ordering of each bound pair is accepted, so x1=5, x2=-3 still matches x=0
				// through the first branch.
				if( ((this.x1 >= x && this.x2 <= x) || (this.x1 <= x && this.x2 >= x)) &&
						((this.z1 >= z && this.z2 <= z) || (this.z1 <= z && this.z2 >= z)))
					return true;

				return false;
			}
		}
		
		/**
		 * Kept in id order; for overlapping rectangles the earlier entry wins.
		 */
		final ArrayList<GeneratorInfo> generators = new ArrayList<GeneratorInfo>();
		
		public Generator(final String worldName, final String id) throws Exception
		{
			final ArrayList<JSONObject> list = new ArrayList<JSONObject>();
			
			// The id may be a JSON object, an array of objects or plugin-name strings, or a bare
			// string such as "\"SomeGen\"", which becomes an entry with only a plugin name. Array
			// elements of any other type are skipped.
			final Object val = new JSONParser().parse(id);
			
			if(val instanceof JSONObject)
			{
				list.add((JSONObject)val);
			}
			else if(val instanceof JSONArray)
			{
				for(final Object object : (JSONArray)val)
				{
					if(object instanceof JSONObject)
						list.add((JSONObject)object);
					else if(object instanceof String)
					{
						final JSONObject obj = new JSONObject();
						obj.put("plugin", object);
						
						list.add(obj);
					}
				}
			}
			else if(val instanceof String)
			{
				final JSONObject obj = new JSONObject();
				obj.put("plugin", val);
				
				list.add(obj);
			}
			else
			{
				throw new Exception("Unknown JSON type.");
			}
			
			for(final JSONObject obj : list)
			{
				String name = (String) obj.get("plugin");
				if(name == null)
					name = "";
				String options = (String) obj.get("options");
				if(options == null)
					options = "";

				// json-simple yields integers as Long, so a coordinate given as a float or string
				// makes this cast throw.
				Long x1 = (Long) obj.get("x1");
				if(x1 == null)
					x1 = new Long(Integer.MIN_VALUE);
				Long z1 = (Long) obj.get("z1");
				if(z1 == null)
					z1 = new Long(Integer.MIN_VALUE);
				Long x2 = (Long) obj.get("x2");
				if(x2 == null)
					x2 = new Long(Integer.MAX_VALUE);
				Long z2 = (Long) obj.get("z2");
				if(z2 == null)
					z2 = new Long(Integer.MAX_VALUE);

				Long xadd = (Long) obj.get("xadd");
				if(xadd == null)
					xadd = new Long(0);
				Long zadd = (Long) obj.get("zadd");
				if(zadd == null)
					zadd = new Long(0);

				Plugin plugin = null;
				try
				{
					plugin = MetaGenerator.this.getServer().getPluginManager().getPlugin(name);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				// A missing plugin key leaves the name empty, and the constructor throws unless a
				// plugin is found under the name used.
				if(plugin == null)
				{
					throw new Exception("Cannot find generator named " + name);
				}
				
				// The options string is passed as the id of the wrapped plugin's generator.
				final ChunkGenerator gen = plugin.getDefaultWorldGenerator(worldName, options);		
				if(gen == null)
					throw new Exception("No generator from " + name);
				
				// Long values are narrowed with intValue, keeping only their low 32 bits.
				this.generators.add(new GeneratorInfo(gen, x1.intValue(), z1.intValue(), x2.intValue(), z2.intValue(), xadd.intValue(), zadd.intValue()));
			}			
		}
		
		private GeneratorInfo findGen(int x, int z, final boolean chunk)
		{
			// regions are in chunk coordinates; convert block coordinates
			if(!chunk)
			{
				// The arithmetic shift floors toward negative infinity, so block -1 maps to chunk
				// -1 and block 17 to chunk 1.
				x >>= 4;
				z >>= 4;
			}
			
			for(final GeneratorInfo info : this.generators)
			{
				if(info.TestPos(x, z))
					return info;
			}
			
			return null;
		}
		
		@Override
		public boolean canSpawn(final World world, final int x, final int z)
		{
			final GeneratorInfo info = this.findGen(x, z, false);
			
			if(info != null)
				return info.generator.canSpawn(world, x + (info.xadd * 16), z + (info.zadd * 16));

			// Points outside all regions are always allowed as spawns.
			return true;
		}
		
		@Override
		public byte[] generate(final World world, final Random rand, final int chunkx, final int chunkz)
		{
			final GeneratorInfo info = this.findGen(chunkx, chunkz, true);
			
			if(info != null)
				return info.generator.generate(world, rand, chunkx + info.xadd, chunkz + info.zadd);

			return new byte[32768]; // air filled world
		}
		
		@Override
		public byte[][] generateBlockSections(final World world, final Random random, final int x, final int z, final ChunkGenerator.BiomeGrid biomes)
		{
			final GeneratorInfo info = this.findGen(x, z, true);
			
			if(info != null)
				return info.generator.generateBlockSections(world, random, x + info.xadd, z + info.zadd, biomes);

			// A max height of 256 gives 16 null sections.
			return new byte[world.getMaxHeight()/16][]; // air filled world
		}
		
		@Override
		public short[][] generateExtBlockSections(final World world, final Random random, final int x, final int z, final BiomeGrid biomes)
		{
			final GeneratorInfo info = this.findGen(x, z, true);
			
			if(info != null)
				return info.generator.generateExtBlockSections(world, random, x + info.xadd, z + info.zadd, biomes);

			return new short[world.getMaxHeight()/16][]; // air filled world
		}
		
		@Override
		public List<BlockPopulator> getDefaultPopulators(final World world)
		{
			final ArrayList<BlockPopulator> list = new ArrayList<BlockPopulator>();
			
			list.add(new Populator(this, world));
			
			return list;
		}
		
		private class Populator extends BlockPopulator
		{
			final Generator generator;
			final World world;
			
			public Populator(final Generator generator, final World world)
			{
				this.generator = generator;
				this.world = world;
			}
			
			@Override
			public void populate(final World world, final Random random, final Chunk chunk)
			{
				// The chunk passed to the wrapped populators is the real chunk, without the region
				// offset applied.
				final GeneratorInfo info = this.generator.findGen(chunk.getX(), chunk.getZ(), true);
				
				if(info != null)
				{
					// Populators are fetched anew from the wrapped generator on every call, using
					// the world stored at construction.
					for(final BlockPopulator populator : info.generator.getDefaultPopulators(this.world))
					{
						populator.populate(world, random, chunk);
					}
					return;
				}

			}
		}
	}
}
