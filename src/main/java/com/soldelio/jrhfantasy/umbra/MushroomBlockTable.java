/*
 * Lists the mushroom blocks as registry keys paired with pipe-separated specs, 82 rows in all:
 * nine caps, stems and small mushrooms; thirteen boards-and-furniture rows for each of the four
 * materials mushroom, glowcap, inkcap and ambercap; gill panels and spore lanterns for five
 * materials; three glowmoss blocks and the bench; and seven jobsite blocks. The first field of a
 * spec names the kind and any further fields are its arguments, so rows of one kind differ only in
 * their arguments. The class holds data only; nothing here parses or registers it.
 */
package com.soldelio.jrhfantasy.umbra;

/**
 * The mushroom blocks: {@code {key, spec}} pairs where spec is a kind,
 * optionally followed by {@code |}-separated arguments such as the material.
 */
public final class MushroomBlockTable {
    /**
     * Private constructor: the class only carries the static table and is never instantiated.
     */
    private MushroomBlockTable() {}

    /**
     * Specs carry zero, one or two arguments: "bench" and the three glowmoss rows are a bare kind,
     * most rows have just a material, and small mushrooms add a third field, e.g.
     * "small|glowcap|4" gives kind small, material glowcap and a third field of 4, while inkcap
     * and ambercap give 0. Jobsite rows carry a non-material argument such as soil or fire.
     * Because | is a regex metacharacter, splitting with String.split needs it escaped.
     */
    public static final String[][] BLOCKS = {
            // caps, stems and small mushrooms
            {"glowcap_cap", "cap|glowcap"},
            {"glowcap_stem", "stem|glowcap"},
            {"glowcap", "small|glowcap|4"},
            {"inkcap_cap", "cap|inkcap"},
            {"inkcap_stem", "stem|inkcap"},
            {"inkcap", "small|inkcap|0"},
            {"ambercap_cap", "cap|ambercap"},
            {"ambercap_stem", "stem|ambercap"},
            {"ambercap", "small|ambercap|0"},
            // boards and furniture per material
            {"mushroom_boards", "boards|mushroom"},
            {"mushroom_board_stairs", "stairs|mushroom"},
            {"mushroom_board_slab", "slab|mushroom"},
            {"mushroom_board_fence", "fence|mushroom"},
            {"mushroom_board_fence_gate", "fence_gate|mushroom"},
            {"mushroom_board_door", "door|mushroom"},
            {"mushroom_board_trapdoor", "trapdoor|mushroom"},
            {"mushroom_table", "table|mushroom"},
            {"mushroom_chair", "chair|mushroom"},
            {"mushroom_cabinet", "cabinet|mushroom"},
            {"mushroom_shelf", "shelf|mushroom"},
            {"mushroom_bed", "bed|mushroom"},
            {"mushroom_hanging_lamp", "hanging_lamp|mushroom"},
            {"glowcap_boards", "boards|glowcap"},
            {"glowcap_board_stairs", "stairs|glowcap"},
            {"glowcap_board_slab", "slab|glowcap"},
            {"glowcap_board_fence", "fence|glowcap"},
            {"glowcap_board_fence_gate", "fence_gate|glowcap"},
            {"glowcap_board_door", "door|glowcap"},
            {"glowcap_board_trapdoor", "trapdoor|glowcap"},
            {"glowcap_table", "table|glowcap"},
            {"glowcap_chair", "chair|glowcap"},
            {"glowcap_cabinet", "cabinet|glowcap"},
            {"glowcap_shelf", "shelf|glowcap"},
            {"glowcap_bed", "bed|glowcap"},
            {"glowcap_hanging_lamp", "hanging_lamp|glowcap"},
            {"inkcap_boards", "boards|inkcap"},
            {"inkcap_board_stairs", "stairs|inkcap"},
            {"inkcap_board_slab", "slab|inkcap"},
            {"inkcap_board_fence", "fence|inkcap"},
            {"inkcap_board_fence_gate", "fence_gate|inkcap"},
            {"inkcap_board_door", "door|inkcap"},
            {"inkcap_board_trapdoor", "trapdoor|inkcap"},
            {"inkcap_table", "table|inkcap"},
            {"inkcap_chair", "chair|inkcap"},
            {"inkcap_cabinet", "cabinet|inkcap"},
            {"inkcap_shelf", "shelf|inkcap"},
            {"inkcap_bed", "bed|inkcap"},
            {"inkcap_hanging_lamp", "hanging_lamp|inkcap"},
            {"ambercap_boards", "boards|ambercap"},
            {"ambercap_board_stairs", "stairs|ambercap"},
            {"ambercap_board_slab", "slab|ambercap"},
            {"ambercap_board_fence", "fence|ambercap"},
            {"ambercap_board_fence_gate", "fence_gate|ambercap"},
            {"ambercap_board_door", "door|ambercap"},
            {"ambercap_board_trapdoor", "trapdoor|ambercap"},
            {"ambercap_table", "table|ambercap"},
            {"ambercap_chair", "chair|ambercap"},
            {"ambercap_cabinet", "cabinet|ambercap"},
            {"ambercap_shelf", "shelf|ambercap"},
            {"ambercap_bed", "bed|ambercap"},
            {"ambercap_hanging_lamp", "hanging_lamp|ambercap"},
            // gill panels and spore lanterns
            {"red_mushroom_gill_panel", "gill|red_mushroom"},
            {"red_mushroom_spore_lantern", "lantern|red_mushroom"},
            {"brown_mushroom_gill_panel", "gill|brown_mushroom"},
            {"brown_mushroom_spore_lantern", "lantern|brown_mushroom"},
            {"glowcap_gill_panel", "gill|glowcap"},
            {"glowcap_spore_lantern", "lantern|glowcap"},
            {"inkcap_gill_panel", "gill|inkcap"},
            {"inkcap_spore_lantern", "lantern|inkcap"},
            {"ambercap_gill_panel", "gill|ambercap"},
            {"ambercap_spore_lantern", "lantern|ambercap"},
            // glowmoss blocks and the bench
            {"glowmoss_wool", "glowmoss_wool"},
            {"glowmoss_carpet", "glowmoss_carpet"},
            {"glowmoss_cushion", "glowmoss_cushion"},
            {"capwright_bench", "bench"},
            // jobsite blocks
            {"fungus_planter", "jobsite|soil"},
            {"glass_kiln", "jobsite|fire"},
            {"crystal_lathe", "jobsite|crystal"},
            {"spinning_frame", "jobsite|wheel"},
            {"tool_rack", "jobsite|tools"},
            {"fletching_post", "jobsite|feather"},
            {"board_lectern", "jobsite|book"}};
}
