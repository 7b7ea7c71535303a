// Stand-in for Brigadier's CommandExceptionType (com.mojang.brigadier.exceptions.CommandExceptionType): written from the mod's call sites.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
