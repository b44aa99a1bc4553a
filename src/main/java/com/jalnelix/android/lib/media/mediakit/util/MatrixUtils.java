/*
 * Builds and combines 4x4 column-major float matrices for GL rendering through
 * android.opengl.Matrix. Precomputed matrices flip texture coordinates and rotate them within the
 * unit square; rotationMatrix gives plain rotations about the z axis; the ortho helpers scale a
 * quad to match content and surface aspect ratios. Helpers check for 16-element arrays and return
 * quietly when they are not. multiplyMatrices allows the result array to be one of its inputs
 * through a shared scratch matrix.
 */
package com.jalnelix.android.lib.media.mediakit.util;

import android.opengl.Matrix;

import com.jalnelix.android.lib.media.mediakit.gpuimage.RotationType;

import java.util.Arrays;

public class MatrixUtils {

    private static final float[] identityMatrix = createIdentityMatrix();
    private static final float[] rotate90Matrix = createIdentityMatrix();
    private static final float[] rotate180Matrix = createIdentityMatrix();
    private static final float[] rotate270Matrix = createIdentityMatrix();

    /**
     * Shared scratch space for aliased multiplications; all access to it is synchronized on the
     * array itself.
     */
    private static float[] tempMatrix = new float[16];

    static {
        // scaleM and translateM post-multiply, so a point is translated first and scaled second:
        // (x, y) becomes (x, y - 1), then (x, 1 - y), a vertical flip within 0..1.
        Matrix.scaleM(identityMatrix, 0, 1.0f, -1.0f, 1.0f);
        Matrix.translateM(identityMatrix, 0, 0.0f, -1.0f, 0.0f);

        Matrix.scaleM(rotate90Matrix, 0, 1.0f, -1.0f, 1.0f);
        Matrix.translateM(rotate90Matrix, 0, 0.0f, -1.0f, 0.0f);
        // Rotating about the origin moves points out of the unit square, so each rotation is
        // wrapped in translations that bring the result back; traced, the 90 matrix sends (x, y)
        // to (1 - y, 1 - x), the 180 matrix to (1 - x, y), and the 270 matrix to (y, x).
        Matrix.rotateM(rotate90Matrix, 0, 90, 0.0f, 0.0f, 1.0f);
        Matrix.translateM(rotate90Matrix, 0, 0.0f, -1.0f, 0.0f);

        Matrix.scaleM(rotate180Matrix, 0, 1.0f, -1.0f, 1.0f);
        Matrix.translateM(rotate180Matrix, 0, 0.0f, -1.0f, 0.0f);
        Matrix.rotateM(rotate180Matrix, 0, 180, 0.0f, 0.0f, 1.0f);
        Matrix.translateM(rotate180Matrix, 0, -1.0f, -1.0f, 0.0f);

        Matrix.scaleM(rotate270Matrix, 0, 1.0f, -1.0f, 1.0f);
        Matrix.translateM(rotate270Matrix, 0, 0.0f, -1.0f, 0.0f);
        Matrix.rotateM(rotate270Matrix, 0, 270, 0.0f, 0.0f, 1.0f);
        Matrix.translateM(rotate270Matrix, 0, -1.0f, 0.0f, 0.0f);
    }

    public static float[] createIdentityMatrix() {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        return matrix;
    }

    public static void resetToIdentity(float[] matrix) {
        if (matrix == null || matrix.length != 16) {
            return;
        }
        Matrix.setIdentityM(matrix, 0);
    }

    public static void copyMatrix(float[] src, float[] dst) {
        if (src == null || src.length != 16 || dst == null || dst.length != 16) {
            return;
        }
        // Arrays.equals compares contents, so identical values, including the same array passed
        // twice, skip the copy.
        if (Arrays.equals(src, dst)) {
            return;
        }
        System.arraycopy(src, 0, dst, 0, 16);
    }

