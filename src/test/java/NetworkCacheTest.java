import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.bouncycastle.crypto.digests.WhirlpoolDigest;
import org.bouncycastle.crypto.engines.ISAACEngine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The cache on disk, group containers, reference tables and ISAAC-masked opcodes. */
class NetworkCacheTest {
	@TempDir
	File dir;

	private static byte[] random(int length, long seed) {
		byte[] data = new byte[length];
		new Random(seed).nextBytes(data);
		return data;
	}

	private static byte[] pack(boolean bzip2, byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (OutputStream stream = bzip2 ? new BZip2CompressorOutputStream(out) : new GZIPOutputStream(out)) {
			stream.write(data);
		}
		return out.toByteArray();
	}

	/** A container as ActionQueue.decompress reads it: type, packed length, [unpacked length], data. */
	private static byte[] container(int type, int length, int unpackedLength, byte[] payload) {
		ByteBuffer out = ByteBuffer.allocate(9 + payload.length).put((byte) type).putInt(length);
		if (type != 0)
			out.putInt(unpackedLength);
		return Arrays.copyOf(out.put(payload).array(), out.position());
	}

	private static byte[] gzipContainer(byte[] data) throws IOException {
		byte[] packed = pack(false, data);
		return container(2, packed.length, data.length, packed);
	}

	private FileOnDisk open(String name, long maxLength) throws IOException {
		return new FileOnDisk(new File(dir, name), "rw", maxLength);
	}

	/** Stores laid out as client.main lays them out: one shared data file, an index per store. */
	@Test
	void cacheStoreWritesGroupsAndReadsThemBack() throws IOException {
		FileOnDisk dat = open("cache.dat", -1L), idx2 = open("cache.idx2", 1048576L), idx255 = open("cache.idx255", 1048576L);
		SeekableFile data = new SeekableFile(dat);
		CacheKey store = new CacheKey(2, data, new SeekableFile(idx2), 1000000);
		CacheKey tables = new CacheKey(255, data, new SeekableFile(idx255), 500000);
		byte[] group = random(1200, 1), table = random(300, 2), grown = random(1800, 3);
		// Guards as DiskCacheWorker passes them.
		assertTrue(store.writeData(group, group.length, (byte) -100, 7));
		assertTrue(tables.writeData(table, table.length, (byte) -100, 2));
		// The rewrite reuses the group's three sectors and appends a fourth after the table's.
		assertTrue(store.writeData(grown, grown.length, (byte) -100, 7));
		assertArrayEquals(grown, store.readBlock((byte) -50, 7));
		assertArrayEquals(table, tables.readBlock((byte) -50, 2));
		// No entry past the index end; sectors tagged with another store; a size over the bound.
		assertNull(store.readBlock((byte) -50, 8));
		assertNull(new CacheKey(3, data, new SeekableFile(idx2), 1000000).readBlock((byte) -50, 7));
		assertNull(new CacheKey(2, data, new SeekableFile(idx2), 1000).readBlock((byte) -50, 7));
		dat.close();
		idx2.close();
		idx255.close();
		dat = open("cache.dat", -1L);
		idx2 = open("cache.idx2", 1048576L);
		assertArrayEquals(grown, new CacheKey(2, new SeekableFile(dat), new SeekableFile(idx2), 1000000).readBlock((byte) -50, 7));
		dat.close();
		idx2.close();
	}

	@Test
	void containersUnpackUncompressedGzipAndBzip2() throws IOException {
		byte[] group = random(3000, 4);
		assertArrayEquals(group, ActionQueue.decompress(container(0, group.length, 0, group), 7));
		assertArrayEquals(group, ActionQueue.decompress(gzipContainer(group), 7));
		byte[] bzip2 = pack(true, group);
		assertArrayEquals(group, ActionQueue.decompress(container(1, bzip2.length, group.length, bzip2), 7));
	}

	@Test
	void containerWithBadLengthsFails() throws IOException {
		byte[] group = random(3000, 5), gzip = pack(false, group), bzip2 = pack(true, group);
		assertThrows(RuntimeException.class, () -> ActionQueue.decompress(container(2, -1, group.length, gzip), 7));
		assertThrows(RuntimeException.class, () -> ActionQueue.decompress(container(2, gzip.length, -1, gzip), 7));
		assertThrows(RuntimeException.class, () -> ActionQueue.decompress(container(0, group.length + 1, 0, group), 7));
		// The stream ends before the unpacked length is reached.
		assertThrows(RuntimeException.class, () -> ActionQueue.decompress(container(2, gzip.length, group.length + 1, gzip), 7));
		assertThrows(RuntimeException.class, () -> ActionQueue.decompress(container(2, gzip.length / 2, group.length, gzip), 7));
		assertThrows(RuntimeException.class, () -> ActionQueue.decompress(container(1, bzip2.length / 2, group.length, bzip2), 7));
	}

	private static int crc(byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(data);
		return (int) crc.getValue();
	}

