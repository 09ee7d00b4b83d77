package vv.playlib.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Buffers that GL reads from outside the Java heap.
 */
public class GraphicsUtil {
	public static ByteBuffer makeByteBuffer(int size) {
		ByteBuffer bb = ByteBuffer.allocateDirect(size);
		bb.order(ByteOrder.nativeOrder());
		bb.position(0);
		return bb;
	}
}
