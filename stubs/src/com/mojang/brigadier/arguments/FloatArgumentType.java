// Stand-in for the host's class, written from the mod's calls.
package com.mojang.brigadier.arguments;

public class FloatArgumentType {
}
