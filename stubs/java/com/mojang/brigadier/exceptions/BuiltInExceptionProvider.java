// Stand-in for Brigadier's BuiltInExceptionProvider (com.mojang.brigadier.exceptions.BuiltInExceptionProvider): written from the mod's call sites.
package com.mojang.brigadier.exceptions;

/**
 * Declares only part of Brigadier's provider; the float, double and boolean methods and several
 * reader and dispatcher methods are absent.
 */
public interface BuiltInExceptionProvider {
    Dynamic2CommandExceptionType integerTooLow();

    Dynamic2CommandExceptionType integerTooHigh();

    Dynamic2CommandExceptionType longTooLow();

    Dynamic2CommandExceptionType longTooHigh();

    DynamicCommandExceptionType literalIncorrect();

    SimpleCommandExceptionType readerExpectedEndOfQuote();

    DynamicCommandExceptionType readerInvalidEscape();

    DynamicCommandExceptionType readerInvalidInt();

    SimpleCommandExceptionType readerExpectedInt();

    DynamicCommandExceptionType readerInvalidLong();

    SimpleCommandExceptionType readerExpectedLong();

    SimpleCommandExceptionType dispatcherUnknownCommand();

    SimpleCommandExceptionType dispatcherUnknownArgument();

    SimpleCommandExceptionType dispatcherExpectedArgumentSeparator();

    DynamicCommandExceptionType dispatcherParseException();
}
