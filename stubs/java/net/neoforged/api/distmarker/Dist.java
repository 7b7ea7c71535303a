// Stand-in for NeoForge's Dist (net.neoforged.api.distmarker.Dist): written from the mod's call sites.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
