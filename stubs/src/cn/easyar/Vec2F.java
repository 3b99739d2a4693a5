// Stand-in for the EasyAR SDK (cn.easyar): a 2-float vector.
package cn.easyar;

public class Vec2F {

    public float[] data = new float[2];
}
