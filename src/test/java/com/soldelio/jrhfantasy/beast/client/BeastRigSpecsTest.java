/*
 * Finds the rig factories by reflection, taking every static method of BeastRigSpecs that returns
 * RigSpec, and calls each one three times. One result gets an extra part, and the other two must
 * not show it, so a factory that hands back one shared spec fails. The untouched result is then
 * baked, and every part it names is followed through pathTo down the baked tree. The final count
 * pins the number of factories at thirteen.
 */
package com.soldelio.jrhfantasy.beast.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import org.junit.jupiter.api.Test;

/** BeastRigSpecs hands out a fresh rig per call, and each rig bakes with every part it names where the model finds it. */
class BeastRigSpecsTest {

    @Test
    void everySpecIsFreshAndBakesItsParts() throws ReflectiveOperationException {
        int specs = 0;
        for (Method m : BeastRigSpecs.class.getDeclaredMethods()) {
            // invoke(null) below works only for static methods, so instance methods and methods
            // with other return types are skipped.
            if (!Modifier.isStatic(m.getModifiers()) || m.getReturnType() != RigSpec.class) continue;
            specs++;
            RigSpec a = (RigSpec) m.invoke(null);
            RigSpec b = (RigSpec) m.invoke(null);
            assertNotSame(a, b, m.getName());
            assertEquals(a.partNames(), b.partNames(), m.getName());
            // Changing a and then checking both b and a brand-new call catches a factory that
            // returns the same cached spec every time.
            a.part("test_extra", null, PartPose.ZERO, new RigSpec.Box("cube", 0, 0, 0, 1, 1, 1, 0, 0));
            assertFalse(b.declares("test_extra"), m.getName() + " shares its spec");
            assertFalse(((RigSpec) m.invoke(null)).declares("test_extra"), m.getName() + " shares its spec");

            ModelPart root = b.toLayerDefinition().bakeRoot();
            for (String name : b.partNames()) {
                ModelPart part = root;
                // pathTo gives the child names from the root down to the part; hasChild is checked
                // before getChild, which throws on a missing child.
                for (String step : b.pathTo(name)) {
                    assertTrue(part.hasChild(step), m.getName() + ": " + name + " not under " + step);
                    part = part.getChild(step);
                }
            }
        }
        // Adding or removing a factory means changing this count; finding none at all also fails
        // here.
        assertEquals(13, specs);
    }
}
