/*
 * Stand-in for jagtheora.vorbis.VorbisComment, the native Vorbis library's comment header. It hands
 * on to the Java Vorbis decoder of jorbis (com.jcraft.jorbis.Comment).
 */
package jagtheora.vorbis;

import com.jcraft.jorbis.Comment;

public class VorbisComment {
	final Comment comment = new Comment();

	public VorbisComment() {
		comment.init();
	}

	/** Frees the comments read. */
	public void a() {
		comment.init();
	}
}
