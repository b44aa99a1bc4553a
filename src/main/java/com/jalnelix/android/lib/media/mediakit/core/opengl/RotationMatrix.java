/*
 * Holds fixed texture-coordinate matrices for quarter turns and copies the one matching a rotation
 * into a caller's 4×4 array.
 */
package com.jalnelix.android.lib.media.mediakit.core.opengl;

import android.opengl.Matrix;

import com.jalnelix.android.lib.media.mediakit.util.MatrixUtils;

/**
 * 指定纹理渲染的角度
 */
public class RotationMatrix {
    private static final float[] identityMatrix = MatrixUtils.createIdentityMatrix();
    private static final float[] rotate270Matrix = MatrixUtils.createIdentityMatrix();
    private static final float[] rotate180Matrix = MatrixUtils.createIdentityMatrix();
    private static final float[] rotate90Matrix = MatrixUtils.createIdentityMatrix();

    static {
        // Each turn is followed by a translation that brings the unit square back onto itself. For
        // the 90-degree matrix, (x, y) is moved to (x, y − 1) and then turned to (1 − y, x), so
        // (0, 0) lands on (1, 0).
        Matrix.rotateM(rotate270Matrix, 0, 270, 0, 0, 1);
        Matrix.translateM(rotate270Matrix, 0, -1.0f, 0.0f, 0.0f);

        Matrix.rotateM(rotate180Matrix, 0, 180, 0, 0, 1);
        Matrix.translateM(rotate180Matrix, 0, -1.0f, -1.0f, 0.0f);

        Matrix.rotateM(rotate90Matrix, 0, 90, 0, 0, 1);
        Matrix.translateM(rotate90Matrix, 0, 0.0f, -1.0f, 0.0f);
    }

    public static void copyRotation(int rotation, float[] result){
        if ((result != null) && (result.length == 16)) {
            float[] matrix = identityMatrix;
            // Input 90 selects the 270-degree matrix and 270 selects the 90-degree one. Any other
            // value, such as 45, copies the identity, and a null array or one not of length 16 is
            // left unchanged.
            if (rotation == 90) {
                matrix = rotate270Matrix;
            } else if (rotation == 180) {
                matrix = rotate180Matrix;
            } else if (rotation == 270) {
                matrix = rotate90Matrix;
            }
            System.arraycopy(matrix, 0, result, 0, result.length);
        }
    }
}
