package vv.tool.tool;

import android.graphics.Bitmap;

/**
 * A cloud reply that carries a picture: the HTTP status (200 on success) and the decoded image.
 */
public class tool_http_result_bitmap {
	public int result;
	public Bitmap bm;
}
