// The stand-in server's launcher: starts a server in ./run with the plugin jars given as
// arguments, joins one operator player, ticks 20 times a second, runs each line typed on stdin as
// that player's command, prints what the player is sent, and stops on "stop" or end of input.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Server;
import org.bukkit.entity.Player;

public final class Main {
    private static final String END = "\u0000";

    public static void main(String[] args) throws Exception {
        ClassLoader[] loaders = new ClassLoader[args.length];
        for (int i = 0; i < args.length; i++) {
            loaders[i] = new URLClassLoader(new URL[] {Path.of(args[i]).toUri().toURL()}, Main.class.getClassLoader());
        }
        Server server = Server.start(Path.of("run"), loaders);
        Player player = server.join("Player");
        player.setOp(true);
        System.out.println("Joined as Player. Type commands, or stop.");

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception ignored) {
                // End of input either way.
            }
            lines.add(END);
        });
        reader.setDaemon(true);
        reader.start();

        PlainTextComponentSerializer plain = PlainTextComponentSerializer.plainText();
        int printed = 0;
        String actionBar = "";
        for (long next = System.nanoTime(); ; next += 50_000_000L) {
            String line = lines.poll(Math.max(0, next - System.nanoTime()), TimeUnit.NANOSECONDS);
            if (line != null && (line.equals(END) || line.strip().replaceFirst("^/", "").equals("stop"))) break;
            try {
                if (line != null && !line.isBlank()) server.dispatch(player, line);
                server.tick();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            for (; printed < player.getMessages().size(); printed++) {
                System.out.println("[chat] " + plain.serialize(player.getMessages().get(printed)));
            }
            String bar = plain.serialize(player.getActionBar());
            if (!bar.equals(actionBar)) System.out.println("[action bar] " + (actionBar = bar));
            if (!player.isOnline()) {
                System.out.println("[kicked] " + (player.getKickReason() == null ? "" : plain.serialize(player.getKickReason())));
                break;
            }
        }
        server.stop();
        System.out.println("Stopped.");
    }
}