    public static float[] rotationMatrix(RotationType type) {
        int degress = 0;
        final float[] matrix = MatrixUtils.createIdentityMatrix();
        switch (type) {
            case ROTATION_TYPE_90:
                degress = 90;
                break;
            case ROTATION_TYPE_180:
                degress = 180;
                break;
            case ROTATION_TYPE_270:
                degress = 270;
                break;
            default:
                degress = 0;
                break;
        }
        // The rotation is about the origin in clip space, counter-clockwise for positive degrees,
        // with no translation back into the unit square; values other than 90, 180 and 270 give
        // the identity.
        Matrix.rotateM(matrix, 0, degress, 0.0f, 0.0f, 1.0f);
        return matrix;
    }

    /**
     * 设置满屏
     * */
    public static void setOrthoFit(
            float[] matrix, float width, float height, float surfaceWidth, float surfaceHeight) {
        if (!(height > 0.0f && width > 0.0f && surfaceWidth > 0.0f && surfaceHeight > 0.0f)) {
            return;
        }
        float surfaceRatio = surfaceWidth / surfaceHeight;
        float contentRatio = width / height;
        // Example: 1920x1080 content on a 1080x1920 surface gives ratios 1.778 and 0.5625; x spans
        // ±0.316, so x is scaled by about 3.16 and y is left unchanged.
        if (contentRatio > surfaceRatio) {
            Matrix.orthoM(matrix, 0, -surfaceRatio / contentRatio, surfaceRatio / contentRatio, -1, 1, -1, 1);
        } else {
            Matrix.orthoM(matrix, 0, -1, 1, -contentRatio / surfaceRatio, contentRatio / surfaceRatio, -1, 1);
        }
    }

    /**
     * 设置铺满
     * */
    public static void setOrthoFill(
            float[] matrix, float width, float height, float surfaceWidth, float surfaceHeight) {
        // Any non-positive size leaves the matrix untouched, so it keeps whatever values it held
        // before.
        if (!(height > 0.0f && width > 0.0f && surfaceWidth > 0.0f && surfaceHeight > 0.0f)) {
            return;
        }
        float surfaceRatio = surfaceWidth / surfaceHeight;
        float contentRatio = width / height;
        // With the same example, y spans ±3.16, so y is scaled by about 0.316 and x is left
        // unchanged, the opposite axis from setOrthoFit.
        if (contentRatio > surfaceRatio) {
            Matrix.orthoM(matrix, 0, -1, 1, -contentRatio / surfaceRatio, contentRatio / surfaceRatio, -1, 1);
        } else {
            Matrix.orthoM(matrix, 0, -surfaceRatio / contentRatio, surfaceRatio / contentRatio, -1, 1, -1, 1);
        }
    }

    /**
     * 矩阵是否有效
     * */
    public static boolean isValidMatrix(float[] matrix) {
        return matrix != null && matrix.length == 16;
    }

    /**
     * @param result 乘积结果保存矩阵
     * @param lhs 左矩阵
     * @param rhs 右矩阵
     * 由于result可能和lhs或rhs是同一个数组，所以通过tmp来实现遗传相乘
     * */
    public static boolean multiplyMatrices(float[] result, float[] lhs, float[] rhs) {
        if (!isValidMatrix(lhs) || !isValidMatrix(rhs) || !isValidMatrix(result)) {
            return false;
        }

        // multiplyMM gives undefined results when the output overlaps an input, so aliased calls
        // multiply into tempMatrix and copy back afterwards.
        boolean needTmp = result == lhs || result == rhs;
        if (!needTmp) {
            Matrix.multiplyMM(result, 0, lhs, 0, rhs, 0);
        } else {
            // The lock lets threads share tempMatrix without overwriting each other's products.
            synchronized (tempMatrix) {
                Matrix.multiplyMM(tempMatrix, 0, lhs, 0, rhs, 0);
                copyMatrix(tempMatrix, result);
            }
        }
        return true;
    }
}
