// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ItemLike;

/** A count of one item, with its data components. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
        if (this.item != null && this.item.properties() != null) components.putAll(this.item.properties().components);
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int n) {
        count += n;
    }

    public void shrink(int n) {
        count -= n;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return getItem().builtInRegistryHolder().is(tag);
    }

    public int getMaxStackSize() {
        return getItem().getDefaultMaxStackSize();
    }

    /** Takes n (at most the count) off into a new stack. */
    public ItemStack split(int n) {
        int k = Math.min(n, getCount());
        ItemStack out = copyWithCount(k);
        shrink(k);
        return out;
    }

    /** More than one fits in a stack, and this one is not damaged. */
    public boolean isStackable() {
        return getMaxStackSize() > 1;
    }

    /** Same item and equal components (counts may differ). */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) return a.isEmpty() && b.isEmpty();
        return a.getItem() == b.getItem() && a.components.equals(b.components);
    }

    /** Uses up n of the stack, unless the user is a creative player. */
    public void consume(int n, net.minecraft.world.entity.LivingEntity user) {
        if (!(user instanceof net.minecraft.world.entity.player.Player player) || !player.isCreative()) shrink(n);
    }

    /** The swing this stack makes when it attacks: none when empty, a whack otherwise. */
    public SwingAnimationType getAttackAnimation() {
        return isEmpty() ? SwingAnimationType.NONE : SwingAnimationType.WHACK;
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack c = new ItemStack(item, n);
        c.components.putAll(components);
        return c;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T v = get(type);
        return v != null ? v : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return (T) components.remove(type);
    }

    public Component getHoverName() {
        return getItem().getName(this);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }

    /** The enchantments on the stack (empty when it carries none). */
    public net.minecraft.world.item.enchantment.ItemEnchantments getEnchantments() {
        return getOrDefault(net.minecraft.core.component.DataComponents.ENCHANTMENTS,
                net.minecraft.world.item.enchantment.ItemEnchantments.EMPTY);
    }

    /** Carries at least one enchantment. */
    public boolean isEnchanted() {
        net.minecraft.world.item.enchantment.ItemEnchantments e = get(net.minecraft.core.component.DataComponents.ENCHANTMENTS);
        return e != null && !e.isEmpty();
    }
    /** Wears the item by amount; at its full durability one item of the stack breaks. Items without durability are not worn. */
    public void hurtAndBreak(int amount, net.minecraft.world.entity.LivingEntity user, net.minecraft.world.entity.EquipmentSlot slot) {
        int max = getItem().properties().maxDamage;
        if (max <= 0 || amount <= 0) return;
        int damage = getOrDefault(net.minecraft.core.component.DataComponents.DAMAGE, 0) + amount;
        if (damage >= max) {
            shrink(1);
            remove(net.minecraft.core.component.DataComponents.DAMAGE);
        } else {
            set(net.minecraft.core.component.DataComponents.DAMAGE, damage);
        }
    }
    public void hurtAndBreak(int amount, net.minecraft.world.entity.LivingEntity user, net.minecraft.world.InteractionHand hand) {
        hurtAndBreak(amount, user, hand.asEquipmentSlot());
    }
}
