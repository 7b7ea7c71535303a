// Stand-in for Brigadier's ImmutableStringReader (com.mojang.brigadier.ImmutableStringReader): written from the mod's call sites.
package com.mojang.brigadier;

public interface ImmutableStringReader {
    String getString();

    int getTotalLength();

    int getCursor();

    String getRemaining();

    boolean canRead(int length);

    boolean canRead();

    char peek();
}
