// Stand-in for the EasyAR SDK (cn.easyar): a 4x4 float matrix, row-major.
package cn.easyar;

public class Matrix44F {

    public float[] data = new float[16];
}
