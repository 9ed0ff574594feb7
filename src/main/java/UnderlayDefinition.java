/**
 * Decodes an underlay's colour, texture id, texture size and two flags from an opcode stream, and
 * turns the colour into hue, saturation, lightness and shadow-strength fields. decode reads
 * unsigned-byte opcodes until a zero and passes each to decodeOpcode; opcode 1 runs rgbToHsl at
 * once. Static helpers store a settings cookie through the applet's browser window and decode
 * CP1252 bytes into a String.
 */
public class UnderlayDefinition {
  static int decodeAllCount;
  static int cookieCallCount;
  static int spareCount;
  protected int saturation;
  protected int hue;
  protected int textureSize = 512;
  static VarProvider cache;
  protected int lightness;
  static int decodeCount;
  protected int shadowStrength;
  protected boolean flagB;
  private int mode = 0;
  static int instanceCount;
  protected boolean flagA;
  protected int textureId;
  static int rgbToHslCount;

  private final void decodeOpcode(Buffer buffer, int opcode, boolean reset) {
    if (reset) {
      decode(null, (byte) -83);
    }

    // Opcode 1 is read with readUMedInt and converted to the HSL fields at once.
    if (opcode == 1) {
      mode = buffer.readUMedInt(2);
      rgbToHsl(-1, mode);
    } else if (opcode == 2) {
      textureId = buffer.readUnsignedShort();
      // ~x == -65536 means x == 65535, the largest unsigned short, which is stored as -1, the
      // constructor's default.
      if (~textureId == -65536) {
        textureId = -1;
      }
    } else if (opcode == 3) {
      // The read value is multiplied by four, so 128 gives the default 512.
      textureSize = buffer.readUnsignedShort() << 2;
    } else if (opcode == 4) {
      flagA = false;
    } else if (opcode == 5) {
      flagB = false;
    }

    ++decodeCount;
  }

  static final void storeSettingsCookie(String settings, boolean store) {
    ++cookieCallCount;
    HeapDumper.settingsString = settings;

    // Nothing is written without an applet, and with store false only the settings string is kept.
    // Any Throwable on the way is ignored.
    if (ModelCache.applet != null) {
      try {
        String cookiePrefix = ModelCache.applet.getParameter("cookieprefix");
        if (store) {
          String cookieHost = ModelCache.applet.getParameter("cookiehost");
          String cookie = new StringBuilder(String.valueOf(cookiePrefix)).append("settings=").append(settings)
              .append("; version=1; path=/; domain=").append(cookieHost).toString();

          // An empty value expires the cookie, otherwise it lasts three years.
          if (~settings.length() == -1) {
            cookie = new StringBuilder(String.valueOf(cookie))
                .append("; Expires=Thu, 01-Jan-1970 00:00:00 GMT; Max-Age=0").toString();
          } else {
            // 94608000000 ms is 94608000 s, or 1095 days, the same span as the Max-Age.
            cookie = new StringBuilder(String.valueOf(cookie)).append("; Expires=")
                .append(DateFormatNode.formatCookieDate(Clock.now(14080) + 94608000000L, (byte) 121))
                .append("; Max-Age=").append(94608000L).toString();
          }

          BrowserWindow.evaluateWindow(ModelCache.applet,
              new StringBuilder("document.cookie=\"").append(cookie).append("\"").toString());
        }
      } catch (Throwable e) {
      }
    }
  }

  static final String decodeCp1252String(int length, boolean flag, byte[] bytes, int offset) {
    if (!flag) {
      resetCache(105);
    }

    char[] cs = new char[length];
    int count = 0;

    for (int index = 0; length > index; ++index) {
      int value = 255 & bytes[offset - -index];

      // Zero bytes are dropped, so the result can be shorter than length. Bytes 128 to 159 go
      // through AudioListener.cp1252Chars, with a zero entry becoming '?' (63); other bytes keep
      // their value. Example: bytes 72, 0, 105 give "Hi".
      if (~value != -1) {
        if (value >= 128 && value < 160) {
          int mapped = AudioListener.cp1252Chars[-128 + value];
          if (mapped == 0) {
            mapped = 63;
          }
          value = mapped;
        }

        cs[count++] = (char) value;
      }
    }

    return new String(cs, 0, count);
  }

  public static void resetCache(int key) {
    cache = null;

    if (key != -17930) {
      resetCache(99);
    }
  }

  // Splits the RGB colour into hue, saturation and lightness values.
  private final void rgbToHsl(int unused, int rgb) {
    ++rgbToHslCount;

    // Channels are divided by 256, so full intensity is 255/256.
    final double r = (double) (255 & rgb >> 16) / 256.0D;
    final double g = (double) (255 & rgb >> 8) / 256.0D;
    final double b = (double) (255 & rgb) / 256.0D;

    double min = r;
    if (g < min) {
      min = g;
    }

    if (min > b) {
      min = b;
    }

    double max = r;
    if (g > max) {
      max = g;
    }

    if (max < b) {
      max = b;
    }

    double hue = 0.0D;
    double sat = 0.0D;
    double lum = (min + max) / 2.0D;

    // A grey colour (max equal to min) keeps hue and saturation at 0.
    if (max != min) {
      if (lum < 0.5D) {
        sat = (max - min) / (max + min);
      }

      if (r == max) {
        hue = (g - b) / (max - min);
      } else if (g != max) {
        if (max == b) {
          hue = 4.0D + (r - g) / (-min + max);
        }
      } else {
        hue = (-r + b) / (max - min) + 2.0D;
      }

      if (lum >= 0.5D) {
        sat = (-min + max) / (2.0D - max - min);
      }
    }

    saturation = (int) (256.0D * sat);
    hue /= 6.0D;
    lightness = (int) (lum * 256.0D);

    if (~saturation <= -1) {
      if (saturation > 255) {
        saturation = 255;
      }
    } else {
      saturation = 0;
    }

    // With unused at -1, as decodeOpcode passes it, ~lightness <= -1 means lightness >= 0.
    if (~lightness <= unused) {
      if (lightness > 255) {
        lightness = 255;
      }
    } else {
      lightness = 0;
    }

    // Example: pure red 0xFF0000 gives lum 0.498, sat 1 and hue 0, so saturation 255, lightness
    // 127, shadowStrength 255 and hue field 0.
    if (lum > 0.5D) {
      shadowStrength = (int) (sat * (1.0D - lum) * 512.0D);
    } else {
      shadowStrength = (int) (512.0D * (lum * sat));
    }

    if (shadowStrength < 1) {
      shadowStrength = 1;
    }

    // The stored hue is the hue fraction scaled by shadowStrength, which is at least 1.
    this.hue = (int) (shadowStrength * hue);
  }

  // Reads opcodes until the terminating zero.
  final void decode(Buffer buffer, byte b) {
    if (b != 97) {
      resetCache(-15);
    }

    while (true) {
      int opcode = buffer.readUByte();
      if (~opcode == -1) {
        ++decodeAllCount;
        return;
      }

      decodeOpcode(buffer, opcode, false);
    }
  }

  /**
   * New definitions start with textureId -1, size 512, mode 0 and both flags set; opcodes 4 and 5
   * only clear the flags.
   */
  public UnderlayDefinition() {
    textureId = -1;
    flagA = true;
    flagB = true;
  }
}
