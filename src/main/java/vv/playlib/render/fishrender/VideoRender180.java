package vv.playlib.render.fishrender;

import android.content.Context;
import android.opengl.Matrix;

import vv.playlib.FishEyeInfo;

/**
 * 180 degree mode: the picture straightened into a flat panorama 3.2 wide and 1.6 high (180 by
 * 90 degrees), seen from 2. zAngle pans it sideways and xAngle up and down, one unit per 56
 * degrees, as far as its edges.
 */
public class VideoRender180 extends VRModeRender {

	public VideoRender180(Context context, FishEyeInfo fishinfo) {
		super(context, fishinfo);
	}

	@Override
	void place(float s, float t, float[] xyz) {
		xyz[0] = (s - 0.5f) * 3.2f;
		xyz[1] = (t - 0.5f) * 1.6f;
		xyz[2] = 0f;
	}

	@Override
	void look(float s, float t, float[] rb) {
		// Longitude s and latitude t of the panorama as a direction, then its angle from the
		// lens axis (z) and its direction on the picture.
		double lon = (s - 0.5) * Math.PI, lat = (t - 0.5) * Math.PI / 2;
		double dx = Math.sin(lon) * Math.cos(lat), dy = Math.sin(lat), dz = Math.cos(lon) * Math.cos(lat);
		rb[0] = (float) (Math.acos(dz) / (Math.PI / 2));
		rb[1] = (float) Math.atan2(dy, dx);
	}

	@Override
	float view(float[] m) {
		Matrix.translateM(m, 0, -zAngle / 56f, xAngle / 56f, -2f);
		return 45f;
	}

	@Override
	void clamp() {
		if (zAngle > 45f || zAngle < -45f) {
			// A cruise starts again from the other edge.
			zAngle = Math.max(-45f, Math.min(45f, zAngle));
			if (cruise) {
				zAngle = -zAngle;
			}
		}
		xAngle = Math.max(-10f, Math.min(10f, xAngle));
	}
}
