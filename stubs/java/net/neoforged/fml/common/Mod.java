// Stand-in for FML's @Mod (net.neoforged.fml.common.Mod): written from the mod's call sites.
package net.neoforged.fml.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Mod {
    String value();
}
