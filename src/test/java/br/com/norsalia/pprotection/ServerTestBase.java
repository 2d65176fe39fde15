package br.com.norsalia.pprotection;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Enables the plug-in in the stand-in server, in a folder of its own, and types lines into it. */
abstract class ServerTestBase {

    @TempDir
    File folder;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private StandInServer server;

    @BeforeEach
    void restart() throws Exception {
        server = new StandInServer(folder, new PrintStream(out, true, StandardCharsets.UTF_8));
    }

    /** Types the lines and returns what they printed. */
    String type(String... lines) {
        out.reset();
        for (String line : lines) {
            server.type(line);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** The regions of world "world". */
    RegionManager regions() {
        return WorldGuard.getInstance().getPlatform().getRegionContainer().get(new World(Bukkit.getServer().getWorld("world")));
    }

    /** The area of that owner and name in world "world", or null. */
    ProtectedRegion area(String owner, String name) {
        return regions().getRegion(owner + Properties.SEPARATOR_PURE + name);
    }

    /** Adds a region made in WorldGuard itself, whose id has no owner separator, from 100 0 100 to 120 256 120. */
    ProtectedRegion addSpawnRegion() {
        ProtectedRegion spawn = new ProtectedCuboidRegion("spawn", BlockVector3.at(100, 0, 100), BlockVector3.at(120, 256, 120));
        regions().addRegion(spawn);
        return spawn;
    }

    static String corners(ProtectedRegion region) {
        BlockVector3 min = region.getMinimumPoint();
        BlockVector3 max = region.getMaximumPoint();
        return min.getX() + " " + min.getY() + " " + min.getZ() + " to " + max.getX() + " " + max.getY() + " " + max.getZ();
    }

    Path dataFile(String name) {
        return folder.toPath().resolve("plugins/PProtection/" + name);
    }

    /** Replaces text in a file of the plug-in's data folder, then reloads the plug-in from the console. */
    String edit(String file, String from, String to) throws IOException {
        Files.writeString(dataFile(file), Files.readString(dataFile(file)).replace(from, to));
        return type("console /pprotection reload");
    }
}
