/*
 * Draws two stacked coloured boxes with OpenGL ES 2.0. It uses projection and pose matrices of the
 * cn.easyar types, with box sizes scaled from a target's width and height. The constructor must
 * run on a thread with a current GL context: it builds the shader program, looks up attribute and
 * uniform locations, and fills four buffers. Each render call refills the shared coordinate buffer
 * twice. It first draws a thin slab the size of the target in half-transparent colours, then a
 * smaller, taller box in opaque colours. dispose frees the GL objects only when the same EGL
 * context is current as at construction.
 */
package com.dortetec.controller.ar;

import android.opengl.GLES20;

import cn.easyar.Matrix44F;
import cn.easyar.Vec2F;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

public class BoxRenderer {
    /**
     * Remembered so dispose can tell whether the GL names created here belong to the context that
     * is current.
     */
    private EGLContext current_context = null;
    private int program_box;
    private int pos_coord_box;
    private int pos_color_box;
    private int pos_trans_box;
    private int pos_proj_box;
    private int vbo_coord_box;
    private int vbo_color_box;
    private int vbo_color_box_2;
    private int vbo_faces_box;
    private String box_vert = "uniform mat4 trans;\n" +
            "uniform mat4 proj;\n" +
            "attribute vec4 coord;\n" +
            "attribute vec4 color;\n" +
            "varying vec4 vcolor;\n" +
            "\n" +
            "void main(void)\n" +
            "{\n" +
            "    vcolor = color;\n" +
            "    gl_Position = proj*trans*coord;\n" +
            "}\n" +
            "\n";
    private String box_frag = "#ifdef GL_ES\n" +
            "precision highp float;\n" +
            "#endif\n" +
            "varying vec4 vcolor;\n" +
            "\n" +
            "void main(void)\n" +
            "{\n" +
            "    gl_FragColor = vcolor;\n" +
            "}\n" +
            "\n";

    public BoxRenderer() {
        // A GL context must be current here, since every GLES20 call below uses it.
        EGL10 egl = (EGL10) javax.microedition.khronos.egl.EGLContext.getEGL();
        current_context = egl.eglGetCurrentContext();

        //box shader
        program_box = GLES20.glCreateProgram();
        int vert = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        GLES20.glShaderSource(vert, box_vert);
        GLES20.glCompileShader(vert);
        int frag = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        GLES20.glShaderSource(frag, box_frag);
        GLES20.glCompileShader(frag);
        GLES20.glAttachShader(program_box, vert);
        GLES20.glAttachShader(program_box, frag);
        GLES20.glLinkProgram(program_box);
        // The program stays bound after construction, and render binds it again before drawing.
        GLES20.glUseProgram(program_box);
        // The shaders are only flagged for deletion and stay alive while attached to the linked
        // program.
        GLES20.glDeleteShader(vert);
        GLES20.glDeleteShader(frag);

        pos_coord_box = GLES20.glGetAttribLocation(program_box, "coord");
        pos_color_box = GLES20.glGetAttribLocation(program_box, "color");
        pos_trans_box = GLES20.glGetUniformLocation(program_box, "trans");
        pos_proj_box = GLES20.glGetUniformLocation(program_box, "proj");

        // Starts as a 1 × 1 × 0.01 slab, but render overwrites it each frame, hence
        // GL_DYNAMIC_DRAW.
        vbo_coord_box = generateOneBuffer();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo_coord_box);
        float[][] coord_3d_box = {{0.5f, 0.5f, 0.005f}, {0.5f, -0.5f, 0.005f}, {-0.5f, -0.5f, 0.005f}, {-0.5f, 0.5f, 0.005f}, {0.5f, 0.5f, -0.005f}, {0.5f, -0.5f, -0.005f}, {-0.5f, -0.5f, -0.005f}, {-0.5f, 0.5f, -0.005f}};
        FloatBuffer coord_3d_box_buffer = FloatBuffer.wrap(flatten(coord_3d_box));
        // The size is in bytes: 8 vertices × 3 floats × 4 bytes = 96.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, coord_3d_box_buffer.limit() * 4, coord_3d_box_buffer, GLES20.GL_DYNAMIC_DRAW);

