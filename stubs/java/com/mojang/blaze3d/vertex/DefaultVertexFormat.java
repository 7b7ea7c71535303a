// Stand-in for blaze3d's DefaultVertexFormat (com.mojang.blaze3d.vertex.DefaultVertexFormat): written from the mod's call sites.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat POSITION_COLOR_NORMAL = new VertexFormat();
}
