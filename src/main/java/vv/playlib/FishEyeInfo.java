package vv.playlib;

/**
 * How a fisheye picture sits in the frame. fishType 0 is a plain picture, 1 a 360 degree and 2 a
 * 180 degree lens. The offsets are the pixels cut from each side of the frame before the circle.
 */
public class FishEyeInfo {
	public int fishType;
	public float main_x1_offsize;
	public float main_x2_offsize;
	public float main_y1_offsize;
	public float main_y2_offsize;
}
