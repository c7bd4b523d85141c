/*
 * Drives the MA plugin end to end. Each test builds a server over a temporary directory, sends its
 * console and player output into one in-memory buffer, and loads the plugin from target/classes.
 * It then feeds text lines (join, chat, tab, target and console commands), waits for scheduled
 * tasks, and asserts on the captured lines. Config changes are text edits to the copied
 * plugins/MA/config.yml and take effect only after a reload command, so a test must run start,
 * edit, reload, then act, in that order.
 */
package me.tortetec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.md_5.bungee.api.ChatColor;
import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;
import standin.StandInServer;

/** Plays console lines against MA as the stand-in server loads it from target/classes, and reads what reaches players. */
class MATest {
	// Each monster the listeners check, with its config key (also its own permission, ma.<key>).
	static final String[][] MONSTERS = {
		{"BLAZE", "Blaze"}, {"CREEPER", "Creeper"}, {"DROWNED", "Drowned"}, {"ENDER_DRAGON", "EnderDragon"},
		{"ENDERMITE", "EnderMite"}, {"ENDERMAN", "Enderman"}, {"EVOKER", "Evoker"}, {"GHAST", "Ghast"},
		{"GUARDIAN", "Guardian"}, {"ELDER_GUARDIAN", "ElderGuardian"}, {"HOGLIN", "Hoglin"}, {"HUSK", "Husk"},
		{"ILLUSIONER", "Illusioner"}, {"PHANTOM", "Phantom13"}, {"PIGLIN", "Piglin"}, {"PILLAGER", "Pillager"},
		{"RAVAGER", "Ravager"}, {"SHULKER", "Shulker"}, {"SILVERFISH", "Silverfish"}, {"SKELETON", "Skeleton"},
		{"WITHER_SKELETON", "WitherSkeleton"}, {"SLIME", "Slime"}, {"SNOWMAN", "Snowman"}, {"SPIDER", "Spider"},
		{"CAVE_SPIDER", "CaveSpider"}, {"STRAY", "Stray"}, {"STRIDER", "Strider"}, {"VEX", "Vex"},
		{"VINDICATOR", "Vindicator"}, {"WITCH", "Witch"}, {"WITHER", "Wither"}, {"ZOGLIN", "Zoglin"}, {"ZOMBIE", "Zombie"}};
	static final String PREFIX = "§8[§fMonsterAlert§8] §7> ";

	@TempDir
	File dir;
	/**
	 * The single sink for every output line; it is never cleared, so counts add up across rounds
	 * within a test.
	 */
	final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	StandInServer server;
	JavaPlugin plugin;

	void start(String... lines) throws Exception {
		// Autoflush is on so each line reaches the buffer as soon as it is printed.
		server = new StandInServer(dir, new PrintStream(bytes, true, "UTF-8"));
		plugin = server.load(new File("target/classes"));
		play(lines);
	}

	/**
	 * Feeds each line in order, then waits for pending scheduled tasks, so delayed alerts are in
	 * the output before any assertion.
	 */
	void play(String... lines) throws Exception {
		for (String line : lines) {
			server.line(line);
		}
		server.waitForTasks();
	}

	/**
	 * Sends only the target lines and does not wait, so callers must call play() before counting
	 * the alerts.
	 */
	void targetEach(String placeAndPlayer) {
		for (String[] monster : MONSTERS) {
			server.line("target " + monster[0] + " " + placeAndPlayer);
		}
	}

