/*
 * Runs the VR renderer without a GPU by recording, instead of drawing, what it hands to GLES20:
 * the vertex positions, the last texture width and the 4x4 matrix. Each test feeds a frame's Y, U
 * and V planes, sets up the surface, draws with onDrawFrame and then reads the recorded static
 * fields. Every GL call overwrites those fields, so a read is only valid right after the draw that
 * produced it. The tests check the mesh shape of each mode, that a drag or a cruise changes the
 * matrix, and that a new frame size uploads planes of that size.
 */
package vv.playlib.render.fishrender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.opengl.GLES20;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.Arrays;

import vv.playlib.FishEyeInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoVRRenderTest.RecordingGLES20.class)
public class VideoVRRenderTest {

	/** Keeps the vertex places and the matrix a frame hands to GL. */
	@Implements(GLES20.class)
	public static class RecordingGLES20 extends ShadowGLES20 {
		/**
		 * Only attribute pointers with three components per vertex are kept, so pointers with any
		 * other component count leave the recorded positions untouched.
		 */
		static float[] places;
		static float[] matrix;
		static int textureWidth;

		@Implementation
		protected static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer ptr) {
			if (size == 3) {
				// A duplicate shares the floats but has its own position, so reading it here
				// leaves the renderer's buffer position as it was; it copies from the current
				// position to the limit.
				FloatBuffer fb = ((FloatBuffer) ptr).duplicate();
				places = new float[fb.remaining()];
				fb.get(places);
			}
		}

		/** The width of the last plane uploaded (V, half the frame's). */
		@Implementation
		protected static void glTexImage2D(int target, int level, int internalformat, int width, int height, int border,
				int format, int type, Buffer pixels) {
			textureWidth = width;
		}

		@Implementation
		protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
			// Exactly 16 floats from the offset are copied, so the renderer can reuse its array on
			// the next frame without changing what was recorded; a kept reference would make the
			// before and after matrices the same array and always equal.
			matrix = Arrays.copyOfRange(value, offset, offset + 16);
		}
	}

	/**
	 * Returns whatever matrix the last glUniformMatrix4fv call recorded, so if a draw set no
	 * matrix the previous one comes back.
	 */
	private float[] drawnMatrix(VideoVRRender r) {
		r.onDrawFrame(null);
		return RecordingGLES20.matrix;
	}

	@Test
	public void eachModeDrawsItsOwnShapeAndADragTurnsTheView() {
		FishEyeInfo info = new FishEyeInfo();
		info.fishType = 1;
		View view = new View(RuntimeEnvironment.getApplication());
		// Gives the view the same 900x900 size as the surface the renderer is told about.
		view.layout(0, 0, 900, 900);
		// distance from the origin (ball), from the axis (cylinder), and z (180 plane)
		int[] modes = { VideoVRRender.MODE_BALL, VideoVRRender.MODE_CYLINDER, VideoVRRender.MODE_180 };
		// For example, a ball vertex at (0.3, 0.4, 0) measures sqrt(0.09 + 0.16) = 0.5, and every
		// vertex of the 180 plane has z = 0.
		float[] expected = { 0.5f, 0.5f, 0f };
		for (int m = 0; m < modes.length; m++) {
			VideoVRRender r = new VideoVRRender(RuntimeEnvironment.getApplication(), info);
			r.init(64, 32, 64, modes[m]);
			// Y holds 64 * 32 = 2048 bytes and U and V a quarter of that, 512 each.
			r.render(new byte[64 * 32], new byte[64 * 8], new byte[64 * 8]);
			r.onSurfaceCreated(null, null);
			r.onSurfaceChanged(null, 900, 900);
			float[] before = drawnMatrix(r);
			// Read after drawnMatrix, so these are the positions of the frame just drawn.
			float[] p = RecordingGLES20.places;
			for (int i = 0; i < p.length; i += 3) {
				float measured = m == 0 ? (float) Math.sqrt(p[i] * p[i] + p[i + 1] * p[i + 1] + p[i + 2] * p[i + 2])
						: m == 1 ? (float) Math.sqrt(p[i] * p[i] + p[i + 2] * p[i + 2]) : p[i + 2];
				assertEquals(expected[m], measured, 1e-4);
			}

			View.OnTouchListener touch = r.getFishEyeOnTouchListener();
			long t = SystemClock.uptimeMillis();
			// A press at (100, 100) followed by a move to (200, 150) 50 ms later drags 100 px
			// across and 50 px down.
			touch.onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
			touch.onTouch(view, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 150, 0));
			float[] after = drawnMatrix(r);
			assertFalse("mode " + modes[m], Arrays.equals(before, after));
		}
	}

	@Test
	public void aNewFrameSizeGetsPlanesOfItsSize() {
		VideoVRRender r = new VideoVRRender(RuntimeEnvironment.getApplication(), new FishEyeInfo());
		r.onSurfaceCreated(null, null);
		r.onSurfaceChanged(null, 900, 900);
		for (int w : new int[] { 64, 128, 32 }) {
			r.init(w, w / 2, w, VideoVRRender.MODE_CYLINDER);
			// For w = 128 this is 8192 bytes of Y and 2048 each of U and V, and the upload is
			// expected to be 64 wide; the sizes grow and then shrink, so both directions are
			// covered.
			r.render(new byte[w * w / 2], new byte[w * w / 8], new byte[w * w / 8]);
			r.onDrawFrame(null);
			assertEquals(w / 2, RecordingGLES20.textureWidth);
		}
	}

	@Test
	public void aCruiseKeepsTurningTheBall() {
		FishEyeInfo info = new FishEyeInfo();
		VideoVRRender r = new VideoVRRender(RuntimeEnvironment.getApplication(), info);
		r.init(64, 32, 64, VideoVRRender.MODE_BALL);
		r.render(new byte[64 * 32], new byte[64 * 8], new byte[64 * 8]);
		r.onSurfaceCreated(null, null);
		r.onSurfaceChanged(null, 900, 900);
		// Two draws with no input in between must differ, which shows the cruise moves the view on
		// every frame.
		assertEquals(0, r.startCruise());
		float[] first = drawnMatrix(r);
		assertFalse(Arrays.equals(first, drawnMatrix(r)));
	}
}
