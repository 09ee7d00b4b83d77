package vv.playlib.render;

/**
 * The texture coordinates shown at the four corners of a view (bottom left, top left, top
 * right, bottom right); a zoomed or moved picture shows a part of the frame.
 */
public class display_point {
	public float point0_x, point0_y;
	public float point1_x, point1_y;
	public float point2_x, point2_y;
	public float point3_x, point3_y;
}
