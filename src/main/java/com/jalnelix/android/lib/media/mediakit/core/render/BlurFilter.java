/*
 * Applies a one-dimensional Gaussian blur along one direction, using a weight table computed on
 * the CPU and uploaded as a uniform array. On each draw, onDrawItem clamps the radius from
 * BlurParams, rebuilds the weights only when the radius has changed, and uploads the radius + 1
 * weights the shader reads. It also uploads a per-step texture offset taken from the direction and
 * the target size. loadLocations must have filled the uniform locations before drawing.
 */
package com.jalnelix.android.lib.media.mediakit.core.render;

import android.opengl.GLES20;

import com.jalnelix.android.lib.media.mediakit.util.MathUtils2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

class BlurFilter extends GlFilterDrawer<BlurParams> {
    private final FloatBuffer weightsBuffer;
    private int directionOffsetLocation;
    private int weightsLocation;
    private int blurRadiusLocation;
    /**
     * 101 slots are the centre tap plus up to 100 taps on each side; this count sizes the shader's
     * array, weights, weightsFloat and weightsBuffer.
     */
    private final int maxRadius = 100 + 1;
    private final double[] weights = new double[maxRadius];
    private final float[] weightsFloat = new float[maxRadius];
    private int lastRadius;

    public BlurFilter() {
        String fragmentShader = "precision highp float;\n" +
                "varying  vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform  float weights[" + maxRadius + "];\n" +
                "uniform  vec2 directionOffset;\n" +
                "uniform  int blurRadius;\n" +
                "uniform vec2 inputTextureSize;\n" +
                "uniform vec2 iResolution;\n" +
                "uniform float iTime;\n" +
                "uniform float iDuration;\n" +
                "uniform float iOpacity;\n" +
                "\n" +
                "\n" +
                "\n" +
                "bool bound(vec2 uv){\n" +
                "    return all(greaterThanEqual(uv, vec2(0.0))) && all(lessThanEqual(uv, vec2(1.0)));\n" +
                "}\n" +
                "\n" +
                "bool validSize(vec2 uv){\n" +
                "    return all(greaterThan(inputTextureSize, vec2(0.0)));\n" +
                "}\n" +
                "void main() {\n" +
                "    if (!validSize(inputTextureSize) || !bound(textureCoordinate)){\n" +
                "        gl_FragColor  = vec4(0.0);\n" +
                "        return;\n" +
                "    }\n" +
                "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    if (blurRadius == 0){\n" +
                "        gl_FragColor = color;\n" +
                "    } else {\n" +
                "        vec3 sum = color.rgb*weights[0];\n" +
                "        for (int i = 1; i <= blurRadius; i++) {\n" +
                "            sum += texture2D(inputImageTexture, textureCoordinate+directionOffset*vec2(i, i)).rgb*weights[i];\n" +
                "            sum += texture2D(inputImageTexture, textureCoordinate-directionOffset*vec2(i, i)).rgb*weights[i];\n" +
                "        }\n" +
                "        gl_FragColor = vec4(sum, color.a);\n" +
                "    }\n" +
                "    gl_FragColor.a =gl_FragColor.a* iOpacity;\n" +
                "}";

        setFragmentShader(fragmentShader);

        // glUniform1fv needs a direct buffer in native byte order, at four bytes per float.
        weightsBuffer = ByteBuffer.allocateDirect(maxRadius * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    @Override
    protected void onDrawItem(BlurParams params, int frameIndex, int timestamp, int width, int height) {
        super.onDrawItem(params, frameIndex, timestamp, width, height);
        int radius = params.getRadius();
        // Caps the radius at 100 so radius + 1 never goes past the 101 slots in the buffer and the
        // shader array.
        radius = MathUtils2.clamp(radius, 0, 100);
        // lastRadius starts at 0, so a radius of 0 never triggers a rebuild; the shader copies the
        // pixel in that case and ignores the weights.
        if (radius != lastRadius) {
            lastRadius = radius;
            computeWeights(radius);
        }
        weightsBuffer.position(0);
        // Only radius + 1 floats are uploaded, for example 6 for radius 5; any slots above that
        // may still hold weights from a larger earlier radius.
        weightsBuffer.limit(radius + 1);
        GLES20.glUniform1fv(weightsLocation, radius + 1, weightsBuffer);

        GLES20.glUniform1i(this.blurRadiusLocation, radius);
        // The offset is one direction step in texture units; direction (1, 0) on a 720-wide target
        // gives (1/720, 0), which is one texel horizontally per tap.
        GLES20.glUniform2f(this.directionOffsetLocation, params.getDirectionX() * 1.0f / width, params.getDirectionY() * 1.0f / height);
    }

    private void computeWeights(int radius) {
        if (radius == 0) {
            return;
        }
        // Weights are normalised so that the centre plus both sides sum to 1; for radius 2, sigma
        // is 1.1 and the raw weights 1, 0.6615 and 0.1915 become 0.3695, 0.2445 and 0.0708, since
        // 0.3695 + 2*(0.2445 + 0.0708) ≈ 1.
        double sigma = 0.3f * (radius - 1) + 0.8f;
        double sum = 0;
        for (int i = 0; i <= radius; i++) {
            double w = 1.0f / Math.sqrt(2.0f * Math.PI) / sigma;
            weights[i] = w * Math.exp(-Math.pow(i, 2) / (2.0f * Math.pow(sigma, 2)));
            sum += weights[i];
        }
        // 对称，总和*2减去中间
        sum = sum * 2 - weights[0];
        for (int i = 0; i <= radius; i++) {
            weightsFloat[i] = (float) (weights[i] / sum); // 对每个权重归一化
        }
        // clear resets the limit that onDrawItem narrowed to radius + 1; without it, putting all
        // 101 floats would overflow the buffer.
        weightsBuffer.clear();
        weightsBuffer.put(weightsFloat);
    }

    @Override
    protected void loadLocations(int program) {
        super.loadLocations(program);
        directionOffsetLocation = GLES20.glGetUniformLocation(program, "directionOffset");
        weightsLocation = GLES20.glGetUniformLocation(program, "weights");
        blurRadiusLocation = GLES20.glGetUniformLocation(program, "blurRadius");
    }
}
