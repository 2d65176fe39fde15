/*
 * Checks the refusals and limits behind the /land jobs through the same typed lines as
 * LandJobsTest: bad arguments, size and name rules, money, area limits and permissions, distance
 * from other areas, world settings and ownership. Most tests set up a state with type, then use
 * assertTold to find one reply in what the last lines printed.
 */
package br.com.norsalia.pprotection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The rules and error paths that the /land jobs rest on. */
class LandRulesTest extends ServerTestBase {

    /**
     * Looks for expected anywhere in the output of the lines; the failure message is built only
     * when the check fails and shows the whole output.
     */
    private void assertTold(String expected, String... lines) {
        String said = type(lines);
        assertTrue(said.contains(expected), () -> "expected " + expected + " in:\n" + said);
    }

    @Test
    void wrongArgumentsGetTheUsageLine() {
        // A missing or non-numeric argument gets the usage line of that subcommand; an unknown
        // subcommand points to help.
        assertTold("Use: /land buy <size> <name>", "bob /land buy 20");
        assertTold("Use: /land buy <size> <name>", "bob /land buy big home");
        assertTold("Use: /land expand <step>", "bob /land expand");
        assertTold("Use: /land expand <step>", "bob /land expand far");
        assertTold("Use: /land sell <price>", "bob /land sell");
        assertTold("Use: /land sell <price>", "bob /land sell much");
        assertTold("Use: /land delarea <name>", "bob /land delarea");
        assertTold("Use: /land pvparea <on|off>", "bob /land pvparea maybe");
        assertTold("Use: /land addfriend <player>", "bob /land addfriend");
        assertTold("Use: /land delfriend <player>", "bob /land delfriend");
        assertTold("Unknown command. See /land help", "bob /land fly");
    }

    @Test
    void buyChecksTheSizeAndTheName() {
        // 10000 pays for any size, so only the checks on size and name can refuse here.
        type("bob give 10000");
        // Sizes run from 10 to 100, so 101 is the first one refused.
        assertTold("The size must be from 10 to 100.", "bob /land buy 101 home");
        // This name has 17 characters, one over the limit of 16; the underscore below is refused,
        // and delarea applies the same rule.
        assertTold("The name may have at most 16 characters.", "bob /land buy 20 abcdefghijklmnopq");
        assertTold("The name may only have letters and digits.", "bob /land buy 20 my_home");
        assertTold("The name may only have letters and digits.", "bob /land delarea my_home");
    }

    @Test
    void buyRefusesTooLittleMoneyAndATakenName() {
        // Bob has no money yet and 20 × 10 = 200 is needed.
        assertTold("You need 200.00 to buy this area.", "bob /land buy 20 home");
        type("bob give 1000", "bob /land buy 20 home", "bob tp 500 64 500");
        // Names are compared with case ignored, so HOME clashes with home even in a free place,
        // and the refused buy leaves 1000 − 200 = 800.
        assertTold("You already have an area named HOME.", "bob /land buy 20 HOME");
        assertTold("[bob] Balance: 800.00", "bob give 0");
    }

    @Test
    void theAreaLimitYieldsToMaxAreasAndBypassPermissions() {
        // Areas of size 10 at x 0, 100 and 200 stay well apart; the default limit is 2,
        // pprotection.maxareas.3 raises it to 3 and pprotection.bypasslimits lifts it.
        type("bob give 10000", "bob /land buy 10 a", "bob tp 100 64 0", "bob /land buy 10 b", "bob tp 200 64 0");
        assertTold("You reached your limit of 2 areas.", "bob /land buy 10 c");
        type("bob perm pprotection.maxareas.3", "bob /land buy 10 c", "bob tp 300 64 0");
        assertNotNull(area("bob", "c"));
        assertTold("You reached your limit of 3 areas.", "bob /land buy 10 d");
        type("bob perm pprotection.bypasslimits", "bob /land buy 10 d");
        assertNotNull(area("bob", "d"));
    }

    @Test
    void buyKeepsAwayFromOtherAreas() {
        // Bob's home spans −10 to 10; alice at 25 would span 15 to 35, which does not overlap but
        // sits only 5 from bob's edge and is refused. At 40 she spans 30 to 50 and the buy goes
        // through.
        type("bob give 1000", "bob /land buy 20 home", "alice give 1000", "alice tp 25 64 0");
        assertTold("The area of another player is too close.", "alice /land buy 20 home");
        // Bob at 15 would span 5 to 25 over his own home, which gets a message of its own.
        assertTold("One of your areas is in the way.", "bob tp 15 64 0", "bob /land buy 20 barn");
        assertNull(area("alice", "home"));
        assertNull(area("bob", "barn"));
        assertTold("Area bought for 200.00.", "alice tp 40 64 0", "alice /land buy 20 home");
    }

