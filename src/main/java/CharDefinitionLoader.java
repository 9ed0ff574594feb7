/**
 * Loads glyph definitions by id from file group 47 of an archive and keeps them in a 64-entry
 * resource cache. getDefinition checks the cache, then reads and decodes the archive file, then
 * caches the result. It locks the cache for each cache access and the archive for the read. The
 * other instance methods clear the cache, call its clearPersistent, or age one id's entry.
 */
public class CharDefinitionLoader {
  static int removeCount;
  private ArchiveCache2 archive;
  static boolean[][][] walkableFlags;
  static int resetCount;
  private ResourceCache cache;
  static TextureSource textureSource;
  static int getCount;
  static int clearCount;
  protected int size;

  final CharDefinition getDefinition(int probe, int id) {
    ++getCount;

    CharDefinition definition;
    synchronized (cache) {
      definition = (CharDefinition) cache.getCached(false, id);
    }

    if (definition != null) {
      return definition;
    }

    int quotient = 125 / ((52 - probe) / 38);
    byte[] bytes;

    synchronized (archive) {
      bytes = archive.getFile(47, id);
    }

    // A definition is built and cached even when the file is missing, so a missing id keeps its
    // defaults and is then served from the cache.
    definition = new CharDefinition();
    if (bytes != null) {
      definition.decode(new Buffer(bytes), (byte) -52);
    }

    synchronized (cache) {
      cache.put(id, 126, definition);
    }

    return definition;
  }

  final void reset(int i) {
    ++clearCount;

    synchronized (cache) {
      if (i != 47) {
        textureSource = null;
      }

      cache.clear(true);
    }
  }

  final void clearAll(int i) {
    synchronized (cache) {
      cache.clearPersistent(-120);
    }

    ++resetCount;
    if (i != 0) {
      walkableFlags = null;
    }
  }

  final void remove(int id, int probe) {
    ++removeCount;

    int quotient = -60 / ((probe - -35) / 48);
    synchronized (cache) {
      cache.ageEntries(id, 21533);
    }
  }

  public static void clearStatics(int i) {
    walkableFlags = null;
    if (i < 87) {
      textureSource = null;
    }

    textureSource = null;
  }

  CharDefinitionLoader(SceneSettings settings, int unused, ArchiveCache2 archive) {
    cache = new ResourceCache(64);
    this.archive = archive;

    if (this.archive == null) {
      size = 0;
    } else {
      size = this.archive.getFileCount((byte) -82, 47);
    }
  }

  static {
    textureSource = new TextureSource(3);
  }
}
