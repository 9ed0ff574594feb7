/**
 * Wraps an OpenGL handle that is released through its toolkit when the wrapper is finalized. The
 * static assignSlots links LayoutState.layoutSlots to AnimableQueues.queues for groups 0, 1 and 2.
 * Group 0 takes as many queues as the layout mode allows (2, 3 or 4), group 1 takes one fewer,
 * group 2 takes one, and the indices run on from group to group.
 */
public class GLResourceHandle {

	private GLToolkit toolkit;

	protected int	glHandle;

	static int createdCount = 0;

	static int finalizeCount;

	@Override
	protected final void finalize() throws Throwable {
		// GC finalization is the only place the handle goes back to the toolkit.
		toolkit.releaseHandle(glHandle, -120);
		finalizeCount++;
		super.finalize();
	}

	static final void assignSlots(int i) {
		// Any i other than 0, 1 or 2 leaves every slot unchanged.
		if (i == 0) {
			if (LayoutSelector.layoutMode == 2) {
				LayoutState.layoutSlots[0].setLoadQueue(AnimableQueues.queues[0]);
				LayoutState.layoutSlots[1].setLoadQueue(AnimableQueues.queues[1]);
			} else if (LayoutSelector.layoutMode == 3) {
				LayoutState.layoutSlots[0].setLoadQueue(AnimableQueues.queues[0]);
				LayoutState.layoutSlots[1].setLoadQueue(AnimableQueues.queues[1]);
				LayoutState.layoutSlots[2].setLoadQueue(AnimableQueues.queues[2]);
			} else {
				LayoutState.layoutSlots[0].setLoadQueue(AnimableQueues.queues[0]);
				LayoutState.layoutSlots[1].setLoadQueue(AnimableQueues.queues[1]);
				LayoutState.layoutSlots[2].setLoadQueue(AnimableQueues.queues[2]);
				LayoutState.layoutSlots[3].setLoadQueue(AnimableQueues.queues[3]);
			}
		} else if (i == 1) {
			// In mode 2 group 0 used queues 0-1, so group 1 starts at queue 2.
			if (LayoutSelector.layoutMode == 2)
				LayoutState.layoutSlots[0].setLoadQueue(AnimableQueues.queues[2]);
			else if (LayoutSelector.layoutMode == 3) {
				LayoutState.layoutSlots[0].setLoadQueue(AnimableQueues.queues[3]);
				LayoutState.layoutSlots[1].setLoadQueue(AnimableQueues.queues[4]);
			} else {
				// In the default mode the queues go 0-3 for group 0, 4-6 for group 1 and 7 for
				// group 2.
				LayoutState.layoutSlots[0].setLoadQueue(AnimableQueues.queues[4]);
				LayoutState.layoutSlots[1].setLoadQueue(AnimableQueues.queues[5]);
				LayoutState.layoutSlots[2].setLoadQueue(AnimableQueues.queues[6]);
			}
		} else if (i == 2)
			if (LayoutSelector.layoutMode == 2)
				LayoutState.layoutSlots[0].setLoadQueue(AnimableQueues.queues[3]);
			else if (LayoutSelector.layoutMode == 3)
				LayoutState.layoutSlots[0].setLoadQueue(AnimableQueues.queues[5]);
			else
				LayoutState.layoutSlots[0].setLoadQueue(AnimableQueues.queues[7]);
	}

	GLResourceHandle(GLToolkit toolkit, int index, int handle) {
		glHandle = handle;
		this.toolkit = toolkit;
	}
}
