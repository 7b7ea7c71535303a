// Stand-in for FML's IConfigSpec (net.neoforged.fml.config.IConfigSpec): the type a mod registers as a config.
package net.neoforged.fml.config;

public interface IConfigSpec {
}
