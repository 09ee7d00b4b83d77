/*
 * Holds the GLSL sources for drawing a YUV frame, plus helpers that compile and link them with
 * GLES20. The vertex shader transforms each position by the Projection uniform and passes its
 * texture coordinate on; the fragment shader samples Y, U and V from three textures and converts
 * them to RGB. loadProgram calls loadShader for each stage, links the two, and leaves the program
 * in use. Every failure returns 0, so callers test for 0. All calls need a current GL context on
 * the calling thread.
 */
package vv.playlib.render.fishrender;

import android.opengl.GLES20;
import android.util.Log;

public class OPENGLUtils {

	/**
	 * One vertex: two texture floats and three position floats.
	 */
	public static class VerticesPos {
		public float[] TexCoord = new float[2];
		public float[] Position = new float[3];
	};

	public static final String vShaderStr = " attribute vec4 a_position;\n"
			+ "attribute vec2 a_texCoord;\n" + "varying vec2 v_texCoord;\n"
			+ "uniform mat4 Projection;\n" + "void main()\n" + "{\n"
			+ "gl_Position = Projection*a_position;\n"
			+ "v_texCoord = a_texCoord;\n" + "}\n";

	/**
	 * Pixels whose v coordinate falls outside 0 to 1 are drawn black. The rest use video-range
	 * BT.601: luma is rescaled by 1.1643 after removing the 0.0625 offset, and chroma is centred
	 * by subtracting 0.5.
	 */
	public static final String fShaderStr = "#ifdef GL_ES\n"
			+ "precision highp float;\n"
			+ "#endif\n"
			+ "varying vec2 v_texCoord;\n"
			+ "uniform sampler2D s_texture;\n"
			+ "uniform sampler2D y_texture;\n"
			+ "uniform sampler2D u_texture;\n"
			+ "uniform sampler2D v_texture;\n"
			+ "void main()\n"
			+ "{\n"
			+ "float nx,ny,r,g,b,y,u,v;\n"
			+ "nx=v_texCoord.x;\n"
			+ "ny=v_texCoord.y;\n"
			+ " if (v_texCoord.y < 0.0 || v_texCoord.y >1.0)\n"
			+ "{\n"
			+ "r = 0.0;\n"
			+ "g = 0.0;\n"
			+ "b = 0.0;\n"
			+ "}\n"
			+ "else\n"
			+ "{\n"
			+ "y=texture2D(y_texture,v_texCoord).r;\n"
			+ "u=texture2D(u_texture,v_texCoord).r;\n"
			+ "v=texture2D(v_texture,v_texCoord).r;\n"
			+ "y=1.1643*(y-0.0625);\n"
			+ "u=u-0.5;\n"
			+ "v=v-0.5;\n"
			+ "r=y+1.5958*v;\n"
			+ "g=y-0.39173*u-0.81290*v;\n"
			+ "b=y+2.017*u;\n"
			+ "}\n"
			+ "gl_FragColor = vec4(r,g,b,1.0);\n" + "}\n";

	public static int loadShader(int type, String shaderSrc) {
		int shader;
		int[] compiled = new int[1];
		shader = GLES20.glCreateShader(type);

		if (shader == 0) {
			return 0;
		}

		GLES20.glShaderSource(shader, shaderSrc);
		GLES20.glCompileShader(shader);
		

		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);

		// On a failed compile the info log is written and the shader is deleted, so the caller
		// gets 0 rather than a half-built shader.
		if (compiled[0] == 0) {
			Log.e("ESShader", GLES20.glGetShaderInfoLog(shader));
			GLES20.glDeleteShader(shader);
			shader = 0;
		}

		return shader;

	}

	public static int loadProgram(String vertShaderSrc, String fragShaderSrc) {
		int vertexShader;
		int fragmentShader;
		int programObject;
		int[] linked = new int[1];

		vertexShader = OPENGLUtils.loadShader(GLES20.GL_VERTEX_SHADER,
				vertShaderSrc);

		if (vertexShader == 0) {
			return 0;
		}

		fragmentShader = OPENGLUtils.loadShader(GLES20.GL_FRAGMENT_SHADER,
				fragShaderSrc);
		// The vertex shader has already been compiled, so it is deleted here before giving up.
		if (fragmentShader == 0) {
			GLES20.glDeleteShader(vertexShader);
			return 0;
		}

		programObject = GLES20.glCreateProgram();

		if (programObject == 0) {
			return 0;
		}

		GLES20.glAttachShader(programObject, vertexShader);
		GLES20.glAttachShader(programObject, fragmentShader);

		GLES20.glLinkProgram(programObject);

		GLES20.glGetProgramiv(programObject, GLES20.GL_LINK_STATUS, linked, 0);

		// On a link failure the program and both shaders are deleted before returning 0.
		if (linked[0] == 0) {
			Log.e("ESShader", "Error linking program:");
			Log.e("ESShader", GLES20.glGetProgramInfoLog(programObject));
			GLES20.glDeleteProgram(programObject);
			GLES20.glDeleteShader(vertexShader);
			GLES20.glDeleteShader(fragmentShader);
			return 0;
		}

		// Deleting after a successful link only marks the shaders; they stay attached and live
		// until the program itself is deleted.
		GLES20.glDeleteShader(vertexShader);
		GLES20.glDeleteShader(fragmentShader);

		// The new program is left bound, so the caller can set its uniforms right away.
		GLES20.glUseProgram(programObject);

		return programObject;
	}
}
