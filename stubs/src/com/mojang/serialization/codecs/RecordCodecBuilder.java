// Stand-in for the host's class, written from the mod's calls.
package com.mojang.serialization.codecs;

public class RecordCodecBuilder {
}
