// Stand-in for FML's FMLEnvironment (net.neoforged.fml.loading.FMLEnvironment): the side the stand-in loader runs.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    /** Set by the stand-in loader: CLIENT when a headless client runs in the process. */
    public static Dist dist = Dist.DEDICATED_SERVER;
}
