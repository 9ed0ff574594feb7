/*
 * Stand-in for jaggl.OpenGL, the OpenGL binding (the static entry points of a GL context). There is
 * no context: every call is accepted and nothing is drawn (vertices are only counted). Names handed
 * out (buffers, renderbuffers, display lists, programs, program objects) are distinct and stay
 * valid. What the caller sets is kept: capabilities, matrices, the current colour and texture
 * coordinates, pixel, texture environment and generation parameters, programs and their
 * parameters, buffer and texture contents, renderbuffer storage and attachments; glGetIntegerv and
 * glGetObjectParameterivARB answer from it. Programs are accepted as given: they load and link
 * without error. While a display list is compiled the calls that GL puts in a list are recorded,
 * run only with GL_COMPILE_AND_EXECUTE, and glCallList runs them again.
 */
package jaggl;

import jaclib.memory.Buffer;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class OpenGL {
	private static final int MATRIX_MODE = 2976;
	private static final int UNPACK_ALIGNMENT = 3317;
	private static final int PROGRAM_ERROR_POSITION = 34379;
	private static int nextName = 1;
	private static long nextObject = 1L;
	private static final Map<Integer, Integer> ints = new HashMap<>();
	private static final Set<Integer> enabled = new HashSet<>();
	private static final Map<Integer, Integer> bound = new HashMap<>();
	private static final Map<Long, float[]> parameters = new HashMap<>();
	private static final Map<Integer, byte[]> buffers = new HashMap<>();
	private static final Map<Long, byte[]> images = new HashMap<>();
	private static final Map<Integer, int[]> renderbuffers = new HashMap<>();
	private static final Map<Long, Integer> attachments = new HashMap<>();
	private static final Map<Integer, byte[]> programs = new HashMap<>();
	private static final Map<Long, Set<Long>> programObjects = new HashMap<>();
	private static final Set<Long> linked = new HashSet<>();
	private static final Map<Integer, List<Runnable>> lists = new HashMap<>();
	private static final Map<Integer, ArrayDeque<float[]>> matrices = new HashMap<>();
	private static final Map<Integer, float[]> texCoords = new HashMap<>();
	private static final float[] colour = { 1.0F, 1.0F, 1.0F, 1.0F };
	private static List<Runnable> compiling;
	private static int compilingList;
	private static boolean executing = true;
	private static int primitive = -1;
	private static int vertexCount;

	static {
		ints.put(MATRIX_MODE, 5888);
		ints.put(UNPACK_ALIGNMENT, 4);
		ints.put(PROGRAM_ERROR_POSITION, -1);
	}

	private OpenGL() {
	}

	private static long key(int a, int b) {
		return (long) a << 32 | b & 0xffffffffL;
	}

	private static int bound(int target) {
		return bound.getOrDefault(target, 0);
	}

	/** Runs a call, and records it in the display list being compiled. */
	private static void exec(Runnable call) {
		if (compiling != null)
			compiling.add(call);
		if (executing)
			call.run();
	}

	private static void names(int count, int[] out, int offset) {
		for (int i = 0; i < count; i++)
			out[offset + i] = nextName++;
	}

	public static void glEnable(int capability) {
		// Any capability value is kept here, where GL rejects one it does not know with
		// GL_INVALID_ENUM and keeps nothing.
		exec(() -> enabled.add(capability));
	}

	public static void glDisable(int capability) {
		exec(() -> enabled.remove(capability));
	}

	public static void glGetIntegerv(int name, int[] out, int offset) {
		// Only one value is written, and a name nothing has set reads 0; GL answers every state
		// name from its own state, and writes four values for names such as GL_VIEWPORT.
		out[offset] = ints.getOrDefault(name, 0);
	}

	// Matrices: one stack a mode, column-major as GL keeps them.

	private static float[] matrix() {
		return matrices.computeIfAbsent(ints.get(MATRIX_MODE), mode -> {
			ArrayDeque<float[]> stack = new ArrayDeque<>();
			stack.push(identity());
			return stack;
		}).peek();
	}

	private static float[] identity() {
		float[] m = new float[16];
		m[0] = m[5] = m[10] = m[15] = 1.0F;
		return m;
	}

	private static void multiply(float[] by) {
		float[] m = matrix();
		float[] old = m.clone();
		for (int column = 0; column < 4; column++) {
			for (int row = 0; row < 4; row++) {
				float sum = 0.0F;
				for (int k = 0; k < 4; k++)
					sum += old[k * 4 + row] * by[column * 4 + k];
				m[column * 4 + row] = sum;
			}
		}
	}

	public static void glMatrixMode(int mode) {
		exec(() -> ints.put(MATRIX_MODE, mode));
	}

	public static void glLoadIdentity() {
		exec(() -> System.arraycopy(identity(), 0, matrix(), 0, 16));
	}

	public static void glLoadMatrixf(float[] m, int offset) {
		float[] copy = Arrays.copyOfRange(m, offset, offset + 16);
		exec(() -> System.arraycopy(copy, 0, matrix(), 0, 16));
	}

	public static void glPushMatrix() {
		exec(() -> {
			float[] top = matrix();
			// These stacks grow without a limit, where GL stops at its maximum stack depth and
			// reports GL_STACK_OVERFLOW.
			matrices.get(ints.get(MATRIX_MODE)).push(top.clone());
		});
	}

	public static void glPopMatrix() {
		exec(() -> {
			matrix();
			ArrayDeque<float[]> stack = matrices.get(ints.get(MATRIX_MODE));
			// popping the last matrix is a stack underflow, which GL ignores
			if (stack.size() > 1)
				stack.pop();
		});
	}

	public static void glTranslatef(float x, float y, float z) {
		float[] m = identity();
		m[12] = x;
		m[13] = y;
		m[14] = z;
		exec(() -> multiply(m));
	}

	public static void glScalef(float x, float y, float z) {
		float[] m = identity();
		m[0] = x;
		m[5] = y;
		m[10] = z;
		exec(() -> multiply(m));
	}

	public static void glRotatef(float angle, float x, float y, float z) {
		float length = (float) Math.sqrt(x * x + y * y + z * z);
		if (length == 0.0F)
			return;
		float a = x / length;
		float b = y / length;
		float c = z / length;
		float s = (float) Math.sin(Math.toRadians(angle));
		float k = (float) Math.cos(Math.toRadians(angle));
		float t = 1.0F - k;
		float[] m = { t * a * a + k, t * a * b + c * s, t * a * c - b * s, 0.0F, t * a * b - c * s, t * b * b + k, t * b * c + a * s, 0.0F,
				t * a * c + b * s, t * b * c - a * s, t * c * c + k, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F };
		exec(() -> multiply(m));
	}

	// Immediate mode: the current colour and texture coordinates are kept, vertices only counted.

	public static void glBegin(int mode) {
		exec(() -> {
			primitive = mode;
			vertexCount = 0;
		});
	}

	public static void glEnd() {
		exec(() -> primitive = -1);
	}

	public static void glVertex2f(float x, float y) {
		exec(() -> vertexCount++);
	}

	public static void glVertex2i(int x, int y) {
		exec(() -> vertexCount++);
	}

	public static void glColor3f(float red, float green, float blue) {
		exec(() -> {
			colour[0] = red;
			colour[1] = green;
			colour[2] = blue;
			colour[3] = 1.0F;
		});
	}

	public static void glColor4ub(byte red, byte green, byte blue, byte alpha) {
		exec(() -> {
			colour[0] = (red & 0xff) / 255.0F;
			colour[1] = (green & 0xff) / 255.0F;
			colour[2] = (blue & 0xff) / 255.0F;
			colour[3] = (alpha & 0xff) / 255.0F;
		});
	}

	public static void glTexCoord2f(float s, float t) {
		glMultiTexCoord2f(33984, s, t);
	}

	public static void glMultiTexCoord2f(int unit, float s, float t) {
		exec(() -> texCoords.put(unit, new float[] { s, t, 0.0F, 1.0F }));
	}

	// Display lists.

	public static int glGenLists(int range) {
		// A range of 0 still returns the next name here, where GL returns 0 and hands out no
		// names.
		int first = nextName;
		nextName += range;
		return first;
	}

	public static void glNewList(int list, int mode) {
		compiling = new ArrayList<>();
		compilingList = list;
		// A second glNewList before glEndList starts over and drops the list being compiled; GL
		// refuses that call with GL_INVALID_OPERATION and keeps compiling the first list.
		executing = mode == 4865;
	}

	public static void glEndList() {
		lists.put(compilingList, compiling);
		compiling = null;
		executing = true;
	}

	public static void glCallList(int list) {
		List<Runnable> calls = lists.get(list);
		if (calls != null)
			for (Runnable call : calls.toArray(new Runnable[0]))
				exec(call);
	}

	// Pixel, texture environment and texture generation parameters.

	public static void glPixelStorei(int name, int value) {
		ints.put(name, value);
	}

	public static void glPixelTransferf(int name, float value) {
		exec(() -> parameters.put(key(0, name), new float[] { value }));
	}

	public static void glTexEnvf(int target, int name, float value) {
		exec(() -> parameters.put(key(target, name), new float[] { value }));
	}

	public static void glTexGeni(int coordinate, int name, int value) {
		exec(() -> parameters.put(key(coordinate, name), new float[] { value }));
	}

	public static void glTexGenfv(int coordinate, int name, float[] values, int offset) {
		float[] copy = Arrays.copyOfRange(values, offset, offset + 4);
		exec(() -> parameters.put(key(coordinate, name), copy));
	}

	// Textures: each image is kept, by bound texture, target and level.

	public static void glBindTexture(int target, int texture) {
		exec(() -> bound.put(target, texture));
	}

	public static void glTexImage2Dub(int target, int level, int internalFormat, int width, int height, int border, int format, int type, byte[] pixels, int offset) {
		texImage(target, level, width, height, 1, format, pixels, offset);
	}

	public static void glTexImage3Dub(int target, int level, int internalFormat, int width, int height, int depth, int border, int format, int type, byte[] pixels, int offset) {
		texImage(target, level, width, height, depth, format, pixels, offset);
	}

	/** Unpacks unsigned-byte texels: rows of the caller's data start at the unpack alignment. */
	private static void texImage(int target, int level, int width, int height, int depth, int format, byte[] pixels, int offset) {
		// The type argument is ignored and every component is taken as one unsigned byte, and
		// internalFormat is not kept either; GL reads the data according to type.
		int texel = format == 6407 ? 3 : format == 6410 ? 2 : format == 6406 || format == 6409 ? 1 : 4;
		int row = width * texel;
		int alignment = ints.get(UNPACK_ALIGNMENT);
		// Only GL_UNPACK_ALIGNMENT is applied here; GL also applies GL_UNPACK_ROW_LENGTH and the
		// skip parameters set through glPixelStorei.
		int stride = (row + alignment - 1) / alignment * alignment;
		byte[] image = new byte[row * height * depth];
		if (pixels != null)
			for (int r = 0; r < height * depth; r++)
				System.arraycopy(pixels, offset + r * stride, image, r * row, row);
		// the six faces of a cube map belong to the texture bound to GL_TEXTURE_CUBE_MAP
		int binding = target >= 34069 && target <= 34074 ? 34067 : target;
		exec(() -> images.put(key(bound(binding), target << 8 | level), image));
	}

	// Buffer objects: the contents are kept by buffer name.

	public static void glGenBuffersARB(int count, int[] out, int offset) {
		names(count, out, offset);
	}

	public static void glBindBufferARB(int target, int buffer) {
		bound.put(target, buffer);
	}

	public static void glBufferDataARBub(int target, int size, byte[] data, int offset, int usage) {
		byte[] store = new byte[size];
		if (data != null)
			System.arraycopy(data, offset, store, 0, size);
		// With no buffer bound the data is kept under name 0, where GL sets GL_INVALID_OPERATION
		// and stores nothing.
		buffers.put(bound(target), store);
	}

	/** The same, with the data at a native memory address (0 for none). */
	public static void glBufferDataARBa(int target, int size, long address, int usage) {
		byte[] store = new byte[size];
		if (address != 0L)
			Buffer.read(address, store, 0, size);
		buffers.put(bound(target), store);
	}

	public static void glBufferSubDataARBub(int target, int at, int size, byte[] data, int offset) {
		// A range past the buffer's end, or no buffer bound, throws here; GL instead sets
		// GL_INVALID_VALUE or GL_INVALID_OPERATION and leaves the buffer unchanged.
		System.arraycopy(data, offset, buffers.get(bound(target)), at, size);
	}

	// Renderbuffers: storage {format, width, height, samples} by name, attachments by framebuffer.

	public static void glGenRenderbuffersEXT(int count, int[] out, int offset) {
		names(count, out, offset);
	}

	public static void glBindRenderbufferEXT(int target, int renderbuffer) {
		bound.put(target, renderbuffer);
	}

	public static void glRenderbufferStorageEXT(int target, int format, int width, int height) {
		glRenderbufferStorageMultisampleEXT(target, 0, format, width, height);
	}

	public static void glRenderbufferStorageMultisampleEXT(int target, int samples, int format, int width, int height) {
		// With no renderbuffer bound the storage is kept under name 0, where GL sets
		// GL_INVALID_OPERATION.
		renderbuffers.put(bound(target), new int[] { format, width, height, samples });
	}

	public static void glFramebufferRenderbufferEXT(int target, int attachment, int renderbufferTarget, int renderbuffer) {
		if (renderbuffer == 0)
			attachments.remove(key(bound(target), attachment));
		else
			attachments.put(key(bound(target), attachment), renderbuffer);
	}

	// Assembly programs (ARB_vertex_program, ARB_fragment_program).

	public static int glGenProgramARB() {
		return nextName++;
	}

	public static void glBindProgramARB(int target, int program) {
		exec(() -> bound.put(target, program));
	}

	public static void glProgramRawARB(int target, int format, byte[] source) {
		programs.put(bound(target), source.clone());
		ints.put(PROGRAM_ERROR_POSITION, -1);
	}

	public static void glProgramLocalParameter4fARB(int target, int index, float x, float y, float z, float w) {
		exec(() -> parameters.put(key(-bound(target), index), new float[] { x, y, z, w }));
	}

	// Program objects (ARB_shader_objects).

	public static long glCreateProgramObjectARB() {
		long program = nextObject++;
		programObjects.put(program, new HashSet<>());
		return program;
	}

	public static void glAttachObjectARB(long program, long object) {
		programObjects.get(program).add(object);
	}

	public static void glDetachObjectARB(long program, long object) {
		programObjects.get(program).remove(object);
	}

	public static void glLinkProgramARB(long program) {
		linked.add(program);
	}

	public static void glDeleteObjectARB(long object) {
		// The object goes at once here; GL only flags a program in use, or an object still
		// attached, for deletion and keeps it until it is no longer used.
		programObjects.remove(object);
		linked.remove(object);
	}

	/** Link and compile status, attached object count; the info log is empty (length 0). */
	public static void glGetObjectParameterivARB(long object, int name, int[] out, int offset) {
		if (name == 35714)
			out[offset] = linked.contains(object) ? 1 : 0;
		else if (name == 35717)
			out[offset] = programObjects.containsKey(object) ? programObjects.get(object).size() : 0;
		else
			out[offset] = name == 35713 ? 1 : 0;
	}

	public static void glGetInfoLogARB(long object, int maxLength, int[] length, int lengthOffset, byte[] log, int logOffset) {
		length[lengthOffset] = 0;
		if (maxLength > 0)
			log[logOffset] = 0;
	}
}
