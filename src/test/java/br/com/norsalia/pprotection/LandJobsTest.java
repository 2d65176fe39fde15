/*
 * Drives the plug-in end to end through the server of ServerTestBase: each test types player and
 * console lines, then checks the printed replies and the WorldGuard regions the commands leave
 * behind. Lines such as "bob give 1000", "bob tp x y z" and "bob block x y z" add money, move a
 * player or print a block, and "give 0" prints the balance without changing it. restart builds a
 * new server in the test's own folder before each test.
 */
package br.com.norsalia.pprotection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** One test for each job of /land and /pprotection, typed as players and the console would. */
class LandJobsTest extends ServerTestBase {

    @Test
    void helpListsTheSubcommands() {
        String help = type("bob /land");
        assertTrue(help.contains("[bob] --------- PProtection ---------"), help);
        assertTrue(help.contains("[bob] /land buy <size> <name> - buy a square area around you"), help);
        assertTrue(help.contains("[bob] /land info - show the area you stand in"), help);
        // A bare /land prints the same help as /land help.
        assertEquals(help, type("bob /land help"));
    }

    @Test
    void buyProtectsTheSquareAroundThePlayerChargesAndLaysTheBorder() throws Exception {
        // Bob stands at 100 64 200, so a size of 20 spans 90 to 110 on x and 190 to 210 on z; at
        // the default buyPrice of 10 per block of size it costs 20 × 10 = 200, leaving 1000 − 200
        // = 800. The fence sits on the corners at y 63 and the centre block keeps its grass.
        String said = type("bob give 1000", "bob tp 100 64 200", "bob /land buy 20 home", "bob give 0",
                "bob block 90 63 190", "bob block 110 63 210", "bob block 100 63 200");
        assertTrue(said.contains("[bob] [PProtection] Area bought for 200.00.\n[bob] [PProtection] Area home, size 20."), said);
        assertTrue(said.contains("[bob] Balance: 800.00\n[bob] Block: OAK_FENCE\n[bob] Block: OAK_FENCE\n[bob] Block: GRASS_BLOCK"), said);
        ProtectedRegion home = area("bob", "home");
        // The region covers the full height, 0 to 256, although bob stood at y 64.
        assertEquals("90 0 190 to 110 256 210", corners(home));
        assertTrue(home.getOwners().contains("bob"));
        // After the reload, buyPrice 0.5 gives 20 × 0.5 = 10.00; the buy is made at 500 500 so the
        // first area is not in the way.
        edit("config.yml", "buyPrice: 10", "buyPrice: 0.5");
        assertTrue(type("bob tp 500 64 500", "bob /land buy 20 barn").contains("[bob] [PProtection] Area bought for 10.00."));
    }

    @Test
    void listAreasShowsThePlayersAreasWithTheirCorner() {
        assertTrue(type("bob /land listareas").contains("[bob] [PProtection] You have no areas."));
        type("bob give 1000", "bob /land buy 20 home");
        // The corner shown is the maximum one: bob's starting spot gives an area from −10 to 10,
        // so its top corner is 10, 256, 10.
        assertTrue(type("bob /land listareas").contains("[bob] [PProtection] Your areas: home (10, 256, 10)"));
    }

    @Test
    void infoShowsTheDetailsToTheOwnerAndAdminsOnly() {
        // Alice at 5 64 5 and carol at 1 64 1 both stand inside bob's area, which spans −10 to 10.
        type("bob give 1000", "bob /land buy 20 home", "alice tp 5 64 5", "carol op", "carol tp 1 64 1");
        assertTrue(type("bob /land info").contains("[bob] [PProtection] Owner: bob\n[bob] [PProtection] Area: home\n"
                + "[bob] [PProtection] Size: 20\n[bob] [PProtection] Friends: none"));
        // A player who neither owns the area nor is op gets the owner line only.
        assertEquals("[alice] [PProtection] Owner: bob\n", type("alice /land info"));
        assertTrue(type("carol /land info").contains("[carol] [PProtection] Area: home"));
        addSpawnRegion();
        // The spawn region spans 100 to 120, so carol at 110 110 stands in it, and its id, having
        // no owner separator, is shown whole as the area name.
        assertTrue(type("carol tp 110 64 110", "carol /land info").contains("[carol] [PProtection] Area: spawn"));
    }

    @Test
    void pricesAreShownInTheEconomysFormat() {
        // 10.00, 20.00 and 500.00 are the default prices, each printed with two decimals.
        assertEquals("[bob] [PProtection] Buying: 10.00 per block of size\n[bob] [PProtection] Expanding: 20.00 per block of step\n"
                + "[bob] [PProtection] Switching PvP: 500.00\n", type("bob /land prices"));
    }

    @Test
    void addFriendMakesThePlayerAMember() {
        type("alice /land", "bob give 1000", "bob /land buy 20 home");
        // Alice must have joined first by typing /land; the name is matched with case ignored and
        // reported in lower case.
        assertTrue(type("bob /land addfriend ALICE").contains("[bob] [PProtection] alice was added to this area."));
        assertTrue(area("bob", "home").getMembers().contains("alice"));
    }

