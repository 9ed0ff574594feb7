/*
 * Writes a heap dump by reflection on HotSpot's diagnostic MXBean and wraps a native handle owned
 * by a GLToolkit. dumpHeap looks up the bean interface's dumpHeap(String, boolean) method and
 * invokes it on ViewRect.diagnosticBean with the file's absolute path. finalize hands the handle
 * back to the toolkit.
 */
import java.io.File;
import java.lang.reflect.Method;

public class HeapDumper2 {
  static int lastFlag;
  protected long handle;
  static int dumpCount;
  static int getCount;
  static int finalizeCount;
  static String[] names;
  static Class stringClass;

  private GLToolkit toolkit;

  HeapDumper2(GLToolkit toolkit, long handle, GLShader[] unused) {
    this.handle = handle;
    this.toolkit = toolkit;
  }

  static final void dumpHeap(boolean live, int i, File file) {
    if (ViewRect.diagnosticBean == null) {
      HeapDumper.dumpHeap(-203);
    }

    ++dumpCount;

    try {
      Class heapClass = Class.forName("com.sun.management.HotSpotDiagnosticMXBean");
      // The String class is looked up once through classForName and kept in stringClass for later
      // calls.
      Method dumpMethod =
          heapClass.getDeclaredMethod("dumpHeap",
              stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass,
              Boolean.TYPE);
      // Any exception, including reflection failures and errors thrown inside the dump itself, is
      // printed and not rethrown.
      dumpMethod.invoke(ViewRect.diagnosticBean, new Object[] { file.getAbsolutePath(), new Boolean(live) });
    } catch (Exception exception) {
      System.out.println("HeapDump error:");
      exception.printStackTrace();
    }

    if (i < 103) {
      lastFlag = -43;
    }
  }

  @Override
  protected final void finalize() throws Throwable {
    toolkit.releaseHandle((byte) 107, handle);
    ++finalizeCount;
    super.finalize();
  }

  static final int getDumpCount(byte b) {
    ++getCount;

    if (b < 3) {
      dumpHeap(false, -6, null);
    }

    return CachedNodeState.currentValue;
  }

  public static void clearNames(int i) {
    names = null;
    if (i < 34) {
      names = null;
    }
  }

  static Class classForName(String name) {
    try {
      Class found = Class.forName(name);
      return found;
    } catch (ClassNotFoundException e) {
      // A missing class is rethrown as an unchecked NoClassDefFoundError whose cause is the
      // original exception.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

  static {
    stringClass = null;
    lastFlag = 0;
    names = new String[100];
  }
}
