// Stand-in for Brigadier's Dynamic3CommandExceptionType (com.mojang.brigadier.exceptions.Dynamic3CommandExceptionType): written from the mod's call sites.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class Dynamic3CommandExceptionType implements CommandExceptionType {
    private final Function function;

    public Dynamic3CommandExceptionType(Function function) {
        this.function = function;
    }

    public CommandSyntaxException create(Object a, Object b, Object c) {
        return new CommandSyntaxException(this, function.apply(a, b, c));
    }

    public interface Function {
        Message apply(Object a, Object b, Object c);
    }
}
