// Stand-in for Minecraft's AABB (net.minecraft.world.phys.AABB): written from the mod's call sites.
package net.minecraft.world.phys;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class AABB {
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    public AABB(BlockPos pos) {
        this(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
    }

    public AABB move(double dx, double dy, double dz) {
        return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz);
    }

    public AABB minmax(AABB o) {
        return new AABB(Math.min(minX, o.minX), Math.min(minY, o.minY), Math.min(minZ, o.minZ),
                Math.max(maxX, o.maxX), Math.max(maxY, o.maxY), Math.max(maxZ, o.maxZ));
    }

    public boolean contains(double x, double y, double z) {
        return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ;
    }

    public boolean contains(Vec3 v) {
        return contains(v.x, v.y, v.z);
    }

    // The nearest entry of the segment into any of the boxes (moved to pos), or null.
    @Nullable
    public static BlockHitResult clip(Iterable<AABB> boxes, Vec3 from, Vec3 to, BlockPos pos) {
        double bestT = Double.MAX_VALUE;
        Direction bestFace = null;
        double[] o = {from.x, from.y, from.z};
        double[] d = {to.x - from.x, to.y - from.y, to.z - from.z};
        Direction[][] faces = {{Direction.WEST, Direction.EAST}, {Direction.DOWN, Direction.UP}, {Direction.NORTH, Direction.SOUTH}};
        for (AABB b : boxes) {
            double[] lo = {b.minX + pos.getX(), b.minY + pos.getY(), b.minZ + pos.getZ()};
            double[] hi = {b.maxX + pos.getX(), b.maxY + pos.getY(), b.maxZ + pos.getZ()};
            double tMin = 0.0;
            double tMax = 1.0;
            Direction face = null;
            boolean hit = true;
            for (int a = 0; a < 3 && hit; a++) {
                if (Math.abs(d[a]) < 1.0E-7) {
                    hit = o[a] >= lo[a] && o[a] <= hi[a];
                    continue;
                }
                double t1 = (lo[a] - o[a]) / d[a];
                double t2 = (hi[a] - o[a]) / d[a];
                if (Math.min(t1, t2) > tMin) {
                    tMin = Math.min(t1, t2);
                    face = d[a] > 0 ? faces[a][0] : faces[a][1];
                }
                tMax = Math.min(tMax, Math.max(t1, t2));
                hit = tMin <= tMax;
            }
            if (hit && face != null && tMin < bestT) {
                bestT = tMin;
                bestFace = face;
            }
        }
        return bestFace == null ? null
                : new BlockHitResult(new Vec3(o[0] + d[0] * bestT, o[1] + d[1] * bestT, o[2] + d[2] * bestT), bestFace, pos, false);
    }

    @Override
    public boolean equals(Object o) {
        // The stub compares with ==, so 0.0 equals -0.0 and NaN never matches; Minecraft's AABB
        // compares with Double.compare.
        return this == o || (o instanceof AABB b && b.minX == minX && b.minY == minY && b.minZ == minZ
                && b.maxX == maxX && b.maxY == maxY && b.maxZ == maxZ);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(minX, minY, minZ, maxX, maxY, maxZ);
    }

    @Override
    public String toString() {
        return "AABB[" + minX + ", " + minY + ", " + minZ + "] -> [" + maxX + ", " + maxY + ", " + maxZ + "]";
    }
}
