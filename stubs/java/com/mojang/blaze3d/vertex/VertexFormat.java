// Stand-in for blaze3d's VertexFormat (com.mojang.blaze3d.vertex.VertexFormat): an empty shell.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode {
        LINES
    }
}
