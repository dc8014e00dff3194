// Paper API stand-in.
package org.bukkit;

public enum Sound { UI_BUTTON_CLICK, BLOCK_BREWING_STAND_BREW, ENTITY_ELDER_GUARDIAN_CURSE }
