package vv.playlib.render.fishrender;

/**
 * Where a fisheye view looks: its angles in degrees and the eye's z position.
 */
public class FishPosParam {
	public float Angle_x;
	public float Angle_z;
	public float eyez_pos;
}
