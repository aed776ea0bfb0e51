/*
 * Tests the MetaGenerator plug-in by loading it through a StandInServer and pointing its generator
 * id at two fake plug-ins, A and B. Each fake plug-in gives a Recorder, which writes its label,
 * the call and the coordinates it was handed into the shared static last. Each test asks
 * MetaGenerator for something and then reads last to see which plug-in was reached and at what
 * position. load resets last and builds a new server before every test.
 */
package cytanix.metagenerator;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.generator.BlockPopulator;
import org.bukkit.generator.ChunkGenerator;
import org.junit.Before;
import org.junit.Test;

import standin.StandInServer;

public class MetaGeneratorTest
{
	/**
	 * The World reports a height of 256, and the three empty arrays are checked by identity, so
	 * assertSame shows that a wrapped generator's own array is handed back.
	 */
	static final World WORLD = () -> 256;
	static final byte[] OLD = {};
	static final byte[][] SECTIONS = {};
	static final short[][] EXT = {};
	/**
	 * Every Recorder writes to this field, and only the latest call is kept; null means no call
	 * has reached a wrapped generator since load.
	 */
	static String last;
	StandInServer server;
	
	// A wrapped plug-in's generator; it logs its plug-in, options and what it is handed.
	static class Recorder extends ChunkGenerator
	{
		final String label;
		
		Recorder(final String label)
		{
			this.label = label;
		}
		
		<T> T log(final T answer, final String call, final int x, final int z)
		{
			// For example, label Ao with generate at chunk 2,2 records "Ao old 2 2"; answer comes
			// back unchanged so each override can log and answer in one expression.
			last = this.label + " " + call + " " + x + " " + z;
			return answer;
		}
		
		@Override
		public byte[] generate(final World world, final Random random, final int x, final int z)
		{
			return this.log(OLD, "old", x, z);
		}
		
		@Override
		public byte[][] generateBlockSections(final World world, final Random random, final int x, final int z, final BiomeGrid biomes)
		{
			return this.log(SECTIONS, "sections", x, z);
		}
		
		@Override
		public short[][] generateExtBlockSections(final World world, final Random random, final int x, final int z, final BiomeGrid biomes)
		{
			return this.log(EXT, "ext", x, z);
		}
		
		@Override
		public boolean canSpawn(final World world, final int x, final int z)
		{
			return this.log(false, "spawn", x, z);
		}
		
		@Override
		public List<BlockPopulator> getDefaultPopulators(final World world)
		{
			return Collections.singletonList(new BlockPopulator()
			{
				@Override
				public void populate(final World world, final Random random, final Chunk chunk)
				{
					Recorder.this.log(null, "populate", chunk.getX(), chunk.getZ());
				}
			});
		}
	}
	
	@Before
	public void load() throws Exception
	{
		last = null;
		this.server = new StandInServer(new File("src"));
		// A and B go straight into the plugins map. Plugin has one abstract method, so each lambda
		// is its getDefaultWorldGenerator, and the label is the plug-in name joined to the id it
		// was given: A with id "o" gives "Ao".
		for(final String name : new String[] {"A", "B"})
			this.server.plugins.put(name, (world, options) -> new Recorder(name + options));
	}
	
	ChunkGenerator generator(final String id)
	{
		// Single quotes become double quotes, so the JSON ids below need no escaping.
		return this.server.getPlugin("MetaGenerator").getDefaultWorldGenerator("world", id.replace('\'', '"'));
	}
	
	static String at(final ChunkGenerator generator, final int x, final int z)
	{
		// Uses the old byte[] form with no Random; if the call reaches no Recorder, an earlier
		// value of last is returned.
		generator.generate(WORLD, null, x, z);
		return last;
	}
	
	@Test
	public void loadsFromPluginYml()
	{
		assertSame(this.server, ((MetaGenerator) this.server.getPlugin("MetaGenerator")).getServer());
	}
	
	@Test
	public void readsEachIdForm()
	{
		assertEquals("Ao old 0 0", at(this.generator("{'plugin':'A','options':'o'}"), 0, 0));
		// The first entry covers only chunk x 1, so chunk 0,0 falls through to the next entry, B.
		assertEquals("B old 0 0", at(this.generator("[{'plugin':'A','x1':1,'x2':1},'B']"), 0, 0));
		assertEquals("B old 0 0", at(this.generator("'B'"), 0, 0));
	}
	
