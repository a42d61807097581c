// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.network.Filterable;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;

/**
 * The recipes of the loaded data, read on first use from data/<namespace>/recipe/<path>.json.
 * Only what a recipe makes is worked out here: its result item, count and written-book content.
 */
public class RecipeManager {
    private final ResourceManager resources;
    private final Map<ResourceKey<Recipe<?>>, Optional<RecipeHolder<?>>> recipes = new HashMap<>();

    public RecipeManager(ResourceManager resources) {
        this.resources = resources;
    }

    public synchronized Optional<RecipeHolder<?>> byKey(ResourceKey<Recipe<?>> key) {
        // Recipes are read one file at a time on first request, and each answer is cached, empty
        // ones included; the host's manager instead reads all recipes when data is reloaded.
        return recipes.computeIfAbsent(key, this::load);
    }

    private Optional<RecipeHolder<?>> load(ResourceKey<Recipe<?>> key) {
        Identifier id = key.identifier();
        Identifier file = Identifier.fromNamespaceAndPath(id.getNamespace(), "recipe/" + id.getPath() + ".json");
        return resources.getResource(file).map(r -> {
            try (Reader reader = r.openAsReader()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                ItemStack result = result(json.getAsJsonObject("result"));
                // The recipe built here only assembles a copy of the result, whatever the input;
                // the host's recipes also hold ingredients and a match test.
                CraftingRecipe recipe = input -> result.copy();
                return new RecipeHolder<>(key, recipe);
            } catch (Exception e) {
                return null;
            }
        });
    }

    /** {"id": item, "count": n, "components": {"minecraft:written_book_content": {...}}} */
    private static ItemStack result(JsonObject json) {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(json.get("id").getAsString()));
        if (item == null) item = Items.AIR;
        ItemStack stack = new ItemStack(item, json.has("count") ? json.get("count").getAsInt() : 1);
        JsonObject components = json.getAsJsonObject("components");
        if (components != null && components.has("minecraft:written_book_content")) {
            JsonObject book = components.getAsJsonObject("minecraft:written_book_content");
            List<Filterable<Component>> pages = new java.util.ArrayList<>();
            for (JsonElement page : book.getAsJsonArray("pages")) pages.add(Filterable.passThrough(Component.literal(page.getAsString())));
            stack.set(net.minecraft.core.component.DataComponents.WRITTEN_BOOK_CONTENT, new WrittenBookContent(
                    Filterable.passThrough(book.get("title").getAsString()), book.get("author").getAsString(),
                    book.has("generation") ? book.get("generation").getAsInt() : 0, pages, true));
        }
        return stack;
    }
}
