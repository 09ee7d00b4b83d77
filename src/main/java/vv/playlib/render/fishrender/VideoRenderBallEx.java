package vv.playlib.render.fishrender;

import android.content.Context;
import android.opengl.Matrix;

import vv.playlib.FishEyeInfo;

/**
 * Ball mode: the picture on a half ball of radius 0.5, seen from its centre. zAngle turns the
 * view around the lens axis, xAngle tilts it from the middle of the picture toward its rim.
 */
public class VideoRenderBallEx extends VRModeRender {

	public VideoRenderBallEx(Context context, FishEyeInfo fishinfo) {
		super(context, fishinfo);
	}

	@Override
	void place(float s, float t, float[] xyz) {
		double a = s * 2 * Math.PI, p = t * Math.PI / 2;
		xyz[0] = (float) (0.5 * Math.sin(p) * Math.cos(a));
		xyz[1] = (float) (0.5 * Math.sin(p) * Math.sin(a));
		xyz[2] = (float) (-0.5 * Math.cos(p));
	}

	@Override
	void look(float s, float t, float[] rb) {
		rb[0] = t;
		rb[1] = (float) (s * 2 * Math.PI);
	}

	@Override
	float view(float[] m) {
		Matrix.rotateM(m, 0, xAngle, 1f, 0f, 0f);
		Matrix.rotateM(m, 0, -zAngle, 0f, 0f, 1f);
		return 90f;
	}

	@Override
	void clamp() {
		xAngle = Math.max(0f, Math.min(60f, xAngle));
		zAngle %= 360f;
	}
}
