/**
 * Static helpers: packColour repacks an int colour into a short from hue, chroma and lightness
 * fields. isWalkable tests flag bits 128 and 256, and getChildWidget fetches a widget by id and,
 * unless the child index is -1, one of its children.
 */
public class WidgetUtils {
  static int getWidgetCount;
  static int flagCount;
  static ExceptionWrapper[] wrappers = new ExceptionWrapper[4];
  static int packCount;
  static int spareCount;

  static final short packColour(byte b, int colour) {
    ++packCount;

    int hue = (64869 & colour) >> 10;
    int chroma = colour >> 3 & 112;
    int lightness = 127 & colour;

    if (lightness > 64) {
      // Chroma shrinks with the distance of lightness from the nearer end: lightness 100 and
      // chroma 112 give (27 * 112) >> 7 = 23.
      chroma = (127 - lightness) * chroma >> 7;
    } else {
      chroma = chroma * lightness >> 7;
    }

    if (b > -1) {
      wrappers = null;
    }

    int total = chroma + lightness;

    int value;
    if (~total == -1) {
      value = chroma << 1;
    } else {
      value = (chroma << 8) / total;
    }

    int low = total;
    return (short) (low | (value >> 4 << 7 | hue << 10));
  }

  public static void clearColourTable(int i) {
    if (i != 16572) {
      getChildWidget(5, 4, 7);
    }

    wrappers = null;
  }

  static final boolean isWalkable(int flags, int unused, int check) {
    if (check != -2526) {
      return true;
    }

    ++flagCount;
    if (~(flags & 384) == -1) {
      return false;
    }

    return true;
  }

  // A child index of -1 returns the widget itself.
  static final Widget getChildWidget(int id, int probe, int childIndex) {
    ++getWidgetCount;

    int quotient = -99 / ((probe - 30) / 54);
    Widget widget = client.getWidget(id, 115);

    if (~childIndex == 0) {
      return widget;
    }

    // ~length >= ~index means index >= length, so a missing widget, no children or an index past
    // the end give null.
    if (widget == null || widget.children == null || ~widget.children.length >= ~childIndex) {
      return null;
    }

    return widget.children[childIndex];
  }
}
