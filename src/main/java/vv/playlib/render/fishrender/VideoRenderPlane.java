/*
 * Draws a planar YUV video frame on a fisheye mesh with OpenGL ES 2.0, and turns touch gestures
 * into camera moves and animated switches between a flat unrolled view and a dome view. init
 * builds three vertex sets once: the source mesh from FishEyeVertices, a cropped copy that is
 * blended toward it, and six unrolled copies of its ring strip. drawFrame runs once per frame: it
 * advances the step of the current view state and any inertia, uploads the three texture planes,
 * builds the MVP matrix, uploads either the flat or the blended data into a new VBO, and draws it.
 * The touch listener, the double-tap handler and drawFrame all lock this instance, so pose fields
 * never change in the middle of a frame. init must run before getFishEyeOnTouchListener is first
 * called, because initPos reads width and height.
 */
package vv.playlib.render.fishrender;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import vv.playlib.FishEyeInfo;
import vv.playlib.render.GraphicsUtil;

/**
 * Holds all render and pose state for one fisheye view; every method reads and writes the same
 * fields, and the view state in m_cur_modeview_state selects which per-frame step drawFrame runs.
 */
public class VideoRenderPlane {
	/**
	 * View state read at the start of each frame: 0 shows the unrolled plane and can be panned, 8
	 * morphs plane to dome, 5 is the interactive dome, 4 pulls the pitch back to m_yAngle_state4
	 * and may bounce, 6 morphs back to the plane, and 7 steps toward 5.
	 */
	private int m_cur_modeview_state = 0;
	private FishEyeInfo fishEyeInfo;
	private GestureDetector mGestureDetector;
	/**
	 * Set when a drag is released at the pitch limit; once state 4 has pulled the pitch back, it
	 * makes state 4 go on to state 6 instead of stopping in 5.
	 */
	private boolean bResizetoBall = false;

	private int mViewWidth;
	private int mViewHeight;
	private float mPreviousX;
	private float mPreviousY;
	private float mCurrentX;
	private float mCurrentY;

	private float inertiaCount = 1;

	private VelocityTracker mVelocityTracker;
	private int mMaxVelocity;
	/**
	 * Index distance between the six blocks of Vertices_plane; it is set to iQuanshu * 148 - 2,
	 * the same value iCurCount_new reaches, so the blocks sit back to back.
	 */
	int iVertexOffset;
	/**
	 * Number of vertices in one unrolled block once the loop in init has finished, including the
	 * duplicated first and last column vertices.
	 */
	int iCurCount_new;

	private IntBuffer frameBuffer;
	/**
	 * Frame height in rows; it is also the texture height for the Y plane, and half of it is the
	 * height for the U and V planes.
	 */
	public int height;
	/**
	 * Holds the row stride (linesize) and not the visible width, so the textures are uploaded at
	 * the full stride and the texture coordinates are cropped in init instead.
	 */
	public int width;
	private int dataLength;
	private IntBuffer renderBuffer;

	private float eyezstrip;

	// 保存预渲染数据
	private int dataState = 0;// 0:数据planeData 1：数据vvData

	public boolean inited = false;

	/**
	 * Allocated in init at width times height bytes for Y and a quarter of that for U and V, which
	 * is the 4:2:0 plane layout.
	 */
	public byte[] ydata = null;
	public byte[] udata = null;
	public byte[] vdata = null;

	/**
	 * Holds the one VBO name made by bindData; drawFrame deletes that buffer after each draw, so a
	 * new one is generated for every frame.
	 */
	private int[] vobID;
	private int vertexBufferHandle;

	/**
	 * Capacity of the source and blended meshes; the plane array and planeData hold six times as
	 * many vertices, and every data array stores 5 floats per vertex (xyz and uv).
	 */
	private int VERTEX_NUM = 2556;
	/**
	 * Source mesh copied from FishEyeVertices in init: a fan of vertexNums_0 vertices followed by
	 * a strip of vertexNums_1 vertices; it is not changed after init.
	 */
	private OPENGLUtils.VerticesPos[] Vertices_cg = new OPENGLUtils.VerticesPos[VERTEX_NUM];
	/**
	 * Working mesh that states 6 and 8 rebuild each frame as a blend between Vertices_plane and
	 * Vertices_cg; its texture coordinates are cropped once in init and then kept.
	 */
	private OPENGLUtils.VerticesPos[] Vertices_vv = new OPENGLUtils.VerticesPos[VERTEX_NUM];
	/**
	 * Six blocks of the unrolled strip, each iVertexOffset long: the base block, copies shifted by
	 * -PI and +PI in y, and three more at z + 0.5 that sample the texture reflected through its
	 * center.
	 */
	private OPENGLUtils.VerticesPos[] Vertices_plane = new OPENGLUtils.VerticesPos[VERTEX_NUM * 6];
	private FishEyeVertices fishEyeVertices;

	// 关键帧
	private float[] planeData = new float[VERTEX_NUM * 6 * 5];
	/**
	 * Interleaved copy of Vertices_vv (x, y, z, u, v) that drawFrame uploads whenever dataState is
	 * 1.
	 */
	private float[] vvData = new float[VERTEX_NUM * 5];

	/**
	 * Pitch added per frame in state 4 and in state 6; each path that starts one of those states
	 * sets it first, as (goal - yAngle) / number of steps.
	 */
	private float m_yAngle_state4_strip;// 每次渲染时的角度偏移量
	private int m_yAngle_state4_steps; // 四阶段状态切换到六阶段状态将分的步数
	private int m_resizetolast_steps;

	private float m_zEye_state6_strip;
	private float m_yEye_state6_strip;
	/**
	 * Pitch at which the dome view rests, 90 - 60 / 2 = 60 degrees after initPos; a release above
	 * it starts state 4, and y inertia is confined to 0..this value.
	 */
	private float m_yAngle_state4;
	private float m_xAngle_state4; // 恢复前的角度，恢复后恰好将其保持不变或作为参考
	private float m_xAngle_state6_strip;
	private float m_yTarget_state6_strip;
	private float m_zAxis_state6_strip;
	private float m_Persitive_state6_strip;
	private float m_yAngle_strip_state6;
	private float m_eyex_state6_strip;
	private float m_targetx_state6_strip;
	/**
	 * Morph angle in degrees: the mesh is plane + (cg - plane) * sin(m_sindu), so 0 gives the flat
	 * layout and 90 gives the source mesh; state 8 raises it and state 6 lowers it.
	 */
	private float m_sindu;
	private float m_sindu_strip;
	/**
	 * Frames that state 6 takes to return to the idle pose (20 after initPos).
	 */
	private int m_resizetoball_steps;

	// 7
	private float m_Persitive_state7_strip;
	private float m_yAngle_state7_strip;// 每次渲染时的角度偏移量
	private float m_zEye_state7_strip;
	private float m_yEye_state7_strip;

	private float m_yTarget_state7_strip;

	// scale,有两个作用：一个是从idle切换到渲染状态，第二个是在渲染状态下缩放。因为初始的值需要从idle状态下的角度来作为初始值，所以在两种状态下要分开使用
	float m_pre_scale = 0;
	float m_cur_eye_scale = 0;// state idle or move state ，由于move涉及到多次窗口变换，所以move时的scale与普遍的不大一样
	float m_last_eye_scale = 0;// state:渲染状态下，缓存从idle渡向渲染状态时的值，在从move状态切换整渲染状态时使用
	private float m_init_scale;// 统一初始值为1
	private float m_state7_scale;// 当前状态的放大系数

	/**
	 * Pixels-to-radians factor for the idle pan, PI / width; for a width of 1024 it is about
	 * 0.00307, and onTouch multiplies it by a further 0.1.
	 */
	private float m_x_offset_ratio;
	/**
	 * 90 / width; onTouch applies it to the vertical drag to get a pitch change in degrees, so 100
	 * px on a 1024 stride gives about 8.8 degrees.
	 */
	private float m_x_ratate_ratio;
	/**
	 * 90 / height; getradios applies it to the horizontal drag to get a change of zAngle in
	 * degrees.
	 */
	private float m_z_ratate_ratio;
	private float m_eye_ratate_ratio;

	private float m_zEye_init_pos_pre_change;// 变换前的init_pos
	private float m_zEye_init_pos;// z位置
	private float xAngle_init_pos;
	private float m_yEye_init_pos;// y位置
	private float m_zTarget_init_pos;
	private float m_yTarget_init_pos;

	private int m_state8_ztotal_frame;// 惯性的最大帧数
	private int m_state8_ycur_frame;
	private int m_state8_ytotal_frame;// 惯性的最大帧数
	private int m_state8_zcur_frame;

	private float m_acceleration_z_angle;// 加速度
	private float m_acceleration_y_angle;// 加速度
	private float m_cur_speed_z_angle;// 每次渲染时的角度偏移量
	private float m_init_speed_z_angle;// 每次渲染时的角度偏移量
	private float m_cur_speed_y_angle;// 每次渲染时的角度偏移量
	private float m_init_speed_y_angle;// 每次渲染时的角度偏移量

	/**
	 * Set on release to keep turning zAngle or yAngle in drawframe_fish_pre_inertia; ACTION_DOWN
	 * clears only the z flag, and double tap, isChangeMode and a full-pitch release clear one or
	 * both.
	 */
	private boolean b_zAngle_inertia = false;
	private boolean b_yAngle_inertia = false;

	private int m_state0to5steps;// 状态0到5过渡的步数

	/**
	 * Highest pitch a drag can reach (110 degrees); a release at this value makes the view go back
	 * to idle.
	 */
	private float m_max_yAngle;// 极限角度
	private int m_state8_allsteps;
	private int m_state8_cur_steps;
	private float m_yAngle_strip_state8;
	private float m_xAngle_state8_strip;
	private float m_eyex_state8_strip;
	private float m_targetx_state8_strip;

	private int m_playmode_in_changing = -1;// 播放模式
	/**
	 * Horizontal pan of the idle view in radians; in state 0 drawFrame copies it to both eye and
	 * target x, and onTouch resets it to 0 once it passes +PI or -PI.
	 */
	private float m_x_offset = 0;
	/**
	 * True while the bounce after a fast release runs; state 4 then plays the falling phases,
	 * state 5 the rising ones, and y inertia is paused.
	 */
	private boolean m_animotion = false;
	/**
	 * Bounce phase 0 to 3; it advances only in drawframe_fish_pre_modeview5, so each state 4 phase
	 * with a given number is followed by the state 5 rebound with that same number.
	 */
	private int m_animotion_state = 0;
	private int m_animotion_cur_frame = 0;
	private float m_animotion_state0_total_frame;
	private float m_animotion_velocity;
	private float m_animotion_angleoffset;
	private float m_animotion_state1_total_frame;
	private float m_animotion_state2_total_frame;
	private float m_animotion_state3_total_frame;
	private float yAngleOffset;
	private float m_animotion_yAngleInit;
	/**
	 * Camera pose in the dome view at pitch m_yAngle_state4; with the initPos values eye y and z
	 * are about 0 and the target sits at y = 0.5 * tan(60 deg), about 0.866, z = -0.5.
	 */
	private float m_init_last_radius;
	private float m_zEye_last_pos;
	private float m_yEye_last_pos;
	private float m_zTarget_last_pos;
	private float m_yTarget_last_pos;

	private int m_screen_width;
	private int m_screen_height;

	/**
	 * Model rotations in degrees: drawFrame applies zAngle to the mesh first, then m_yModeAngle
	 * about Y, then xAngle about Z, because each rotateM multiplies on the right.
	 */
	private float xAngle;
	private float zAngle;
	private float m_yModeAngle;

	/**
	 * Field of view of the dome view in degrees; init_persitive_radius is the idle field of view,
	 * and cur_persitive_radius is the value drawFrame passes to perspectiveM.
	 */
	private float persitive_radius;// 透视角度;
	private float m_z_pos;
	private float m_last_look_radius;

