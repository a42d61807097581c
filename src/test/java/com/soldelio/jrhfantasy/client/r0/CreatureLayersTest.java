/*
 * Finds CreatureLayers' layer builders by reflection, taking every public method that returns
 * LayerDefinition. It invokes each one as a static method with no arguments, bakes the result and
 * requires at least two parts.
 */
package com.soldelio.jrhfantasy.client.r0;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.builders.LayerDefinition;
import org.junit.jupiter.api.Test;

/** Every CreatureLayers geometry builds and bakes into a model with parts. */
class CreatureLayersTest {

    @Test
    void everyLayerBuildsAndBakes() throws ReflectiveOperationException {
        List<String> built = new ArrayList<>();
        List<String> failed = new ArrayList<>();
        for (Method m : CreatureLayers.class.getDeclaredMethods()) {
            if (!Modifier.isPublic(m.getModifiers()) || m.getReturnType() != LayerDefinition.class) continue;
            built.add(m.getName());
            try {
                if (((LayerDefinition) m.invoke(null)).bakeRoot().getAllParts().size() < 2) failed.add(m.getName() + ": no parts");
            } catch (java.lang.reflect.InvocationTargetException e) {
                // Errors thrown inside a builder arrive wrapped, so the cause is recorded.
                failed.add(m.getName() + ": " + e.getCause());
            }
        }
        assertEquals(List.of(), failed);
        // Pins the number of builders, so adding or removing one means updating this count.
        assertEquals(20, built.size(), "layers: " + built);
    }
}