	String output() {
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	/**
	 * Counts lines that start with the given text anywhere in the buffer, including lines from
	 * earlier rounds.
	 */
	long count(String text) {
		return output().lines().filter(line -> line.startsWith(text)).count();
	}

	/**
	 * Replaces every occurrence of the text, not just the first, and changes nothing if the text
	 * is absent.
	 */
	void editConfig(String from, String to) throws Exception {
		Path config = new File(dir, "plugins/MA/config.yml").toPath();
		String text = new String(Files.readAllBytes(config), StandardCharsets.UTF_8);
		Files.write(config, text.replace(from, to).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Reads the packaged config rather than the test's edited copy, so the expected text is always
	 * the default message with '&' codes turned into '§'.
	 */
	static String message(String key) throws Exception {
		try (InputStream in = new FileInputStream("target/classes/config.yml")) {
			Map<String, Map<String, Object>> config = new Yaml().load(in);
			return ChatColor.translateAlternateColorCodes('&', (String) config.get(key).get("Message"));
		}
	}

	@Test
	void enablesFromItsPluginYml() throws Exception {
		start();
		assertEquals("Enabling MA v1.6\n[console] §8[§fMonsterAlert§8]§e Plugin Enabled!\n", output());
		// On first enable the packaged config.yml is copied byte for byte into the plugin's data
		// folder.
		assertEquals(new String(Files.readAllBytes(new File("target/classes/config.yml").toPath()), StandardCharsets.UTF_8),
				new String(Files.readAllBytes(new File(dir, "plugins/MA/config.yml").toPath()), StandardCharsets.UTF_8));
		assertSame(plugin, Bukkit.getPluginManager().getPlugin("MA"));
		assertSame(plugin, MA.getPlugin());
	}

	@Test
	void adminRunsVersionAndReload() throws Exception {
		start("join Sam ma.admin", "chat Sam /monsteralert version", "chat Sam /monsteralert reload",
				"chat Sam /monsteralert", "chat Sam /monsteralert foo");
		// A bare command prints its own notice and then the usage, while an unknown argument
		// prints only the usage; the usage line appears whenever the command answers false.
		assertTrue(output().endsWith("[Sam chat] " + PREFIX + "§eVersion §b1.6 §eBy: ExampleDev.\n"
				+ "[Sam chat] " + PREFIX + "§eConfig files reloaded!\n"
				+ "[Sam chat] " + PREFIX + "§cYou did not complete the command.\n"
				+ "[Sam chat] /monsteralert <version|reload>\n"
				+ "[Sam chat] /monsteralert <version|reload>\n"), output());
	}

	@Test
	void playerWithoutAdminIsRefused() throws Exception {
		start("join Alex ma.*", "chat Alex /monsteralert version", "chat Alex /monsteralert reload", "chat Alex /monsteralert");
		// Holding ma.* does not pass the admin check here, so each subcommand and the bare command
		// are refused.
		assertTrue(output().endsWith("[Alex chat] §cThe monsters said no!\n[Alex chat] §cThe monsters said no!\n"
				+ "[Alex chat] §cThe monsters said no!\n[Alex chat] /monsteralert <version|reload>\n"), output());
	}

	@Test
	void consoleReloadPicksUpTheEditedConfig() throws Exception {
		start();
		editConfig("&4Zombie &cis targeting you!", "&6Zombie behind you!");
		play("monsteralert reload", "join Alex ma.*", "target ZOMBIE 3 64 3 Alex");
		assertEquals(1, count("[console] " + PREFIX + "§eConfig files reloaded!"));
		assertEquals(1, count("[Alex chat] §cA §6Zombie behind you!"));
		assertEquals(1, count("[Alex actionbar] §cA §6Zombie behind you!"));
	}

	@Test
	void tabCompletesTheFirstArgument() throws Exception {
		start("join Alex", "tab Alex /monsteralert re", "tab Alex /monsteralert ", "tab Alex /monsteralert reload ");
		// A prefix narrows the suggestions, an empty first argument lists both, and a second
		// argument gets none.
		assertTrue(output().endsWith("[Alex tab] [reload]\n[Alex tab] [reload, version]\n[Alex tab] []\n"), output());
	}

	@Test
	void everyMonsterAlertsWithItsOwnMessage() throws Exception {
		start("join Alex ma.*");
		targetEach("19 83 -19 Alex");
		assertFalse(output().contains("[Alex"), "alerts wait 20 ticks");
		play();
		for (String[] monster : MONSTERS) {
			assertEquals(1, count("[Alex chat] " + message(monster[1])), monster[0]);
			assertEquals(1, count("[Alex actionbar] " + message(monster[1])), monster[0]);
		}
		assertEquals(33, count("[Alex sound] BLOCK_NOTE_BLOCK_PLING 2.0 1.0"));
		assertEquals(33, count("[Alex particle] VILLAGER_ANGRY 50 at 0.0 65.0 0.0"));
		// Each of the 33 monsters gives 4 lines (chat, action bar, sound, particle), so 132, plus
		// the 2 lines printed on enable.
		assertEquals(33 * 4 + 2, output().lines().count());
		// After this edit and the reload, a second round of 33 particles brings the running total
		// to 66.
		editConfig("Type: VILLAGER_ANGRY", "Type: villager_angry");
		play("monsteralert reload");
		targetEach("19 83 -19 Alex");
		play();
		assertEquals(66, count("[Alex particle] VILLAGER_ANGRY 50 at 0.0 65.0 0.0"), "particle type in lower case, as the sound type may be");
	}

	@Test
	void ownPermissionAlertsForThatMonsterOnly() throws Exception {
		start("join Nobody ma.admin");
		for (int i = 0; i < MONSTERS.length; i++) {
			// The modulo wraps the last player's other monster back to the first entry, so
			// ZOMBIE's player is also sent a BLAZE target.
			String next = MONSTERS[(i + 1) % MONSTERS.length][0];
			server.line("join P" + i + " ma." + MONSTERS[i][1]);
			server.line("target " + MONSTERS[i][0] + " -19 45 19 P" + i);
			server.line("target " + next + " 0 64 0 P" + i);
			server.line("target " + MONSTERS[i][0] + " 0 64 0 Nobody");
		}
		play();
		for (int i = 0; i < MONSTERS.length; i++) {
			assertEquals(1, count("[P" + i + " chat] " + message(MONSTERS[i][1])), MONSTERS[i][0]);
		}
		// Each player gets exactly 4 lines, all for their own monster; a target by a monster they
		// lack permission for adds nothing.
		assertEquals(33 * 4, count("[P"), output());
		// The ma.admin permission alone brings no alerts.
		assertEquals(0, count("[Nobody"));
	}

	@Test
	void nothingReachesOutOfRangeOrWithoutTarget() throws Exception {
		start("join Alex ma.*");
		// Each place is 20 blocks off on one axis, whereas the other tests place monsters 19 off
		// and still get alerts.
		String[] far = {"20 64 0", "-20 64 0", "0 84 0", "0 44 0", "0 64 20", "0 64 -20"};
		for (String[] monster : MONSTERS) {
			for (String place : far) {
				server.line("target " + monster[0] + " " + place + " Alex");
			}
			server.line("target " + monster[0] + " 0 64 0");
		}
		play();
		// Only the 2 enable lines remain, so neither far targets nor targets without a player
		// produce output.
		assertEquals(2, output().lines().count(), output());
	}

	@Test
	void disabledMonstersDoNotAlert() throws Exception {
		start();
		// This replaces every "  Enabled: true", including the two display switches, so the next
		// two edits turn those back on and leave only the monsters disabled.
		editConfig("  Enabled: true", "  Enabled: false");
		editConfig("UseMessages:\n  Enabled: false", "UseMessages:\n  Enabled: true");
		editConfig("UseActionBar:\n  Enabled: false", "UseActionBar:\n  Enabled: true");
		play("monsteralert reload", "join Alex ma.*");
		targetEach("1 64 1 Alex");
		play();
		assertEquals(0, count("[Alex"));
	}

	@Test
	void messagesAndActionBarSwitchApart() throws Exception {
		start("join Alex ma.*");
		editConfig("UseActionBar:\n  Enabled: true", "UseActionBar:\n  Enabled: false");
		server.line("monsteralert reload");
		targetEach("1 64 1 Alex");
		play();
		assertEquals(33, count("[Alex chat]"));
		assertEquals(0, count("[Alex actionbar]"));
		editConfig("UseActionBar:\n  Enabled: false", "UseActionBar:\n  Enabled: true");
		editConfig("UseMessages:\n  Enabled: true", "UseMessages:\n  Enabled: false");
		server.line("monsteralert reload");
		targetEach("1 64 1 Alex");
		play();
		// The counts are cumulative, so a total of 33 means the second round, with messages off,
		// added no chat lines.
		assertEquals(33, count("[Alex chat]"));
		assertEquals(33, count("[Alex actionbar]"));
		// 33 sounds across 66 alerts means the sound played in only one of the two rounds.
		assertEquals(33, count("[Alex sound]"));
	}
}
