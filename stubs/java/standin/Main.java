// Stand-in dedicated-server start (host-only): java standin.Main [--run DIR] [--swpm]; reads console lines from stdin.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;

// Lines: COMMAND (as the console) | join NAME | leave NAME | NAME: COMMAND | swpm give NAME KEY (with --swpm) | stop. The server ticks after each line; EOF stops.
public final class Main {
    private static final Pattern PLAYER_COMMAND = Pattern.compile("([A-Za-z0-9_]{1,16}):\\s*(.*)");

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        Path runDir = Path.of("run");
        boolean swpm = false;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--run") && i + 1 < args.length) {
                runDir = Path.of(args[++i]);
            } else if (args[i].equals("--swpm")) {
                swpm = true;
            } else {
                System.err.println("Usage: standin.Main [--run DIR] [--swpm]");
                System.exit(2);
            }
        }
        Host.start(runDir, false, swpm);
        System.out.println("[host] started in " + runDir.toAbsolutePath().normalize() + "; lines: COMMAND | join NAME | leave NAME | NAME: COMMAND | stop");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.strip().equals("stop")) {
            line = line.strip();
            Matcher m = PLAYER_COMMAND.matcher(line);
            try {
                if (swpm && line.startsWith("swpm give ")) {
                    // stands in for SWPM's own way of giving a player a key: swpm give NAME KEY
                    String[] a = line.substring(10).strip().split("\\s+");
                    SwpmHost.give(Host.uuidOf(a[0]), SwpmHost.key(ResourceLocation.parse(a[1])));
                    System.out.println("[host] " + a[0] + " holds the SWPM key " + a[1]);
                } else if (line.startsWith("join ")) {
                    System.out.println("[host] " + Host.join(line.substring(5).strip()).getGameProfile().getName() + " joined the game");
                } else if (line.startsWith("leave ")) {
                    Host.leave(line.substring(6).strip());
                    System.out.println("[host] " + line.substring(6).strip() + " left the game");
                } else if (m.matches()) {
                    Host.run(Host.player(m.group(1)), m.group(2));
                } else if (!line.isEmpty()) {
                    Host.run(line);
                }
            } catch (RuntimeException e) {
                System.out.println("[host] " + e);
            }
            // Time moves one tick per input line, not twenty ticks a second as on the real server.
            Host.tick();
        }
        Host.stop();
        System.out.println("[host] stopped");
        System.exit(0);
    }
}
