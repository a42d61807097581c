// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.storage.loot.providers.number;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.providers.number.ints.ConstantValue;

/** A number a loot roll draws: a constant, or one drawn from a range. */
public interface NumberProvider {
    float getFloat(LootContext context);

    default int getInt(LootContext context) {
        return Math.round(getFloat(context));
    }

    /**
     * A plain number is a constant; a map names its type: minecraft:constant {value} or
     * minecraft:uniform {min, max}.
     */
    Codec<NumberProvider> CODEC = Codec.of(new Codec.Enc<>() {
        public <T> DataResult<T> encode(NumberProvider n, DynamicOps<T> ops) {
            if (n instanceof ConstantValue c) return DataResult.success(ops.createFloat(c.value()));
            if (n instanceof UniformGenerator u) {
                return ops.mergeToMap(ops.emptyMap(), "type", ops.createString("minecraft:uniform"))
                        .flatMap(m -> ops.mergeToMap(m, "min", ops.createFloat(u.min())))
                        .flatMap(m -> ops.mergeToMap(m, "max", ops.createFloat(u.max())));
            }
            return DataResult.error(() -> "Unknown number provider " + n);
        }
    }, new Codec.Dec<>() {
        public <T> DataResult<NumberProvider> decode(DynamicOps<T> ops, T in) {
            DataResult<Number> plain = ops.getNumberValue(in);
            if (plain.isSuccess()) return plain.map(v -> new ConstantValue(v.floatValue()));
            return ops.get(in, "type").flatMap(ops::getStringValue).flatMap(type -> switch (type) {
                case "minecraft:constant", "constant" -> Codec.FLOAT.fieldOf("value").decode(ops, in).map(ConstantValue::new);
                case "minecraft:uniform", "uniform" -> Codec.FLOAT.fieldOf("min").decode(ops, in).flatMap(
                        min -> Codec.FLOAT.fieldOf("max").decode(ops, in).map(max -> new UniformGenerator(min, max)));
                // Types other than constant and uniform fail here; the game's codec also reads
                // others, such as binomial and score.
                default -> DataResult.error(() -> "Unknown number provider type " + type);
            });
        }
    });
}
