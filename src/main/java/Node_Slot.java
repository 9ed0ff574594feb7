/*
 * Keeps a slot number, a ready flag, origin, size offsets and depth for one node. It also owns a
 * large BigInteger built from a hexadecimal string and an incoming packet descriptor, and both are
 * set to null when the statics are released.
 */
import java.math.BigInteger;

public class Node_Slot extends Node {
	/**
	 * Parsed with radix 16, so the string must contain only hexadecimal digits. Any other
	 * character makes class initialisation fail.
	 */
	static BigInteger modulus = new BigInteger(
			"a4e27603df0374be5b16360aaab776f6decc1e62177c53d387775bc1eb7822e49ddd62e57102fc4500832af72ba08cd28ed0dd0a802a17e89aa118a6983d47b25ab4872b38e6e498066e59c7f63a657ec03fdf3f60bc424126672992f0c81483e88456d2e637d9baa2d19c66ca93a70610d6d79975e277883605c9b48a280e457c7f0cc756ddf28b5b4d3efc0c6aeefb7634f56aad533d6c05dd71f29e3e9726d01e79ec74274b0e54a8d74c0906524c446eaf3ecbdec3fc31a8bf27547ab64a1657d75e733df7d205575d4a9c4fbda8c19d59dcccf1b723a3c577b06a23e97937dec53b87a18b2e0f3c7404b6c50887690c2bbf0a53d4875a7195c53f715094cfc7c8b942a97c0c9a263ab47536198d9f2dde3cf1d4a5fe31adf5ed172e21b822c4be18281c958db960f8d56fa7f30a4996e8a99f2b2edba1cb0a2c742082bba9ba68029509d411ab082fd4f088efb1238e3277f0fecdf9a0c615a8e99fbd8117e0bcf8ad97f21863281a99766b8cf2083b89d4cfc408a8c2de49ab10baf1983b1b07e870f8fe51372f8d38535beea45e623221c82a15b4df7439ad9090676b04b64dffb532acf90185fdb93370a8e2042482a47b27504833bca2e7bf72a3cfe5dad46c1f551e8c2218edabf25f477f7335a0baae5776bea7b4a134c926c9cbdde4afa5a2fa48b253cd77fbfbfd3ba26e5256fc989e2e7763ab2bbfd33bfb17",
			16);
	protected int slot;
	static int releaseCount;
	static int initCount;
	protected boolean ready;
	protected int originX;
	protected int originY;
	protected int widthOffset;
	protected int heightOffset;
	static IncomingPacket packet;
	protected int depth;

	/**
	 * After this, modulus and packet are null, so any later use needs them to be set again first.
	 */
	public static void releaseStatics(int i) {
		packet = null;
		modulus = null;
		if (i != 8558) {
			packet = null;
		}
	}

	/**
	 * The -1 default is replaced at once by i. ready starts false in every case.
	 */
	Node_Slot(int i) {
		this.ready = false;
		this.slot = -1;
		this.slot = i;
	}

	static {
		// The static block runs after the field initialisers, so packet always ends up as
		// IncomingPacket(35, 6) once the class has loaded.
		releaseCount = 0;
		initCount = 0;
		packet = new IncomingPacket(35, 6);
	}
}
