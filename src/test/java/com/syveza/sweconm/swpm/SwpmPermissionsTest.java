package com.syveza.sweconm.swpm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** G5: a start with SWPM present (its own JVM, as the mod loads once per JVM): the SWPM keys decide who is an admin or a deputy. */
class SwpmPermissionsTest {

    @Test
    void swpmKeysDecideAdminAndDeputy() throws Exception {
        // The child runs with the same java binary and classpath as this test, and a fresh temp
        // directory, so no saved data from another run is read.
        Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), "standin.Main", "--swpm",
                "--run", Files.createTempDirectory("sweconm-swpm").toString()).redirectErrorStream(true).start();
        // Each command is sent as one stdin line. The trailing empty string ends "stop" with a
        // newline so that it is read as a full line.
        p.getOutputStream().write(String.join("\n", "join Alice", "join Bob", "join Carol",
                "swpm give Alice swpm:admin", "swpm give Carol sweconm:can_admin_economy",
                "Alice: sweconm admin", "Alice: sweconm admin state_deputy", "Bob: sweconm admin",
                "Carol: sweconm admin market ban from_trust list", "Carol: sweconm admin state_deputy",
                "sweconm admin op list", "stop", "").getBytes(StandardCharsets.UTF_8));
        // Closing stdin marks the end of input after "stop".
        p.getOutputStream().close();
        // readAllBytes returns only when the child closes its output, which happens as it exits.
        // Only chat lines to a player or the console are kept, and join greetings are dropped.
        List<String> out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).lines()
                .filter(l -> l.startsWith("[to") || l.startsWith("[console]")).filter(l -> !l.contains("Welcome")).toList();
        // Output is already read to the end here, so this only waits, up to 60 seconds, for the
        // exit.
        p.waitFor(60, TimeUnit.SECONDS);
        // The list is compared in order, so the commands above must stay in this sequence.
        assertEquals(List.of(
                // Alice holds swpm:admin, which was granted both SWEconM keys: she passes /sweconm admin and becomes a deputy
                "[to Alice] You are now acting as State deputy. Markets you place belong to the State.",
                // Bob holds no key: the admin branch is not there for him
                "[to Bob] Incorrect argument for command", "[to Bob] sweconm <--[HERE]",
                // Carol holds only sweconm:can_admin_economy: an admin, but not eligible as a deputy
                "[to Carol] No players are banned from being trusted on markets.",
                "[to Carol] Incorrect argument for command", "[to Carol] ...onm admin <--[HERE]",
                // with SWPM the op branch is hidden, even from the console
                "[console] Incorrect argument for command", "[console] ...onm admin <--[HERE]"), out);
    }
}