	private float velocity_x;
	private float velocity_y;

	private float yAngle;

	private float ballRadius;
	private float init_persitive_radius;
	private float cur_persitive_radius;
	private float f_near;

	private float xAngle_pre_change;

	private float _eyePosition_x;
	private float _eyePosition_y;
	private float _eyePosition_z;

	private float target_x;
	private float target_y;
	private float target_z;
	// 上方向
	private float up_x;
	private float up_y;
	private float up_z;

	private float x_offset;
	private float y_offset;
	private float z_angle_offset;
	private float y_angle_offset;
	private float x_angle_offset;

	private boolean bFirstFrame;

	public ByteBuffer yBuffer;
	public ByteBuffer uBuffer;
	public ByteBuffer vBuffer;
	private boolean b_yAngle;
	private boolean b_zAngle;

	private float curVelocityX;
	private float curVelocityY;

	private Context mContext;
	private int m_state7_steps;

	/**
	 * Builds only the gesture detector and the vertex source here; meshes, buffers and pose
	 * defaults are created later by init and initPos.
	 */
	public VideoRenderPlane(Context mContext, FishEyeInfo fishinfo) {
		this.mContext = mContext;
		mGestureDetector = new GestureDetector(this.mContext,
				new sfvGestrue());
		fishEyeInfo = fishinfo;
		fishEyeVertices = new FishEyeVertices();
	}

	/**
	 * Returns a new snapshot of the two Z-axis rotations and the eye depth; later pose changes do
	 * not update it.
	 */
	public FishPosParam get_cur_param() {
		FishPosParam pos_param = new FishPosParam();
		pos_param.Angle_x = xAngle;
		pos_param.Angle_z = zAngle;
		pos_param.eyez_pos = _eyePosition_z;
		return pos_param;
	}

