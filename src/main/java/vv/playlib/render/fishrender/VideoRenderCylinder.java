package vv.playlib.render.fishrender;

import android.content.Context;
import android.opengl.Matrix;

import vv.playlib.FishEyeInfo;

/**
 * Cylinder mode: the picture's ring unrolled around a cylinder of radius 0.5 and height 1, seen
 * from outside at 2.5. zAngle turns the cylinder about its axis, xAngle tilts it toward the eye.
 */
public class VideoRenderCylinder extends VRModeRender {

	public VideoRenderCylinder(Context context, FishEyeInfo fishinfo) {
		super(context, fishinfo);
	}

	@Override
	void place(float s, float t, float[] xyz) {
		double a = s * 2 * Math.PI;
		xyz[0] = (float) (0.5 * Math.cos(a));
		xyz[1] = t - 0.5f;
		xyz[2] = (float) (0.5 * Math.sin(a));
	}

	@Override
	void look(float s, float t, float[] rb) {
		// The inner fifth of the circle holds too few pixels to unroll.
		rb[0] = 0.2f + 0.8f * t;
		rb[1] = (float) (s * 2 * Math.PI);
	}

	@Override
	float view(float[] m) {
		Matrix.translateM(m, 0, 0f, 0f, -2.5f);
		Matrix.rotateM(m, 0, xAngle, 1f, 0f, 0f);
		Matrix.rotateM(m, 0, zAngle, 0f, 1f, 0f);
		return 45f;
	}

	@Override
	void clamp() {
		xAngle = Math.max(-30f, Math.min(30f, xAngle));
		zAngle %= 360f;
	}
}