    @Test
    void vipWorldsAndDisabledWorlds() throws Exception {
        // vipWorlds and disablePlotsInWorlds start empty in the default config; the tp lines name
        // the world as a fourth argument.
        edit("config.yml", "vipWorlds: []", "vipWorlds: [vip]");
        edit("config.yml", "disablePlotsInWorlds: []", "disablePlotsInWorlds: [nether]");
        type("bob give 1000", "bob tp 0 64 0 vip");
        assertTold("Areas in this world are for VIPs only.", "bob /land buy 20 home");
        // In a VIP world expand is refused too, and pprotection.vipregions lets the buy through.
        assertTold("Areas in this world are for VIPs only.", "bob /land expand 5");
        assertTold("Area bought for 200.00.", "bob perm pprotection.vipregions", "bob /land buy 20 home");
        assertTold("Areas are disabled in this world.", "bob tp 0 64 0 nether", "bob /land buy 20 home");
        // help still works in a world where areas are disabled.
        assertTold("/land buy <size> <name>", "bob /land help");
    }

    @Test
    void pvpNeedsThePermissionAndTheMoney() {
        type("bob give 1000", "bob /land buy 20 home");
        // Switching PvP needs pprotection.changepvp, checked before the state.
        assertTold("Only VIPs can switch PvP.", "bob /land pvparea off");
        type("bob perm pprotection.changepvp");
        // PvP starts on in a new area, and ON is read with case ignored.
        assertTold("PvP is already on here.", "bob /land pvparea ON");
        // 1000 − 200 − 500 leaves 300 after switching off, short of the 500 that switching back on
        // costs.
        assertTold("You need 500.00 to switch PvP here.", "bob /land pvparea off", "bob /land pvparea on");
    }

    @Test
    void expandStaysUnderTheMaximumAndAwayFromNeighbours() {
        // give 200 pays exactly for the area and leaves nothing for the 5 × 20 = 100 that expand 5
        // would cost.
        type("bob /land", "bob give 200", "bob /land buy 20 home");
        assertTold("You need 100.00 to expand this area.", "bob /land expand 5");
        type("bob give 1000");
        // A step of 0 gets the help line of expand rather than the usage line.
        assertTold("/land expand <step> - grow the area", "bob /land expand 0");
        // A step of 45 adds 90 to a width of 20, giving 110, over the maximum of 100.
        assertTold("An area may be 100 wide at most: this one is 20 and would be 110.", "bob /land expand 45");
        type("alice give 1000", "alice tp 50 64 0", "alice /land buy 20 home");
        // Alice's home spans 40 to 60; a step of 28 would take bob's edge to 38, 2 from hers, so
        // it is refused, the corners stay −10..10 and no money is taken, leaving 0 + 1000 = 1000.
        assertTold("The area of another player is too close.", "bob /land expand 28");
        assertEquals("-10 0 -10 to 10 256 10", corners(area("bob", "home")));
        assertTold("[bob] Balance: 1000.00", "bob give 0");
    }

    @Test
    void anAreaThatIsNotYoursCannotBeChanged() {
        // Alice stands at 5 64 5 inside bob's area, and carol has joined so she can be named.
        type("carol /land", "bob give 1000", "bob /land buy 20 home", "alice tp 5 64 5", "alice perm pprotection.changepvp");
        assertTold("This area is not yours.", "alice /land addfriend carol");
        assertTold("This area is not yours.", "alice /land delfriend carol");
        assertTold("This area is not yours.", "alice /land pvparea off");
        assertTold("This area is not yours.", "alice /land expand 5");
        // sell and delarea have messages of their own: delarea looks among alice's areas by name,
        // not at where she stands.
        assertTold("You can only sell an area of your own.", "alice /land sell 10");
        assertTold("You have no area named home.", "alice /land delarea home");
        assertNotNull(area("bob", "home"));
        type("alice tp 500 64 500");
        // Outside every area info and sell say so, while addfriend still answers that the area is
        // not hers.
        assertTold("You are not in an area.", "alice /land info");
        assertTold("You are not in an area.", "alice /land sell 10");
        assertTold("This area is not yours.", "alice /land addfriend carol");
    }

    @Test
    void friendsMustBeKnownOtherPlayers() {
        type("bob give 1000", "bob /land buy 20 home");
        // a-b, a name never seen by the server, is reported like ghost; naming oneself is refused
        // with case ignored.
        assertTold("Player ghost was not found.", "bob /land addfriend ghost");
        assertTold("Player a-b was not found.", "bob /land addfriend a-b");
        assertTold("Player ghost was not found.", "bob /land delfriend ghost");
        assertTold("You cannot add yourself.", "bob /land addfriend BOB");
        assertTold("You cannot remove yourself.", "bob /land delfriend bob");
    }

    @Test
    void commandsRefuseSendersWithoutTheRightOrTheBody() {
        // The console is refused by the players-only check, and -pprotection.use takes bob's
        // permission away; /pprotection is refused to alice until she is made op.
        assertTold("[console] [PProtection] This command can only be used by players.", "console /land");
        assertTold("[bob] You do not have permission to use this command.", "bob perm -pprotection.use", "bob /land");
        assertTold("[alice] You do not have permission to use this command.", "alice /pprotection");
        assertTold("[alice] [PProtection] Plugin version: 1.0.0", "alice op", "alice /pprotection");
    }
}
