/*
 * Wraps an OpenGL renderbuffer as a framebuffer attachment. Each constructor gets a new
 * renderbuffer name through the shared GLScratch.ids array, binds it, and allocates plain or
 * multisampled storage. It then records the size in bytes as width times height times the
 * toolkit's pixel size. attach links the renderbuffer to a framebuffer attachment point and, when
 * b is 31 or more, remembers that pair so detach can unlink it. releaseRenderbuffer gives the id
 * and byte size back to the toolkit, and finalize calls it when the object is collected.
 * renderWidget resizes a widget group's children once loadWidgetGroup reports the group loaded.
 */
import jaggl.OpenGL;

public class CachedNodeRenderbuffer extends CachedNode implements FramebufferAttachment {
	static int renderbufferCountA;
	static int renderbufferCountB;
	static int renderbufferCountC;
	protected int height;
	private GLToolkit glToolkit;
	static int attachCountA;
	static int attachCountB;
	private int renderbufferId;
	/**
	 * -1 in this field and in boundFramebuffer means nothing is attached, and detach puts both
	 * back to it.
	 */
	private int boundAttachment = -1;
	protected int width;
	private int boundFramebuffer = -1;
	private int byteSize;
	private int internalFormat;

	static final void renderWidget(boolean bool, int i, int offsetX, int offsetY,
			int layer) {
		if (client.loadWidgetGroup(i, (byte) -119))
			ArrayUtils.resizeChildren(false, offsetX, offsetY, bool, layer,
					ObjectLoader.widgetGrid[i]);
	}

	final void releaseRenderbuffer() {
		if (renderbufferId > 0) {
			glToolkit.deleteRenderbuffer(renderbufferId, byteSize, 11482);
			// Zeroing the id makes a later release, such as the one from finalize, do nothing.
			renderbufferId = 0;
		}
	}

	@Override
	public final void detach() {
		OpenGL.glFramebufferRenderbufferEXT(boundFramebuffer, boundAttachment,
				36161, 0);
		boundAttachment = -1;
		boundFramebuffer = -1;
	}

	CachedNodeRenderbuffer(GLToolkit gltoolkit, int format, int w, int h, int samples) {
		glToolkit = gltoolkit;
		height = h;
		width = w;
		internalFormat = format;
		OpenGL.glGenRenderbuffersEXT(1, GLScratch.ids, 0);
		renderbufferId = GLScratch.ids[0];
		OpenGL.glBindRenderbufferEXT(36161, renderbufferId);
		OpenGL.glRenderbufferStorageMultisampleEXT(36161, samples, internalFormat,
				w, h);
		byteSize = (w * h * gltoolkit.getPixelSize(6, internalFormat));
	}

	@Override
	protected final void finalize() throws Throwable {
		this.releaseRenderbuffer();
		super.finalize();
	}

	CachedNodeRenderbuffer(GLToolkit gltoolkit, int format, int w, int h) {
		internalFormat = format;
		glToolkit = gltoolkit;
		height = h;
		width = w;
		OpenGL.glGenRenderbuffersEXT(1, GLScratch.ids, 0);
		renderbufferId = GLScratch.ids[0];
		OpenGL.glBindRenderbufferEXT(36161, renderbufferId);
		OpenGL.glRenderbufferStorageEXT(36161, internalFormat, width, height);
		byteSize = (width * height * gltoolkit.getPixelSize(6, internalFormat));
	}

	final void attach(int attachment, int target, byte b) {
		OpenGL.glFramebufferRenderbufferEXT(target, attachment, 36161, renderbufferId);
		if (b >= 31) {
			boundAttachment = attachment;
			boundFramebuffer = target;
		}
	}
}