	private static byte[] whirlpool(byte[] data) {
		WhirlpoolDigest digest = new WhirlpoolDigest();
		digest.update(data, 0, data.length);
		byte[] out = new byte[64];
		digest.doFinal(out, 0);
		return out;
	}

	private static final byte[] DIGEST = random(64, 6);

	/**
	 * A format 6 table with names and digests: groups 0 (files 0, 1, 2) and 5 (files 1 and 4), in
	 * the order Archive.parseHeader reads it, packed in a gzip container.
	 */
	private static byte[] referenceTable(int version) throws IOException {
		ByteBuffer out = ByteBuffer.allocate(256).put((byte) version).putInt(3).put((byte) 3);
		out.putShort((short) 2).putShort((short) 0).putShort((short) 5);
		out.putInt(StringHash.hash(true, "m50_50")).putInt(StringHash.hash(true, "l50_50"));
		out.putInt(0x1234).putInt(0xcafe).put(new byte[64]).put(DIGEST).putInt(10).putInt(11);
		out.putShort((short) 3).putShort((short) 2);
		out.putShort((short) 0).putShort((short) 1).putShort((short) 1).putShort((short) 1).putShort((short) 3);
		out.putInt(7).putInt(8).putInt(9).putInt(StringHash.hash(true, "a")).putInt(StringHash.hash(true, "b"));
		return gzipContainer(Arrays.copyOf(out.array(), out.position()));
	}

	@Test
	void referenceTableDecodesGroupsAndFiles() throws IOException {
		byte[] table = referenceTable(6);
		Archive archive = new Archive(table, crc(table), whirlpool(table));
		assertEquals(3, archive.formatVersion);
		assertArrayEquals(new int[] {0, 5}, archive.groupIds);
		assertEquals(6, archive.groupSlotCount);
		assertEquals(5, archive.groupTable.findValue(StringHash.hash(true, "l50_50"), -86));
		assertEquals(11, archive.groupVersions[5]);
		assertArrayEquals(DIGEST, archive.groupDigests[5]);
		assertEquals(0xcafe, archive.groupCrcs[5]);
		assertEquals(3, archive.groupEntryCounts[0]);
		// Ids 0, 1, 2 need no map; 1 and 4 keep theirs and give 5 slots.
		assertNull(archive.fileIds[0]);
		assertArrayEquals(new int[] {1, 4}, archive.fileIds[5]);
		assertEquals(5, archive.fileSlotCounts[5]);
		assertEquals(-1, archive.fileSlotMap[5][0]);
		assertEquals(4, archive.fileTables[5].findValue(StringHash.hash(true, "b"), -86));
	}

	@Test
	void referenceTableChecksRejectBadCopies() throws IOException {
		byte[] table = referenceTable(6);
		int crc = crc(table);
		byte[] digest = whirlpool(table), wrong = digest.clone();
		wrong[63] ^= 1;
		assertThrows(RuntimeException.class, () -> new Archive(table, crc + 1, digest));
		assertThrows(RuntimeException.class, () -> new Archive(table, crc, wrong));
		assertThrows(RuntimeException.class, () -> new Archive(table, crc, Arrays.copyOf(digest, 32)));
		byte[] version7 = referenceTable(7);
		assertThrows(RuntimeException.class, () -> new Archive(version7, crc(version7), null));
	}

	/** Client packets as IndexCounts.createPacket starts them; the server unmasks one byte each. */
	@Test
	void outgoingOpcodesUnmaskWithCipherSeededAlike() {
		int[] keys = {0x1234, -77, 99, 0x7fffffff};
		IsaacCipher client = new IsaacCipher(keys), server = new IsaacCipher(keys.clone());
		OutgoingPacket[] packets = {AnimableUtil.outgoingPacket, BufferObject.outgoingPacket, Animable_Graphic.swapPacketType,
				FocusOpcodes.focusOpcode, MousePackets.mouseMoveOpcode};
		int plain = 0;
		// 600 packets use up more than two rounds of 256 keys.
		for (int i = 0; i < 600; i++) {
			OutgoingPacket packet = packets[i % packets.length];
			OutgoingPacketNode node = IndexCounts.createPacket(packet, 96, client);
			assertEquals(1, node.packetBuffer.position);
			int masked = node.packetBuffer.buffer[0] & 0xff;
			assertEquals(packet.opcode, masked - server.readKey() & 0xff);
			if (masked == packet.opcode)
				plain++;
		}
		assertTrue(plain < 10);
	}

	/**
	 * Both ends must run ISAAC itself: checked against Bouncy Castle's engine (seed ints as
	 * little-endian key bytes), whose stream starts at the cipher's second round of 256 keys, which
	 * readKey gives from the last slot down.
	 */
	@Test
	void isaacCipherGivesTheStandardKeyStream() {
		int[] keys = {0x1234, -77, 99, 0x7fffffff};
		ByteBuffer key = ByteBuffer.allocate(16).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		for (int k : keys)
			key.putInt(k);
		ISAACEngine engine = new ISAACEngine();
		engine.init(true, new KeyParameter(key.array()));
		byte[] stream = new byte[1024];
		engine.processBytes(new byte[1024], 0, 1024, stream, 0);
		IsaacCipher cipher = new IsaacCipher(keys);
		int[] round = new int[256];
		for (int i = 0; i < 512; i++)
			round[255 - (i & 255)] = cipher.readKey();
		for (int i = 0; i < 256; i++)
			assertEquals(ByteBuffer.wrap(stream).getInt(4 * i), round[i]);
	}

