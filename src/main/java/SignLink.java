/*
 * Each construction reads the runtime's system properties into static fields, makes the cache
 * folder and starts one daemon worker. The request methods only append a CacheTable to a linked
 * queue under this object's monitor and return it at once; the worker takes records in order, does
 * the work and sets result and status for the caller to poll. Host lookups, cursors and
 * openCacheFile bypass the queue.
 */
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;

/**
 * The link to the platform: facts about the OS and the Java runtime, the cache folder, and a
 * worker thread that carries out requests (threads, files, URLs, full-screen frames) the game
 * polls through CacheTable records.
 * The cache folder is the system property client.cache (default: .client-cache in the user's
 * home); world lookups connect to client.port (default 40000) of the host they are given.
 */
class SignLink implements Runnable {
	static String osName;
	static String osArch;
	static String osVersion;
	static String javaVendor;
	static String javaVersion;
	// Component.setFocusTraversalKeysEnabled where the runtime has it, else null.
	static Method nativeMethod;
	boolean msJava;
	boolean memoryLimited;
	boolean restricted;
	File cacheDir;
	/**
	 * Guarded by this object's monitor; tail is null exactly when the queue is empty.
	 */
	private CacheTable head;
	private CacheTable tail;
	private boolean stopped;
	private Thread thread;

	SignLink() {
		javaVendor = System.getProperty("java.vendor", "Unknown");
		javaVersion = System.getProperty("java.version", "1.1");
		osName = System.getProperty("os.name", "Unknown").toLowerCase();
		osArch = System.getProperty("os.arch", "").toLowerCase();
		osVersion = System.getProperty("os.version", "").toLowerCase();
		this.msJava = javaVendor.toLowerCase().indexOf("microsoft") != -1;
		this.memoryLimited = this.msJava;
		try {
			// Looked up by reflection, so the class still loads on a runtime without the method.
			nativeMethod = Component.class.getDeclaredMethod("setFocusTraversalKeysEnabled", Boolean.TYPE);
		} catch (Exception exception) {
			nativeMethod = null;
		}
		String dir = System.getProperty("client.cache", System.getProperty("user.home", ".") + File.separator + ".client-cache");
		this.cacheDir = new File(dir);
		this.cacheDir.mkdirs();
		// Set when the folder could not be made, for example when a plain file holds the name;
		// settings-file requests then fail with status 2.
		this.restricted = !this.cacheDir.isDirectory();
		this.thread = new Thread(this, "signlink");
		// A daemon, so the waiting worker does not keep the program alive; it starts last, after
		// the fields it reads are set.
		this.thread.setDaemon(true);
		this.thread.start();
	}

	/** A file of the cache folder opened for reading and writing, at most maxLength bytes long. */
	final SeekableFile openCacheFile(String name, long maxLength) throws java.io.IOException {
		return new SeekableFile(new FileOnDisk(new File(this.cacheDir, name), "rw", maxLength));
	}

	private final CacheTable queue(int type, int intArg, Object objArg, Object objArg2) {
		CacheTable request = new CacheTable();
		request.type = type;
		request.intArg = intArg;
		request.objArg = objArg;
		request.objArg2 = objArg2;
		// notify wakes the worker if it is waiting; the record goes back to the caller with no
		// result yet.
		synchronized (this) {
			if (this.tail == null) {
				this.head = this.tail = request;
			} else {
				this.tail.next = request;
				this.tail = request;
			}
			this.notify();
		}
		return request;
	}

	/** Starts runnable on a new daemon thread of the given priority; result is the Thread. */
	final CacheTable startThread(Runnable runnable, boolean guard, int priority) {
		return this.queue(1, priority, runnable, null);
	}

	/** Opens the settings file name of the cache folder; result is the FileOnDisk. */
	final CacheTable requestFile(String name, boolean guard, byte check) {
		return this.queue(2, 0, name, null);
	}

	/** Shows url in the desktop's browser. */
	final CacheTable openUrl(byte guard, String url) {
		return this.queue(3, 0, url, null);
	}

	/** Takes frame out of full-screen mode, if it is in it. */
	final CacheTable pollTable(Frame frame, int guard) {
		return this.queue(4, 0, frame, null);
	}

	/** Starts timing a connection to host. */
	final HostLookup lookup(String host, byte guard) {
		// The port is the client.port system property read as an integer; the lookup runs on its
		// own daemon thread.
		HostLookup lookup = new HostLookup(host, Integer.getInteger("client.port", 40000).intValue());
		Thread thread = new Thread(lookup);
		thread.setDaemon(true);
		thread.start();
		return lookup;
	}

	/**
	 * Gives canvas a cursor made of pixels (width by height, ARGB) with its hot spot, or the
	 * default cursor when pixels is null.
	 */
	final void setCursor(Point hotspot, int[] pixels, Canvas canvas, int width, int height, byte guard) {
		if (pixels == null) {
			canvas.setCursor(null);
			return;
		}
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		// pixels is read row by row with a stride of width, so it needs at least width * height
		// entries.
		image.setRGB(0, 0, width, height, pixels, 0, width);
		canvas.setCursor(Toolkit.getDefaultToolkit().createCustomCursor(image, hotspot, null));
	}

	public final void run() {
		for (;;) {
			CacheTable request;
			synchronized (this) {
				// Returns only when the queue is empty and stopped is set; an interrupt just loops
				// back to the check.
				while (this.head == null) {
					if (this.stopped) {
						return;
					}
					try {
						this.wait();
					} catch (InterruptedException exception) {
					}
				}
				// One record is taken under the lock but the work is done outside it, so callers
				// can keep queuing during a slow request.
				request = this.head;
				this.head = request.next;
				if (this.head == null) {
					this.tail = null;
				}
			}
			try {
				if (request.type == 1) {
					Thread thread = new Thread((Runnable) request.objArg);
					thread.setDaemon(true);
					thread.setPriority(request.intArg);
					thread.start();
					request.result = thread;
				} else if (request.type == 2) {
					if (this.restricted) {
						throw new SecurityException();
					}
					// preferences + name + .dat in the cache folder, capped at 10000 bytes: name
					// "2" gives preferences2.dat.
					File file = new File(this.cacheDir, "preferences" + (String) request.objArg + ".dat");
					request.result = new FileOnDisk(file, "rw", 10000L);
				} else if (request.type == 3) {
					java.awt.Desktop.getDesktop().browse(new URL((String) request.objArg).toURI());
				} else if (request.type == 4) {
					GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
					if (device.getFullScreenWindow() == request.objArg) {
						device.setFullScreenWindow(null);
					}
				}
				// Any Throwable gives status 2 instead, and the loop goes on, so one failed
				// request never stops the worker.
				request.status = 1;
			} catch (Throwable throwable) {
				request.status = 2;
			}
		}
	}
}
