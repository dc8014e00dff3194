/*
 * Drives the hide-and-seek plug-in through StandInServer text lines and checks what players and
 * the console receive. Before each test a fresh server gets Alice as seeker, with /hs wand run for
 * her, Bob as hider at 5 64 0, and Carol, with no role set, at 99 64 0. play clears the captured
 * output, runs each '|'-separated line in order and returns only what those lines printed; has and
 * lacks assert on that text.
 */
package com.example.hideandseek;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import org.bukkit.*;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.*;
import standin.StandInServer;

class HideAndSeekTest {
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    StandInServer server;

    @BeforeEach void setUp() throws Exception {
        server = new StandInServer(new PrintStream(out, true, UTF_8));
        play("join Alice|join Bob 5 64 0|join Carol 99 64 0|/hs setrole Alice seeker|/hs setrole Bob hider|/hs wand Alice");
    }

    // Plays the lines split at '|'.
    String play(String lines) {
        out.reset();
        for (String line : lines.split("\\|")) server.run(line);
        return out.toString(UTF_8);
    }

    String has(String lines, String... texts) {
        var s = play(lines);
        for (String text : texts) assertTrue(s.contains(text), text);
        return s;
    }

    void lacks(String lines, String text) { assertFalse(play(lines).contains(text), text); }

    void giveBob(String name) {
        var wool = new ItemStack(Material.RED_WOOL);
        var meta = wool.getItemMeta();
        meta.setDisplayName(name);
        wool.setItemMeta(meta);
        Bukkit.getPlayer("Bob").getInventory().addItem(wool);
    }

    @Test void usage() { has("/hs", "[console] §cИспользование"); }
    @Test void setRole() { has("/hs setrole Carol hidden", "роль HIDER"); }
    @Test void start() { has("/hs start", "[Bob] message: §e§lПРЯТКИ НАЧАЛИСЬ! Время: 5 мин 0 сек"); }
    @Test void actionBar() { has("/hs start 60|tick 21", "[Bob] action bar: §6§lОсталось времени: 58 сек"); }
    @Test void seekersWinOnceHidersAreGone() {
        has("/hs start|quit Bob|tick", "Искатель Победил");
        // Bob rejoins at 0 64 0 under the same name, so the stub's name-based UUID keeps him a
        // hider and no win is expected.
        lacks("/hs reset|join Bob|/hs start|tick 5", "Победил");
    }

    @Test void wand() {
        has("Bob /hs wand", "[Bob] item: 1 STICK");
        assertEquals("", play("/hs wand"));
    }

    @Test void reset() {
        // The stub prints a border only when it changes, so "border: none" shows Bob, five blocks
        // from Alice, had one during the game.
        has("/hs setrole Carol x|/hs start|tick|hit Alice Carol|/hs reset", "[Bob] border: none", "[Carol] gamemode: SURVIVAL", "сброшены");
        has("/hs start|hit Alice Bob", "[Bob] hurt by Alice");
    }

    @Test void timeOutWinsFirst() {
        lacks("/hs start 2|tick 39", "победили");
        // With Bob gone, this 40th tick must report the hiders' win, so the time-out is checked
        // before the empty-hider case.
        has("quit Bob|tick", "прячущиеся победили");
    }

    @Test void buffDrop() {
        // tick 299 runs 299 ticks, so the drop is expected on the 300th.
        lacks("/hs start|tick 299", "drop");
        // Bob, the only hider, stands at 5 64 0.
        assertTrue(play("tick").matches("(?s).*\\[world] drop: 1 (RED|BLACK)_WOOL .* at (\\d|10)\\.\\d 65\\.0 -?[0-5]\\.\\d\n.*"));
    }

    @Test void borderNearSeeker() {
        has("/hs start|tp Bob 12 64 0|tick 10", "[Bob] border: center 12.0 64.0 0.0 size 10.0", "[Bob] sound: UI_BUTTON_CLICK");
        // Alice stands at 0 64 0, so the border shows at 12 blocks and is gone at 12.1.
        has("tp Bob 12.1 64 0|tick", "[Bob] border: none");
        // In another world no border may appear, and a cross-world distanceSquared would throw out
        // of tick.
        lacks("tp Bob 0 64 0 nether|tick", "border");
    }

    @Test void catchAndLastCatch() {
        String s = has("/hs setrole Carol x|/hs start|tick|hit Alice Bob", "[Bob] gamemode: SPECTATOR", "[Bob] border: none", "Alice нашёл Bob", "[Bob] title: §c§lВЫ");
        assertFalse(s.contains("hurt") || s.contains("Победил"));
        has("hit Alice Carol", "Искатель Победил");
    }

    @Test void buffs() {
        giveBob("§c§lНевидимость на 5 сек (ПКМ)");
        giveBob("§5§lЗагадочный бафф (ПКМ)");
        // Using the wool before start does nothing; each later use must use up the held wool,
        // since the stub's main hand is the first item with a positive amount.
        assertEquals("", play("use Bob"));
        has("/hs start|use Bob", "[Bob] effect: INVISIBILITY 100");
        has("use Bob", "[Bob] effect: GLOWING 60");
        assertEquals("", play("use Bob"));
    }

    @Test void hitsThatAreNoCatch() {
        assertEquals(String.format("[Bob] hurt by Alice%n"), play("hit Alice Bob|tick"));
        has("/hs setrole Carol seeker|/hs start|hit Carol Bob|/hs setrole Alice hider|hit Alice Bob", "[Bob] hurt by Carol", "[Bob] hurt by Alice");
    }

    @Test void badCommands() {
        assertEquals("", play("/hs setrole Bob|/hs setrole Zed seeker"));
        has("/hs start abc", "[console] An internal error");
        assertEquals("", play("tick"));
    }
}
