/*
 * Lists model-root part paths for class-gear toggling, one array per body type. The last segment
 * carries its class list between the x_ prefix and the double underscore, split on single
 * underscores, so x_cleric_recruiter_guard_expeditionmaster__cape belongs to four classes. Parts
 * under arm_right or arm_left count as hand props and show only while that hand is empty.
 */
package com.soldelio.jrhfantasy.client.r0;

/**
 * Shared class-gear part paths. An entity shows exactly the items whose class
 * list matches its gear-class key, with off-class props hidden.
 */
public final class GearPaths {

    private GearPaths() {
    }

    /**
     * Town set. Because underscores separate classes, a class key can never contain one, which is
     * why deedclerk and expeditionmaster are single words. x_fisherman__rod and x_fisherman__line
     * share one class and one arm, so they always show or hide together.
     */
    public static final String[] TOWN = {
        "body/arm_right/x_shepherd__crook", "body/arm_right/x_guard__spear", "body/arm_right/x_recruiter__banner",
        "body/arm_right/x_colonist__staff", "body/arm_right/x_farmer__hoe", "body/arm_right/x_fisherman__rod",
        "body/arm_right/x_fisherman__line", "body/arm_right/x_mason__hammer", "body/arm_right/x_armorer__mallet",
        "body/arm_right/x_butcher__cleaver", "body/arm_right/x_cleric__lantern", "body/arm_right/x_deedclerk__scroll",
        "body/arm_right/x_leatherworker__hide", "body/arm_right/x_expeditionmaster__spyglass", "body/arm_left/x_librarian__book",
        "body/arm_left/x_cartographer__map", "body/arm_left/x_fletcher__bow", "body/x_butcher__apron",
        "body/x_leatherworker__apron", "body/x_armorer__pauldrons", "body/x_cleric_recruiter_guard_expeditionmaster__cape",
        "body/x_fletcher__quiver", "body/x_colonist__pack", "body/x_recruiter__sash", "body/x_expeditionmaster__pouch"
    };

    /**
     * Trader set; the indexer skips any path the baked model lacks instead of failing on it.
     */
    public static final String[] TRADER = {
        "body/arm_right/x_blacksmith__hammer", "body/arm_right/x_armorer_mason__mallet", "body/arm_right/x_weaponsmith__axe",
        "body/arm_right/x_farmer__hoe", "body/arm_right/x_fisherman__rod", "body/arm_right/x_fisherman__line",
        "body/arm_right/x_butcher__cleaver", "body/arm_right/x_shepherd_cleric__staff", "body/arm_right/x_shepherd__crook",
        "body/arm_right/x_cleric__gem", "body/arm_right/x_cartographer_leatherworker__roll", "body/arm_left/x_librarian__book",
        "body/arm_left/x_cartographer__compass", "body/arm_left/x_fletcher__bow", "body/x_fletcher__quiver",
        "body/x_blacksmith_armorer_weaponsmith_mason_butcher_leatherworker__apron", "body/x_librarian_cleric__robe",
        "body/x_cartographer__coat", "body/x_armorer__pauldrons", "body/head/x_farmer__hat",
        "body/head/x_fisherman__cap", "body/x_shepherd__vest"
    };
}
