/*
 * Starts a fresh console server in a temporary folder before each test, loads the plug-in's
 * compiled classes into it and drives it with text commands such as join, move, perm, click, wait
 * and show. Every line the server prints goes into one shared list. run sends some commands and
 * returns only the lines they added, and the tests search that text for expected lines. edit
 * rewrites a generated config file in place, so a later reload or restart reads the change.
 */
package com.pelnotix.stellarhomes;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.server.ConsoleServer;

/**
 * Drives the plug-in through the stand-in server's console, loaded from its own plugin.yml.
 */
class StellarHomesTest {

    /**
     * JUnit gives each test a new empty folder, so homes and configs never carry over from one
     * test to the next.
     */
    @TempDir
    Path dir;

    /**
     * Never cleared: run slices it by size, so a test can still search everything printed since it
     * began.
     */
    private final List<String> out = new ArrayList<>();
    private ConsoleServer server;

    @BeforeEach
    void start() throws Exception {
        server = new ConsoleServer(dir.toFile(), out::add);
        // These are the build's compiled main classes, so the main code must be compiled before
        // the tests run.
        server.loadPlugin(new File("target/classes"));
    }

    private String run(String... lines) {
        int from = out.size();
        for (String line : lines) {
            server.handle(line);
        }
        return String.join("\n", out.subList(from, out.size()));
    }

    private void edit(String file, String from, String to) throws IOException {
        Path path = dir.resolve("plugins/StellarHomes/" + file);
        String text = Files.readString(path);
        // Failing when the text is absent catches a default file whose wording has changed,
        // instead of silently editing nothing.
        assertTrue(text.contains(from), from);
        Files.writeString(path, text.replace(from, to));
    }

    private static void assertHas(String output, String... expected) {
        for (String line : expected) {
            // The supplier builds the message only on failure and prints the whole output next to
            // the missing line.
            assertTrue(output.contains(line), () -> "missing <" + line + "> in:\n" + output);
        }
    }

    @Test
    void startWritesTheConfigsAndFillsAPartialMenusFile() throws Exception {
        assertTrue(Files.isRegularFile(dir.resolve("plugins/StellarHomes/config.yml")));
        // Stopping and starting again acts as a restart, and the partial menus.yml written in
        // between is what the new start reads.
        server.stop();
        Files.writeString(dir.resolve("plugins/StellarHomes/menus.yml"),
                "homes-menu:\n  title: '&1Mine'\n  items:\n    no-home-set:\n      material: red_bed\n");
        start();

        // The written title and material are kept, while the missing lore and the
        // delete-confirmation menu are filled in from the defaults.
        assertHas(Files.readString(dir.resolve("plugins/StellarHomes/menus.yml")),
                "title: '&1Mine'", "material: red_bed", "- '&7Click to create home.'", "delete-confirmation:");
        assertHas(run("join bob", "bob /homes", "show bob"),
                "[bob] menu \"§1Mine\"", "10: RED_BED \"§7§lNO HOME SET\" [§7Click to create home.]");

        // A broken file is kept as written, and the menus fall back to the defaults.
        server.stop();
        // The unclosed quote makes the file unparseable YAML.
        Files.writeString(dir.resolve("plugins/StellarHomes/menus.yml"), "homes-menu:\n  title: \"&1Mine\n");
        start();
        assertHas(Files.readString(dir.resolve("plugins/StellarHomes/menus.yml")), "title: \"&1Mine\n");
        // Searches all output, not run's slice, because the warning is printed during start.
        assertHas(String.join("\n", out), "WARNING: Could not load menus.yml, using the defaults");
        assertHas(run("join bob", "bob /homes"), "[bob] opened menu \"§8Homes\"");
    }

    @Test
    void homesOpensTheMenuForPlayersOnly() {
        assertHas(run("/homes"), "[console] §8[§aStellarHomes§8] §cOnly players can use this command.");
        String menu = run("join bob", "bob /homes", "show bob");
        // The clicks in the other tests put homes 1 to 7 at slots 10 to 16 and their delete
        // buttons at 19 to 25, so this checks both ends of each row.
        for (int slot : new int[]{10, 16, 19, 25}) {
            assertHas(menu, "  " + slot + ": ");
        }
        // An argument other than reload makes onCommand return false, so the usage line is shown.
        assertHas(run("bob /homes nonsense"), "[bob] chat: /homes [reload]");
    }

