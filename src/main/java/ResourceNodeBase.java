/**
 * Base class for nodes that wrap native structs.
 */
abstract class ResourceNodeBase extends Node {
    static int flagResolveCount;
    static ArchiveCache2 archiveCache;
    static int pageReadCount;
    static int entryLookupCount;
    static IncomingPacket incomingPacket = new IncomingPacket(4, 10);
    static int widgetAnimStopCount;
    static int cacheDirInitCount;

    static final ViewportLayout readPageHeader(int guard, Buffer buf) {
        pageReadCount++;
        ViewportLayout layout = new ViewportLayout();
        // Two unsigned bytes, so the value is 0 to 65535; it is also the key for the lookup below.
        layout.cachedSize = buf.readUnsignedShort();
        if (guard != 0) {
            readPageHeader(99, null);
        }
        layout.cachedNode = DefinitionStores.layoutNodes.get(layout.cachedSize, true);
        return layout;
    }

    static final RectangleFiller findEntryByKey(int key, boolean clearArchive) {
        entryLookupCount++;
        RectangleFiller[] entries = ExtendedCameraSettings.getDefaultTypes(0);
        int i = 0;
        while (true) {
            // archiveCache is cleared only on a miss; a match returns before reaching this.
            if (i >= entries.length) {
                if (clearArchive) {
                    archiveCache = null;
                }
                return null;
            }
            RectangleFiller entry = entries[i];
            // If ids repeat, the first entry in array order wins.
            if (key == entry.cellIndex) {
                return entry;
            }
            i++;
        }
    }

    /**
     * Stops the animators of all widgets that belong to the specified widget group.
     * Iterates through the loaded widget group and calls {@link Animator#stop(int)} on each
     * non-null widget with an animator. Does nothing if the widget group is not loaded.
     *
     * @param guard Values up to 82 also trigger a lookup that clears {@link #archiveCache}
     * @param groupId The widget group index to stop animations for
     */
    static final void stopWidgetAnimators(int guard, int groupId) {
        widgetAnimStopCount++;
        if (client.loadWidgetGroup(groupId, (byte) -119)) {
            Widget[] widgets = ObjectLoader.widgetGrid[groupId];

            int i = 0;
            while (i < widgets.length) {
                Widget widget = widgets[i];
                if (widget != null && (widget.animator != null)) {
                    widget.animator.stop(1);
                }

                i++;
            }
            // This runs only when the group is loaded. The result is dropped; the call matters
            // only because it clears archiveCache when no entry has id -98.
            if (guard <= 82) {
                findEntryByKey(-98, true);
            }
        }
    }

    /**
     * Clears the static {@link #incomingPacket} and {@link #archiveCache} fields.
     *
     * @param guard Checked by an arithmetic expression that fails for some values
     */
    public static void resetStatics(int guard) {
        incomingPacket = null;
        // The divisor is 0 for guard 25 to 121, which throws ArithmeticException after
        // incomingPacket is nulled but before archiveCache is.
        int unused = -78 / ((73 - guard) / 49);
        archiveCache = null;
    }

    /**
     * Returns -17 when {@code guard} is at most 91, otherwise the resolved flag value.
     *
     * @param guard Must be greater than 91 for the flag to be resolved
     * @return The resolved flag, or -17
     */
    static final int resolveFlag(int guard) {
        flagResolveCount++;
        if (guard <= 91) {
            return -17;
        }
        return FlagResolver.resolve(false, 0);
    }

    public ResourceNodeBase() {
        super();
    }

    // Builds the native library sub-path from the operating system and architecture.
    static final void initCacheDirectory(SignLink signLink, boolean clearArchive, ArchiveCache2 cache) {
        GLTextureSprite.libraryArchive = cache;
        // Reset first so a repeated call does not append to an earlier path.
        LibraryInputStream.libraryPath = "";
        cacheDirInitCount++;
        SignLinkNode.signLink = signLink;
        // Case-sensitive prefix match. A name matching none of the three adds no OS segment,
        // giving just e.g. "x86/".
        if (!SignLink.osName.startsWith("win")) {
            if (!SignLink.osName.startsWith("linux")) {
                if (SignLink.osName.startsWith("mac")) {
                    LibraryInputStream.libraryPath += "macos/";
                }
            } else {
                LibraryInputStream.libraryPath += "linux/";
            }
        } else {
            LibraryInputStream.libraryPath += "windows/";
        }
        if (clearArchive) {
            archiveCache = null;
        }
        // msJava replaces the architecture segment entirely, e.g. "windows/msjava/".
        if (SignLinkNode.signLink.msJava) {
            LibraryInputStream.libraryPath += "msjava/";
        } else if (!SignLink.osArch.startsWith("amd64") && !SignLink.osArch.startsWith("x86_64")) {
            if (!SignLink.osArch.startsWith("i386") && !SignLink.osArch.startsWith("i486") && !SignLink.osArch.startsWith("i586") &&
                    !SignLink.osArch.startsWith("x86")) {
                if (!SignLink.osArch.startsWith("ppc")) {
                    LibraryInputStream.libraryPath += "universal/";
                } else {
                    LibraryInputStream.libraryPath += "ppc/";
                }
            } else {
                LibraryInputStream.libraryPath += "x86/";
            }
        } else {
            LibraryInputStream.libraryPath += "x86_64/";
        }
    }
}
