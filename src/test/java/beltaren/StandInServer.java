package beltaren;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.Server;

/**
 * Runs the stand-in server as the README starts it, with the built jar in plugins/, in a server
 * folder of its own under target/servers, and types console lines into it.
 */
final class StandInServer {
    final Path folder;
    private final StringBuilder printed = new StringBuilder();
    private Process process;
    private Writer console;
    private BufferedReader output;
    private int awaited;

    /** A new server folder, started once: the first start, which writes the plug-in's files. */
    static StandInServer firstStarted(String name) throws Exception {
        StandInServer server = new StandInServer(name);
        server.run();
        return server;
    }

    StandInServer(String name) throws Exception {
        folder = Paths.get("target", "servers", name).toAbsolutePath();
        if (Files.exists(folder)) {
            try (Stream<Path> old = Files.walk(folder)) {
                old.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        Files.createDirectories(folder.resolve("plugins"));
        Files.copy(Paths.get("target", "BeltaRen.jar"), folder.resolve("plugins/BeltaRen.jar"));
    }

    /** Starts the server, types the lines and stop; see {@link #stop()}. */
    List<String> run(String... lines) throws Exception {
        start();
        for (String line : lines) {
            type(line);
        }
        return stop();
    }

    StandInServer start() throws Exception {
        String stubsJar = Paths.get(Server.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        process = new ProcessBuilder(java, "-Dbeltaren.market.host=127.0.0.1", "-jar", stubsJar)
            .directory(folder.toFile()).redirectErrorStream(true).start();
        console = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        output = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        printed.setLength(0);
        awaited = 0;
        return this;
    }

    /** Types a line and returns once the server echoes it, so every earlier line has been answered. */
    StandInServer type(String line) throws IOException {
        console.write(line + "\n");
        console.flush();
        for (String read; !("> " + line).equals(read = output.readLine()); ) {
            if (read == null) {
                throw new AssertionError("the server ended before it took: " + line + "\n" + printed);
            }
            printed.append(read).append('\n');
        }
        printed.append("> ").append(line).append('\n');
        return this;
    }

    /**
     * Reads what the server prints until it holds text after the text last awaited: the answer of a
     * task on another thread, which may come before or after the next line is taken.
     */
    StandInServer await(String text) throws IOException {
        while (printed.indexOf(text, awaited) < 0) {
            String read = output.readLine();
            if (read == null) {
                throw new AssertionError("the server ended before it printed: " + text + "\n" + printed);
            }
            printed.append(read).append('\n');
        }
        awaited = printed.indexOf(text, awaited) + text.length();
        return this;
    }

    /**
     * Types stop and returns all the server printed, cut where it echoed each typed line: part 0 is
     * the start, part i begins with typed line i and holds its answer; the last also holds the stop.
     */
    List<String> stop() throws Exception {
        console.write("stop\n");
        console.close();
        for (String read; (read = output.readLine()) != null; ) {
            printed.append(read).append('\n');
        }
        process.waitFor();
        return Arrays.asList(("\n" + printed).split("\n> ", -1));
    }

    Path file(String path) {
        return folder.resolve(path);
    }
}
