/*
 * 4x4 float matrix stored column-major in a 16-element array, so row i, column j is m[i + j*4] and
 * the translation sits in m[12..14]. It starts as the identity, takes a rotation and a translation
 * written into it, maps points (with translation) and directions (without) to Vector3Df, and can
 * be inverted by cofactor expansion.
 */
package com.baidu.hmisdk;

class Matrix4 {

    /**
     * @brief M matrix
     */
    private float[] m;

    /**
     * @brief constructor
     */
    public Matrix4() {
        // Every other entry defaults to zero, so these four ones make the identity.
        m = new float[16];
        m[0] = 1;
        m[5] = 1;
        m[10] = 1;
        m[15] = 1;
    }

    /**
     * The determinant is expanded along the first stored column m[0..3]. Each entry of the new
     * matrix is a cofactor times the reciprocal of that determinant.
     */
    Matrix4 getInverse() {

        float det0 = m[10] * m[15] - m[11] * m[14];
        float det1 = m[9] * m[15] - m[11] * m[13];
        float det2 = m[9] * m[14] - m[10] * m[13];
        float det3 = m[8] * m[15] - m[11] * m[12];
        float det4 = m[8] * m[14] - m[10] * m[12];
        float det5 = m[8] * m[13] - m[9] * m[12];

        float cofactor00 = +(m[5] * det0 - m[6] * det1 + m[7] * det2);
        float cofactor01 = -(m[4] * det0 - m[6] * det3 + m[7] * det4);
        float cofactor02 = +(m[4] * det1 - m[5] * det3 + m[7] * det5);
        float cofactor03 = -(m[4] * det2 - m[5] * det4 + m[6] * det5);

        float det = m[0] * cofactor00 + m[1] * cofactor01 +
                m[2] * cofactor02 + m[3] * cofactor03;

        // Float.MIN_VALUE is the smallest positive float, so this branch runs only when det is
        // exactly zero. It then writes ones on this matrix's own diagonal, keeps its other
        // entries, and returns this object instead of a new one.
        if (Math.abs(det - .0f) < Float.MIN_VALUE) {
            m[0] = 1;
            m[5] = 1;
            m[10] = 1;
            m[15] = 1;
            return this;
        }

        // The reciprocal is computed once and multiplied into all sixteen entries.
        float inv_det = 1.0f / det;

        Matrix4 resultTMatrix = new Matrix4();

        resultTMatrix.setM(0, cofactor00 * inv_det);
        resultTMatrix.setM(4, cofactor01 * inv_det);
        resultTMatrix.setM(8, cofactor02 * inv_det);
        resultTMatrix.setM(12, cofactor03 * inv_det);

        resultTMatrix.setM(1, -(m[1] * det0 - m[2] * det1 + m[3] * det2) * inv_det);
        resultTMatrix.setM(5, (m[0] * det0 - m[2] * det3 + m[3] * det4) * inv_det);
        resultTMatrix.setM(9, -(m[0] * det1 - m[1] * det3 + m[3] * det5) * inv_det);
        resultTMatrix.setM(13, (m[0] * det2 - m[1] * det4 + m[2] * det5) * inv_det);

        det0 = m[2] * m[7] - m[3] * m[6];
        det1 = m[1] * m[7] - m[3] * m[5];
        det2 = m[1] * m[6] - m[2] * m[5];
        det3 = m[0] * m[7] - m[3] * m[4];
        det4 = m[0] * m[6] - m[2] * m[4];
        det5 = m[0] * m[5] - m[1] * m[4];

        resultTMatrix.setM(2, (m[13] * det0 - m[14] * det1 + m[15] * det2) * inv_det);
        resultTMatrix.setM(6, -(m[12] * det0 - m[14] * det3 + m[15] * det4) * inv_det);
        resultTMatrix.setM(10, (m[12] * det1 - m[13] * det3 + m[15] * det5) * inv_det);
        resultTMatrix.setM(14, -(m[12] * det2 - m[13] * det4 + m[14] * det5) * inv_det);

        det0 = m[2] * m[7] - m[3] * m[6];
        det1 = m[1] * m[7] - m[3] * m[5];
        det2 = m[1] * m[6] - m[2] * m[5];
        det3 = m[0] * m[7] - m[3] * m[4];
        det4 = m[0] * m[6] - m[2] * m[4];
        det5 = m[0] * m[5] - m[1] * m[4];

        resultTMatrix.setM(3, -(m[9] * det0 - m[10] * det1 + m[11] * det2) * inv_det);
        resultTMatrix.setM(7, (m[8] * det0 - m[10] * det3 + m[11] * det4) * inv_det);
        resultTMatrix.setM(11, -(m[8] * det1 - m[9] * det3 + m[11] * det5) * inv_det);
        resultTMatrix.setM(15, (m[8] * det2 - m[9] * det4 + m[10] * det5) * inv_det);

        return resultTMatrix;
    }


    /**
     * Writes only the upper-left 3x3 block from angles in radians about x, y and z, leaving the
     * translation and the last row as they were. Example: all angles 0 give cos 1 and sin 0, so
     * the block becomes the identity.
     */
    public Matrix4 setInverseRotationRadians(double x, double y, double z) {
        float cr = (float) Math.cos(x);
        float sr = (float) Math.sin(x);
        float cp = (float) Math.cos(y);
        float sp = (float) Math.sin(y);
        float cy = (float) Math.cos(z);
        float sy = (float) Math.sin(z);

        m[0] = (cp * cy);
        m[1] = (cp * sy);
        m[2] = (-sp);

        float srsp = sr * sp;
        float crsp = cr * sp;

        m[4] = (srsp * cy - cr * sy);
        m[5] = (srsp * sy + cr * cy);
        m[6] = (sr * cp);

        m[8] = (crsp * cy + sr * sy);
        m[9] = (crsp * sy - sr * cy);
        m[10] = (cr * cp);

        return this;
    }

    /**
     * Expects i and j in 0..3, with i the row and j the column of the column-major array.
     */
    public float getM(int i, int j) {
        return m[i + j * 4];
    }

    /**
     * Takes a flat index 0..15. An index outside that range leaves the matrix unchanged and fails
     * only when Java assertions are enabled.
     */
    public void setM(int i, float val) {
        if (i < 16 && i >= 0) {
            m[i] = val;
        } else {
            assert (false);
        }
    }

    /**
     * Only the translation column changes, so this can be combined with a rotation set before or
     * after it.
     */
    public Matrix4 setTranslation(float x, float y, float z) {
        setM(12, x);
        setM(13, y);
        setM(14, z);
        return this;
    }

    /**
     * Multiplies (x, y, z, 1) by the matrix, so the translation is added; the fourth row is
     * ignored, so there is no perspective divide.
     */
    public Vector3Df transformPoint(float x, float y, float z) {
        Vector3Df result = new Vector3Df();
        result.x = m[0] * x + m[4] * y + m[8] * z + m[12];
        result.y = m[1] * x + m[5] * y + m[9] * z + m[13];
        result.z = m[2] * x + m[6] * y + m[10] * z + m[14];
        return result;
    }

    /**
     * Same as transformPoint with w = 0: the 3x3 block applies and the translation does not.
     */
    public Vector3Df transformVector(float x, float y, float z) {
        Vector3Df result = new Vector3Df();
        result.x = m[0] * x + m[4] * y + m[8] * z;
        result.y = m[1] * x + m[5] * y + m[9] * z;
        result.z = m[2] * x + m[6] * y + m[10] * z;
        return result;
    }
}
