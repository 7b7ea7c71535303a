package com.syveza.sweconm.utils;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Helpers for block shapes that turn with a horizontal facing.
 */
public final class ShapeHelper {

    private ShapeHelper() {
    }

    /**
     * Maps each horizontal direction to the base shape turned to face it. The base shape is the
     * NORTH orientation; EAST, SOUTH and WEST are it turned clockwise seen from above, 90 degrees
     * at a time.
     */
    public static Map<Direction, VoxelShape> createDirectionalMap(VoxelShape base) {
        // Only the four horizontal keys are filled, so looking up UP or DOWN returns null.
        Map<Direction, VoxelShape> map = new EnumMap<>(Direction.class);
        VoxelShape shape = base;
        for (Direction direction : new Direction[] {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST}) {
            map.put(direction, shape);
            shape = rotateClockwise(shape);
        }
        return map;
    }

    /**
     * Turns a shape 90 degrees clockwise about the block's vertical centre line, so a point at
     * (x, z) goes to (1 - z, x).
     */
    private static VoxelShape rotateClockwise(VoxelShape shape) {
        VoxelShape rotated = Shapes.empty();
        for (AABB box : shape.toAabbs()) {
            // Coordinates are block units from 0 to 1. For example, a box spanning x 0 to 0.25 and
            // z 0 to 0.5 becomes x 0.5 to 1 and z 0 to 0.25. Boxes are merged again one by one.
            rotated = Shapes.or(rotated, Shapes.box(1 - box.maxZ, box.minY, box.minX, 1 - box.minZ, box.maxY, box.maxX));
        }
        return rotated;
    }

    /**
     * Returns the index of the shape at pos that the player's view ray hits first, within the
     * player's block reach, or -1 when it hits none. On equal distance the later shape wins, so a
     * part listed after an enclosing shape is chosen where they touch.
     */
    public static int clipShapes(Player player, BlockPos pos, VoxelShape[] shapes) {
        Vec3 start = player.getEyePosition();
        // The ray is as long as the block reach, so faces farther away are never hit.
        Vec3 end = start.add(player.getViewVector(1.0F).scale(player.blockInteractionRange()));

        int nearest = -1;
        double nearestDistance = Double.MAX_VALUE;
        for (int i = 0; i < shapes.length; i++) {
            // A null result means this shape is not hit along the ray.
            BlockHitResult hit = shapes[i].clip(start, end, pos);
            if (hit == null) continue;
            // Squared distance keeps the same order without a square root. An empty array returns
            // -1.
            double distance = hit.getLocation().distanceToSqr(start);
            if (distance <= nearestDistance) {
                nearest = i;
                nearestDistance = distance;
            }
        }
        return nearest;
    }
}
