package com.pelnotix.stellarhomes.utils;

import org.bukkit.ChatColor;

public class ColorUtils {

    /**
     * Turns "&" colour codes into "§" codes, the hex form "&x&R&R&G&G&B&B" included.
     */
    public static String translateHex(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