	/**
	 * Server packets: opcodes of 128 and above take two masked bytes; PacketParser asks
	 * isBigOpcode (which must not use up a key) before readOpcode. Seeds as LoginHandler sets them.
	 */
	@Test
	void incomingOpcodesReadOneOrTwoMaskedBytes() {
		int[] serverKeys = {51, 52, 53, 54};
		PacketBuffer out = new PacketBuffer(1000), in = new PacketBuffer(1000);
		out.setIsaac(serverKeys);
		in.setIsaac(serverKeys.clone());
		int[] opcodes = new int[300];
		for (int i = 0; i < opcodes.length; i++) {
			opcodes[i] = i * 37 % 400;
			if (opcodes[i] < 128) {
				out.writeOpcode(opcodes[i]);
			} else {
				out.writeOpcode(128 + (opcodes[i] >> 8));
				out.writeOpcode(opcodes[i] & 0xff);
			}
		}
		in.buffer = out.buffer;
		for (int opcode : opcodes) {
			assertEquals(opcode >= 128, in.isBigOpcode());
			assertEquals(opcode, in.readOpcode());
		}
		assertEquals(out.position, in.position);
	}

	/** Bit access as the player update uses it: 1, 2, 30 and 18 bits, then back to bytes. */
	@Test
	void bitAccessReadsFieldsAcrossBytes() {
		long[][] fields = {{1, 1}, {2, 2}, {30, 2 << 28 | 3200 << 14 | 3201}, {18, 0x2abcd}};
		PacketBuffer buffer = new PacketBuffer(16);
		buffer.buffer[0] = 42;
		long bits = 0;
		int count = 0;
		for (long[] field : fields) {
			bits = bits << field[0] | field[1];
			count += field[0];
		}
		bits <<= 64 - count;
		for (int i = 0; i < 8; i++)
			buffer.buffer[1 + i] = (byte) (bits >>> 56 - 8 * i);
		buffer.buffer[8] = 99;
		buffer.position = 1;
		buffer.initBitAccess();
		for (long[] field : fields)
			assertEquals(field[1], buffer.readBits((int) field[0]));
		// 51 bits end inside the 7th byte: byte access resumes at the next whole byte.
		buffer.finishBitAccess();
		assertEquals(8, buffer.position);
		assertEquals(99, buffer.readUByte());
	}

	@Test
	void smartEncodingsKeepTheirRanges() {
		Buffer buffer = new Buffer(new byte[32]);
		for (int value : new int[] {127, 128, 32767})
			buffer.writeSmart(value);
		assertThrows(IllegalArgumentException.class, () -> buffer.writeSmart(32768));
		assertEquals(5, buffer.position);
		buffer.writeSmart(32767);
		buffer.writeSmart(7233);
		// readSmart2 (model and frame deltas): one byte -64..63, two bytes -16384..16383.
		for (int b : new int[] {0x00, 0x7f, 0x80, 0x00, 0xff, 0xff})
			buffer.writeByte(b);
		buffer.position = 0;
		assertEquals(127, buffer.readUnsignedSmart());
		assertEquals(128, buffer.readUnsignedSmart());
		assertEquals(32767, buffer.readUnsignedSmart());
		// readLargeSmart (map object id deltas): each 32767 carries on into the next part.
		assertEquals(40000, buffer.readLargeSmart((byte) -74));
		assertEquals(-64, buffer.readSmart2(-108));
		assertEquals(63, buffer.readSmart2(-108));
		assertEquals(-16384, buffer.readSmart2(-108));
		assertEquals(16383, buffer.readSmart2(-108));
	}

	@Test
	void signedAndUnsignedReadsOfTheSameBytes() {
		Buffer buffer = new Buffer(new byte[16]);
		buffer.writeInt(-1);
		buffer.writeInt(-1);
		buffer.writeInt(0x01020304);
		buffer.position = 0;
		assertEquals(65535, buffer.readUnsignedShort());
		buffer.position = 0;
		assertEquals(-1, buffer.readShortSignedBE(false));
		assertEquals(16777215, buffer.readUMedInt(2));
		buffer.position = 0;
		assertEquals(-1, buffer.readSignedMedInt());
		assertEquals(255, buffer.readUByte());
		buffer.position = 3;
		assertEquals(-1, buffer.readSignedByte());
		// Container and table ints are big-endian whatever the reader's name says.
		buffer.position = 4;
		assertEquals(-1, buffer.readInt(123));
		assertEquals(0x01020304, buffer.readInt(123));
		assertEquals(1, buffer.buffer[8]);
	}
}
