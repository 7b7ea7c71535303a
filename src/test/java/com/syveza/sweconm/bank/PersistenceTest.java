/*
 * Checks what survives a server stop: wallet balances, the admin list, the audit log files under
 * the run directory, and a config value read at start. logLines reads every file in the log folder
 * in sorted name order and joins their lines, so its last element is the newest entry only while
 * file names sort in the order the files were created. The config test starts the server as a
 * separate JVM in a fresh run folder, feeds it console commands on standard input and searches its
 * console output.
 */
package com.syveza.sweconm.bank;

import static com.syveza.sweconm.bank.BalanceCommandTest.balance;
import static com.syveza.sweconm.bank.BalanceCommandTest.last;
import static com.syveza.sweconm.bank.BalanceCommandTest.mint;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syveza.sweconm.TestServer;
import com.syveza.sweconm.data.AdminLevelData;
import com.syveza.sweconm.utils.StringUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import standin.Host;

/** What outlives a stop: saved data (G3), the audit log files (G2), the config file (G4, with A8 and F3's @a). */
class PersistenceTest {

    static List<String> logLines(Path logs) throws IOException {
        // Files.list gives no order, so names are sorted before their lines are joined.
        try (Stream<Path> files = Files.list(logs)) {
            return files.sorted().flatMap(f -> {
                try {
                    return Files.readAllLines(f).stream();
                } catch (IOException e) {
                    // flatMap's lambda cannot throw a checked exception, so a read failure is
                    // rethrown unchecked and fails the test.
                    throw new RuntimeException(e);
                }
            }).toList();
        }
    }

    @Test
    void bankAdminsAndAuditLogSurviveARestart() throws IOException {
        Path logs = TestServer.runDir().resolve("sweconm/logs");
        ServerPlayer alice = TestServer.player("Alice");
        TestServer.player("Bob");
        TestServer.player("Carol");
        mint("Alice", 2);
        Host.run("sweconm admin op add Carol");
        Host.run(alice, "sweconm balance transfer Bob 1 log me");
        // The pattern accepts any HH:MM:SS time but fixes the rest of the entry, including the
        // quoted memo.
        assertTrue(logLines(logs).stream().anyMatch(l -> l.matches(
                "\\[Balance] @ \\d\\d:\\d\\d:\\d\\d : \\(Alice\\) Transferred 1 from Alice to Bob with memo: \"log me\"")));
        // The file count is taken before the stop, to be compared after the restart.
        long files = Files.list(logs).count();
        long a = balance(alice);

        // The server is stopped and started again in the same run directory, so players must be
        // fetched again from the new server.
        Host.stop();
        TestServer.server();
        alice = TestServer.player("Alice");
        Host.run(alice, "sweconm balance");
        assertEquals("Your wallet balance is Ͳ" + StringUtils.formatBalance(a) + "!", last(alice));
        assertTrue(AdminLevelData.get(alice.serverLevel()).isAdmin(Host.uuidOf("Carol")));
        Host.run("sweconm admin op remove Carol");
        // One more file than before the stop shows that a restart opens a new log file instead of
        // appending to the old one.
        assertEquals(files + 1, Files.list(logs).count(), "a new numbered file after the restart");
        // The last line of the sorted files must be the admin removal just made.
        assertTrue(logLines(logs).get(logLines(logs).size() - 1).endsWith(" : Server removed Carol from being an admin"));
    }

    @Test
    void changedStartingBalanceTakesEffectOnTheNextStart() throws Exception {
        // A temporary run folder keeps the shared test server's config untouched.
        Path run = Files.createTempDirectory("sweconm-start");
        Files.createDirectories(run.resolve("config"));
        String config = Files.readString(TestServer.runDir().resolve("config/sweconm-common.toml"));
        // Only the starting_balance line changes. If the copied file does not contain exactly
        // "starting_balance = 250", replace changes nothing and the 777 assertions fail.
        Files.writeString(run.resolve("config/sweconm-common.toml"), config.replace("starting_balance = 250", "starting_balance = 777"));

        // The child uses the same Java binary and class path, with stdout forced to UTF-8 so the
        // currency sign arrives intact.
        Process start = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dsun.stdout.encoding=UTF-8", "-cp", System.getProperty("java.class.path"), "standin.Main", "--run", run.toString())
                .redirectErrorStream(true).start();
        // The script logs Alice in twice, so a second starter-balance welcome would be visible,
        // then adds @a as admins twice before stopping.
        start.getOutputStream().write(("join Alice\njoin Bob\nAlice: sweconm balance\nleave Alice\njoin Alice\n"
                + "sweconm admin op add @a\nsweconm admin op add @a\nstop\n").getBytes(StandardCharsets.UTF_8));
        // Closing stdin marks the end of the script after "stop".
        start.getOutputStream().close();
        String out = new String(start.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A non-zero exit fails with the whole console output as the message.
        assertEquals(0, start.waitFor(), out);

        // split with limit -1 keeps trailing empty pieces, so pieces minus one is the exact number
        // of welcome lines: one, though Alice joins twice.
        assertEquals(1, out.split("\\[to Alice] Welcome! Please enjoy the server with your Ͳ777 starter balance!", -1).length - 1, out);
        assertTrue(out.contains("[to Alice] Your wallet balance is Ͳ777!"), out);
        // @a matches Alice and Bob, so the first add reports 2 and the second finds both already
        // admins.
        assertTrue(out.contains("[console] Added 2 economy admins.\n[console] All of these players are already economy admins."), out);
    }
}
