/*
 * Blends a second "overlay" texture with the filter's main input in a fragment shader that picks
 * one of several blend formulas per draw. The overlay comes either from a frame handed in through
 * setOverlayFrame or from an image file decoded by setEffect into a frame the filter owns. On each
 * draw, onDrawItem binds that overlay to texture unit 1, uploads its size, the blend mode and the
 * overlay coordinate matrix, and feeds the second coordinate attribute from textureCoordBuffer.
 * loadLocations must run on the linked program before drawing, because onDrawItem writes to the
 * locations it stores.
 */
package com.jalnelix.android.lib.media.mediakit.core.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.jalnelix.android.lib.media.mediakit.core.decode.TextureFrame;
import com.jalnelix.android.lib.media.mediakit.core.opengl.GlFilter;
import com.jalnelix.android.lib.media.mediakit.core.opengl.GlTexture;
import com.jalnelix.android.lib.media.mediakit.util.GlUtils;
import com.jalnelix.android.lib.media.mediakit.util.MatrixUtils;

import java.nio.FloatBuffer;

public class BlendFilter extends GlFilterDrawer<ImageParams> {
    private int texture2Location;
    private int textureSize2Location;
    private int texCoord2Location;
    /**
     * Created with room for eight floats, which is four (s, t) pairs, before the constructor body
     * runs, so the constructor's setTextureCoords call fills this buffer rather than allocating a
     * new one.
     */
    private FloatBuffer textureCoordBuffer = GlUtils.createFloatBuffer(8);
    private int blendModeLocation;
    private int overlayLocation;
    private int matrixLocation;
    /**
     * Stays the identity matrix and is uploaded as tMatrix2 on each draw, so overlay coordinates
     * reach the fragment shader unchanged.
     */
    protected final float[] mvpMatrix;
    /**
     * Frame whose texture is sampled as the overlay; it points either at a caller's frame or at
     * loadedOverlay.
     */
    private TextureFrame source;
    /**
     * Obtained on the first successful decode and then reused for later decodes, so repeated
     * setEffect calls upload into one texture.
     */
    private TextureFrame loadedOverlay;