	@Test
	public void handsChunksOnWithOffsetElseAir()
	{
		final ChunkGenerator generator = this.generator("{'plugin':'A','x1':0,'x2':0,'xadd':2,'zadd':-3}");
		// Chunk 0,5 is inside the region x 0..0 and is shifted by xadd 2 and zadd -3 to 2,2 before
		// A sees it.
		assertSame(OLD, generator.generate(WORLD, null, 0, 5));
		assertEquals("A old 2 2", last);
		assertSame(SECTIONS, generator.generateBlockSections(WORLD, null, 0, 5, null));
		assertEquals("A sections 2 2", last);
		assertSame(EXT, generator.generateExtBlockSections(WORLD, null, 0, 5, null));
		assertEquals("A ext 2 2", last);
		
		// Chunk x 1 is outside the region, so the result is air: 16*16*128 = 32768 zero bytes in
		// the old format and 16 null sections in the section formats.
		assertArrayEquals(new byte[32768], generator.generate(WORLD, null, 1, 5));
		assertArrayEquals(new byte[16][], generator.generateBlockSections(WORLD, null, 1, 5, null));
		assertArrayEquals(new short[16][], generator.generateExtBlockSections(WORLD, null, 1, 5, null));
	}
	
	@Test
	public void spawnsByTheBlocksChunk()
	{
		final ChunkGenerator generator = this.generator("{'plugin':'A','x1':0,'x2':1,'xadd':2,'zadd':-3}");
		// canSpawn takes block coordinates. Block x 20 is in chunk 1, inside 0..1, and the offsets
		// count in chunks: x becomes 20 + 2*16 = 52 and z becomes 5 - 3*16 = -43.
		assertFalse(generator.canSpawn(WORLD, 20, 5));
		assertEquals("A spawn 52 -43", last);
		// Block x -1 is in chunk -1, outside the region, so the answer is true without asking A.
		assertTrue(generator.canSpawn(WORLD, -1, 5));
	}
	
	@Test
	public void populatesTheRealChunk()
	{
		final BlockPopulator populator = this.generator("{'plugin':'A','x1':0,'x2':0,'xadd':2}").getDefaultPopulators(WORLD).get(0);
		populator.populate(WORLD, null, StandInServer.chunk(1, 0));
		// Chunk 1,0 is outside the region, so A's populator is not called.
		assertNull(last);
		populator.populate(WORLD, null, StandInServer.chunk(0, 5));
		// The populator gets the chunk's own coordinates; xadd is not applied.
		assertEquals("A populate 0 5", last);
	}
	
	@Test
	public void firstInclusiveRegionInEitherOrderWins()
	{
		// The first entry gives its x bounds high to low and still covers -1..2. B has no z
		// bounds, and the bare 'A' takes whatever is left.
		final ChunkGenerator generator = this.generator("[{'plugin':'A','options':'1','x1':2,'x2':-1,'z1':0,'z2':0},{'plugin':'B','x1':-1,'x2':2},'A']");
		assertEquals("A1 old 2 0", at(generator, 2, 0));
		assertEquals("A1 old -1 0", at(generator, -1, 0));
		// z 1 is outside A1's z range 0..0, so B, the next match, takes chunk 2,1. Chunk 3,0
		// matches neither region and goes to the plain A.
		assertEquals("B old 2 1", at(generator, 2, 1));
		assertEquals("A old 3 0", at(generator, 3, 0));
	}
	
	@Test
	public void failuresGiveNoGenerator()
	{
		// Each of these gives null: an unknown plug-in in a list, broken JSON, a bare number, a
		// fractional bound, and a plug-in whose generator is null.
		assertNull(this.generator("['A','Missing']"));
		assertNull(this.generator("{"));
		assertNull(this.generator("5"));
		assertNull(this.generator("{'plugin':'A','x1':1.5}"));
		this.server.plugins.put("C", (world, options) -> null);
		assertNull(this.generator("'C'"));
	}
}
