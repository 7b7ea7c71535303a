// Stand-in for Minecraft's Util (net.minecraft.Util): written from the mod's call sites.
package net.minecraft;

import java.util.UUID;

public class Util {
    public static final UUID NIL_UUID = new UUID(0L, 0L);
}
