/*
 * Holds 16 channel values, all set to 255 once when the class loads.
 */
import java.util.Arrays;

class ChannelStateNode {
	// Values for the 16 music channels, handed to the next music player once; 255 is none.
	static int[] channelValues = new int[16];

	static {
		Arrays.fill(channelValues, 255);
	}
}
