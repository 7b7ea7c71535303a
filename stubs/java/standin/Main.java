// Stand-in dedicated-server start (host-only): loads the mod, starts the server in run/ and reads console lines from stdin.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.server.level.ServerPlayer;

/**
 * {@code java -cp ... standin.Main [--run DIR] [--swpm]}
 * <p>Each line from stdin is one of: {@code join NAME}, {@code leave NAME}, {@code NAME: COMMAND}
 * (run as that player), {@code stop}, or a command run as the console. After each line the
 * server ticks once. End of input stops the server too. Messages to the console print as
 * {@code [console] text}, messages to players as {@code [to NAME] text}.
 */
public final class Main {
    private static final Pattern PLAYER_COMMAND = Pattern.compile("^([A-Za-z0-9_]{1,16}):\\s*(.*)$");

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        Path runDir = Path.of("run");
        boolean swpm = false;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--run" -> runDir = Path.of(args[++i]);
                case "--swpm" -> swpm = true;
                default -> {
                    System.err.println("Usage: standin.Main [--run DIR] [--swpm]");
                    System.exit(2);
                }
            }
        }
        Host.start(runDir, false, swpm);
        System.out.println("[host] server started in " + runDir.toAbsolutePath().normalize()
                + "; lines: COMMAND | join NAME | leave NAME | NAME: COMMAND | stop");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.strip();
            if (line.isEmpty()) {
                continue;
            }
            if (line.equals("stop")) {
                break;
            }
            try {
                handle(line);
            } catch (RuntimeException e) {
                System.out.println("[host] " + e);
            }
            Host.tick();
        }
        Host.stop();
        System.out.println("[host] server stopped");
        System.exit(0);
    }

    private static void handle(String line) {
        if (line.startsWith("join ")) {
            Host.join(line.substring(5).strip());
            return;
        }
        if (line.startsWith("leave ")) {
            Host.leave(line.substring(6).strip());
            return;
        }
        Matcher m = PLAYER_COMMAND.matcher(line);
        if (m.matches()) {
            ServerPlayer player = Host.player(m.group(1));
            Host.run(player, m.group(2));
            return;
        }
        Host.run(line);
    }
}