    @Test
    void delFriendTakesTheMemberAway() {
        type("alice /land", "bob give 1000", "bob /land buy 20 home", "bob /land addfriend alice");
        assertTrue(type("bob /land delfriend alice").contains("[bob] [PProtection] alice was removed from this area."));
        assertFalse(area("bob", "home").getMembers().contains("alice"));
    }

    @Test
    void pvpAreaSetsTheFlagForItsPrice() {
        type("bob give 1500", "bob /land buy 20 home", "bob perm pprotection.changepvp");
        // 1500 − 200 for the area − 500 for the switch leaves 800.
        String said = type("bob /land pvparea off", "bob give 0");
        assertTrue(said.contains("[bob] [PProtection] PvP is now off here.\n[bob] Balance: 800.00"), said);
        assertEquals(StateFlag.State.DENY, area("bob", "home").getFlag(Flags.PVP));
        // The argument is read with case ignored; asking for the state already set says so and
        // charges nothing, so the balance stays 800.
        said = type("bob /land pvparea OFF", "bob give 0");
        assertTrue(said.contains("[bob] [PProtection] PvP is already off here.\n[bob] Balance: 800.00"), said);
    }

    @Test
    void expandGrowsTheAreaOnEverySideAndMovesTheBorder() throws Exception {
        type("bob give 1000", "bob /land buy 20 home");
        // A step of 5 adds 5 on every side: the −10..10 area becomes −15..15, size 20 + 2 × 5 =
        // 30, at expandPrice 20 × 5 = 100, so 800 − 100 = 700. The fence moves to the new corner
        // and the old corner at −10 63 −10 is cleared to air.
        String said = type("bob /land expand 5", "bob give 0", "bob block -15 63 15", "bob block -10 63 -10");
        assertTrue(said.contains("[bob] [PProtection] Area home now has size 30, for 100.00.\n[bob] Balance: 700.00\n"
                + "[bob] Block: OAK_FENCE\n[bob] Block: AIR"), said);
        assertEquals("-15 0 -15 to 15 256 15", corners(area("bob", "home")));
        edit("config.yml", "expandPrice: 20", "expandPrice: 2.5");
        // With expandPrice 2.5, a step of 2 costs 2 × 2.5 = 5.00 and takes size 30 to 34.
        assertTrue(type("bob /land expand 2").contains("[bob] [PProtection] Area home now has size 34, for 5.00."));
        // Once bob owns it, the spawn region, 20 wide, can be expanded like his own: 20 + 2 × 2 =
        // 24.
        addSpawnRegion().getOwners().addPlayer("bob");
        assertTrue(type("bob tp 110 64 110", "bob /land expand 2").contains("[bob] [PProtection] Area spawn now has size 24, for 5.00."));
    }

    @Test
    void delAreaRemovesTheRegionAndClearsItsBorder() {
        type("bob give 1000", "bob /land buy 20 home");
        // The name is matched with case ignored, but the reply repeats it as typed.
        String said = type("bob /land delarea HOME", "bob block -10 63 -10");
        assertTrue(said.contains("[bob] [PProtection] Area HOME was deleted.\n[bob] Block: AIR"), said);
        assertNull(area("bob", "home"));
    }

    @Test
    void sellListsTheAreaOnceAndTheListingOutlivesARestart() throws Exception {
        type("bob give 1000", "bob /land buy 20 home");
        assertTrue(type("bob /land sell 500").contains("[bob] [PProtection] This area is now for sale."));
        // restart builds a new server on the same folder before the flags are read back.
        restart();
        ProtectedRegion home = area("bob", "home");
        assertEquals(true, home.getFlag(Flags.BUYABLE));
        assertEquals(500.0, home.getFlag(Flags.PRICE));
        // A second sell of a listed area is refused and leaves the price at 500.
        assertTrue(type("bob /land sell 600").contains("[bob] [PProtection] This area is already for sale."));
        assertEquals(500.0, area("bob", "home").getFlag(Flags.PRICE));
    }

    @Test
    void pprotectionShowsTheVersionAndReloadsConfigAndMessages() throws Exception {
        // Without arguments /pprotection prints the version, here for the console.
        assertEquals("[console] [PProtection] Plugin version: 1.0.0\n", type("console /pprotection"));
        assertTrue(edit("config.yml", "buyPrice: 10", "buyPrice: 7").contains("[console] [PProtection] Plugin Reloaded."));
        // edit also reloads, so the changed label from messages.yml shows with the price of 7 set
        // before.
        edit("messages.yml", "Buying:", "Purchase:");
        assertTrue(type("bob /land prices").contains("[bob] [PProtection] Purchase: 7.00 per block of size"));
        // With config.yml deleted, a reload writes the default one again, border block included.
        Files.delete(dataFile("config.yml"));
        type("console /pprotection reload");
        assertTrue(Files.readString(dataFile("config.yml")).contains("borderBlockId: OAK_FENCE"));
    }

    @Test
    void tabCompletionOffersTheSubcommandsThatMatch() {
        // Matching ignores case, so B offers buy; an empty last argument matches every option of
        // the first argument.
        assertEquals("[bob] Tab: [buy]\n", type("bob tab /land B"));
        assertEquals("[bob] Tab: [buy, delarea, listareas, addfriend, delfriend, pvparea, expand, prices, help]\n", type("bob tab /land "));
        assertEquals("[bob] Tab: [reload]\n", type("bob tab /pprotection r"));
    }
}
