// Stand-in for DataFixerUpper's K1 (com.mojang.datafixers.kinds.K1): written from the mod's call sites.
package com.mojang.datafixers.kinds;

public interface K1 {
}
