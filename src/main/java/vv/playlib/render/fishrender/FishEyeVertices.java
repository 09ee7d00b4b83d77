/*
 * Builds a hemisphere mesh of radius 0.5 that bulges toward negative z. Its texture coordinates
 * map each ring's polar angle linearly to a radius around the texture centre (0.5, 0.5). The
 * constructor emits a centre vertex and one ring for a triangle fan, then 17 pairs of rings for
 * triangle strips, and records how many vertices belong to each part. The lists are then copied
 * into plain float arrays, three position values and two texture values per vertex.
 */
package vv.playlib.render.fishrender;

import java.nio.FloatBuffer;
import java.util.ArrayList;

public class FishEyeVertices {

	public ArrayList<Float> vetexList = new ArrayList<Float>();
	public ArrayList<Float> textureList = new ArrayList<Float>();
	public FloatBuffer vertexBuff;
	public FloatBuffer textureBuff;
	public int mSize;
	public int vertexNums_0;
	public int vertexNums_1;
	float[] texture;
	float[] vetex;
	public FishEyeVertices() {

		int num = 0;
		// part is 1 for a 180-degree angle, so each ring step is π/36, or 5 degrees.
		float angle = 180.0f;
		float part = angle / 180.0f;
		int segs = 36;
		float r = 0.5f;
		// Depth and radius of the first ring, 5 degrees from the pole.
		float z = (float) (r * Math.cos(Math.PI * part / segs));
		float R = (float) (r * Math.sin(Math.PI * part / segs));

		// centre of the fan
		num++;
		vetexList.add(0.0f);
		vetexList.add(0.0f);
		vetexList.add(-r);
		textureList.add(0.5f);
		textureList.add(0.5f);
		double halfSin = r * Math.sin(Math.PI * part / 2.0);

		// first ring, drawn as a triangle fan around the centre
		for (int i = 0; i <= 72; ++i) {
			// i runs from 0 to 72 inclusive, so the last vertex repeats the first at 360 degrees
			// and closes the ring with 73 vertices.
			float x = (float) (R * Math.cos(i * 2.0 * Math.PI / 72));
			float y = (float) (R * Math.sin(i * 2.0 * Math.PI / 72));
			num++;
			vetexList.add(x);
			vetexList.add(y);
			vetexList.add(-z);
			// Texture radius 0.5/36·2 = 1/36 matches the inner ring of the first strip below,
			// which uses j/36 with j = 1.
			textureList.add((float) (0.5 * Math.cos(i * 2.0 * Math.PI / 72) / segs * 2.0 + 0.5));
			textureList.add((float) (-0.5 * Math.sin(i * 2.0 * Math.PI / 72) / segs * 2.0 + 0.5));
		}
		// num0 = 1 centre vertex + 73 ring vertices = 74.
		int num0 = num;

		// remaining rings, drawn as triangle strips
		for (int j = 1; j < 18; ++j) {
			// Ring j sits at a polar angle of 5j degrees. Since j goes up to 17, the outer ring (j
			// + 1) reaches 18·5 = 90 degrees, the hemisphere rim.
			float z1 = (float) (r * Math.cos(j * Math.PI * part / segs));
			float R1 = (float) (r * Math.sin(j * Math.PI * part / segs));
			float z2 = (float) (r * Math.cos((j + 1) * Math.PI * part / segs));
			float R2 = (float) (r * Math.sin((j + 1) * Math.PI * part / segs));

			for (int i = 0; i <= 72; ++i) {
				float x1 = (float) (R1 * Math.cos(i * 2.0 * Math.PI / 72));
				float y1 = (float) (R1 * Math.sin(i * 2.0 * Math.PI / 72));
				num++;
				vetexList.add(x1);
				vetexList.add(y1);
				vetexList.add(-z1);
				// Texture radius j/36 grows to 18/36 = 0.5 at the rim, which touches the texture's
				// edge. The sine term is negated so that v runs opposite to y.
				textureList.add((float) (j * Math.cos(i * 2.0 * Math.PI / 72) / segs + 0.5));
				textureList.add((float) (-j * Math.sin(i * 2.0 * Math.PI / 72) / segs + 0.5));

				float x2 = (float) (R2 * Math.cos(i * 2.0 * Math.PI / 72));
				float y2 = (float) (R2 * Math.sin(i * 2.0 * Math.PI / 72));
				num++;
				vetexList.add(x2);
				vetexList.add(y2);
				vetexList.add(-z2);
				textureList.add((float) ((j + 1) * Math.cos(i * 2.0 * Math.PI / 72) / segs + 0.5));
				textureList.add((float) (-(j + 1) * Math.sin(i * 2.0 * Math.PI / 72) / segs + 0.5));
			}
		}
		// The strips add 17 · 73 · 2 = 2482 vertices, so mSize is 2556.
		vertexNums_0 = num0;
		vertexNums_1 = num - num0;

		mSize = num;
		
		// The array sizes follow the two texture values and three position values added per vertex
		// above.
		texture = new float[2 * mSize];
		for(int i = 0; i < texture.length; i++){
			texture[i] = textureList.get(i);
		}
		vetex = new float[3 * mSize];
		for(int i = 0; i< vetex.length; i++){
			vetex[i] = vetexList.get(i);
		}
	}
}