    @Test
    void createSetsAHomeWithinTheLimitOnly() {
        // X 3.7 and Z -2.5 show in the lore as 3 and -2, so the fraction is dropped toward zero:
        // flooring -2.5 would give -3. The wait lets a tick pass before show.
        String created = run("join bob", "move bob 3.7 70 -2.5", "bob /homes", "click bob 10", "wait 1", "show bob");
        assertHas(created, "[bob] chat: §aHome 1 set.", "sound ENTITY_EXPERIENCE_ORB_PICKUP volume 1.0 pitch 1.0",
                "10: RED_BED \"§x§9§8§f§d§0§f§lHOME 1\" [§fClick to teleport this home, §7World: world X: 3 Y: 70 Z: -2]",
                "19: RED_DYE \"§x§9§8§f§d§0§f§lHOME 1\" [§fClick to delete this home, §7World: world X: 3 Y: 70 Z: -2]");

        // Home 4 is refused although bob has only one home, because its number is above the
        // default limit of 3.
        assertHas(run("click bob 13"), "chat: §cYou have reached your maximum number of homes.",
                "sound ENTITY_VILLAGER_NO");
        assertFalse(run("show bob").contains("HOME 4"));
    }

    @Test
    void limitsComeFromPermissionsOrTheDefault() throws Exception {
        // The highest node, 5, is the limit, so home 5 at slot 14 is created and home 6 at slot 15
        // is refused.
        String granted = run("join ann", "perm ann stellarhomes.homes.2", "perm ann stellarhomes.homes.5",
                "ann /homes", "click ann 14", "click ann 15");
        assertHas(granted, "chat: §aHome 5 set.", "sound ENTITY_VILLAGER_NO");
        assertFalse(granted.contains("Home 6 set"));

        // With homes 1 and 3 and a default lowered to 2, number 2 still offers creation but the
        // count is at the limit.
        run("join bob", "bob /homes", "click bob 10", "click bob 12");
        edit("config.yml", "default-max-homes: 3", "default-max-homes: 2");
        // The reload is sent from the console, which passes the permission check.
        String atLimit = run("/homes reload", "bob /homes", "click bob 11");
        assertHas(atLimit, "chat: §cYou have reached your maximum number of homes.");
        assertFalse(atLimit.contains("Home 2 set"));
    }

    @Test
    void teleportCountsDownAndMovingCancelsIt() {
        // Home 1 is set at the join spot, 0.5 64 0.5, and bob then walks away so the teleport has
        // somewhere to go.
        run("join bob", "bob /homes", "click bob 10", "wait 1", "move bob 20.5 64 20.5", "bob /homes");
        String started = run("click bob 10");
        assertHas(started, "[bob] closed menu \"§8Homes\"",
                "[bob] action bar: §x§9§8§f§d§0§fTeleporting in 5 seconds. Do not move");
        // This small move stays inside the same block and does not cancel the countdown. 100 ticks
        // cover the 5 second delay.
        String done = run("move bob 20.9 64.5 20.1", "wait 100");
        assertHas(done, "Teleporting in 1 seconds", "[bob] teleported to world 0.5 64.0 0.5",
                "action bar: §x§9§8§f§d§0§fYou were teleported to your home.", "sound ENTITY_ENDERMAN_TELEPORT");

        // Moving to another block cancels the countdown, so no teleport follows even after 100
        // ticks.
        String moved = run("bob /homes", "click bob 10", "move bob 3 64 0.5", "wait 100");
        assertHas(moved, "Teleport cancelled because you moved!");
        assertFalse(moved.contains("teleported to"));
    }

    @Test
    void deleteAsksForConfirmation() {
        run("join bob", "bob /homes", "click bob 10", "click bob 11", "wait 1");
        assertHas(run("click bob 19", "wait 1"), "[bob] opened menu \"§8Deleting home 1\"");
        // In the confirmation menu slot 22 goes back to the homes menu and slot 15 closes it,
        // while slot 11 confirms below.
        assertHas(run("click bob 22", "wait 1"), "[bob] opened menu \"§8Homes\"");
        assertHas(run("click bob 19", "wait 1", "click bob 15", "wait 1"), "[bob] closed menu \"§8Deleting home 1\"");

        String confirmed = run("bob /homes", "click bob 19", "wait 1", "click bob 11", "wait 1", "show bob");
        assertHas(confirmed, "[bob] chat: §aHome 1 deleted.", "[bob] opened menu \"§8Homes\"",
                "10: GRAY_BED \"§7§lNO HOME SET\"");

        // A second click before the menu is redrawn finds the home gone.
        assertHas(run("click bob 20", "wait 1", "click bob 11", "click bob 11"),
                "chat: §aHome 2 deleted.", "chat: §cThat home does not exist.", "sound ENTITY_VILLAGER_NO");
    }

