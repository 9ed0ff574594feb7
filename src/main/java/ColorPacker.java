/**
 * Packs hue, saturation and lightness into one 16-bit model colour, lowering saturation for light
 * colours.
 */
class ColorPacker {
	/**
	 * Packs hue, saturation and lightness (each 0..255) into the 16-bit HSL colour the models
	 * use: 6 bits of hue, 3 of saturation and 7 of lightness. Very light colours lose saturation
	 * step by step, as they show little of it.
	 */
	static final int packHsl(int hue, byte unused, int saturation, int lightness) {
		if (lightness > 179)
			saturation /= 2;
		if (lightness > 192)
			saturation /= 2;
		if (lightness > 217)
			saturation /= 2;
		if (lightness > 243)
			saturation /= 2;
		// Example: hue 128, saturation 200, lightness 200. Saturation is halved twice to 50,
		// giving (32 << 10) + (1 << 7) + 100 = 32996.
		return (hue / 4 << 10) + (saturation / 32 << 7) + lightness / 2;
	}
}