	/**
	 * Runs only once because of the inited flag, so a later call with a new size is ignored. width
	 * is the visible width and linesize the row stride in bytes, and linesize is at least width in
	 * the crop arithmetic below.
	 */
	public void init(int width, int height, int linesize) {
		if (!inited) {
			this.height = height;
			// From here on width means the stride, so dataLength and every texture upload use
			// linesize * height.
			this.width = linesize;

			dataLength = this.width * height;
			ydata = new byte[dataLength];
			// Chroma planes are half width and half height, so each holds a quarter of dataLength;
			// for a 1024 by 720 frame that is 737280 luma bytes and 184320 for each chroma plane.
			udata = new byte[dataLength / 4];
			vdata = new byte[dataLength / 4];

			int i, j;
			for (i = 0; i < Vertices_cg.length; i++) {
				Vertices_cg[i] = new OPENGLUtils.VerticesPos();
			}
			for (i = 0; i < Vertices_vv.length; i++) {
				Vertices_vv[i] = new OPENGLUtils.VerticesPos();
			}
			for (i = 0; i < Vertices_plane.length; i++) {
				Vertices_plane[i] = new OPENGLUtils.VerticesPos();
			}
			// Copies positions (3 floats per vertex) and texture coordinates (2 per vertex) out of
			// the flat FishEyeVertices arrays.
			for (i = 0; i < VERTEX_NUM; i++) {
				Vertices_cg[i].TexCoord[0] = fishEyeVertices.texture[i * 2];
				Vertices_cg[i].TexCoord[1] = fishEyeVertices.texture[i * 2 + 1];

				Vertices_cg[i].Position[0] = fishEyeVertices.vetex[i * 3];
				Vertices_cg[i].Position[1] = fishEyeVertices.vetex[i * 3 + 1];
				Vertices_cg[i].Position[2] = fishEyeVertices.vetex[i * 3 + 2];
			}

			// Vertices_vv starts as an exact copy; only its first vertexNums_0 + vertexNums_1
			// texture coordinates are then cropped.
			for (i = 0; i < Vertices_cg.length; i++) {
				Vertices_vv[i].Position[0] = Vertices_cg[i].Position[0];
				Vertices_vv[i].Position[1] = Vertices_cg[i].Position[1];
				Vertices_vv[i].Position[2] = Vertices_cg[i].Position[2];
				Vertices_vv[i].TexCoord[0] = Vertices_cg[i].TexCoord[0];
				Vertices_vv[i].TexCoord[1] = Vertices_cg[i].TexCoord[1];
			}

			// 裁剪纹理坐标的xy
			for (i = 0; i < fishEyeVertices.vertexNums_0
					+ fishEyeVertices.vertexNums_1; i++) {
				// Squeezes u into the part of the frame left after the offsets and the stride
				// padding; with zero offsets, width 1000 and linesize 1024, u = 0.5 becomes 0.5 *
				// 976 / 1000 = 0.488.
				Vertices_vv[i].TexCoord[0] = Vertices_cg[i].TexCoord[0]
						* (width - fishEyeInfo.main_x1_offsize
								- fishEyeInfo.main_x2_offsize - (linesize - width))
						/ width + fishEyeInfo.main_x1_offsize / width;
				// 裁剪纹理坐标的xy
				Vertices_vv[i].TexCoord[1] = Vertices_cg[i].TexCoord[1]
						* (height - fishEyeInfo.main_y1_offsize - fishEyeInfo.main_y2_offsize)
						/ height + fishEyeInfo.main_y1_offsize / height;
			}

			// Unrolls the ring strip: every group of 146 source vertices becomes one column of the
			// flat layout, placed at x = 0, with y taken from its angle around the center and z
			// kept.
			float f_vvpostion1 = 0;
			// Number of 146-vertex groups in the strip part of the mesh; any remainder of
			// vertexNums_1 that does not fill a group is not unrolled.
			int iQuanshu = fishEyeVertices.vertexNums_1 / 146;
			// Each group writes 146 vertices plus one duplicate of its last vertex, and each
			// middle group also duplicates its first, so with iQuanshu = 10 the total is 10 * 147
			// + 8 = 1478 = 10 * 148 - 2.
			iVertexOffset = iQuanshu * 148 - 2;
			iCurCount_new = 0;
			for (i = 0; i < iQuanshu; i++) {
				for (j = 0; j < 146; j++) {
					int iCurCount_old = i * 146 + j;

					// Scales the (x, y) of the source vertex to radius 0.5, so only its direction
					// is used in the angle cases below; a vertex at the exact center would divide
					// by zero here.
					float f_postion0 = Vertices_cg[fishEyeVertices.vertexNums_0
							+ iCurCount_old].Position[0]
							* 0.5f
							/ (float) Math
									.hypot(
											Vertices_cg[fishEyeVertices.vertexNums_0
													+ iCurCount_old].Position[0],
											Vertices_cg[fishEyeVertices.vertexNums_0
													+ iCurCount_old].Position[1]);
					float f_postion1 = Vertices_cg[fishEyeVertices.vertexNums_0
							+ iCurCount_old].Position[1]
							* 0.5f
							/ (float) Math
									.hypot(
											Vertices_cg[fishEyeVertices.vertexNums_0
													+ iCurCount_old].Position[0],
											Vertices_cg[fishEyeVertices.vertexNums_0
													+ iCurCount_old].Position[1]);

					// The branches amount to y = (PI - theta) / 2, where theta is the angle of (x,
					// y) around the center: theta of 90 deg gives PI/4, 180 gives 0 and 270 gives
					// -PI/4. On the positive x axis the first two vertices of a group get +PI/2
					// and later ones -PI/2, so the seam sits at both ends.
					if (f_postion1 == 0 && f_postion0 > 0
							&& ((iCurCount_old % 146 == 0)
							|| (iCurCount_old % 146 == 1))) {
						f_vvpostion1 = (float) (Math.PI / 2.0);
					} else if (f_postion1 == 0 && f_postion0 > 0) {
						f_vvpostion1 = (float) (-Math.PI / 2.0);
					} else if (f_postion1 > 0 && f_postion0 > 0) {
						f_vvpostion1 = (float) (((float) (Math.PI / 2.0) + (float) Math
								.atan(f_postion0 / f_postion1)) * 0.5);
					}

					else if (f_postion1 > 0 && f_postion0 == 0) {
						f_vvpostion1 = (float) (Math.PI / 4.0);
					}

					else if (f_postion1 > 0 && f_postion0 < 0) {
						f_vvpostion1 = (float) (-(float) Math.atan(f_postion1
								/ f_postion0) * 0.5);
					}

					else if (f_postion1 == 0 && f_postion0 < 0) {
						f_vvpostion1 = 0;
					} else if (f_postion1 < 0 && f_postion0 < 0) {
						f_vvpostion1 = (float) (-(float) Math.atan(f_postion1
								/ f_postion0) * 0.5);
					}

					else if (f_postion1 < 0 && f_postion0 == 0) {
						f_vvpostion1 = (float) (-Math.PI / 4.0);
					}

					else if (f_postion1 < 0 && f_postion0 > 0) {
						f_vvpostion1 = (float) (((float) Math.atan(f_postion0
								/ f_postion1) - (float) (Math.PI / 2.0)) * 0.5);
					}

					// Base block: the unrolled column spans y from -PI/2 to PI/2 in the plane x =
					// 0 and keeps the cropped texture coordinates.
					Vertices_plane[iCurCount_new].Position[0] = 0;
					Vertices_plane[iCurCount_new].Position[1] = f_vvpostion1;
					Vertices_plane[iCurCount_new].Position[2] = Vertices_vv[fishEyeVertices.vertexNums_0
							+ iCurCount_old].Position[2];
					Vertices_plane[iCurCount_new].TexCoord[0] = Vertices_vv[fishEyeVertices.vertexNums_0
							+ iCurCount_old].TexCoord[0];
					Vertices_plane[iCurCount_new].TexCoord[1] = Vertices_vv[fishEyeVertices.vertexNums_0
							+ iCurCount_old].TexCoord[1];

					// The two copies shifted by PI down and up sit directly against the base
					// block, so panning the idle view shows a continuous strip.
					Vertices_plane[iVertexOffset + iCurCount_new].Position[0] = Vertices_plane[iCurCount_new].Position[0];
					Vertices_plane[iVertexOffset + iCurCount_new].Position[1] = Vertices_plane[iCurCount_new].Position[1]
							- (float) Math.PI;
					Vertices_plane[iVertexOffset + iCurCount_new].Position[2] = Vertices_plane[iCurCount_new].Position[2];
					Vertices_plane[iVertexOffset + iCurCount_new].TexCoord[0] = Vertices_plane[iCurCount_new].TexCoord[0];
					Vertices_plane[iVertexOffset + iCurCount_new].TexCoord[1] = Vertices_plane[iCurCount_new].TexCoord[1];

					Vertices_plane[iVertexOffset * 2 + iCurCount_new].Position[0] = Vertices_plane[iCurCount_new].Position[0];
					Vertices_plane[iVertexOffset * 2 + iCurCount_new].Position[1] = Vertices_plane[iCurCount_new].Position[1]
							+ (float) Math.PI;
					Vertices_plane[iVertexOffset * 2 + iCurCount_new].Position[2] = Vertices_plane[iCurCount_new].Position[2];
					Vertices_plane[iVertexOffset * 2 + iCurCount_new].TexCoord[0] = Vertices_plane[iCurCount_new].TexCoord[0];
					Vertices_plane[iVertexOffset * 2 + iCurCount_new].TexCoord[1] = Vertices_plane[iCurCount_new].TexCoord[1];

					// The second set of three sits 0.5 further along z and samples (1 - u, 1 - v)
					// before the same crop, which is the image reflected through its center.
					Vertices_plane[iVertexOffset * 3 + iCurCount_new].Position[0] = Vertices_plane[iCurCount_new].Position[0];
					Vertices_plane[iVertexOffset * 3 + iCurCount_new].Position[1] = Vertices_plane[iCurCount_new].Position[1];
					Vertices_plane[iVertexOffset * 3 + iCurCount_new].Position[2] = Vertices_plane[iCurCount_new].Position[2] + 0.5f;
					Vertices_plane[iVertexOffset * 3 + iCurCount_new].TexCoord[0] = (1 - Vertices_cg[fishEyeVertices.vertexNums_0+ iCurCount_old].TexCoord[0])* (width - fishEyeInfo.main_x1_offsize- fishEyeInfo.main_x2_offsize- (linesize - width))/ width+ fishEyeInfo.main_x1_offsize/ width;
					
					Vertices_plane[iVertexOffset * 3+ iCurCount_new].TexCoord[1] =
							(1 - Vertices_cg[fishEyeVertices.vertexNums_0+ iCurCount_old].TexCoord[1])* (height - fishEyeInfo.main_y1_offsize- fishEyeInfo.main_y2_offsize)/ height+ fishEyeInfo.main_y1_offsize/ height;

					Vertices_plane[iVertexOffset * 4+ iCurCount_new].Position[0] =
							Vertices_plane[iVertexOffset * 3+ iCurCount_new].Position[0];
					Vertices_plane[iVertexOffset * 4+ iCurCount_new].Position[1] =
							Vertices_plane[iVertexOffset * 3+ iCurCount_new].Position[1]- (float) Math.PI;
					Vertices_plane[iVertexOffset * 4+ iCurCount_new].Position[2] =
							Vertices_plane[iVertexOffset * 3+ iCurCount_new].Position[2];
					Vertices_plane[iVertexOffset * 4+ iCurCount_new].TexCoord[0] =
							Vertices_plane[iVertexOffset * 3+ iCurCount_new].TexCoord[0];
					Vertices_plane[iVertexOffset * 4+ iCurCount_new].TexCoord[1] =
							Vertices_plane[iVertexOffset * 3+ iCurCount_new].TexCoord[1];

					Vertices_plane[iVertexOffset * 5+ iCurCount_new].Position[0] =
							Vertices_plane[iVertexOffset * 3+ iCurCount_new].Position[0];
					Vertices_plane[iVertexOffset * 5+ iCurCount_new].Position[1] =
							Vertices_plane[iVertexOffset * 3 + iCurCount_new].Position[1]+ (float) Math.PI;
					Vertices_plane[iVertexOffset * 5 + iCurCount_new].Position[2] =
							Vertices_plane[iVertexOffset * 3+ iCurCount_new].Position[2];
					Vertices_plane[iVertexOffset * 5+ iCurCount_new].TexCoord[0] =Vertices_plane[iVertexOffset * 3+ iCurCount_new].TexCoord[0];
					Vertices_plane[iVertexOffset * 5+ iCurCount_new].TexCoord[1] =Vertices_plane[iVertexOffset * 3+ iCurCount_new].TexCoord[1];

					// Counts the vertex just written; the duplicates below take the next indices
					// in all six blocks.
					iCurCount_new++;

					// 右侧的一列也要添加上，j=145
					if (j == 145) {
						Vertices_plane[iCurCount_new].Position[0] = 0;
						Vertices_plane[iCurCount_new].Position[1] = f_vvpostion1;
						Vertices_plane[iCurCount_new].Position[2] = Vertices_vv[fishEyeVertices.vertexNums_0+ iCurCount_old].Position[2];
						Vertices_plane[iCurCount_new].TexCoord[0] = Vertices_vv[fishEyeVertices.vertexNums_0+ iCurCount_old].TexCoord[0];
						Vertices_plane[iCurCount_new].TexCoord[1] = Vertices_vv[fishEyeVertices.vertexNums_0+ iCurCount_old].TexCoord[1];

						Vertices_plane[iVertexOffset+ iCurCount_new].Position[0] =Vertices_plane[iCurCount_new].Position[0];
						Vertices_plane[iVertexOffset+ iCurCount_new].Position[1] =
								Vertices_plane[iCurCount_new].Position[1]- (float) Math.PI;
						Vertices_plane[iVertexOffset+ iCurCount_new].Position[2] =Vertices_plane[iCurCount_new].Position[2];
						Vertices_plane[iVertexOffset+ iCurCount_new].TexCoord[0] =Vertices_plane[iCurCount_new].TexCoord[0];
						Vertices_plane[iVertexOffset+ iCurCount_new].TexCoord[1] =Vertices_plane[iCurCount_new].TexCoord[1];

						Vertices_plane[iVertexOffset * 2+ iCurCount_new].Position[0] =Vertices_plane[iCurCount_new].Position[0];
						Vertices_plane[iVertexOffset * 2+ iCurCount_new].Position[1] =
								Vertices_plane[iCurCount_new].Position[1]+ (float) Math.PI;
						Vertices_plane[iVertexOffset * 2+ iCurCount_new].Position[2] =Vertices_plane[iCurCount_new].Position[2];
						Vertices_plane[iVertexOffset * 2 + iCurCount_new].TexCoord[0] = Vertices_plane[iCurCount_new].TexCoord[0];
						Vertices_plane[iVertexOffset * 2+ iCurCount_new].TexCoord[1] = Vertices_plane[iCurCount_new].TexCoord[1];

						Vertices_plane[iVertexOffset * 3+ iCurCount_new].Position[0] = Vertices_plane[iCurCount_new].Position[0];
						Vertices_plane[iVertexOffset * 3+ iCurCount_new].Position[1] = Vertices_plane[iCurCount_new].Position[1];
						Vertices_plane[iVertexOffset * 3+ iCurCount_new].Position[2] = Vertices_plane[iCurCount_new].Position[2]+ 0.5f;
						Vertices_plane[iVertexOffset * 3 + iCurCount_new].TexCoord[0] = (1 - Vertices_cg[fishEyeVertices.vertexNums_0+ iCurCount_old].TexCoord[0])* (width - fishEyeInfo.main_x1_offsize- fishEyeInfo.main_x2_offsize- (linesize - width))/ width+ fishEyeInfo.main_x1_offsize/ width;
						Vertices_plane[iVertexOffset * 3+ iCurCount_new].TexCoord[1] =
								(1 - Vertices_cg[fishEyeVertices.vertexNums_0+ iCurCount_old].TexCoord[1])* (height - fishEyeInfo.main_y1_offsize- fishEyeInfo.main_y2_offsize)/ height+ fishEyeInfo.main_y1_offsize/ height;
						Vertices_plane[iVertexOffset * 4+ iCurCount_new].Position[0] =Vertices_plane[iVertexOffset * 3+ iCurCount_new].Position[0];
						Vertices_plane[iVertexOffset * 4+ iCurCount_new].Position[1] =Vertices_plane[iVertexOffset * 3+ iCurCount_new].Position[1]- (float) Math.PI;
						Vertices_plane[iVertexOffset * 4+ iCurCount_new].Position[2] =Vertices_plane[iVertexOffset * 3+ iCurCount_new].Position[2];
						Vertices_plane[iVertexOffset * 4+ iCurCount_new].TexCoord[0] =Vertices_plane[iVertexOffset * 3+ iCurCount_new].TexCoord[0];
						Vertices_plane[iVertexOffset * 4+ iCurCount_new].TexCoord[1] =Vertices_plane[iVertexOffset * 3+ iCurCount_new].TexCoord[1];

						Vertices_plane[iVertexOffset * 5+ iCurCount_new].Position[0] =Vertices_plane[iVertexOffset * 3+ iCurCount_new].Position[0];
						Vertices_plane[iVertexOffset * 5+ iCurCount_new].Position[1] =
								Vertices_plane[iVertexOffset * 3+ iCurCount_new].Position[1]+ (float) Math.PI;
						Vertices_plane[iVertexOffset * 5+ iCurCount_new].Position[2] =
								Vertices_plane[iVertexOffset * 3+ iCurCount_new].Position[2];
						Vertices_plane[iVertexOffset * 5+ iCurCount_new].TexCoord[0] =Vertices_plane[iVertexOffset * 3+ iCurCount_new].TexCoord[0];
						Vertices_plane[iVertexOffset * 5+ iCurCount_new].TexCoord[1] =Vertices_plane[iVertexOffset * 3+ iCurCount_new].TexCoord[1];

						iCurCount_new++;
					}
					if (j == 0) {
						// Repeats the first vertex for every group except the first and the last;
						// the count in the comment at the iVertexOffset line depends on this.
						if (i > 0 && i != iQuanshu - 1) {
							Vertices_plane[iCurCount_new].Position[0] = 0;
							Vertices_plane[iCurCount_new].Position[1] = f_vvpostion1;
							Vertices_plane[iCurCount_new].Position[2] = Vertices_vv[fishEyeVertices.vertexNums_0+ iCurCount_old].Position[2];
							Vertices_plane[iCurCount_new].TexCoord[0] =Vertices_vv[fishEyeVertices.vertexNums_0+ iCurCount_old].TexCoord[0];
							Vertices_plane[iCurCount_new].TexCoord[1] =Vertices_vv[fishEyeVertices.vertexNums_0+ iCurCount_old].TexCoord[1];

							Vertices_plane[iVertexOffset+ iCurCount_new].Position[0] = Vertices_plane[iCurCount_new].Position[0];
							Vertices_plane[iVertexOffset+ iCurCount_new].Position[1] = Vertices_plane[iCurCount_new].Position[1]
									- (float) Math.PI;
							Vertices_plane[iVertexOffset+ iCurCount_new].Position[2] = Vertices_plane[iCurCount_new].Position[2];
							Vertices_plane[iVertexOffset+ iCurCount_new].TexCoord[0] = Vertices_plane[iCurCount_new].TexCoord[0];
							Vertices_plane[iVertexOffset+ iCurCount_new].TexCoord[1] = Vertices_plane[iCurCount_new].TexCoord[1];

							Vertices_plane[iVertexOffset * 2+ iCurCount_new].Position[0] = Vertices_plane[iCurCount_new].Position[0];
							Vertices_plane[iVertexOffset * 2+ iCurCount_new].Position[1] = Vertices_plane[iCurCount_new].Position[1]
									+ (float) Math.PI;
							Vertices_plane[iVertexOffset * 2+ iCurCount_new].Position[2] = Vertices_plane[iCurCount_new].Position[2];
							Vertices_plane[iVertexOffset * 2+ iCurCount_new].TexCoord[0] = Vertices_plane[iCurCount_new].TexCoord[0];
							Vertices_plane[iVertexOffset * 2+ iCurCount_new].TexCoord[1] = Vertices_plane[iCurCount_new].TexCoord[1];

							Vertices_plane[iVertexOffset * 3+ iCurCount_new].Position[0] = Vertices_plane[iCurCount_new].Position[0];
							Vertices_plane[iVertexOffset * 3+ iCurCount_new].Position[1] = Vertices_plane[iCurCount_new].Position[1];
							Vertices_plane[iVertexOffset * 3+ iCurCount_new].Position[2] = Vertices_plane[iCurCount_new].Position[2]+ 0.5f;
							Vertices_plane[iVertexOffset * 3+ iCurCount_new].TexCoord[0] = (1- Vertices_cg[fishEyeVertices.vertexNums_0+ iCurCount_old].TexCoord[0])* (width- fishEyeInfo.main_x1_offsize- fishEyeInfo.main_x2_offsize- (linesize - width))/ width+ fishEyeInfo.main_x1_offsize/ width;

							Vertices_plane[iVertexOffset * 3+ iCurCount_new].TexCoord[1] =(1- Vertices_cg[fishEyeVertices.vertexNums_0+ iCurCount_old].TexCoord[1])* (height- fishEyeInfo.main_y1_offsize- fishEyeInfo.main_y2_offsize)/ height+ fishEyeInfo.main_y1_offsize/ height;

							Vertices_plane[iVertexOffset * 4+ iCurCount_new].Position[0] =Vertices_plane[iVertexOffset * 3+ iCurCount_new].Position[0];
							Vertices_plane[iVertexOffset * 4+ iCurCount_new].Position[1] =Vertices_plane[iVertexOffset * 3+ iCurCount_new].Position[1]- (float) Math.PI;
							Vertices_plane[iVertexOffset * 4+ iCurCount_new].Position[2] =
									Vertices_plane[iVertexOffset * 3+ iCurCount_new].Position[2];
							Vertices_plane[iVertexOffset * 4+ iCurCount_new].TexCoord[0] =Vertices_plane[iVertexOffset * 3+ iCurCount_new].TexCoord[0];
							Vertices_plane[iVertexOffset * 4 + iCurCount_new].TexCoord[1] = Vertices_plane[iVertexOffset * 3+ iCurCount_new].TexCoord[1];

							Vertices_plane[iVertexOffset * 5+ iCurCount_new].Position[0] =Vertices_plane[iVertexOffset * 3+ iCurCount_new].Position[0];
							Vertices_plane[iVertexOffset * 5+ iCurCount_new].Position[1] =Vertices_plane[iVertexOffset * 3+ iCurCount_new].Position[1]+ (float) Math.PI;
							Vertices_plane[iVertexOffset * 5+ iCurCount_new].Position[2] =
									Vertices_plane[iVertexOffset * 3+ iCurCount_new].Position[2];
							Vertices_plane[iVertexOffset * 5+ iCurCount_new].TexCoord[0] =Vertices_plane[iVertexOffset * 3+ iCurCount_new].TexCoord[0];
							Vertices_plane[iVertexOffset * 5+ iCurCount_new].TexCoord[1] =Vertices_plane[iVertexOffset * 3+ iCurCount_new].TexCoord[1];

							iCurCount_new++;
						}
					}
				}
			}

			// Flattens all six blocks into the interleaved layout that bindData reads, 5 floats
			// (20 bytes) per vertex.
			for (i = 0; i < Vertices_plane.length; i++) {
				planeData[i * 5] = Vertices_plane[i].Position[0];
				planeData[i * 5 + 1] = Vertices_plane[i].Position[1];
				planeData[i * 5 + 2] = Vertices_plane[i].Position[2];
				planeData[i * 5 + 3] = Vertices_plane[i].TexCoord[0];
				planeData[i * 5 + 4] = Vertices_plane[i].TexCoord[1];
			}

			// Starts on the flat data; only states 6 and 8 switch to vvData, and the end of state
			// 6 switches back.
			dataState = 0;
			// Buffers the caller fills with the Y, U and V planes; setupTextuers uploads them at
			// stride * height and at half that size per side.
			yBuffer = GraphicsUtil.makeByteBuffer(dataLength);
			uBuffer = GraphicsUtil.makeByteBuffer(dataLength / 4);
			vBuffer = GraphicsUtil.makeByteBuffer(dataLength / 4);

			// Allocates 16-bit depth storage at stride by height for whatever renderbuffer is
			// bound to GL_RENDERBUFFER at this moment, so init needs the GL context current on the
			// calling thread.
			GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER,
					GLES20.GL_DEPTH_COMPONENT16, this.width, height);
			// Marks the meshes as built; drawFrame draws nothing until this is set.
			inited = true;
		}
	}

	/**
	 * Uploads the whole array into a newly generated VBO and points both attributes into it:
	 * position at byte offset 0 and texture coordinates at 12, with a 20-byte stride. planeData,
	 * for example, is 2556 * 6 * 5 = 76680 floats, or 306720 bytes.
	 */
	private void bindData(float[] m_Data, int mPositionLoc, int mTexCoordLoc) {
		// 创建顶点坐标数据缓冲
		ByteBuffer vbb = ByteBuffer.allocateDirect(m_Data.length * 4);
		vbb.order(ByteOrder.nativeOrder());// 设置字节顺序
		FloatBuffer verticesBuffer = vbb.asFloatBuffer();// 转换为Float型缓冲
		verticesBuffer.put(m_Data);// 向缓冲区中放入顶点数据
		((Buffer) verticesBuffer).flip();// 设置缓冲区为读状态
		vobID = new int[1];
		GLES20.glGenBuffers(1, vobID, 0);
		vertexBufferHandle = vobID[0];
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferHandle);
		// After flip the limit is the number of floats put, so limit * 4 is the size in bytes.
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, verticesBuffer.limit() * 4,
				verticesBuffer, GLES20.GL_STATIC_DRAW);

		GLES20.glVertexAttribPointer(mPositionLoc, 3, GLES20.GL_FLOAT, false,
				5 * 4, 0);
		GLES20.glVertexAttribPointer(mTexCoordLoc, 2, GLES20.GL_FLOAT, false,
				5 * 4, 3 * 4);
	}

	/**
	 * Produces one frame. It first advances the current state's animation and any inertia, then
	 * uploads textures, builds the MVP from the current pose and draws either the six flat blocks
	 * or the fan plus strip. The matrix arrays passed in are scratch space and are overwritten.
	 */
	public void drawFrame(GL10 gl, float[] mProjectMatrix,float[] mCurrMatrix, float[] mMVPMatrix,float f_playview_ratio,float f_near, int mPositionLoc,int mTexCoordLoc, int _projectionUniform,int[] yTextureNames, int yTexture, int[] uTextureNames,int uTexture, int[] vTextureNames, int vTexture) {
		// Locks the same monitor as the touch and double-tap handlers, so a gesture cannot change
		// the pose between the state step and the draw.
		synchronized (this) {
			if (inited) {
				// The checks are separate ifs in this order, so when a step switches to a state
				// checked further down, that state's step runs in the same frame: 4 to 5 during a
				// bounce, or 4 to 6 after a full-pitch release.
				if (m_cur_modeview_state == 4) {
					drawframe_fish_pre_modeview4();
				}
				if (m_cur_modeview_state == 5 && m_animotion) {
					drawframe_fish_pre_modeview5();
				}
				if (m_cur_modeview_state == 6) {
					drawframe_fish_pre_modeview6();
				}
				if (m_cur_modeview_state == 7) {
					drawframe_fish_pre_modeview7();
				}
				if (m_cur_modeview_state == 8) {
					drawframe_fish_pre_modeview8();
				}
				// Inertia runs after the state step and in every state, so a flag left set keeps
				// moving zAngle or yAngle whatever the state is.
				drawframe_fish_pre_inertia();
				
				// Texture upload needs the yBuffer, uBuffer and vBuffer made in init; the ids and
				// sampler locations come from the caller's program.
				setupTextuers(yTextureNames, yTexture, uTextureNames,uTexture, vTextureNames, vTexture);
				GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
				// 清除颜色缓冲
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

				// Field of view is cur_persitive_radius in degrees, and the far plane is fixed at
				// 10.
				Matrix.setIdentityM(mProjectMatrix, 0);
				Matrix.perspectiveM(mProjectMatrix, 0, cur_persitive_radius,f_playview_ratio, f_near, 10f);// 设置透视投影

				Matrix.setIdentityM(mCurrMatrix, 0);
				// In idle only the pan offset moves the camera sideways; eye and target move
				// together, so the view direction does not change.
				if(m_cur_modeview_state==0) {
					_eyePosition_x=m_x_offset;
					target_x=m_x_offset;
				}
				Matrix.setLookAtM(mCurrMatrix, 0, _eyePosition_x, 
						_eyePosition_y,_eyePosition_z,target_x, target_y,target_z, up_x,up_y,up_z);

				// rotateM multiplies on the right, so zAngle acts on the mesh first, then
				// m_yModeAngle, then xAngle; in idle m_yModeAngle = -90 turns the x = 0 plane to
				// face the camera.
				Matrix.rotateM(mCurrMatrix, 0, -xAngle, 0, 0, 1);// 绕Z轴旋转
			
				Matrix.rotateM(mCurrMatrix, 0, -m_yModeAngle, 0, 1, 0);// 绕Y轴旋转
			
				Matrix.rotateM(mCurrMatrix, 0, -zAngle, 0, 0, 1);// 绕Z轴旋转
			
				// MVP = projection * view * model, sent as a single uniform; no separate model
				// matrix is passed.
				Matrix.multiplyMM(mMVPMatrix, 0, mProjectMatrix, 0,
						mCurrMatrix, 0);

				GLES20.glUniformMatrix4fv(_projectionUniform, 1, false,
						mMVPMatrix, 0);
				// Every state except 6 and 8 uses whichever array was bound last; after state 8
				// this is vvData, which then equals the source mesh because its last frame uses
				// sin(90 deg) = 1.
				if (dataState == 0) {
					bindData(planeData, mPositionLoc, mTexCoordLoc);
				} else {
					bindData(vvData, mPositionLoc, mTexCoordLoc);
				}

				// 允许顶点位置数据数组
				GLES20.glEnableVertexAttribArray(mPositionLoc);
				GLES20.glEnableVertexAttribArray(mTexCoordLoc);

				// Each block is drawn from its index 443 to its end: with iCurCount_new = 1478 the
				// count is 1478 - 443 = 1035, the last vertex drawn is 1477, and the same range is
				// taken from all six blocks.
				if (m_cur_modeview_state == 0) {
					GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 443,
							iCurCount_new - 444 + 1);
					GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, iVertexOffset
							+ 443, iCurCount_new - 444 + 1);
					GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, iVertexOffset
							* 2 + 443, iCurCount_new - 444 + 1);
					GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, iVertexOffset
							* 3 + 443, iCurCount_new - 444 + 1);
					GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, iVertexOffset
							* 4 + 443, iCurCount_new - 444 + 1);
					GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, iVertexOffset
							* 5 + 443, iCurCount_new - 444 + 1);
				} else {
					// Dome layout: the center cap as a fan of vertexNums_0 vertices, then the ring
					// strip that follows it in the same buffer.
					GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0,
							fishEyeVertices.vertexNums_0);
					GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP,
							fishEyeVertices.vertexNums_0,
							fishEyeVertices.vertexNums_1);
				}
				// Deletes the VBO made by bindData in this frame, so none is kept from frame to
				// frame.
				GLES20.glDeleteBuffers(1, vobID, 0);
				// 绑定回默认的VBO
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
				// 禁用顶点数组
				GLES20.glDisableVertexAttribArray(mPositionLoc);
				GLES20.glDisableVertexAttribArray(mTexCoordLoc);
			}
		}

	}

	/**
	 * Re-uploads all three planes every frame into texture units 0, 1 and 2 and points the sampler
	 * uniforms at those units; U and V use half the stride and half the height, as 4:2:0 data
	 * needs.
	 */
	private void setupTextuers(int[] yTextureNames, int yTexture,int[] uTextureNames, int uTexture, int[] vTextureNames,int vTexture) {
		// 激活纹理单元0
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		// 绑定纹理target和name
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yTextureNames[0]);
		// 指定一个二维纹理图像
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
				width, height, 0, GLES20.GL_LUMINANCE,
				GLES20.GL_UNSIGNED_BYTE, yBuffer);
		// 设置缩小过滤为使用纹理中坐标最接近的若干个颜色，通过加权平均算法得到需要绘制的像素颜色
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		// 设置放大过滤为使用纹理中坐标最接近的若干个颜色，通过加权平均算法得到需要绘制的像素颜色
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		// 设置环绕方向S，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
				GLES20.GL_CLAMP_TO_EDGE);
		// 设置环绕方向T，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
				GLES20.GL_CLAMP_TO_EDGE);
		// 设置采样到外部纹理的y分量中去
		GLES20.glUniform1i(yTexture, 0);

		// Unit 1 gets the U plane at (width / 2) by (height / 2), with the same filters and
		// clamping as Y.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		// 绑定纹理target和name
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, uTextureNames[0]);
		// 指定一个二维纹理图像
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
				width / 2, height / 2, 0, GLES20.GL_LUMINANCE,
				GLES20.GL_UNSIGNED_BYTE, uBuffer);
		// 设置缩小过滤为使用纹理中坐标最接近的若干个颜色，通过加权平均算法得到需要绘制的像素颜色
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		// 设置放大过滤为使用纹理中坐标最接近的若干个颜色，通过加权平均算法得到需要绘制的像素颜色
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		// 设置环绕方向S，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
				GLES20.GL_CLAMP_TO_EDGE);
		// 设置环绕方向T，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
				GLES20.GL_CLAMP_TO_EDGE);
		// 设置采样到外部纹理的u分量中去
		GLES20.glUniform1i(uTexture, 1);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
		// 绑定纹理target和name
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, vTextureNames[0]);
		// 指定一个二维纹理图像
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
				width / 2, height / 2, 0, GLES20.GL_LUMINANCE,
				GLES20.GL_UNSIGNED_BYTE, vBuffer);
		// 设置缩小过滤为使用纹理中坐标最接近的若干个颜色，通过加权平均算法得到需要绘制的像素颜色
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		// 设置放大过滤为使用纹理中坐标最接近的若干个颜色，通过加权平均算法得到需要绘制的像素颜色
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		// 设置环绕方向S，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
				GLES20.GL_CLAMP_TO_EDGE);
		// 设置环绕方向T，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
				GLES20.GL_CLAMP_TO_EDGE);
		// 设置采样到外部纹理的v分量中去
		GLES20.glUniform1i(vTexture, 2);
	}

	/**
	 * Sets every pose default and step count; it is called only from getFishEyeOnTouchListener, so
	 * until that call these fields hold Java defaults (a field of view of 0, among others).
	 */
	private void initPos() {
		m_animotion_state1_total_frame = 8.0f;
		m_animotion_state2_total_frame = 4.0f;
		m_animotion_state3_total_frame = 2.0f;
		
		m_init_scale = 1;
		m_last_eye_scale = 1;
		m_cur_eye_scale = 1;
		m_state7_scale = 1;

		bFirstFrame = false;

		// Step counts in frames: 20 for the move into the dome and for the return to idle, 10 for
		// pulling the pitch back.
		m_state0to5steps = 20;
		m_resizetoball_steps = 20;
		m_resizetolast_steps = 10;

		m_state8_ztotal_frame = 40;
		m_state8_ytotal_frame = 15;

		// The pitch limit is above 90, so a drag can tip the camera past straight ahead, where
		// onTouch flips up_y.
		m_max_yAngle = 110;
		m_screen_width = width;
		m_screen_height = height;
		// Divides by width and height as set in init; called earlier, these factors would come
		// from zero sizes.
		m_x_offset_ratio = (float) (Math.PI / m_screen_width);
		m_x_ratate_ratio = (float) (90f / m_screen_width);
		m_z_ratate_ratio = (float) (90f / m_screen_height);
		m_eye_ratate_ratio = 2f / m_screen_height;


		m_cur_modeview_state = 0;
		zAngle = 0;
		m_yModeAngle = -90;
		eyezstrip = 0.02f;

		up_x = 0;
		up_y = 1;
		up_z = 0;

		ballRadius = 180;
		persitive_radius = 60;
		init_persitive_radius = 60;
		cur_persitive_radius = init_persitive_radius;
		f_near = 0.02f;

		m_z_pos = 0;

		// 90 - 60 / 2 = 60: the resting pitch of the dome view, which keeps the top edge of a 60
		// degree view at 90 degrees.
		m_last_look_radius = 90 - persitive_radius / 2;
		m_yAngle_state4 = m_last_look_radius;
		m_xAngle_state4 = 0.0f;

		// 上个阶段的值
		m_zEye_init_pos_pre_change = (float) (Math.sin((ballRadius * Math.PI)
				/ 360) * 0.5 / Math.tan((init_persitive_radius * Math.PI) / 360) - 0.5 * Math
				.cos((ballRadius * Math.PI) / 360));

		xAngle_init_pos = -90.0f;
		// With ballRadius 180 the terms become sin(90 deg) = 1 and cos(90 deg), about 0, so the
		// idle eye z is 0.5 / tan(30 deg), about 0.866: the distance at which a 60 degree view
		// just spans a height of 1.
		m_zEye_init_pos = m_zEye_init_pos_pre_change;
		xAngle = xAngle_init_pos;
		m_yEye_init_pos = 0.0f;
		m_zTarget_init_pos = -0.5f;
		m_yTarget_init_pos = 0.0f;

		_eyePosition_x = 0.0f;
		_eyePosition_y = m_yEye_init_pos;
		_eyePosition_z = m_zEye_init_pos;

		target_x = 0.0f;
		target_y = m_yTarget_init_pos;
		target_z = m_zTarget_init_pos;

		// cos(90 deg) is about 0, so the dome eye sits at the center, with z and y both about 0.
		m_zEye_last_pos = (float) (-0.5f * Math.cos(ballRadius * Math.PI / 360));
		m_yEye_last_pos = (float) (0.5f * Math.cos(ballRadius * Math.PI / 360) * Math
				.tan(m_last_look_radius * Math.PI / 180));
		m_zTarget_last_pos = -0.5f;
		// 0.5 * tan(60 deg), about 0.866: the dome view looks at the far plane z = -0.5 at the
		// resting pitch.
		m_yTarget_last_pos = (float) (0.5f * Math.tan(m_last_look_radius
				* Math.PI / 180));

		// Eye y over the depth change between the idle and dome positions, which is about 0 with
		// these values; state 8 uses it to raise the eye y as it moves.
		m_init_last_radius = (float) Math.atan((m_yEye_last_pos)
				/ (m_zEye_init_pos - m_zEye_last_pos));

		curVelocityX = 0;
		curVelocityY = 0;
		m_sindu=0;
	}

	/**
	 * Creates the tracker on the first event after a release and adds every event to it;
	 * mMaxVelocity caps the values computeCurrentVelocity returns.
	 */
	private void acquireVelocityTracker(MotionEvent event) {
		if (null == mVelocityTracker) {
			ViewConfiguration mCfg = ViewConfiguration.get(this.mContext);
			mMaxVelocity = mCfg.getScaledMaximumFlingVelocity();
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	/**
	 * Called on ACTION_UP, so each gesture measures its velocity from fresh samples.
	 */
	private void releaseVelocityTracker() {
		if (null != mVelocityTracker) {
			mVelocityTracker.clear();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * Pinch zoom for the dome view; it is fed from inside onTouch, so it runs while that handler
	 * holds the instance lock.
	 */
	ScaleGestureDetector.OnScaleGestureListener sfvScaleGestrue = new ScaleGestureDetector.OnScaleGestureListener() {

		// 触发条件 ：1，从idle渐变为渲染，计算渲染时的值
		// 2，在渲染状态下的正常缩放，按照正常的方式计算
		// 3，在渲染状态下缩小到一定程度后，切换到idle

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			boolean ret = false;
			// Zoom applies only in state 5; in any other state the event is ignored and false is
			// returned.
			if (m_cur_modeview_state == 5) {// 仅在此状态
				m_pre_scale = detector.getScaleFactor();
				// Each update adds five times the change in the scale factor: a factor of 1.1 adds
				// 0.5. The value is clamped to 1..9 below.
				m_cur_eye_scale += (m_pre_scale - 1) * 5;
				m_state7_scale = m_state7_scale + (m_pre_scale - 1) * 5;
				// The pinch-out exit only works when the last pinch ended at exactly 1, the lower
				// clamp. Then a drop of 0.2, such as a factor of 0.96, starts state 6 with strips
				// from the current pose to the idle pose.
				if (m_init_scale == 1
						&& (m_cur_modeview_state == 5 || m_cur_modeview_state == 0)
						&& Math.abs(m_state7_scale - m_init_scale) >= 0.2f) {// 初始缩放为1
					if (m_cur_modeview_state == 0 && m_state7_scale > m_init_scale) {
						m_yAngle_state7_strip = (m_yAngle_state4 - yAngle)
								/ m_state0to5steps;

						m_yEye_state7_strip = (m_yEye_last_pos - _eyePosition_y)
								/ m_state0to5steps;
						m_zEye_state7_strip = (m_zEye_last_pos - _eyePosition_z)
								/ m_state0to5steps;
						m_yTarget_state7_strip = (m_yTarget_last_pos - target_y)
								/ m_state0to5steps;

						m_Persitive_state7_strip = (persitive_radius - cur_persitive_radius)
								/ m_state0to5steps;
						m_state7_steps = 0;

						m_cur_modeview_state = 7;
						m_state7_steps = 0;
					} else if (m_cur_modeview_state == 5
							&& m_state7_scale < m_init_scale) {
						// 从最后一个状态切换至自动复位状态，
						m_cur_modeview_state = 6;
						m_yAngle_state4_steps = 0;
						m_sindu_strip = 90.0f / m_resizetoball_steps;
						m_yAngle_state4_strip = -yAngle / m_resizetoball_steps;
						m_zEye_state6_strip = (m_zEye_init_pos - _eyePosition_z)
								/ m_resizetoball_steps;
						m_yEye_state6_strip = (m_yEye_init_pos - _eyePosition_y)
								/ m_resizetoball_steps;
						m_yTarget_state6_strip = (m_yTarget_init_pos - target_y)
								/ m_resizetoball_steps;
						m_zAxis_state6_strip = -zAngle / m_resizetoball_steps;
						m_Persitive_state6_strip = (cur_persitive_radius - init_persitive_radius)
								/ m_resizetoball_steps;
						m_xAngle_state6_strip = (xAngle_init_pos - xAngle)
								/ m_resizetoball_steps;
					}
				}

				// Clamps the zoom to 1..9; it is clamped only after the exit test above, which
				// uses m_state7_scale.
				if (m_cur_eye_scale < 1) {
					m_cur_eye_scale = 1;
				}
				if (m_cur_eye_scale > 9) {
					m_cur_eye_scale = 9;
				}

				// Moves the eye forward by up to 0.1 as the zoom goes from 1 to 9: a zoom of 5
				// gives m_zEye_last_pos - 0.05.
				_eyePosition_z = m_zEye_last_pos- 
						0.1f * (m_cur_eye_scale - 1) / 8;

				if (_eyePosition_z < -0.35f) {
					_eyePosition_z = -0.35f;
				}
				// Keeps the eye on the line that matches the current pitch, y = -z * tan(yAngle),
				// as the drag handler does.
				_eyePosition_y = (float) -(_eyePosition_z * Math.tan(yAngle * Math.PI / 180));

				m_pre_scale = detector.getScaleFactor();
				ret = true;
			}
			return ret;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Returning false outside state 5 makes the detector skip onScale and onScaleEnd for
			// that gesture; in state 5 the zoom resumes from the value kept by the last gesture.
			boolean ret = false;
			if (m_cur_modeview_state == 5) {
				Log.e("DEBUG", "onScaleBegin ");
				m_cur_eye_scale = m_last_eye_scale;
				m_pre_scale = 1;
				ret = true;
			}
			return ret;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			// Stores the final zoom as the start for the next pinch; m_init_scale becomes 1 again
			// only if the zoom ended at the clamp.
			Log.e("DEBUG", "onScaleEnd ");
			m_last_eye_scale = m_cur_eye_scale;
			m_init_scale = m_last_eye_scale;
			m_state7_scale = m_init_scale;
		}

	};

	/**
	 * Double tap toggles between views: from idle it starts the 40-frame morph into the dome
	 * (state 8), and from the dome it starts the return to idle (state 6).
	 */
	class sfvGestrue extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Locks the renderer, which onTouch already holds when it feeds this detector; the
			// monitor is reentrant, so this does not block.
			synchronized (VideoRenderPlane.this) {
			if (m_cur_modeview_state == 0) {
				// Each strip is (goal - current) / 40: from the idle values, xAngle moves from -90
				// to 0 at 2.25 per frame and m_yModeAngle from -90 to 0, while m_sindu rises by 90
				// / 40 = 2.25 degrees per frame.
				m_cur_modeview_state = 8;
				m_state8_allsteps = 40;
				m_sindu_strip = 90.0f / m_state8_allsteps;
				m_state8_cur_steps = 0;
				m_yAngle_strip_state8 = (0 - m_yModeAngle) / m_state8_allsteps;
				m_xAngle_state8_strip = (m_xAngle_state4 - xAngle)
						/ m_state8_allsteps;
				m_eyex_state8_strip = (0 - _eyePosition_x) / m_state8_allsteps;
				m_targetx_state8_strip = (0 - target_x) / m_state8_allsteps;
			} else if (m_cur_modeview_state == 5) {
				b_zAngle_inertia = false;
				b_yAngle_inertia = false;
				m_cur_modeview_state = 6;
				m_yAngle_state4_steps = 0;
				m_sindu_strip = 90 / m_resizetoball_steps;

				m_yAngle_state4_strip = -yAngle / m_resizetoball_steps;

				m_zEye_state6_strip = (m_zEye_init_pos - _eyePosition_z)
						/ m_resizetoball_steps;

				m_yEye_state6_strip = (m_yEye_init_pos - _eyePosition_y)
						/ m_resizetoball_steps;

				m_yTarget_state6_strip = (m_yTarget_init_pos - target_y)
						/ m_resizetoball_steps;
				m_zAxis_state6_strip = -zAngle / m_resizetoball_steps;
				m_Persitive_state6_strip = (cur_persitive_radius - init_persitive_radius)
						/ m_resizetoball_steps;
				m_xAngle_state6_strip = (xAngle_init_pos - xAngle)
						/ m_resizetoball_steps;

				m_yAngle_strip_state6 = (-90 - m_yModeAngle) / m_resizetoball_steps;
				m_eyex_state6_strip = (0 - _eyePosition_x)
						/ m_resizetoball_steps;
				m_targetx_state6_strip = (0 - target_x) / m_resizetoball_steps;
			}
			}
			return super.onDoubleTap(e);
		}		
	}

	/**
	 * Routes raw touches: every event goes to the velocity tracker and double-tap detector;
	 * single-finger moves pan the idle view or change pitch and yaw in the dome view, and the
	 * release chooses inertia, pull-back or bounce.
	 */
	class FishEyeOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Takes the same lock as drawFrame, so a whole event is applied between frames.
			synchronized (VideoRenderPlane.this) {
			boolean ret = false;
			float x = event.getX();
			float y = event.getY();
			mCurrentX = x;
			mCurrentY = y;

			eyezstrip = 0.01f;

			// 考察触点的运动速度，速度越快拖动越快；速度起始为0，速度越慢拖动越慢
			acquireVelocityTracker(event);
			final VelocityTracker verTracker = mVelocityTracker;

			// Double tap can switch the state here, before the move handling below reads
			// m_cur_modeview_state.
			mGestureDetector.onTouchEvent(event);

			// A new touch stops the yaw inertia; yaw and pitch deltas are always measured from the
			// last stored point.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (b_zAngle_inertia) {
					b_zAngle_inertia = false;
				}
				mPreviousY = y;
				mPreviousX = x;
				ret = true;
			} else {
				// Only single-finger moves turn the view; with two fingers the event only reaches
				// the scale detector further down.
				if (event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
					b_yAngle = false;
					b_zAngle = false;
					x_offset = x - mPreviousX;
					y_offset = y - mPreviousY;
					Log.e("DEBUG", "PLANE ACTION_MOVE   m_cur_modeview_state"+ m_cur_modeview_state);
					// Idle pan returns here, before the end of the handler, so mPreviousX and
					// mPreviousY are not updated and the scale detector does not see this event.
					if (m_cur_modeview_state == 0) {//如果是idle
						m_x_offset += x_offset * m_x_offset_ratio * 0.1f;
						if (m_x_offset > Math.PI) {
							m_x_offset = 0;
						} else if (m_x_offset < -Math.PI) {
							m_x_offset = 0;
						}
						ret = false;
						return ret;
					} else if (m_cur_modeview_state == 5) {//如果是渲染状态
						// Vertical drag changes pitch, clamped to 0..m_max_yAngle (110).
						y_angle_offset = y_offset * m_x_ratate_ratio;
						yAngle = yAngle + y_angle_offset;
						if (yAngle < 0) {
							yAngle = 0;
						}
						if (yAngle > m_max_yAngle) {
							yAngle = m_max_yAngle;
						}
		
						// Above the resting pitch the eye stays where it is and only the target
						// moves, so dragging further tilts the view instead of moving the camera.
						if (yAngle > m_yAngle_state4) {
							_eyePosition_z =m_zEye_last_pos;
							_eyePosition_y = (float) -(m_zEye_last_pos * Math
									.tan(m_yAngle_state4 * Math.PI / 180));

							target_y = (float) (0.5f * Math.tan(yAngle
							* Math.PI / 180));
							// At 90 degrees and more tan() changes sign, so target y is held at
							// 0.5 and the target moves along z instead; up_y flips to -1 at the
							// same point so the image does not roll over.
							if (yAngle >= 90) {// 处理Z坐标

								target_y = 0.5f;
								target_z = (float) (_eyePosition_z + (0.5f - _eyePosition_y)
										* Math.tan((yAngle - 90) * Math.PI
										/ 180));
							} else {
								target_z = -0.5f;
							}

							if (yAngle >= 90) {

								up_y = -1f;
							} else {
								up_y = 1f;
							}
						} else {
							// Below the resting pitch the eye and target move together: eye y = -z
							// * tan(yAngle) and target y = 0.5 * tan(yAngle); at 45 degrees the
							// target y is 0.5.
							_eyePosition_z = m_zEye_last_pos;
							_eyePosition_y = (float) -(m_zEye_last_pos * Math
									.tan(yAngle * Math.PI / 180));
							target_y = (float) (0.5f * Math.tan(yAngle
									* Math.PI / 180));
						}
						// Horizontal drag turns the mesh about Z; the z_angle_offset set there
						// also starts yaw inertia on release.
						getradios();
					}
				}

				// Release: reads the velocity in pixels per second, then, in the dome view,
				// decides on inertia and on pulling back from above the resting pitch.
				if (event.getAction() == MotionEvent.ACTION_UP) {// 手指离开屏幕时，以一定的初速度滑动，velocity_y竖直方向上的速度，velocity_x水平方向上的速度

					// 1s 内的速度
					verTracker.computeCurrentVelocity(1000, mMaxVelocity);
					// Positive velocity_y means the finger was moving down the screen; only this
					// sign can start the bounce below.
					velocity_x = verTracker.getXVelocity();
					velocity_y = verTracker.getYVelocity();
					// The tracker is recycled here, so acquireVelocityTracker makes a new one on
					// the next event.
					releaseVelocityTracker();
					if (m_cur_modeview_state == 5) {
						m_init_speed_z_angle = 0.0f;
						// Yaw inertia starts only if the last move turned more than 2 degrees; the
						// speed then moves linearly to +0.4 or -0.4 over 40 frames. An offset of 5
						// gives acceleration (0.4 - 5) / 40 = -0.115 per frame.
						if (Math.abs(z_angle_offset) > 2) {
							m_init_speed_z_angle = z_angle_offset;
							if (z_angle_offset > 0) {
								m_acceleration_z_angle = (0.4f - z_angle_offset)
										/ m_state8_ztotal_frame;
							} else {
								m_acceleration_z_angle = (-0.4f - z_angle_offset)
										/ m_state8_ztotal_frame;
							}
							b_zAngle_inertia = true;
						} else {
							b_zAngle_inertia = false;
						}

						// Pitch inertia needs the pitch strictly between 0 and the resting pitch
						// and at least 200 px/s of vertical speed; its speed grows by 0.25 / 15
						// per frame in the direction of the fling.
						if ((yAngle < m_yAngle_state4) && yAngle > 0
								&& Math.abs(velocity_y) >= 200) {
							m_init_speed_y_angle = y_angle_offset;
							if (velocity_y > 0) {
								m_acceleration_y_angle = 0.25f
								/ m_state8_ytotal_frame;
							} else {
								m_acceleration_y_angle = -0.25f
								/ m_state8_ytotal_frame;
							}
							b_yAngle_inertia = true;
						} else {
							b_yAngle_inertia = false;
						}

						m_state8_zcur_frame = 0;
						m_state8_ycur_frame = 0;
						// Above the resting pitch the release hands control to state 4; the linear
						// pull-back strip takes 10 frames.
						if (yAngle > m_yAngle_state4) {// 如果角度大于最后的角度，执行滑落动画
							m_cur_modeview_state = 4;// 从5阶段进入4阶段
							m_yAngle_state4_steps = 0;
							m_yAngle_state4_strip = (m_yAngle_state4 - yAngle)
									/ m_resizetolast_steps;
							// At the 110 degree limit the pull-back is followed by the return to
							// idle, and yaw inertia is dropped.
							if (yAngle >= m_max_yAngle) {
								bResizetoBall = true;
								b_zAngle_inertia = false;
								m_xAngle_state6_strip = (xAngle_init_pos - xAngle)
										/ m_resizetoball_steps;
							} else if (velocity_y >= 300) {
								// A fast downward release bounces instead. For a release at 100
								// degrees: offset 40, frames = int(5 * sqrt(2 * 40 / 10)) + 1 =
								// int(14.14) + 1 = 15.
								m_animotion = true;
								m_animotion_state = 0;
								m_animotion_velocity = 10f;

								yAngleOffset = Math.abs(m_yAngle_state4
										- yAngle);
								// Frames for the first fall; with velocity 10 the fall f * f / 25
								// * 10 / 2 = f * f / 5 passes 40 near frame 14, and frame 15 lands
								// it exactly on the resting pitch.
								m_animotion_state0_total_frame = (int) (5.0 * Math
										.sqrt(2 * yAngleOffset
												/ m_animotion_velocity)) + 1;
								m_animotion_cur_frame = 0;
								m_animotion_yAngleInit = yAngle;
							}
						}
					}
				}
				// Stores the point for the next delta; the early idle return above skips this
				// line.
				mPreviousY = y;
				mPreviousX = x;
				// The scale detector only gets events that reach this line, so pinches have no
				// effect in idle.
				mScaleGesture.onTouchEvent(event);
				ret = true;
			}
			return ret;
			}
		}
	}

	/**
	 * Adds the yaw change from the horizontal drag and keeps zAngle in [-360, 360): 350 + 15
	 * becomes 5, and -365 becomes -5.
	 */
	private void getradios() {
		z_angle_offset = x_offset * m_z_ratate_ratio;
		zAngle += z_angle_offset;
		if (zAngle >= 360) {
			zAngle -= 360;
		}
		if (zAngle < -360) {
			zAngle += 360;
		}
	}

	private ScaleGestureDetector mScaleGesture;

	private View.OnTouchListener fishEyeOnTouchListener;

	/**
	 * Creates the listener, the scale detector and the pose defaults on the first call only; later
	 * calls return the same listener and do not reset the pose.
	 */
	public View.OnTouchListener getFishEyeOnTouchListener() {
		if (fishEyeOnTouchListener == null) {
			mScaleGesture = new ScaleGestureDetector(mContext, sfvScaleGestrue);
			initPos();// 首次获取监听器时统一初始化角度
			fishEyeOnTouchListener = new FishEyeOnTouchListener();
		}
		return fishEyeOnTouchListener;
	}

	/**
	 * Asks the view to return to idle: in any other state it starts state 6 from the current pose
	 * and returns false, and only in idle does it return true, so a caller can poll it until the
	 * return has finished.
	 */
	public boolean isChangeMode() {
		boolean ret = false;
		// Calling it again while state 6 is running starts the return over from the current pose
		// with a new 20-frame count.
		if ((m_playmode_in_changing == -1) && (m_cur_modeview_state != 0)) {
			b_zAngle_inertia = false;
			b_yAngle_inertia = false;

			m_cur_modeview_state = 6;
			m_yAngle_state4_steps = 0;
			m_yAngle_state4_strip = -yAngle / m_resizetoball_steps;

			m_zEye_state6_strip = (m_zEye_init_pos - _eyePosition_z)
					/ m_resizetoball_steps;
			m_yEye_state6_strip = (m_yEye_init_pos - _eyePosition_y)
					/ m_resizetoball_steps;

			m_yTarget_state6_strip = (m_yTarget_init_pos - target_y)
					/ m_resizetoball_steps;

			m_zAxis_state6_strip = -zAngle / m_resizetoball_steps;
			m_Persitive_state6_strip = (cur_persitive_radius - init_persitive_radius)
					/ m_resizetoball_steps;
			m_sindu_strip = 90.0f / m_resizetoball_steps;
			m_xAngle_state6_strip = (xAngle_init_pos - xAngle)
					/ m_resizetoball_steps;
			m_yAngle_strip_state6 = (-90 - m_yModeAngle) / m_resizetoball_steps;
			m_eyex_state6_strip = (0 - _eyePosition_x) / m_resizetoball_steps;
			m_targetx_state6_strip = (0 - target_x) / m_resizetoball_steps;
		} else if ((m_playmode_in_changing == -1)
				&& (m_cur_modeview_state == 0)) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Pitch pull-back step. Without a bounce it adds the strip for 10 frames and then ends in
	 * state 5, or in state 6 after a full-pitch release; during a bounce it plays the falling
	 * phase whose number is in m_animotion_state.
	 */
	private void drawframe_fish_pre_modeview4() {
		if (!m_animotion) {
			yAngle += m_yAngle_state4_strip;
			target_y = (float) (0.5f * Math.tan(yAngle * Math.PI / 180));
			// A negative target y means the pitch is between 90 and 180; at 100 degrees tan gives
			// about -5.67, so the target becomes y = 0.5, z = 0.5 * tan(10 deg), about 0.088.
			if (target_y < 0) {
				target_y = 0.5f;
				target_z = (float) (0.5f * Math
						.tan((yAngle - 90) * Math.PI / 180));
			} else {
				target_z = -0.5f;
			}
			if (yAngle > 90) {
				up_y = -1;
			} else {
				up_y = 1;
			}

			m_yAngle_state4_steps += 1;
			if (m_yAngle_state4_steps >= m_resizetolast_steps) {
				m_cur_modeview_state = 5;
				// The pull-back has just brought the pitch to the resting angle; this starts the
				// same 20-frame return to idle as a double tap.
				if (bResizetoBall) {
					b_zAngle_inertia = false;
					b_yAngle_inertia = false;
					m_cur_modeview_state = 6;
					m_yAngle_state4_steps = 0;

					m_sindu_strip = 90 / m_resizetoball_steps;

					m_yAngle_state4_strip = -yAngle / m_resizetoball_steps;

					m_zEye_state6_strip = (m_zEye_init_pos - _eyePosition_z)
							/ m_resizetoball_steps;

					m_yEye_state6_strip = (m_yEye_init_pos - _eyePosition_y)
							/ m_resizetoball_steps;

					m_yTarget_state6_strip = (m_yTarget_init_pos - target_y)
							/ m_resizetoball_steps;
					m_zAxis_state6_strip = -zAngle / m_resizetoball_steps;
					m_Persitive_state6_strip = (cur_persitive_radius - init_persitive_radius)
							/ m_resizetoball_steps;
					m_xAngle_state6_strip = (xAngle_init_pos - xAngle)
							/ m_resizetoball_steps;

					m_yAngle_strip_state6 = (-90 - m_yModeAngle)
							/ m_resizetoball_steps;
					m_eyex_state6_strip = (0 - _eyePosition_x)
							/ m_resizetoball_steps;
					m_targetx_state6_strip = (0 - target_x)
							/ m_resizetoball_steps;
				}
			}
		} else {// 开始动画

			// First fall of the bounce, with offset f * f / 5 capped at the drop. With a drop of
			// 40 over 15 frames it is 39.2 at frame 14 and 40 at frame 15, which is the resting
			// pitch.
			if (m_animotion_state == 0) {// 上一阶段是开始动画,在此阶段给出速度，在动画过程中，一致是具有均匀的角加速度
				m_animotion_cur_frame++;
				if (m_animotion_cur_frame >= m_animotion_state0_total_frame) {// 如果超过最大时间，但是动画结束尚未结束
					m_animotion_angleoffset = yAngleOffset;
				} else {
					m_animotion_angleoffset = (float) m_animotion_cur_frame
							* m_animotion_cur_frame / 25 * m_animotion_velocity / 2;
					if (m_animotion_angleoffset > yAngleOffset) {
						m_animotion_angleoffset = yAngleOffset;
					}
				}
				yAngle = m_animotion_yAngleInit - m_animotion_angleoffset;
				target_y = (float) (0.5f * Math.tan(yAngle * Math.PI / 180));
				if (target_y < 0) {
					target_y = 0.5f;
					target_z = (float) (0.5f * Math
							.tan((yAngle - 90) * Math.PI / 180));
				} else {
					target_z = -0.5f;
				}
				if (yAngle > 90) {
					up_y = -1;
				} else {
					up_y = 1;
				}

				// Hands over to state 5 for the first rebound: velocity (0.4 * 8 - 0.2 * 8) * 2 /
				// 64 = 0.05 and peak 1.6 degrees, which 0.4 * 8 - 0.05 * 64 / 2 = 1.6 reaches at
				// frame 8.
				if (m_animotion_cur_frame >= m_animotion_state0_total_frame) {// 到达最大时间点，动画0阶段结束
					m_cur_modeview_state = 5;
					m_animotion_cur_frame = 0;
					m_animotion_velocity = (0.4f * m_animotion_state1_total_frame - 0.2f
							* m_animotion_state1_total_frame)
							* 2
							/ (m_animotion_state1_total_frame * m_animotion_state1_total_frame);
					yAngleOffset = 0.2f * m_animotion_state1_total_frame;
				}
			}

			// Second fall: 0.05 * f * f / 2 reaches 1.6 at frame 8, back at the resting pitch;
			// then the next rebound gets velocity 0.05 and a 0.8 degree peak over 4 frames.
			if (m_animotion_state == 1) {// 上一阶段是开始动画,在此阶段给出速度
				m_animotion_cur_frame++;
				if (m_animotion_cur_frame > m_animotion_state1_total_frame) {
					m_animotion_angleoffset = yAngleOffset;
				} else {
					m_animotion_angleoffset = (float) (m_animotion_cur_frame
							* m_animotion_cur_frame * m_animotion_velocity / 2);
					if (m_animotion_angleoffset > yAngleOffset) {
						m_animotion_angleoffset = yAngleOffset;
					}
				}
				yAngle = m_animotion_yAngleInit - m_animotion_angleoffset;
				target_y = (float) (0.5f * Math.tan(yAngle * Math.PI / 180));
				if (m_animotion_cur_frame >= m_animotion_state1_total_frame) {
					m_cur_modeview_state = 5;
					m_animotion_cur_frame = 0;
					m_animotion_velocity = (0.3f * m_animotion_state2_total_frame - 0.2f
							* m_animotion_state2_total_frame)
							* 2
							/ (m_animotion_state2_total_frame * m_animotion_state2_total_frame);

					yAngleOffset = 0.2f * m_animotion_state2_total_frame;

				}
			}
			// Third fall over 4 frames; at frame 4 the offset is set to the full 0.8. Then the
			// last rebound is set up: velocity 0.05 and a 0.4 degree peak over 2 frames.
			if (m_animotion_state == 2) {// 上一阶段是开始动画,在此阶段给出速度
				m_animotion_cur_frame++;
				if (m_animotion_cur_frame >= m_animotion_state2_total_frame) {
					m_animotion_angleoffset = yAngleOffset;
				} else {
					m_animotion_angleoffset = (float) (m_animotion_cur_frame
							* m_animotion_cur_frame * m_animotion_velocity / 2);
					if (m_animotion_angleoffset > yAngleOffset) {
						m_animotion_angleoffset = yAngleOffset;
					}
				}
				yAngle = m_animotion_yAngleInit - m_animotion_angleoffset;

				target_y = (float) (0.5f * Math.tan(yAngle * Math.PI / 180));

				if (m_animotion_cur_frame >= m_animotion_state2_total_frame) {
					m_cur_modeview_state = 5;
					m_animotion_cur_frame = 0;
					m_animotion_velocity = (0.25f * m_animotion_state3_total_frame - 0.2f
							* m_animotion_state3_total_frame)
							* 2
							/ (m_animotion_state3_total_frame * m_animotion_state3_total_frame);

					yAngleOffset = 0.2f * m_animotion_state3_total_frame;
				}
			}
			// Last fall: after 2 frames the pitch is back at the resting angle, the bounce flag is
			// cleared and the view stays in state 5.
			if (m_animotion_state == 3) {// 上一阶段是开始动画,在此阶段给出速度
				m_animotion_cur_frame++;
				if (m_animotion_cur_frame >= m_animotion_state3_total_frame) {
					m_animotion_angleoffset = yAngleOffset;
				} else {
					m_animotion_angleoffset = (float) (m_animotion_cur_frame
							* m_animotion_cur_frame * m_animotion_velocity / 2);
					if (m_animotion_angleoffset > yAngleOffset) {
						m_animotion_angleoffset = yAngleOffset;
					}
				}
				yAngle = m_animotion_yAngleInit - m_animotion_angleoffset;

				target_y = (float) (0.5f * Math.tan(yAngle * Math.PI / 180));

				// Ends the bounce: drawFrame then runs no state 5 step, and y inertia can run
				// again.
				if (m_animotion_cur_frame >= m_animotion_state3_total_frame) {
					m_animotion = false;
					m_cur_modeview_state = 5;
					m_animotion_cur_frame = 0;
				}
			}
		}
	}

	// 此阶段很有可能会接受触点的干扰
	private void drawframe_fish_pre_modeview5() {
		// Rebound phase of the bounce, above the resting pitch: offset = v0 * f - velocity * f * f
		// / 2, with v0 0.4, 0.3 and 0.25 in turn, capped at yAngleOffset. Each phase peaks after
		// 8, 4 and 2 frames and hands back to state 4 with the next phase number.
		if (m_animotion_state == 0 || m_animotion_state == 1
				|| m_animotion_state == 2) {
			m_animotion_cur_frame++;
			if (m_animotion_state == 0) {
				m_animotion_angleoffset = (float) (0.4f * m_animotion_cur_frame - m_animotion_velocity
						* m_animotion_cur_frame * m_animotion_cur_frame / 2);
			} else if (m_animotion_state == 1) {
				m_animotion_angleoffset = (float) (0.3f * m_animotion_cur_frame - m_animotion_velocity
						* m_animotion_cur_frame * m_animotion_cur_frame / 2);
			} else if (m_animotion_state == 2) {
				m_animotion_angleoffset = (float) (0.25f * m_animotion_cur_frame - m_animotion_velocity
						* m_animotion_cur_frame * m_animotion_cur_frame / 2);
			}
			if (m_animotion_angleoffset > yAngleOffset) {
				m_animotion_angleoffset = yAngleOffset;
			}
			yAngle = m_yAngle_state4 + m_animotion_angleoffset;

			target_y = (float) (0.5 * Math.tan(yAngle * Math.PI / 180));
			// Phase 0 lasts 8 frames, phase 1 lasts 4 and phase 2 lasts 2; the pitch reached
			// becomes the start of the next fall.
			if (m_animotion_cur_frame >= m_animotion_state1_total_frame
					&& m_animotion_state == 0) {
				m_cur_modeview_state = 4;
				m_animotion_cur_frame = 0;
				m_animotion_state = 1;
				m_animotion_yAngleInit = yAngle;
			} else if (m_animotion_cur_frame >= m_animotion_state2_total_frame
					&& m_animotion_state == 1) {
				m_cur_modeview_state = 4;
				m_animotion_cur_frame = 0;
				m_animotion_state = 2;
				m_animotion_yAngleInit = yAngle;
			}

			else if (m_animotion_cur_frame >= m_animotion_state3_total_frame
					&& m_animotion_state == 2) {
				m_cur_modeview_state = 4;
				m_animotion_cur_frame = 0;
				m_animotion_state = 3;
				m_animotion_yAngleInit = yAngle;
			}
		}

	}

	/**
	 * Return to idle. Frame m_resizetoball_steps snaps the pose to the idle values, so the strips
	 * are added only m_resizetoball_steps - 1 times. In between, the mesh is plane + (cg -
	 * plane)·sin(m_sindu), with m_sindu stepping back toward 0 from its current value, and it is drawn from
	 * vvData.
	 */
	private void drawframe_fish_pre_modeview6() {
		// Counts frames of the return; the strips below run on frames 1..19 and frame 20 sets the
		// idle values directly.
		m_yAngle_state4_steps += 1;
		if (m_yAngle_state4_steps >= m_resizetoball_steps) {
			bResizetoBall = false;
			// Switches back to the flat blocks, so the idle view is drawn from planeData again
			// from this frame on.
			dataState = 0;
			// 结束状态
			_eyePosition_z = m_zEye_init_pos;
			xAngle = xAngle_init_pos;
			yAngle = 0;
			zAngle = 0;
			m_yModeAngle=-90;
			m_sindu = 0;
			_eyePosition_y = m_yEye_init_pos;
			_eyePosition_x = 0;
			_eyePosition_z = m_zEye_init_pos;

			target_x = 0;
			target_y = m_yTarget_init_pos;
			m_cur_modeview_state = 0;
		} else {
			// Starting at 90 and going down 4.5 per frame, the blend weight sin(m_sindu) falls
			// from 1 toward 0, so the dome flattens into the plane.
			m_sindu -= m_sindu_strip;
			for (int i = 0; i < fishEyeVertices.vertexNums_0+ fishEyeVertices.vertexNums_1; i++) {
				Vertices_vv[i].Position[0] = (float) (Vertices_plane[i].Position[0] + (Vertices_cg[i].Position[0]- Vertices_plane[i].Position[0])* Math.sin(m_sindu* Math.PI / 180));
				
				Vertices_vv[i].Position[1] = (float) (Vertices_plane[i].Position[1] + (Vertices_cg[i].Position[1]- Vertices_plane[i].Position[1])* Math.sin(m_sindu* Math.PI / 180));
				Vertices_vv[i].Position[2] = (float) (Vertices_plane[i].Position[2] + (Vertices_cg[i].Position[2]- Vertices_plane[i].Position[2])* Math.sin(m_sindu* Math.PI / 180));
			}
			// Rewrites vvData for all vertices; only the first vertexNums_0 + vertexNums_1 changed
			// above, and the rest keep the values they had.
			for (int i = 0; i < Vertices_vv.length; i++) {
				vvData[i * 5] = Vertices_vv[i].Position[0];
				vvData[i * 5 + 1] = Vertices_vv[i].Position[1];
				vvData[i * 5 + 2] = Vertices_vv[i].Position[2];
				vvData[i * 5 + 3] = Vertices_vv[i].TexCoord[0];
				vvData[i * 5 + 4] = Vertices_vv[i].TexCoord[1];
			}
			// From here until the end of the return the blended mesh is drawn with the fan plus
			// strip call.
			dataState = 1;

			// Each pose value moves by its strip, computed when the return started as (idle value
			// - value then) / 20.
			cur_persitive_radius -= m_Persitive_state6_strip;
			_eyePosition_z += m_zEye_state6_strip;
			_eyePosition_y += m_yEye_state6_strip;
			_eyePosition_x += m_eyex_state6_strip;

			target_y += m_yTarget_state6_strip;
			target_x += m_targetx_state6_strip;

			yAngle += m_yAngle_state4_strip;
			zAngle += m_zAxis_state6_strip;
			xAngle += m_xAngle_state6_strip;

			m_yModeAngle += this.m_yAngle_strip_state6;
		}
	}

	// 07阶段从idle状态过渡到渲染状态
	private void drawframe_fish_pre_modeview7() {
		// Moves the field of view, eye, target and pitch by their strips each frame; after
		// m_state0to5steps (20) frames the view is in state 5.
		cur_persitive_radius += m_Persitive_state7_strip;
		_eyePosition_z += m_zEye_state7_strip;
		_eyePosition_y += m_yEye_state7_strip;

		target_y += m_yTarget_state7_strip;
		yAngle += m_yAngle_state7_strip;

		m_state7_steps++;
		if (m_state7_steps >= m_state0to5steps) {
			m_cur_modeview_state = 5;
		}
	}

	/**
	 * Idle-to-dome morph: for 39 frames it turns the view and raises m_sindu, and on frame 40 it
	 * sets the dome pose directly. The mesh blend and the camera are recomputed every frame from
	 * m_sindu and yAngle.
	 */
	private void drawframe_fish_pre_modeview8() {
		m_state8_cur_steps++;
		_eyePosition_x += m_eyex_state8_strip;
		target_x += m_targetx_state8_strip;
		m_yModeAngle += this.m_yAngle_strip_state8;
		xAngle += m_xAngle_state8_strip;
		// Last frame: fixes pitch 60, xAngle 0, m_yModeAngle 0 and m_sindu 90, so the blend below
		// gives the source mesh exactly.
		if (m_state8_cur_steps >= m_state8_allsteps) {
			m_cur_modeview_state = 5;
			yAngle = m_yAngle_state4;
			xAngle = m_xAngle_state4;
			m_yModeAngle=0;
			m_sindu=90;
		} else {
			// After 39 steps of 2.25 m_sindu is 87.75; the last frame sets 90 instead of adding.
			m_sindu += this.m_sindu_strip;
		}

		// Blends each vertex with weight sin(m_sindu): 0 keeps the plane position and 1 the source
		// mesh position.
		for (int i = 0; i < fishEyeVertices.vertexNums_0
					+ fishEyeVertices.vertexNums_1; i++) {
			Vertices_vv[i].Position[0] = Vertices_plane[i].Position[0]+ (Vertices_cg[i].Position[0]- Vertices_plane[i].Position[0])* (float) Math.sin(m_sindu* (float) Math.PI / 180);
			Vertices_vv[i].Position[1] =Vertices_plane[i].Position[1]+ (Vertices_cg[i].Position[1]- Vertices_plane[i].Position[1])* (float) Math.sin(m_sindu* (float) Math.PI / 180);
			Vertices_vv[i].Position[2] =Vertices_plane[i].Position[2]+ (Vertices_cg[i].Position[2]- Vertices_plane[i].Position[2])* (float) Math.sin(m_sindu* (float) Math.PI / 180);
		}

		for (int i = 0; i < Vertices_vv.length; i++) {
			vvData[i * 5] = Vertices_vv[i].Position[0];
			vvData[i * 5 + 1] = Vertices_vv[i].Position[1];
			vvData[i * 5 + 2] = Vertices_vv[i].Position[2];
			vvData[i * 5 + 3] = Vertices_vv[i].TexCoord[0];
			vvData[i * 5 + 4] = Vertices_vv[i].TexCoord[1];
		}

		dataState = 1;

		// Moves the eye from the idle depth to the dome depth in proportion to yAngle / 60. The
		// pitch stays unchanged until the last frame, so this is 0 until then and the full depth
		// difference on the last frame, when yAngle becomes 60.
		float tmpstep = (m_zEye_init_pos - m_zEye_last_pos) * yAngle;
		tmpstep /= m_last_look_radius;
		m_z_pos = m_zEye_init_pos - tmpstep;
		_eyePosition_z = m_z_pos;

		_eyePosition_y = (float) Math.tan(m_init_last_radius * (float) Math.PI
				/ 180) * tmpstep;// r=ez（z,y,上式反解出y)
		// Interpolates the field of view by the same fraction; with both values at 60 after
		// initPos the result is 60.
		cur_persitive_radius = (float) (init_persitive_radius + (persitive_radius - init_persitive_radius)* tmpstep / (m_zEye_init_pos - m_zEye_last_pos));
		target_y = 0.5f * (float) Math.tan(yAngle * (float) Math.PI / 180);

		if (_eyePosition_y > m_yEye_last_pos) {
			_eyePosition_y = m_yEye_last_pos;
		}
		if (cur_persitive_radius > persitive_radius) {
			cur_persitive_radius = persitive_radius;
		}
		// Clamps at the dome pose so the eye never goes past m_zEye_last_pos; when it does, y and
		// field of view are set to the dome values as well.
		if (_eyePosition_z < m_zEye_last_pos) {
			_eyePosition_z = m_zEye_last_pos;
			_eyePosition_y = m_yEye_last_pos;
			cur_persitive_radius = persitive_radius;
		}
	}

	/**
	 * Applies release inertia once per frame: yaw speed moves linearly to plus or minus 0.4 over
	 * 40 frames and pitch speed changes over 15 frames, each starting from the last drag delta.
	 */
	private void drawframe_fish_pre_inertia() {
		if (b_zAngle_inertia) {
			// After the last frame the counter stops and the speed stays at its final plus or
			// minus 0.4 degrees per frame, so the yaw keeps turning until ACTION_DOWN or a mode
			// change clears the flag.
			if (m_state8_zcur_frame < m_state8_ztotal_frame) {
				m_state8_zcur_frame++;
				if (b_zAngle_inertia && m_acceleration_z_angle != 0) {
					m_cur_speed_z_angle = m_init_speed_z_angle
							+ m_acceleration_z_angle * m_state8_zcur_frame;
				}
			}
			// Same wrap into [-360, 360) as getradios.
			if (m_cur_speed_z_angle != 0) {
				zAngle += m_cur_speed_z_angle;
				if (zAngle >= 360) {
					zAngle -= 360;
				}
				if (zAngle < -360) {
					zAngle += 360;
				}
			}
		}
		// Pitch inertia pauses during a bounce, since both change yAngle.
		if (b_yAngle_inertia && !m_animotion) {
			if (m_state8_ycur_frame < m_state8_ytotal_frame) {
				m_state8_ycur_frame++;
				if (b_yAngle_inertia && m_acceleration_y_angle != 0) {
					m_cur_speed_y_angle = m_init_speed_y_angle
							+ m_acceleration_y_angle * m_state8_ycur_frame;
				}
			}
			if (m_cur_speed_y_angle != 0) {
				yAngle += m_cur_speed_y_angle;
				// Stops once the pitch leaves 0..m_yAngle_state4 and clamps it to the nearer edge;
				// the camera is then placed as in the below-resting-pitch drag case.
				if ((yAngle < 0) || (yAngle > m_yAngle_state4)) {
					b_yAngle_inertia = false;
					if (yAngle < 0) {
						yAngle = 0;
					}
					if (yAngle > m_yAngle_state4) {
						yAngle = m_yAngle_state4;
					}
				}
				_eyePosition_z = m_zEye_last_pos;
				_eyePosition_y = (float) (-m_zEye_last_pos * Math
						.tan(yAngle * Math.PI / 180));
				target_y = (float) (0.5 * Math.tan(yAngle * Math.PI / 180));
			}
		}
	}
}