    @Test
    void menusTakeNothingAndOnlyLeftClicksAct() {
        // Expected in order: shift and number-key clicks on slot 10 and a plain click on slot 0
        // are cancelled, a plain left click on slot 40 goes through, and shift and double clicks
        // on 40 and 41 are cancelled.
        String clicks = run("join bob", "bob /homes", "click bob 10 SHIFT_LEFT", "click bob 10 NUMBER_KEY",
                "click bob 0", "click bob 40", "click bob 40 SHIFT_LEFT", "click bob 41 DOUBLE_CLICK");
        assertFalse(clicks.contains("picked up") || clicks.contains("Home 1 set"), clicks);
        assertHas(clicks, "[bob] click cancelled\n[bob] click cancelled\n[bob] click cancelled\n"
                + "[bob] clicked an empty slot\n[bob] click cancelled\n[bob] click cancelled");
        // Plain left clicks on menu items never pick the item up.
        assertFalse(run("click bob 10", "click bob 19", "click bob 0").contains("picked up"));
    }

    @Test
    void homesSurviveARestart() throws Exception {
        // The stop command inside run saves and shuts the server down before start builds a new
        // one in the same folder. Home 2 is set in the world named nether.
        run("join bob", "bob /homes", "click bob 10", "move bob 1 80 1 nether", "bob /homes", "click bob 11", "stop");
        start();

        String menu = run("join bob", "bob /homes", "show bob");
        // Home 2's lore keeps its raw placeholders because its world cannot be resolved.
        assertHas(menu, "10: RED_BED \"§x§9§8§f§d§0§f§lHOME 1\" [§fClick to teleport this home, §7World: world X: 0 Y: 64 Z: 0]",
                "11: RED_BED \"§x§9§8§f§d§0§f§lHOME 2\" [§fClick to teleport this home, §7World: %world% X: %x% Y: %y% Z: %z%]");
        // Home 2's world is not loaded after the restart, so teleporting offers to delete it.
        assertHas(run("click bob 11", "wait 1"), "[bob] opened menu \"§8Deleting home 2\"");
    }

    @Test
    void reloadAppliesChangedConfigsWithPermissionOnly() throws Exception {
        // bob lacks stellarhomes.reload, so the command is refused before anything is reloaded.
        assertHas(run("join bob", "bob /homes reload"), "[bob] chat: §8[§aStellarHomes§8] §cYou do not have permission to do that.");

        edit("menus.yml", "title: '&8Homes'", "title: '&2Casa'");
        // DIAMOND is not a material this server knows, so the reload warns and keeps GRAY_BED.
        edit("menus.yml", "material: GRAY_BED", "material: DIAMOND");
        // none turns the creation sound off, which the check below confirms by the absence of any
        // sound line.
        edit("menus.yml", "home-created: ENTITY_EXPERIENCE_ORB_PICKUP", "home-created: none");
        edit("menus.yml", "denied: ENTITY_VILLAGER_NO", "denied: BOGUS");
        edit("config.yml", "Home %number% set.", "Saved %number%.");
        edit("config.yml", "teleport-delay: 5", "teleport-delay: 2");
        edit("config.yml", "cancel-on-move: true", "cancel-on-move: false");
        // The node is granted first, so this reload passes.
        String reloaded = run("perm bob stellarhomes.reload", "bob /homes reload");
        assertHas(reloaded, "[bob] chat: §8[§aStellarHomes§8] §aConfiguration reloaded.",
                "WARNING: Invalid material in menus.yml: DIAMOND. Using GRAY_BED instead.",
                "WARNING: Invalid sound in menus.yml: BOGUS. Using ENTITY_VILLAGER_NO instead.");

        String created = run("bob /homes", "show bob", "click bob 10", "wait 1");
        assertHas(created, "[bob] menu \"§2Casa\"", "11: GRAY_BED", "[bob] chat: §aSaved 1.");
        assertFalse(created.contains("sound"), created);

        // With teleport-delay 2 and cancel-on-move false, moving away does not stop the teleport,
        // and 40 ticks, 2 seconds, are enough.
        String teleport = run("click bob 10", "move bob 9 64 9", "wait 40");
        assertHas(teleport, "Teleporting in 2 seconds", "[bob] teleported to world 0.5 64.0 0.5");

        // A reload of a broken menus.yml keeps the file and the menus in use.
        edit("menus.yml", "title: '&2Casa'", "title: \"&2Casa");
        assertHas(run("bob /homes reload", "bob /homes"), "WARNING: Could not load menus.yml", "[bob] opened menu \"§2Casa\"");
        assertHas(Files.readString(dir.resolve("plugins/StellarHomes/menus.yml")), "title: \"&2Casa");
    }
}
