package com.jalnelix.android.lib.media.mediakit.core.render;

import android.opengl.GLES20;

/**
 * Applies a ColorStyle: brightness, contrast around mid-grey, then saturation.
 */
class ColorFilter extends GlFilterDrawer<ColorStyle> {
    private int brightnessLocation;
    private int contrastLocation;
    private int saturationLocation;

    public ColorFilter() {
        setFragmentShader("precision mediump float;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float iOpacity;\n" +
                "uniform float iBrightness;\n" +
                "uniform float iContrast;\n" +
                "uniform float iSaturation;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    vec3 rgb = color.rgb + vec3(iBrightness);\n" +
                "    rgb = (rgb - vec3(0.5)) * iContrast + vec3(0.5);\n" +
                "    float grey = dot(rgb, vec3(0.2125, 0.7154, 0.0721));\n" +
                "    rgb = mix(vec3(grey), rgb, iSaturation);\n" +
                "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a * iOpacity);\n" +
                "}");
    }

    @Override
    protected void onDrawItem(ColorStyle style, int width, int height, int mediaWidth, int mediaHeight) {
        super.onDrawItem(style, width, height, mediaWidth, mediaHeight);
        GLES20.glUniform1f(brightnessLocation, style.getBrightness());
        GLES20.glUniform1f(contrastLocation, style.getContrast());
        GLES20.glUniform1f(saturationLocation, style.getSaturation());
    }

    @Override
    protected void loadLocations(int program) {
        super.loadLocations(program);
        brightnessLocation = GLES20.glGetUniformLocation(program, "iBrightness");
        contrastLocation = GLES20.glGetUniformLocation(program, "iContrast");
        saturationLocation = GLES20.glGetUniformLocation(program, "iSaturation");
    }
}
