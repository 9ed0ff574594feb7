/** A renderbuffer a framebuffer object attaches. */
interface FramebufferAttachment {

	public void detach();
}
