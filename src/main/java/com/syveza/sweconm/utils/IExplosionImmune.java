package com.syveza.sweconm.utils;

/**
 * Marker for objects that are immune to explosions.
 */
public interface IExplosionImmune {
}
