package com.fenmevio.heartbound_smp;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.Bukkit;

/**
 * Installs the datapack shipped in the plugin's resources (datapack/) into the main world, so the
 * server knows the plugin's advancements.
 */
public class DatapackLoader {

    private static final String RESOURCE_FOLDER = "datapack";
    private static final String PACK_NAME = "heartboundsmp";

    /**
     * Copies every file of the shipped datapack that is missing or differs, and has the server
     * reload its data when anything was written. Works from the plugin jar or a classes folder.
     */
    public static void loadDatapack() {
        // getFirst throws when no world is loaded, so this must run only after the worlds exist;
        // the pack goes into that world's datapacks folder under PACK_NAME.
        Path target = Bukkit.getWorlds().getFirst().getWorldFolder().toPath().resolve("datapacks").resolve(PACK_NAME);
        try {
            Path codeSource = Path.of(DatapackLoader.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            boolean changed;
            if (Files.isDirectory(codeSource)) {
                changed = copy(codeSource.resolve(RESOURCE_FOLDER), target);
            } else {
                try (FileSystem jar = FileSystems.newFileSystem(codeSource)) {
                    changed = copy(jar.getPath(RESOURCE_FOLDER), target);
                }
            }
            if (changed) {
                HeartboundSMP.plugin.getLogger().info("Datapack installed, reloading data");
                Bukkit.reloadData();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean copy(Path source, Path target) throws IOException {
        boolean changed = false;
        List<Path> files;
        try (Stream<Path> walk = Files.walk(source)) {
            files = walk.filter(Files::isRegularFile).toList();
        }
        for (Path file : files) {
            // The relative path is passed as a string because source may belong to the jar's file
            // system, and resolving a Path from another provider against target would fail.
            Path destination = target.resolve(source.relativize(file).toString());
            byte[] content = Files.readAllBytes(file);
            // Identical files are skipped, so an unchanged pack triggers no reload; files missing
            // from the shipped pack are never removed from target.
            if (Files.exists(destination) && Arrays.equals(content, Files.readAllBytes(destination))) continue;
            Files.createDirectories(destination.getParent());
            Files.write(destination, content);
            changed = true;
        }
        return changed;
    }
}