        vbo_color_box = generateOneBuffer();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo_color_box);
        // One RGBA colour per vertex. An alpha of 128 makes this box about half transparent once
        // blending is on.
        int[][] colors = {{255, 0, 0, 128}, {0, 255, 0, 128}, {0, 0, 255, 128}, {0, 0, 0, 128}, {0, 255, 255, 128}, {255, 0, 255, 128}, {255, 255, 0, 128}, {255, 255, 255, 128}};
        // Each value becomes one byte. 255 is stored as the signed byte −1, and GL reads it back
        // as unsigned 255.
        ByteBuffer colors_buffer = ByteBuffer.wrap(byteArrayFromIntArray(flatten(colors)));
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, colors_buffer.limit(), colors_buffer, GLES20.GL_STATIC_DRAW);

        vbo_color_box_2 = generateOneBuffer();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo_color_box_2);
        // Alpha 255 makes the second box fully opaque.
        int[][] colors_2 = {{255, 0, 0, 255}, {255, 255, 0, 255}, {0, 255, 0, 255}, {255, 0, 255, 255}, {255, 0, 255, 255}, {255, 255, 255, 255}, {0, 255, 255, 255}, {255, 0, 255, 255}};
        ByteBuffer colors_buffer_2 = ByteBuffer.wrap(byteArrayFromIntArray(flatten(colors_2)));
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, colors_buffer_2.limit(), colors_buffer_2, GLES20.GL_STATIC_DRAW);

        vbo_faces_box = generateOneBuffer();
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, vbo_faces_box);
        // Six faces of four corner indices each. Vertices 0–3 form one end and 4–7 the other, and
        // each face is drawn as a triangle fan.
        short[][] faces_indices_array = {{0, 1, 5, 4}, {3, 7, 6, 2}, {0, 4, 7, 3}, {1, 2, 6, 5}, {0, 3, 2, 1}, {4, 5, 6, 7}};
        ShortBuffer faces_indices = ShortBuffer.wrap(flatten(faces_indices_array));
        // 24 shorts × 2 bytes = 48 bytes.
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, faces_indices.limit() * 2, faces_indices, GLES20.GL_STATIC_DRAW);
    }

    /**
     * Concatenates the rows in order, and rows may differ in length: {{1,2},{3}} gives {1,2,3}.
     */
    private float[] flatten(float[][] in) {
        int size = 0;
        for (int i = 0; i < in.length; i++) {
            size += in[i].length;
        }
        float[] out = new float[size];
        int at = 0;
        for (int i = 0; i < in.length; i++) {
            System.arraycopy(in[i], 0, out, at, in[i].length);
            at += in[i].length;
        }
        return out;
    }

    private int[] flatten(int[][] in) {
        int size = 0;
        for (int i = 0; i < in.length; i++) {
            size += in[i].length;
        }
        int[] out = new int[size];
        int at = 0;
        for (int i = 0; i < in.length; i++) {
            System.arraycopy(in[i], 0, out, at, in[i].length);
            at += in[i].length;
        }
        return out;
    }

    private short[] flatten(short[][] in) {
        int size = 0;
        for (int i = 0; i < in.length; i++) {
            size += in[i].length;
        }
        short[] out = new short[size];
        int at = 0;
        for (int i = 0; i < in.length; i++) {
            System.arraycopy(in[i], 0, out, at, in[i].length);
            at += in[i].length;
        }
        return out;
    }

    private byte[] flatten(byte[][] in) {
        int size = 0;
        for (int i = 0; i < in.length; i++) {
            size += in[i].length;
        }
        byte[] out = new byte[size];
        int at = 0;
        for (int i = 0; i < in.length; i++) {
            System.arraycopy(in[i], 0, out, at, in[i].length);
            at += in[i].length;
        }
        return out;
    }

    private byte[] byteArrayFromIntArray(int[] ints) {
        byte[] result = new byte[ints.length];
        for (int i = 0; i < ints.length; i++) {
            // Keeps only the low 8 bits, so values outside 0–255 wrap: 256 becomes 0 and 300
            // becomes 44.
            result[i] = (byte) (ints[i] & 0xff);
        }

        return result;
    }

    private int generateOneBuffer() {
        int[] buffer = {0};
        GLES20.glGenBuffers(1, buffer, 0);
        return buffer[0];
    }

    private void deleteOneBuffer(int buffer) {
        GLES20.glDeleteBuffers(1, new int[] {buffer}, 0);
    }

    /**
     * Transposes the 4×4 matrix: the value at index 4r+c moves to 4c+r (for example, tmp[12] ends
     * at index 3). The uniforms are uploaded with transpose false, so GL reads this array column
     * by column.
     */
    private static float[] getGLMatrix(Matrix44F mat) {
        float[] tmp = mat.data;
        return new float[] {tmp[0], tmp[4], tmp[8], tmp[12], tmp[1], tmp[5], tmp[9], tmp[13], tmp[2], tmp[6], tmp[10], tmp[14], tmp[3], tmp[7], tmp[11], tmp[15]};
    }

    public void dispose() {

        EGL10 egl = (EGL10) javax.microedition.khronos.egl.EGLContext.getEGL();
        javax.microedition.khronos.egl.EGLContext egl_context = egl.eglGetCurrentContext();

        // When another context is current, nothing is deleted, because these names were created in
        // the construction context.
        if (egl_context.equals(current_context)) {

            GLES20.glDeleteProgram(program_box);
            deleteOneBuffer(vbo_coord_box);
            deleteOneBuffer(vbo_color_box);
            deleteOneBuffer(vbo_color_box_2);
            deleteOneBuffer(vbo_faces_box);
        }
    }

    public void render(Matrix44F proj, Matrix44F trans, Vec2F size) {
        // The target size gives the width x and the height y.
        float x = size.data[0];
        float y = size.data[1];

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo_coord_box);
        // The first box covers the full x by y footprint and is x/2000 deep. For x = 1, y = 0.5
        // the corners are ±0.5, ±0.25 and the top is at 0.0005.
        float[][] coord_3d_box = {{x/2, y/2, x/1000/2}, {x/2, -y/2, x/1000/2}, {-x/2, -y/2, x/1000/2}, {-x/2, y/2, x/1000/2}, {x/2, y/2, 0.0f}, {x/2, -y/2, 0.0f}, {-x/2, -y/2, 0.0f}, {-x/2, y/2, 0.0f}};
        FloatBuffer coord_3d_box_buffer = FloatBuffer.wrap(flatten(coord_3d_box));
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, coord_3d_box_buffer.limit() * 4, coord_3d_box_buffer, GLES20.GL_DYNAMIC_DRAW);

        // Blending uses source alpha so the 128-alpha colours show through. Blending and depth
        // testing stay enabled after render returns.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glUseProgram(program_box);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo_coord_box);
        GLES20.glEnableVertexAttribArray(pos_coord_box);
        GLES20.glVertexAttribPointer(pos_coord_box, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo_color_box);
        GLES20.glEnableVertexAttribArray(pos_color_box);
        // Normalized true maps each byte from 0–255 to 0–1, so 128 becomes about 0.5.
        GLES20.glVertexAttribPointer(pos_color_box, 4, GLES20.GL_UNSIGNED_BYTE, true, 0, 0);
        // Both uniforms are set once and reused for the second box.
        GLES20.glUniformMatrix4fv(pos_trans_box, 1, false, getGLMatrix(trans), 0);
        GLES20.glUniformMatrix4fv(pos_proj_box, 1, false, getGLMatrix(proj), 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, vbo_faces_box);
        for (int i = 0; i < 6; i += 1) {
            // The offset is in bytes: face i starts at index 4i × 2 bytes = 8i, so face 5 starts
            // at 40.
            GLES20.glDrawElements(GLES20.GL_TRIANGLE_FAN, 4, GLES20.GL_UNSIGNED_SHORT, i * 4 * 2);
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo_coord_box);
        // The second box is half the footprint and x/4 tall. For x = 1, y = 0.5 it spans ±0.25,
        // ±0.125 and rises to 0.25.
        float[][] coord_3d_box_2 = {{x/4, y/4, x/4}, {x/4, -y/4, x/4}, {-x/4, -y/4, x/4}, {-x/4, y/4, x/4}, {x/4, y/4, 0.0f}, {x/4, -y/4, 0.0f}, {-x/4, -y/4, 0.0f}, {-x/4, y/4, 0.0f}};
        FloatBuffer coord_3d_box_buffer_2 = FloatBuffer.wrap(flatten(coord_3d_box_2));
        // This replaces the same buffer the first draw used, so the first box must already be
        // drawn by this point.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, coord_3d_box_buffer_2.limit() * 4, coord_3d_box_buffer_2, GLES20.GL_DYNAMIC_DRAW);
        GLES20.glEnableVertexAttribArray(pos_coord_box);
        // Points coord again at the refilled buffer before the second set of draws.
        GLES20.glVertexAttribPointer(pos_coord_box, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo_color_box_2);
        GLES20.glEnableVertexAttribArray(pos_color_box);
        GLES20.glVertexAttribPointer(pos_color_box, 4, GLES20.GL_UNSIGNED_BYTE, true, 0, 0);
        // The element buffer bound earlier still supplies the same six faces.
        for (int i = 0; i < 6; i += 1) {
            GLES20.glDrawElements(GLES20.GL_TRIANGLE_FAN, 4, GLES20.GL_UNSIGNED_SHORT, i * 4 * 2);
        }
    }
}
