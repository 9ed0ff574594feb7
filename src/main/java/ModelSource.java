import com.jcraft.jogg.Packet;
import com.jcraft.jogg.Page;
import com.jcraft.jogg.StreamState;
import com.jcraft.jogg.SyncState;
import com.jcraft.jorbis.Block;
import com.jcraft.jorbis.Comment;
import com.jcraft.jorbis.DspState;
import com.jcraft.jorbis.Info;

import java.io.ByteArrayOutputStream;

/**
 * A sampled sound: one file of the sample archive holding an Ogg Vorbis stream, decoded on demand
 * (bake) into 8-bit samples of its first channel by the Vorbis decoder the build depends on.
 */
class ModelSource extends Node {

	private final byte[] data;

	private ModelSource(byte[] data) {
		this.data = data;
	}

	static final ModelSource load(ArchiveCache2 archive, int group, int file) {
		byte[] data = archive.getFile(group, file);
		return data == null ? null : new ModelSource(data);
	}

	/**
	 * The decoded sample, its size taken from dataBudget[0] when a budget is given; null when the
	 * stream does not decode.
	 */
	final AudioSample bake(int[] dataBudget) {
		SyncState sync = new SyncState();
		sync.init();
		int start = sync.buffer(data.length);
		System.arraycopy(data, 0, sync.data, start, data.length);
		sync.wrote(data.length);
		Page page = new Page();
		Packet packet = new Packet();
		StreamState stream = new StreamState();
		Info info = new Info();
		Comment comment = new Comment();
		DspState dsp = new DspState();
		Block block = new Block(dsp);
		info.init();
		comment.init();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int headers = 0;
		boolean started = false;
		float[][][] pcm = new float[1][][];
		while (sync.pageout(page) == 1) {
			if (!started) {
				stream.init(page.serialno());
				started = true;
			}
			stream.pagein(page);
			while (stream.packetout(packet) == 1) {
				if (headers < 3) {
					if (info.synthesis_headerin(comment, packet) < 0) {
						return null;
					}
					if (++headers == 3) {
						dsp.synthesis_init(info);
						block.init(dsp);
					}
					continue;
				}
				if (block.synthesis(packet) == 0) {
					dsp.synthesis_blockin(block);
				}
				int[] offsets = new int[info.channels];
				int count;
				while ((count = dsp.synthesis_pcmout(pcm, offsets)) > 0) {
					float[] channel = pcm[0][0];
					for (int i = 0; i < count; i++) {
						int sample = (int) (channel[offsets[0] + i] * 128.0F);
						out.write(sample < -128 ? -128 : sample > 127 ? 127 : sample);
					}
					dsp.synthesis_read(count);
				}
			}
		}
		if (headers < 3) {
			return null;
		}
		byte[] samples = out.toByteArray();
		if (dataBudget != null) {
			dataBudget[0] -= samples.length;
		}
		return new AudioSample(info.rate, samples, 0, 0);
	}
}
