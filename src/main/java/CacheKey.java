/*
 * Stores and reads variable-length files in a sector-chained disk cache made of an index file and
 * a data file. Each file id has a 6-byte index entry giving its length and first sector. The data
 * sits in 520-byte sectors, and each sector's 8-byte header names the file id, the part number,
 * the next sector and this cache's id. readBlock follows that chain to rebuild a file. writeData
 * first rewrites the existing chain through writeBlockData and, if that fails, appends a fresh
 * chain at the end of the data file; all of this runs under a lock on the data file and uses the
 * shared static ItemSearch.buffer for headers and index entries.
 */
import java.io.EOFException;
import java.io.IOException;

public class CacheKey {
    static ArchiveCache2 archive = null;
    /**
     * Returns the file's bytes, or null in any of these cases: the index entry lies past the end
     * of the index file, the stored size is outside 0..maxDataSize, the chain breaks, a sector
     * header disagrees, or an IOException occurs.
     */
    final byte[] readBlock(byte check, int fileId) {
        ++CacheKey.readBlockCalls;

        try {
            byte[] block = null;
            // The static ItemSearch.buffer is reused by every read and write, so here it is filled
            // and consumed only while the data file's monitor is held.
            synchronized(this.dataFile) {

                // For fileId 10 the entry occupies bytes 60-65, so the index must be at least 66
                // bytes long.
                if(this.indexFile.length(true) < (long)(6 + 6 * fileId)) {
                    return null;
                } else {
                    if(check > -43) {
                        CacheKey.incomingPacket = null;
                    }

                    // an index entry is 6 bytes: 3-byte data size, then 3-byte first sector
                    this.indexFile.seek(6 * fileId, 125);
                    this.indexFile.read(ItemSearch.buffer, 0, 6, (byte)93);
                    int dataSize = ((255 & ItemSearch.buffer[0]) << 16) + ((255 & ItemSearch.buffer[1]) << 8) + (255 & ItemSearch.buffer[2]);
                    int currentSector = ((255 & ItemSearch.buffer[5]) + ((255 & ItemSearch.buffer[4]) << 8) + ((255 & ItemSearch.buffer[3]) << 16));
                    if(dataSize >= 0 && this.maxDataSize >= dataSize) {
                        // Sector 0 can't be a start because 0 marks the end of a chain, and a
                        // sector above the data length divided by 520 would lie past the file. If
                        // this check fails, block is still null and the return below gives null.
                        if(currentSector > 0 && (long)currentSector <= this.dataFile.length(true) / 520L) {
                            block = new byte[dataSize];
                            int offset = 0;

                            int currentPart;
                            // currentPart counts sectors from 0 and must equal the part number
                            // stored in each header. For dataSize 1200 the loop reads three
                            // sectors carrying 512, 512 and 176 bytes.
                            for(currentPart = 0; offset < dataSize; ++currentPart) {
                                // A next sector of 0 while bytes are still owed means the chain
                                // ended early.
                                if(currentSector == 0) {
                                    return null;
                                }

                                // a sector is 520 bytes: an 8-byte header, then up to 512 bytes of data
                                this.dataFile.seek(520 * currentSector, 124);
                                int blockAvailableDataSize = dataSize - offset;
                                if(blockAvailableDataSize > 512) {
                                    blockAvailableDataSize = 512;
                                }

                                // Only the header plus the bytes still needed are read, so the
                                // unused tail of the last sector is not read.
                                this.dataFile.read(ItemSearch.buffer, 0, 8 + blockAvailableDataSize, (byte)98);
                                // The header holds the file id in bytes 0-1, the part in 2-3, the
                                // next sector in 4-6 and the cache id in 7, all big-endian.
                                int blockFileId = (255 & ItemSearch.buffer[1]) + ((255 & ItemSearch.buffer[0]) << 8);
                                int blockPart = (255 & ItemSearch.buffer[3]) + ((255 & ItemSearch.buffer[2]) << 8);
                                int nextFileBlockSector = ((255 & ItemSearch.buffer[5]) << 8) + ((255 & ItemSearch.buffer[4]) << 16) + (255 & ItemSearch.buffer[6]);
                                int blockCacheId = 255 & ItemSearch.buffer[7];
                                // The header stores the file id in two bytes and the cache id in
                                // one, so a fileId above 65535 or a cacheId above 255 never
                                // matches here.
                                if(fileId != blockFileId || currentPart != blockPart || this.cacheId != blockCacheId) {
                                    return null;
                                }

                                // A next sector of 0 passes this check; it ends the chain and
                                // stops the loop through the check at the top only if bytes are
                                // still owed.
                                if(nextFileBlockSector < 0 || (long)nextFileBlockSector > this.dataFile.length(true) / 520L) {
                                    return null;
                                }

                                for(int j = 0; j < blockAvailableDataSize; ++j) {
                                    // Data starts 8 bytes into the buffer, after the header.
                                    block[offset++] = ItemSearch.buffer[j - -8];
                                }

                                currentSector = nextFileBlockSector;
                            }
                        }
                        return block;
                    }

                    return null;
                }
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Writes data[0..length) under fileId. With overwrite set it walks the existing chain, reusing
     * its sectors and checking each header. Once that chain runs out, or from the start when
     * overwrite is false, it claims new sectors at the end of the data file. Returns false on a
     * missing index entry, a bad sector number, a header mismatch or an IOException.
     */
    private final boolean writeBlockData(int fileId, int length, boolean overwrite, byte check, byte[] data) {
        ++CacheKey.writeBlockCalls;

        synchronized(this.dataFile) {

            try {
                int currentSector;
                if(overwrite) {

                    if(this.indexFile.length(true) < (long)(6 + 6 * fileId)) {
                        return false;
                    }

                    this.indexFile.seek(6 * fileId, 126);
                    this.indexFile.read(ItemSearch.buffer, 0, 6, (byte)126);
                    currentSector = ((255 & ItemSearch.buffer[5]) + ((255 & ItemSearch.buffer[4]) << 8) + ((255 & ItemSearch.buffer[3]) << 16));
                    if(currentSector <= 0 || (long)currentSector > this.dataFile.length(true) / 520L) {
                        return false;
                    }
                } else {
                    // Rounds the data length up to whole sectors to get the first free sector:
                    // 1040 bytes gives sector 2 and 1041 gives 3. Sector 0 is skipped because 0
                    // means end of chain.
                    currentSector = (int)((this.dataFile.length(true) - -519L) / 520L);
                    if(currentSector == 0) {
                        ++currentSector;
                    }
                }

                if(check >= -13) {

                    archive = null;
                }

                // The index entry is rewritten in both modes, with the new length in bytes 0-2 and
                // the first sector in bytes 3-5.
                ItemSearch.buffer[3] = (byte)(currentSector >> 16);
                ItemSearch.buffer[4] = (byte)(currentSector >> 8);
                ItemSearch.buffer[1] = (byte)(length >> 8);
                ItemSearch.buffer[0] = (byte)(length >> 16);
                ItemSearch.buffer[2] = (byte)length;
                ItemSearch.buffer[5] = (byte)currentSector;

                this.indexFile.seek(6 * fileId, 124);
                this.indexFile.write(0, 6, 2755, ItemSearch.buffer);
                int writtenData = 0;

                int blockPart;
                for(blockPart = 0; length > writtenData; ++blockPart) {
                    int nextBlockSector = 0;
                    // In overwrite mode the old header supplies the next sector, so the new data
                    // follows the old chain.
                    if(overwrite) {

                        this.dataFile.seek(520 * currentSector, 125);

                        try {
                            this.dataFile.read(ItemSearch.buffer, 0, 8, (byte)94);
                        } catch (EOFException e32) {

                            break;
                        }

                        int blockNumber = (255 & ItemSearch.buffer[1]) + ((255 & ItemSearch.buffer[0]) << 8);
                        int part = (255 & ItemSearch.buffer[3]) + ((255 & ItemSearch.buffer[2]) << 8);
                        nextBlockSector = ((255 & ItemSearch.buffer[5]) << 8) + ((255 & ItemSearch.buffer[4]) << 16) + (255 & ItemSearch.buffer[6]);
                        int dataCacheId = 255 & ItemSearch.buffer[7];
                        if(fileId != blockNumber || blockPart != part || this.cacheId != dataCacheId) {
                            return false;
                        }

                        if(nextBlockSector < 0 || (long)nextBlockSector > this.dataFile.length(true) / 520L) {
                            return false;
                        }
                    }

                    // No next sector means the old chain is used up or this is an append, so the
                    // rest is appended and overwrite stays false for the remaining parts.
                    if(nextBlockSector == 0) {
                        overwrite = false;
                        nextBlockSector = (int)((this.dataFile.length(true) - -519L) / 520L);
                        if(nextBlockSector == 0) {
                            ++nextBlockSector;
                        }

                        // If the current sector is itself the one at the end of the file, the next
                        // sector would point to itself, so it is bumped by one. With a 1040-byte
                        // data file and current sector 2, next becomes 3.
                        if(currentSector == nextBlockSector) {
                            ++nextBlockSector;
                        }
                    }

                    // The last chunk gets next sector 0, which ends the chain even if an older
                    // chain continued further.
                    if(length - writtenData <= 512) {
                        nextBlockSector = 0;
                    }

                    ItemSearch.buffer[3] = (byte)blockPart;
                    ItemSearch.buffer[2] = (byte)(blockPart >> 8);
                    ItemSearch.buffer[0] = (byte)(fileId >> 8);
                    ItemSearch.buffer[1] = (byte)fileId;
                    ItemSearch.buffer[4] = (byte)(nextBlockSector >> 16);
                    ItemSearch.buffer[7] = (byte)this.cacheId;
                    ItemSearch.buffer[5] = (byte)(nextBlockSector >> 8);
                    ItemSearch.buffer[6] = (byte)nextBlockSector;

                    this.dataFile.seek(520 * currentSector, 125);
                    this.dataFile.write(0, 8, 2755, ItemSearch.buffer);
                    // Each sector holds at most 512 data bytes after its header.
                    int chunkSize = length - writtenData;
                    if(chunkSize > 512) {
                        chunkSize = 512;
                    }

                    // The chunk is taken from data starting at index writtenData.
                    this.dataFile.write(writtenData, chunkSize, 2755, data);
                    writtenData += chunkSize;
                    currentSector = nextBlockSector;
                }

                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    /**
     * Maps a coordinate in an 8-cell range through a quarter-turn count. rotation is reduced to
     * 0-3, so 6 acts as 2. For x=2, y=5, rotation 0 gives 2, 1 gives 5, 2 gives 5 and 3 gives 2.
     * When alpha is false it returns -24 without rotating.
     */
    static final int rotateIndex(int x, int y, int rotation, boolean alpha) {
        rotation &= 3;
        ++CacheKey.rotateCalls;
        if(!alpha) {
            return -24;
        } else if(0 == rotation) {
            return x;
        } else if(rotation == 1) {
            return y;
        } else {
            return rotation == 2?7 - x:7 - y;
        }
    }

    /**
     * block becomes cacheId, the value every sector header must carry for reads and overwrites to
     * accept it.
     */
    CacheKey(int block, SeekableFile dataFile, SeekableFile indexFile, int maxDataSize) {
        this.dataFile = null;
        this.indexFile = null;
        this.cacheId = block;
        this.maxDataSize = maxDataSize;
        this.dataFile = dataFile;
        this.indexFile = indexFile;
    }

    final boolean writeData(byte[] data, int length, byte check, int fileId) {

        if (-68 <= check) {
            return true;
        }

        ++CacheKey.writeDataCalls;

        synchronized(this.dataFile) {
            // Sizes outside 0..maxDataSize are rejected before any disk access.
            if(length < 0 || length > this.maxDataSize) {
                throw new IllegalArgumentException();
            }

            // Rewriting in place is tried first. If the old entry is missing or its chain is
            // damaged, a second attempt appends a new chain and repoints the index entry. Java
            // monitors are re-entrant, so writeBlockData can take the same lock again.
            boolean written = this.writeBlockData(fileId, length, true, (byte) -29, data);
            if(!written) {
                written = this.writeBlockData(fileId, length, false, (byte) -54, data);
            }

            return written;
        }
    }

    static final boolean isGameStateValid(boolean reset) {
        if(reset) {
            CacheKey.active = false;
        }

        ++CacheKey.gameStateCheckCalls;
        // True once ClientGlobals.gameState is 1 or more.
        if(ClientGlobals.gameState < 1) {
            return false;
        }

        return true;
    }

    static final boolean isAlphanumeric(char c, int check) {
        if(check != 0) {
            CacheKey.incomingPacket = null;
        }

        ++CacheKey.isAlphanumericCalls;
        // Only ASCII digits and letters count; accented and other Unicode letters return false.
        if(c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z') {
            return true;
        }

        return false;
    }

    static final boolean isReady(int check) {
        if(check != -98) {
            CacheKey.cachedSprite = null;
        }

        ++CacheKey.isReadyCalls;
        return ReadyFlag.ready;
    }

    @Override
    public final String toString() {
        ++CacheKey.toStringCalls;
        // Gives "Cache:3" for cacheId 3.
        return new StringBuilder(String.valueOf(this.cacheId)).insert(0, "Cache:").toString();
    }

    public static void clearStatics(byte check) {
        CacheKey.incomingPacket = null;
        CacheKey.cachedSprite = null;
        if(check > -6) {
            rotateIndex(51, 108, 6, false);
        }

        CacheKey.archive = null;
    }

    private SeekableFile indexFile = null;
    private SeekableFile dataFile;
    /**
     * The constructor replaces this default. readBlock rejects index sizes above it and writeData
     * throws on them.
     */
    private int maxDataSize = 65000;

    private int cacheId;

    static int unusedCounter = 0;
    static int writeDataCalls = 0;
    static int writeBlockCalls = 0;
    static int readBlockCalls = 0;
    static int isReadyCalls = 0;
    static int toStringCalls = 0;
    static int gameStateCheckCalls = 0;
    static int isAlphanumericCalls = 0;

    static int unusedCounter2 = 0;
    static int rotateCalls = 0;
    static boolean active = true;
    static IncomingPacket incomingPacket = new IncomingPacket(33, -2);
    static GLSprite cachedSprite;
}
