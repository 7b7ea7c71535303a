// Stand-in for DataFixerUpper's App (com.mojang.datafixers.kinds.App): written from the mod's call sites.
package com.mojang.datafixers.kinds;

public interface App<F extends K1, A> {
}
