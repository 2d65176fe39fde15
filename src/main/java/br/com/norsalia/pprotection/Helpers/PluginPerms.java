/*
 * Holds the permission node strings the plugin checks, kept as constants so every check uses the
 * same spelling.
 */
package br.com.norsalia.pprotection.Helpers;

public final class PluginPerms {
    public static final String ADMIN = "pprotection.admin";
    public static final String PLAYER = "pprotection.use";
    public static final String BYPASS_LIMITS = "pprotection.bypasslimits";
    public static final String MAX_AREAS = "pprotection.maxareas.@n";
    public static final String CHANGE_PVP = "pprotection.changepvp";
    public static final String VIP_WORLD = "pprotection.vipregions";
}
