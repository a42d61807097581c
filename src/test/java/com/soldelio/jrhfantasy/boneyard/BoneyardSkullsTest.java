package com.soldelio.jrhfantasy.boneyard;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.JrhFantasy;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import org.junit.jupiter.api.Test;

class BoneyardSkullsTest {
    @Test
    void probe() {
        ServerLevel fantasy = HostFixture.server().getLevel(JrhFantasy.FANTASY_LEVEL);
        long t0 = System.nanoTime();
        java.util.Map<String, Integer> seen = new java.util.TreeMap<>();
        BlockPos found = null;
        for (int i = 0; i < 4000; i++) {
            int x = (i % 64) * 256 - 8192, z = (i / 64) * 256 - 8192;
            var b = fantasy.getBiome(new BlockPos(x, 64, z));
            seen.merge(b.unwrapKey().map(k -> k.identifier().getPath()).orElse("?"), 1, Integer::sum);
            if (found == null && b.is(BoneyardSkulls.BONEYARD)) found = new BlockPos(x, 64, z);
        }
        System.out.println("PROBE " + (System.nanoTime() - t0) / 1e6 + " ms found " + found + " " + seen);
    }
}
