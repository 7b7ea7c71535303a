// Stand-in for Brigadier's Message (com.mojang.brigadier.Message): written from the mod's call sites.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
