/*
 * Keeps the camera, projection and animation state for viewing fish-eye video on a ball, and
 * derives its starting camera from a few constants. setGlView records the view's size and aspect
 * ratio, init records the screen size, and glinit seeds timing constants, rotation rates and eye
 * and target positions in one pass. glinit divides by the stored screen size, so its rotation
 * rates are finite only after init has stored nonzero sizes.
 */
package vv.playlib.render;

import android.opengl.GLSurfaceView;

import vv.playlib.FishEyeInfo;

class VVGlInterfaceModeBall implements VVGlInterfaceBase {

	/**
	 * Each matrix array holds 16 floats, which is one 4x4 matrix.
	 */
	float mProjectMatrix[] = new float[16];
	float mCurrMatrix[] = new float[16];
	float mMVPMatrix[] = new float[16];
	float f_near;
	float f_playview_ratio;
	GLSurfaceView m_glview;
	float xAngle;
	float zAngle;
	float yAngle;
	float _eyePosition_x;
	float _eyePosition_y;
	float _eyePosition_z;
	float _currentRotation;

	float target_x;
	float target_y;
	float target_z;
	float	up_x;
	float	up_y;
	float	up_z;
	float eyezstrip;

	float xAngle_init_pos;
	float xAngle_pre_change;
	float zAngle_pre_change;

	float ballRadius;
	float init_persitive_radius;
	float persitive_radius;
	float cur_persitive_radius;
	float m_sindu ;
	float m_sindu_strip ;
	float m_max_yAngle ;
	float m_z_pos;
	float m_zEye_init_pos;
	float m_zEye_init_pos_pre_change;
	float m_yEye_init_pos;


	float m_zTarget_init_pos;
	float m_yTarget_init_pos;
	float m_zEye_last_pos;

	float m_yEye_last_pos;
	float m_zTarget_last_pos;
	float m_yTarget_last_pos;
	float m_init_last_radius;

	float m_yAngle_state4;
	int m_yAngle_state4_steps;
	float m_yAngle_state4_strip;

	float m_x_ratate_ratio;
	float m_z_ratate_ratio;
	float m_eye_ratate_ratio;

	float m_yEye_state6_strip;
	float m_zEye_state6_strip;
	float m_yTarget_state6_strip;
	float m_zAxis_state6_strip;
	float m_Persitive_state6_strip;

	float m_yEye_state7_strip;
	float m_zEye_state7_strip; 
	float m_yTarget_state7_strip;
	float m_yAngle_state7_strip;
	float m_Persitive_state7_strip;
	float m_state7_scale;
	int m_state7_steps;

	int m_state8_allsteps;
	int m_state8_cur_steps;
	int m_state8_ycur_frame;
	int m_state8_ytotal_frame;
	int m_state8_zcur_frame;
	int m_state8_ztotal_frame;
	float m_yAngle_strip_state8;

	int m_state0to5steps;
	int m_resizetoball_steps;
	int m_resizetolast_steps;
	boolean bResizetoBall;

	float m_zEye_playmode_strip;
	float xAngle_playmode_strip;
	float zAngle_playmode_strip;
	int m_playmode_change_cur_frame;
	int m_playmode_change_total_frame;
	int m_playmode_in_changing;
	float m_cur_speed_y_angle;
	float m_cur_speed_z_angle;
	float m_init_speed_y_angle;
	float m_init_speed_z_angle;

	boolean m_animotion;
	float m_animotion_angleoffset;
	int m_animotion_steps;

	int m_animotion_state ;
	int m_animotion_state0_total_frame;
	int m_animotion_state1_total_frame;
	int m_animotion_state2_total_frame;
	int m_animotion_state3_total_frame;
	int m_animotion_cur_frame ;
	float m_animotion_yAngleInit;
	float m_animotion_velocity ;


	float m_last_look_radius;

	float mPreviousX;
	float mPreviousY;

	float mCurrentX;
	float mCurrentY;

	float m_init_scale;
	float m_last_eye_scale ;
	float m_cur_eye_scale;

	float m_max_scale ;
	float m_scale;
	float scalestrip;
	boolean bFirstFrame;
	boolean b_yAngle;
	boolean b_zAngle;
	boolean b_yAngle_inertia;
	boolean b_zAngle_inertia;


	int m_cur_modeview_state;
	float m_acceleration_y_angle;
	float m_acceleration_z_angle;

	float m_eye_r;
	float m_hy1;
	float m_hy2;
	float ratio;
	float x_offset;
	float y_offset;
	float yAngleOffset;
	float y_angle_offset;
	float z_angle_offset;

	float m_screen_width;
	float m_screen_height;
	float m_video_space_left;
	float m_video_space_right;
	float m_video_space_top;
	float m_video_space_bottom;

	int rotatemode;
	byte[] pdata0;
	byte[] pdata1;
	byte[] pdata2;
	boolean bInited;

	int _nViewWidth, _nViewHeight;
	int _nVideoWidth , _nVideoHeight;

	FishEyeInfo mFishEyeInfo;

	int mSissorsWidth ;

	public void setFishEyeInfo(FishEyeInfo fishinfo){
		mFishEyeInfo = fishinfo;
	}

