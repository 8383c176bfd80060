package com.telrovik.game.Shaders;

/**
 * SpriteBatch shader that paints every visible pixel red and keeps the texture's alpha; the cat is
 * drawn with it in running mode.
 */
public class RedPixelsShader {
    public static final String vertexShader = "attribute vec4 a_position;\n"
            + "attribute vec4 a_color;\n"
            + "attribute vec2 a_texCoord0;\n"
            + "uniform mat4 u_projTrans;\n"
            + "varying vec4 v_color;\n"
            + "varying vec2 v_texCoords;\n"
            + "void main() {\n"
            + "    v_color = a_color;\n"
            + "    v_texCoords = a_texCoord0;\n"
            + "    gl_Position = u_projTrans * a_position;\n"
            + "}\n";

    public static final String fragmentShader = "#ifdef GL_ES\n"
            + "precision mediump float;\n"
            + "#endif\n"
            + "varying vec4 v_color;\n"
            + "varying vec2 v_texCoords;\n"
            + "uniform sampler2D u_texture;\n"
            + "void main() {\n"
            + "    gl_FragColor = vec4(1.0, 0.0, 0.0, texture2D(u_texture, v_texCoords).a * v_color.a);\n"
            + "}\n";
}