    public BlendFilter() {

        // pMatrix places the vertex, while tMatrix and tMatrix2 transform the base and overlay
        // coordinate sets separately.
        String vertexShader = "precision mediump float;\n" +
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "attribute vec4 inputTextureCoordinate2;\n" +
                "uniform mat4 pMatrix;\n" +
                "uniform mat4 tMatrix;\n" +
                "uniform mat4 tMatrix2;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinate2;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = pMatrix*position;\n" +
                "    textureCoordinate = (tMatrix*inputTextureCoordinate).xy;\n" +
                "    textureCoordinate2 = (tMatrix2*inputTextureCoordinate2).xy;\n" +
                "}";

        setVertexShader(vertexShader);

        // Mode 0 premultiplies both colours, puts the overlay over the base, then divides by
        // alpha; overlay (1,0,0,0.5) over base (0,0,1,1) gives (0.5,0,0,0.5) + 0.5*(0,0,1,1) =
        // (0.5,0,0.5,1). Modes 2 to 10 work on unpremultiplied values, and any other mode falls
        // back to an even mix. The result alpha is scaled by iOpacity, and when iHasOverlay is 0
        // the overlay sample is output as it is.
        String fragmentShader = "\n" +
                "precision mediump float;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "varying highp vec2 textureCoordinate2;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "uniform vec2 inputTextureSize;\n" +
                "uniform vec2 inputTextureSize2;\n" +
                "\n" +
                "uniform float iBlendMode;\n" +
                "uniform float iHasOverlay;\n" +
                "uniform vec2 iResolution;\n" +
                "uniform float iTime;\n" +
                "uniform float iDuration;\n" +
                "uniform float iOpacity;\n" +
                "\n" +
                "void main()\n" +
                "{    \n" +
                "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    lowp vec4 textureColor2 = texture2D(inputImageTexture2, textureCoordinate2);\n" +
                "    if (iHasOverlay == 0.0) {\n" +
                "        gl_FragColor = textureColor2;\n" +
                "        return;\n" +
                "    }\n" +
                "    \n" +
                "    vec4 lastColor = vec4(.0);\n" +
                "    if (iBlendMode == 0.0) {\n" +
                "        textureColor2.rgb = textureColor2.rgb*textureColor2.a;\n" +
                "        textureColor.rgb = textureColor.rgb*textureColor.a;\n" +
                "        lastColor = textureColor2+(1.0-textureColor2.a)*textureColor;\n" +
                "    if(lastColor.a>0.0){\n" +
                "    lastColor.rgb/=lastColor.a;\n" +
                "    }\n" +
                "    }\n" +
                "    else if (iBlendMode == 1.0) {\n" +
                "        lastColor = vec4(textureColor2.rgb, textureColor2.a);\n" +
                "    }\n" +
                "    else if (iBlendMode == 2.0) {\n" +
                "        // Add\n" +
                "        lastColor = textureColor + textureColor2;\n" +
                "    }\n" +
                "    else if (iBlendMode == 3.0) {\n" +
                "        // Subtract\n" +
                "        lastColor = textureColor - textureColor2;\n" +
                "    }\n" +
                "    else if (iBlendMode == 4.0) {\n" +
                "        // Multiply\n" +
                "        lastColor = textureColor * textureColor2;\n" +
                "    }\n" +
                "    else if (iBlendMode == 5.0) {\n" +
                "        // Divide\n" +
                "        lastColor = textureColor / textureColor2;\n" +
                "    }\n" +
                "    else if (iBlendMode == 6.0) {\n" +
                "        lastColor = mix(textureColor , textureColor2, 0.5);\n" +
                "    }\n" +
                "    else if (iBlendMode == 7.0) {\n" +
                "        lastColor = textureColor * textureColor2.a + textureColor2;\n" +
                "    }\n" +
                "    else if (iBlendMode == 8.0) {\n" +
                "        lastColor = textureColor * (1.0 - textureColor2.a) + textureColor2;\n" +
                "    }\n" +
                "    else if (iBlendMode == 9.0) {\n" +
                "        lastColor = textureColor * textureColor2.a;\n" +
                "    }\n" +
                "    else if (iBlendMode == 10.0) {\n" +
                "        lastColor = textureColor * (1.0 - textureColor2.a);\n" +
                "    } else {\n" +
                "        lastColor = mix(textureColor, textureColor2, 0.5);\n" +
                "    }\n" +
                "    lastColor.a = lastColor.a*iOpacity;\n" +
                "    gl_FragColor = vec4(lastColor.rgb, lastColor.a);\n" +
                "}\n";

        setFragmentShader(fragmentShader);

        // Loads the default coordinates so the second attribute has data before any caller sets
        // its own.
        setTextureCoords(GlFilter.defaultProgram);

        mvpMatrix = MatrixUtils.createIdentityMatrix();
    }

