/**
 * A 13-by-4 boolean table built at class load, and a ping pass over WorldList.worlds that runs one
 * host lookup at a time. Progress lives in WorldLookupProgress.index and
 * HostLookupState.pendingLookup. Each call of processPendingLoads therefore resumes where the last
 * one stopped, and it returns while a lookup is still running.
 */
public class PendingLoader {
	static boolean[][] flags;
	static int spareCounter = 0;
	static int processPendingLoadsCalls;
	static int resetPendingStateCalls;

	static {
		// Only rows 2 to 8 have set flags: rows 2 to 5 at index 2, row 6 at indices 0 and 2, and
		// rows 7 and 8 at indices 0 and 3.
		boolean[][] table = new boolean[13][];
		table[0] = new boolean[4];
		table[1] = new boolean[4];
		boolean[] row1 = new boolean[4];
		row1[2] = true;
		table[2] = row1;
		boolean[] row2 = new boolean[4];
		row2[2] = true;
		table[3] = row2;
		boolean[] row3 = new boolean[4];
		row3[2] = true;
		table[4] = row3;
		boolean[] row4 = new boolean[4];
		row4[2] = true;
		table[5] = row4;
		boolean[] row5 = new boolean[4];
		row5[0] = true;
		row5[2] = true;
		table[6] = row5;
		boolean[] row6 = new boolean[4];
		row6[0] = true;
		row6[3] = true;
		table[7] = row6;
		boolean[] row7 = new boolean[4];
		row7[0] = true;
		row7[3] = true;
		table[8] = row7;
		table[9] = new boolean[4];
		table[10] = new boolean[4];
		table[11] = new boolean[4];
		table[12] = new boolean[4];
		flags = table;
	}

	static final void resetPendingState(byte b) {
		ReadyFlag.ready = false;
		++resetPendingStateCalls;
		if(b != -68) {
			flags = null;
		}

		ArchiveCache.resetEntries((byte)7);
	}

	public static void clearStatics(boolean bool) {
		if (!bool) {
			resetPendingState((byte) 73);
		}

		flags = null;
	}

	static final void processPendingLoads(int guard) {
		++processPendingLoadsCalls;
		if(guard > -111) {
			clearStatics(false);
		}

		if(ResourceCache.lookupsEnabled) {
			// ~a > ~b is a < b, so the loop runs while index is within the array.
			while(~WorldLookupProgress.index > ~WorldList.worlds.length) {
				WorldEntry world = WorldList.worlds[WorldLookupProgress.index];
				// Null slots are skipped, and so are worlds whose score is not -1, which means
				// they are already resolved.
				if(world == null || world.score != -1) {
					++WorldLookupProgress.index;
					continue;
				}

				if(HostLookupState.pendingLookup == null) {
					// A new lookup starts only when none is pending, so at most one runs at a
					// time.
					HostLookupState.pendingLookup = SignLinkNode.signLink.lookup(world.lookupKey, (byte)-41);
				}

				// A result of -1 means the lookup is still running
				int result;
				if((result = HostLookupState.pendingLookup.result) != -1) {
					++WorldLookupProgress.index;
					world.score = result;
					HostLookupState.pendingLookup = null;
					continue;
				}

				// The lookup is still running, so index stays where it is and the next call tries
				// again.
				return;
			}

			return;
		}
	}
}
