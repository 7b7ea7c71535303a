// Stand-in for blaze3d's VertexConsumer (com.mojang.blaze3d.vertex.VertexConsumer): no real rendering; Counting only counts vertices.
package com.mojang.blaze3d.vertex;

import org.joml.Vector3f;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(int red, int green, int blue, int alpha);

    VertexConsumer setNormal(float normalX, float normalY, float normalZ);

    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f v = pose.pose().transformPosition(x, y, z, new Vector3f());
        return addVertex(v.x(), v.y(), v.z());
    }

    default VertexConsumer setNormal(PoseStack.Pose pose, float normalX, float normalY, float normalZ) {
        Vector3f n = pose.normal().transform(normalX, normalY, normalZ, new Vector3f()).normalize();
        return setNormal(n.x(), n.y(), n.z());
    }

    default VertexConsumer setColor(float red, float green, float blue, float alpha) {
        return setColor((int) (red * 255), (int) (green * 255), (int) (blue * 255), (int) (alpha * 255));
    }

    /**
     * Counting exists only in this stub: it counts addVertex calls and drops all colours and
     * normals.
     */
    final class Counting implements VertexConsumer {
        public int vertices;

        public VertexConsumer addVertex(float x, float y, float z) {
            vertices++;
            return this;
        }

        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            return this;
        }

        public VertexConsumer setNormal(float normalX, float normalY, float normalZ) {
            return this;
        }
    }
}