    @Override
    protected void onDrawItem(ImageParams params, int frameIndex, int width, int height, int maxHeight) {
        super.onDrawItem(params, frameIndex, width, height, maxHeight);
        // Unit 1 keeps the overlay apart from the main input, and it is still the active unit when
        // this method returns.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);

        final GlTexture texture = source == null ? null : source.getTexture();
        // w and h stay 0 when there is no usable overlay, so inputTextureSize2 becomes (0, 0).
        int w = 0, h = 0;
        if (texture != null && !texture.isDestroyed()) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getTextureId());
            w = texture.getWidth();
            h = texture.getHeight();
        } else {
            // Binding 0 keeps a destroyed or absent overlay's texture id from being sampled.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }

        // Points the inputImageTexture2 sampler at unit 1, the unit that was made active above.
        GLES20.glUniform1i(texture2Location, 1);
        // A location of -1 means the linked program has no such attribute, so enabling it is
        // skipped.
        if (texCoord2Location >= 0) {
            GLES20.glEnableVertexAttribArray(texCoord2Location);
            GLES20.glVertexAttribPointer(texCoord2Location, 2, GLES20.GL_FLOAT, false, 0, textureCoordBuffer);
        }

        GLES20.glUniform2f(textureSize2Location, w, h);
        // The params' frame index is passed as the blend mode; for example, 4 selects multiply in
        // the shader.
        GLES20.glUniform1f(blendModeLocation, params.getFrameIndex());
        GLES20.glUniform1f(overlayLocation, 1.0f);

        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, mvpMatrix, 0);
    }

    @Override
    protected void loadLocations(int program) {
        super.loadLocations(program);
        texture2Location = GLES20.glGetUniformLocation(program, "inputImageTexture2");
        blendModeLocation = GLES20.glGetUniformLocation(program, "iBlendMode");
        overlayLocation = GLES20.glGetUniformLocation(program, "iHasOverlay");
        textureSize2Location = GLES20.glGetUniformLocation(program, "inputTextureSize2");
        texCoord2Location = GLES20.glGetAttribLocation(program, "inputTextureCoordinate2");
        matrixLocation = GLES20.glGetUniformLocation(program, "tMatrix2");
    }

    /**
     * A null array leaves the current coordinates in place, and the buffer is only reallocated
     * when the array is longer than its capacity.
     */
    public void setTextureCoords(float[] array) {
        if (array == null) {
            return;
        }
        if (textureCoordBuffer == null || textureCoordBuffer.capacity() < array.length) {
            textureCoordBuffer = GlUtils.createFloatBuffer(array.length);
        }
        // The first clear makes put start at index 0, and the second rewinds to index 0 so
        // glVertexAttribPointer reads from the first float.
        textureCoordBuffer.clear();
        textureCoordBuffer.put(array);
        textureCoordBuffer.clear();
    }

    @Override
    public void setEffect(ImageParams item) {
        super.setEffect(item);
        if (item != null) {
            if (item.isFlipped()) {
                // A non-empty URL wins over the path; ImageParams setters clear one field of each
                // pair when the other is set.
                if (!TextUtils.isEmpty(item.getImageUrl())) {
                    loadImageUrl(item.getImageUrl());
                } else {
                    loadImagePath(item.getImagePath());
                }
                // The asset is loaded after the image and decodes into the same loadedOverlay, so
                // a successful asset decode replaces the image's pixels.
                if (!TextUtils.isEmpty(item.getAssetUrl())) {
                    loadAssetUrl(item.getAssetUrl());
                } else {
                    loadAssetPath(item.getAssetPath());
                }
            }
        }
    }

    /**
     * Decodes a local image into this filter's own overlay frame and uses it as the overlay.
     */
    private void loadImagePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // An empty path or a failed decode returns early, leaving source and the uploaded texture
        // as they were.
        if (bitmap == null) {
            return;
        }
        if (loadedOverlay == null) {
            loadedOverlay = TextureFrame.obtain();
        }
        loadedOverlay.getTexture().uploadBitmap(bitmap);
        // The bitmap is recycled right after the upload call.
        bitmap.recycle();
        source = loadedOverlay;
    }

    /**
     * Only local (file) URLs are read; the GL thread does not fetch from the network.
     */
    private void loadImageUrl(String url) {
        // Only the path part of the parsed URI is used, and scheme and authority are dropped; a
        // null path ends in the empty check in loadImagePath.
        loadImagePath(Uri.parse(url).getPath());
    }

    private void loadAssetPath(String path) {
        loadImagePath(path);
    }

    private void loadAssetUrl(String url) {
        loadImageUrl(url);
    }

    /**
     * Replaces the overlay without touching loadedOverlay; a later flipped setEffect with a
     * decodable image points source back at loadedOverlay.
     */
    public void setOverlayFrame(TextureFrame source) {
        this.source = source;
    }
}