	/**
	 * Reads the view's size at the moment of the call. A view that has not been laid out yet
	 * reports 0, and float division then makes the ratio Infinity or NaN. With a null view the
	 * ratio stays 1. A 1080 by 1920 view gives 1080/1920 = 0.5625.
	 */
	public void setGlView(GLSurfaceView glview){
		m_glview = glview;
		f_playview_ratio = 1;
		if(m_glview != null){
			_nViewWidth = m_glview.getWidth();
			_nViewHeight = m_glview.getHeight();
			f_playview_ratio = (float)_nViewWidth / _nViewHeight;
		}
	}

	public void render(byte[] data0, byte[] data1, byte[] data2) {}

	/**
	 * Only stores the size; glinit later turns it into rotation rates.
	 */
	public void init(int width, int height, int fmt){
		m_screen_width = width;
		m_screen_height = height;
		
	}

	public void gluninit(){}

	public void startChangePlaymode(float f_screen_last_width, float f_screen_last_height) {
		
	}

	public boolean isChangeMode(){return false;}

	public float getAngleX(){return 0; }
	public float getAngleZ() { return 0;}
	public float getAngleEyeZPos(){return 0;}

	private void glinit() {

		m_animotion_state1_total_frame = 8;
		m_animotion_state2_total_frame = 4;
		m_animotion_state3_total_frame = 2;

		m_init_scale = 1;
		m_last_eye_scale = 1;
		m_cur_eye_scale  = 1;


		m_state7_scale = 1;

		bFirstFrame = false;

		m_state0to5steps = 20;
		m_resizetoball_steps = 20;
		m_resizetolast_steps = 10;
		m_state8_ztotal_frame = 40;
		m_state8_ytotal_frame = 15;

		m_max_yAngle = 110;
		// Spreads 90 angle units over the full screen width or height. A 1080-wide screen gives
		// 90/1080 ≈ 0.083 per pixel for x, and a zero size gives Infinity.
		m_x_ratate_ratio = 90.0f / m_screen_width;
		m_z_ratate_ratio = 90.0f / m_screen_height;
		m_eye_ratate_ratio = 2.0f / m_screen_height;

		m_cur_modeview_state = 0; 

		xAngle = 0.0f + 0;
		zAngle = 0; 
		yAngle = 0; 

		eyezstrip =  0.02f;

		up_x = 0;
		up_y = 1;
		up_z = 0;

		ballRadius = 180;

		persitive_radius = 60.0f;

		init_persitive_radius = 30;
		cur_persitive_radius = init_persitive_radius;
		f_near = 0.02f;



		m_z_pos = 0;
		// Subtracting half of the 60-degree persitive_radius from 90 leaves 60, which the tan
		// calls below read as degrees.
		m_last_look_radius = 90.0f - persitive_radius / 2;

		m_yAngle_state4 = m_last_look_radius;


		// sin(ballRadius/2 degrees)·0.5 is a half-width, and dividing it by tan of half the
		// 30-degree view angle gives the distance at which that width fills the view. With the
		// defaults this is 1·0.5/tan 15° − cos 90°·0.5 ≈ 1.866.
		m_zEye_init_pos = (float)((Math.sin(ballRadius * Math.PI / 360) * 0.5 / (Math
				.tan(init_persitive_radius * Math.PI / 360))) - (Math.cos(
						ballRadius * Math.PI / 360) * 0.5));

		m_yEye_init_pos = 0.00f;

		m_zTarget_init_pos = -0.5f;
		m_yTarget_init_pos = 0.000f;


		_eyePosition_x = 0f;

		_eyePosition_y = m_yEye_init_pos;

		_eyePosition_z = m_zEye_init_pos;

		target_x = 0;
		target_y = m_yTarget_init_pos;
		target_z = m_zTarget_init_pos;

		// cos(180·π/360) is cos 90° ≈ 0, so with the default ballRadius this and m_yEye_last_pos
		// both come out near 0. A smaller ballRadius moves them away from 0.
		m_zEye_last_pos = (float)(-0.5 * Math
				.cos(ballRadius * Math.PI / 360));



		m_yEye_last_pos = (float)(Math
				.cos(ballRadius * Math.PI / 360) * 0.5
				* Math.tan(m_last_look_radius * Math.PI / 180));

		m_zTarget_last_pos = -0.5f;
		// tan 60° · 0.5 ≈ 0.866.
		m_yTarget_last_pos = (float)(Math.tan(m_last_look_radius
				* Math.PI / 180) * 0.5);

		// Math.atan returns radians, unlike the degree inputs above. With the defaults the
		// numerator is near 0, so this is about 0.
		m_init_last_radius = (float)Math.atan(m_yEye_last_pos
				/ (m_zEye_init_pos - m_zEye_last_pos));

		xAngle_init_pos = 0;
		

		// Adds a fifth: 1.866 · 1.2 ≈ 2.239 with the defaults.
		m_zEye_init_pos_pre_change = m_zEye_init_pos + m_zEye_init_pos / 5;

		xAngle_pre_change = 70;
		zAngle_pre_change = 0;


		if(m_glview != null){

		}
	}

}
